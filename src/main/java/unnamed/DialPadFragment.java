/*
 * Dial pad screen: key buttons append characters to phoneInput, and a text watcher classifies each
 * new text as numeric or free text, filters the loaded contacts and shows the top match with a
 * highlighted substring, a match count and an avatar. The call button routes on that same
 * numericMode flag: mode-switch codes, a direct call for numbers found in SmsApp.fileTypeIds, a
 * location-gated voice call handed to MainActivity, or a username lookup that calls the contact's
 * mobile. contacts, filteredContacts, numericMode and matchStart/matchEnd are shared between the
 * watcher, the click handlers and the results dialog, all on the UI thread.
 */
package unnamed;

import com.pelbenix.messenger.R;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.activity.AddContactFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.WrapLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class DialPadFragment extends BaseFragment implements
        View.OnClickListener, View.OnLongClickListener {

    public static final String TAG = DialPadFragment.class.getSimpleName();
    /**
     * Plays key tones; the backspace case also reaches into its audioManager, soundPool and
     * backspaceSoundId fields directly.
     */
    private EditMessageHelper tonePlayer = new EditMessageHelper();

    SimpleDraweeView avatar;
    TextView nameText, matchedNameText, resultCountText;
    EditText phoneInput;
    LinearLayout addContactLayout, suggestionLayout;
    /**
     * Full contact snapshot, filled once per view creation by the posted loader; until that lands
     * every search finds nothing.
     */
    List<UserProfile> contacts = new ArrayList<>();
    /**
     * Rebuilt by filterContacts on each qualifying text change; index 0 is the match shown in the
     * suggestion bar, and the whole list feeds the results dialog.
     */
    List<UserProfile> filteredContacts = new ArrayList<>();
    /**
     * Span of the last highlight drawn in the top match, passed on to ResultAdapter so the dialog
     * can mark the same range.
     */
    int matchStart, matchEnd;
    /**
     * Set by the text watcher; decides whether matching and calling use mobiles or usernames.
     */
    boolean numericMode = true;
    private LinearLayout headerLayout;
    private LooperThread handler = new LooperThread(DialPadFragment.class
            .getSimpleName());




    public static DialPadFragment newInstance() {
        DialPadFragment fragment = new DialPadFragment();


        return fragment;
    }

    public DialPadFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_dial_pad, container, false);

        // The fragment instance keeps its lists when its view is recreated, so they are emptied
        // here before the new load appends, avoiding duplicates.
        contacts.clear();
        filteredContacts.clear();

        // The snapshot is copied from contactsById inside the posted task, and view.post hands it
        // back so contacts is only modified on the UI thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final List<UserProfile> loaded = new ArrayList<>(ContactController.getInstance().contactsById.values());
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        contacts.addAll(loaded);
                    }
                });
            }
        }, 0);



        headerLayout = (LinearLayout) view.findViewById(R.id.header_layout);
        addContactLayout = (LinearLayout) view.findViewById(R.id.add_contact_layout);
        suggestionLayout = (LinearLayout) view.findViewById(R.id.suggestion_fixbar);

        headerLayout.setBackgroundColor(ThemeManager.getColor("primaryColor"));


        addContactLayout.setOnClickListener(this);
        suggestionLayout.setOnClickListener(this);
        view.findViewById(R.id.more_button).setOnClickListener(this);

        LinearLayout backLayout = (LinearLayout) view.findViewById(R.id.back_spacebar);
        backLayout.setOnClickListener(this);
        // Long press clears the input. Returning false leaves the long press unconsumed, so the
        // click listener still runs on release; the input is empty by then, so its length check
        // skips deletion.
        backLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                phoneInput.setText("");
                return false;
            }
        });

        TextView hideTxt = (TextView) view.findViewById(R.id.menuRipple);
        hideTxt.setTypeface(SmsApp.digitBoldFont);

        Button button = (Button) view.findViewById(R.id.customActionButton);
        button.setTypeface(SmsApp.digitRegularFont);
        button.setOnClickListener(this);

        view.findViewById(R.id.customButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneInput.getText().toString();
                // An empty input does not dial: it restores the last number saved in preferences,
                // and a second press calls it.
                if(phoneInput.getText().toString().length()==0) {
                    //get shared pref value and put it back
                    String old = Preferences.getInstance().getString("oldCalledNumber","") != null? Preferences.getInstance().getString("oldCalledNumber",""):"";
                    phoneInput.setText(old);
                    return;
                }
                try{
                    // The raw input is saved before any routing, so mode codes such as "0" are
                    // also remembered as the last called number.
                    Preferences.getInstance().put("oldCalledNumber", (Object) phoneInput.getText().toString());
                    if(numericMode) {
                        // In numeric mode "00" and "0" only switch ApiConfig.riphoneMode and show
                        // a toast; nothing is dialed.
                        if (phone.equalsIgnoreCase("00")) {
                            AppUtils.showToast("Linphone Mode Activated!");
                            ApiConfig.riphoneMode = false;
                            return;
                        }
                        if (phone.equalsIgnoreCase("0")) {
                            AppUtils.showToast("Riphone Mode Activated!");
                            ApiConfig.riphoneMode = true;
                            return;
                        }
                        final String formattedPhone = AppUtils.normalizePhone(phone);
                        // Numbers present in SmsApp.fileTypeIds are called at once with their
                        // stored id, skipping the connectivity and location steps below.
                        if (SmsApp.fileTypeIds.containsKey(formattedPhone)) {
                            int id = SmsApp.fileTypeIds.get(formattedPhone);
                            CallRequest contactRequest = new CallRequest(formattedPhone, ContactController.getInstance().getMyContact().mobile, id, false);
                            ((MainActivity)getActivity()).startCall(contactRequest);
                            return;
                        }
                        else {
                            final MainActivity context = (MainActivity) getActivity();
                            final CallRequest callRequest = new CallRequest(formattedPhone,ContactController.getInstance().getMyContact().mobile);

                            if (!AppUtils.isOnline()) {
                                AppUtils.showToast(context.getString(R.string.no_internet));
                                return;
                            }

                            // When migrationDone is set, a cached location is reused if it was
                            // saved less than 10800 * 1000 ms (3 hours) ago; for example one saved
                            // 2 hours earlier places the call immediately with the stored latitude
                            // and longitude strings. Otherwise the call waits in pendingVoiceCall
                            // and location is requested only when requestCoarseLocationPermission
                            // returns true, using request code 109.
                            if (AppSettings.getInstance().migrationDone) {
                                // Use the cached location while it is still recent
                                if (Preferences.getInstance().contains("CALL_LATITUDE") &&
                                        (System.currentTimeMillis() - Preferences.getInstance().getLong("CALL_LAST_LOCATION_UPDATE_TIME", 0L)) < 10800 * 1000L) {
                                    context.placeVoiceCall(callRequest,
                                            String.valueOf(Preferences.getInstance().getString("CALL_LATITUDE", "0")),
                                            String.valueOf(Preferences.getInstance().getString("CALL_LONGITUDE", "0")));
                                    return;
                                }
                                context.pendingVoiceCall = callRequest;
                                if (PermissionHelper.getInstance().requestCoarseLocationPermission(context,
                                        context.getString(R.string.allow_permission_location), 109)) {
                                    context.requestLocationSecondary();
                                }
                                return;
                            }

                            // Without migration the call is always parked in pendingVoiceCall; the
                            // activity is told either to fetch location or that location is
                            // denied, depending on the coarse location permission.
                            context.pendingVoiceCall = callRequest;
                            if (PermissionHelper.getInstance().hasPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                                context.requestLocationSecondary();
                            } else {
                                context.onSecondaryLocationDenied();
                            }
                        }

                    }else{
                        // Text mode: "reset", "linphone" and "riphone" are commands matched
                        // ignoring case; any other text must equal a contact's username exactly,
                        // case included, and the first such contact wins.
                        boolean flag = false;
                        int userId = 0;
                        String recieve_user="";
                        if (String.valueOf(phone).equalsIgnoreCase("reset")) {
                            AppUtils.showToast("Restarting Linphone...");
                            CallLog.restart();
                            return;
                        } else if (String.valueOf(phone).equalsIgnoreCase("linphone")) {
                            AppUtils.showToast("Linphone Mode Activated!");
                            ApiConfig.riphoneMode = false;
                            return;
                        } else if (String.valueOf(phone).equalsIgnoreCase("riphone")) {
                            AppUtils.showToast("Riphone Mode Activated!");
                            ApiConfig.riphoneMode = true;
                            return;
                        }else {
                            for (int i = 0; i < contacts.size(); i++) {
                                if (contacts.get(i).username != null &&
                                        contacts.get(i).username.equals(phoneInput.getText().toString())
                                        )
                                {
                                    recieve_user = contacts.get(i).mobile;
                                    userId = contacts.get(i).userId;
                                    flag = true;
                                    break;
                                }
                            }
                            // A matched contact with an empty mobile gets one error toast; no
                            // match gets another toast with the typed text appended.
                            if (flag) {
                                if (!recieve_user.isEmpty()) {
                                    ((MainActivity) getActivity()).startCall(new CallRequest(recieve_user, ContactController.getInstance().getMyContact().mobile, userId, false));
                                } else
                                    AppUtils.showToast(" شخص مورد نظر فاقد شماره برای تماس می باشد ");
                            } else
                                AppUtils.showToast(" نام کاربری وارد شده صحیح نمی باشد " + phone);
                        }
                    }
                }catch (Exception e){
                    EventLogger.logEvent("CallDialPad", e.getMessage());
                }
            }
        });

        // This key appends "0" on a tap and "+" on a long press.
        LinearLayout addPlusLayout = (LinearLayout) view.findViewById(R.id.plus_layout);

        TextView tempText = (TextView) view.findViewById(R.id.temp_text);
        Button button1 = (Button) view.findViewById(R.id.num1);
        Button button2 = (Button) view.findViewById(R.id.num2);
        Button button3 = (Button) view.findViewById(R.id.num3);
        Button button4 = (Button) view.findViewById(R.id.num4);
        Button button5 = (Button) view.findViewById(R.id.num5);
        Button button6 = (Button) view.findViewById(R.id.num6);
        Button button7 = (Button) view.findViewById(R.id.num7);
        Button button8 = (Button) view.findViewById(R.id.num8);
        Button button9 = (Button) view.findViewById(R.id.num9);
        Button button10 = (Button) view.findViewById(R.id.num10);
        Button button11 = (Button) view.findViewById(R.id.num11);

        tempText.setTypeface(SmsApp.digitRegularFont);

        button1.setTypeface(SmsApp.digitRegularFont);
        button2.setTypeface(SmsApp.digitRegularFont);
        button3.setTypeface(SmsApp.digitRegularFont);
        button4.setTypeface(SmsApp.digitRegularFont);
        button5.setTypeface(SmsApp.digitRegularFont);
        button6.setTypeface(SmsApp.digitRegularFont);
        button7.setTypeface(SmsApp.digitRegularFont);
        button8.setTypeface(SmsApp.digitRegularFont);
        button9.setTypeface(SmsApp.digitRegularFont);

        // num10 and num11 are the "#" and "*" keys, handled in onClick.
        button10.setTypeface(SmsApp.digitBoldFont);
        button11.setTypeface(SmsApp.digitBoldFont);

        avatar = (SimpleDraweeView) view.findViewById(R.id.avatarImage);
        nameText = (TextView) view.findViewById(R.id.name_text);
        nameText.setTypeface(SmsApp.digitBoldFont);
        matchedNameText = (TextView) view.findViewById(R.id.username_text);
        matchedNameText.setTypeface(SmsApp.digitRegularFont);
        resultCountText = (TextView) view.findViewById(R.id.result_count_text);
        resultCountText.setTypeface(SmsApp.digitRegularFont);

        addPlusLayout.setOnClickListener(this);
        addPlusLayout.setOnLongClickListener(this);

        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        button4.setOnClickListener(this);
        button5.setOnClickListener(this);
        button6.setOnClickListener(this);
        button7.setOnClickListener(this);
        button8.setOnClickListener(this);
        button9.setOnClickListener(this);
        button10.setOnClickListener(this);
        button11.setOnClickListener(this);

        phoneInput = (EditText) view.findViewById(R.id.phone_input);
        phoneInput.setTypeface(SmsApp.digitRegularFont);

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The whole text must match: an optional "+", "*" or "#" prefix, at least one
                // digit, then optional trailing "#", apostrophes or "*". So "0912", "+98" and
                // "*140#" are numeric while "ali", "12a" and the empty string are not.
                Pattern mobile = Pattern.compile("\\+?\\*?#?\\d+#?'*'?\\*?");

                if (String.valueOf(s).matches(mobile.pattern())) {
                    numericMode = true;
                } else {
                    numericMode = false;
                }

                // Filtering starts at three characters; shorter input skips filterContacts, so
                // filteredContacts keeps whatever the last filter left in it.
                if (s.length() >= 3 && filterContacts(numericMode,s)) {
                    addContactLayout.setVisibility(View.GONE);
                    suggestionLayout.setVisibility(View.VISIBLE);

                    if (numericMode) {

                        // Mirrors filterContacts by dropping one leading zero, then locates the
                        // query in the top mobile. Example: mobile "989121234567" and input "0912"
                        // search "912", giving matchStart 2 and matchEnd 5, so characters 2 to 4
                        // are drawn bold in the fixed highlight color.
                        if (s.charAt(0) == '0') {
                            s = s.toString().substring(1, s.length());
                        }

                        int matchStart = filteredContacts.get(0).mobile.toLowerCase(Locale.US).indexOf(s.toString().toLowerCase(Locale.US));
                        int matchEnd = matchStart + s.toString().length();
                        if (matchStart != -1) {
                            Spannable spannable = new SpannableString(filteredContacts.get(0).mobile);
                            ColorStateList fcsRed = new ColorStateList(new int[][]{new int[]{}}, new int[]{Color.parseColor("#FFC107")});
                            TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, fcsRed, null);
                            spannable.setSpan(highlightSpan, matchStart, matchEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            DialPadFragment.this.matchStart = matchStart;
                            DialPadFragment.this.matchEnd = matchEnd;
                            matchedNameText.setText(spannable);
                        } else {
                            matchedNameText.setText(filteredContacts.get(0).mobile);
                        }

                        nameText.setText(filteredContacts.get(0).getDisplayName());

                    } else {
                        // Text mode also drops a leading zero here, although filterContacts does
                        // not in this mode, so "0ali" is filtered by "0ali" but highlighted by
                        // "ali".
                        if (s.charAt(0) == '0') {
                            s = s.toString().substring(1, s.length());
                        }

                        int matchStart = filteredContacts.get(0).username.toLowerCase(Locale.US).indexOf(s.toString().toLowerCase(Locale.US));
                        int matchEnd = matchStart + s.toString().length();
                        if (matchStart != -1) {
                            Spannable spannable = new SpannableString(filteredContacts.get(0).username);
                            ColorStateList fcsRed = new ColorStateList(new int[][]{new int[]{}}, new int[]{AppUtils.getColor(R.color.colorAccent)});
                            TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, fcsRed, null);
                            spannable.setSpan(highlightSpan, matchStart, matchEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            DialPadFragment.this.matchStart = matchStart;
                            DialPadFragment.this.matchEnd = matchEnd;
                            nameText.setText(spannable);
                        } else {
                            nameText.setText(filteredContacts.get(0).username);
                        }

                        matchedNameText.setText(filteredContacts.get(0).mobile);
                    }

                    // The count covers every match even though only the first is shown.
                    resultCountText.setText(String.valueOf(filteredContacts.size()));

                    if(avatar!=null) {
                        // An empty avatar path becomes a null URI, so only the circular
                        // buttons_state background is shown.
                        String uriPath = !TextUtils.isEmpty(filteredContacts.get(0).getAvatarPath()) ? filteredContacts.get(0).getAvatarPath() : null;
                        ImageRequestBuilder builder =  new ImageRequestBuilder()
                                .setUri(uriPath);
                        HierarchyBuilder hierarchy = new HierarchyBuilder();
                        hierarchy.setBackgroundResource(R.drawable.buttons_state);
                        builder.setHierarchy(hierarchy.setCircular())
                                .into(avatar);
                    }

                } else {
                    // With no suggestion, numeric input offers "add contact" instead; empty input
                    // hides both bars.
                    if(numericMode)
                        addContactLayout.setVisibility(View.VISIBLE);
                    suggestionLayout.setVisibility(View.GONE);

                    if(s.length() == 0){
                        addContactLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Sets pan mode on the host activity's window, which applies to the whole activity, not
        // only this fragment.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    private void appendDigit(String digit) {
        // Rewrites the full text, so every key press fires the text watcher and refilters
        // contacts.
        phoneInput.setText(phoneInput.getText().toString().length() > 0 ? phoneInput.getText().toString() + digit : digit);
    }

    @Override
    public boolean onLongClick(View view) {
        try {
            switch (view.getId()){
                case R.id.plus_layout:
                    tonePlayer.playTone(0);
                    appendDigit("+");
                    break;
            }
            return true;
        }catch (Exception x){
            EventLogger.logEvent("LongClickDialPad",x.getMessage());
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.num1:
                    tonePlayer.playTone(1);
                    appendDigit("1");
                    break;
                case R.id.num2:
                    tonePlayer.playTone(2);
                    appendDigit("2");
                    break;
                case R.id.num3:
                    tonePlayer.playTone(3);
                    appendDigit("3");
                    break;
                case R.id.num4:
                    tonePlayer.playTone(4);
                    appendDigit("4");
                    break;
                case R.id.num5:
                    tonePlayer.playTone(5);
                    appendDigit("5");
                    break;
                case R.id.num6:
                    tonePlayer.playTone(6);
                    appendDigit("6");
                    break;
                case R.id.num7:
                    tonePlayer.playTone(7);
                    appendDigit("7");
                    break;
                case R.id.num8:
                    tonePlayer.playTone(8);
                    appendDigit("8");
                    break;
                case R.id.num9:
                    tonePlayer.playTone(9);
                    appendDigit("9");
                    break;
                case R.id.plus_layout:
                    tonePlayer.playTone(0);
                    appendDigit("0");
                    break;
                case R.id.num10:
                    tonePlayer.playTone(11);
                    appendDigit("#");
                    break;
                case R.id.num11:
                    tonePlayer.playTone(10);
                    appendDigit("*");
                    break;

                case R.id.customActionButton:
                    // Nothing to do
                    break;

                // The backspace sound is played here rather than through playTone: the sound pool
                // is created lazily on first use, and playback is skipped while backspaceSoundId
                // is still 0.
                case R.id.back_spacebar:
                    EditMessageHelper helper = tonePlayer;
                    // Play the key sound unless the ringer is silent
                    if (helper.audioManager.getRingerMode() != 0) {
                        if (helper.soundPool == null) {
                            helper.soundPool = new SoundPool(3, 1, 0);
                            helper.soundPool.setOnLoadCompleteListener(new EditMessageHelper.LoadCompleteListener(helper));
                        }
                        int soundId = helper.backspaceSoundId;
                        if (soundId != 0) {
                            helper.soundPool.play(soundId, 1.0F, 1.0F, 1, 0, 1.0F);
                        }
                    }
                    // Removes one trailing character; the setText call refires the text watcher.
                    if (phoneInput.getText().toString().length() > 0) {
                        phoneInput.setText(phoneInput.getText().toString().subSequence(0, phoneInput.getText().toString().length() - 1));
                    }
                    break;
                case R.id.add_contact_layout:
                    String phone = phoneInput.getText().toString();
                    // Opens AddContactFragment prefilled with the current input, allowing commit
                    // after state save.
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down, R.anim.slide_in_down, R.anim.slide_out_up)
                            .replace(R.id.composeFrame, AddContactFragment.newInstance("", phone),AddContactFragment.TAG)
                            .addToBackStack(AddContactFragment.TAG)
                            .commitAllowingStateLoss();
                    break;
                case R.id.suggestion_fixbar:
                    // Puts the top match's mobile into the input, which refires the watcher and
                    // refilters on the full number.
                    phoneInput.setText(filteredContacts.get(0).mobile);
                    break;

                case R.id.more_button:

                    // Lists filteredContacts in a dialog using the current numericMode and match
                    // span; picking a row dismisses the dialog and puts that contact's mobile in
                    // the input.
                    FrameLayout frame = new FrameLayout(getActivity());

                    RecyclerView recyclerView = new RecyclerView(getActivity());
                    recyclerView.setLayoutManager(new WrapLinearLayoutManager(getActivity()));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());

                    ResultAdapter adapter = new ResultAdapter(filteredContacts, numericMode, matchStart, matchEnd);
                    recyclerView.setAdapter(adapter);

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

                    params.setMargins(AppUtils.dp(10.0F), AppUtils.dp(10.0F), AppUtils.dp(10.0F), AppUtils.dp(10.0F));
                    frame.addView(recyclerView, params);

                    MaterialDialog dialog = AppUtils.createDialogBuilder((Context) getActivity())
                            .customView(frame, false)
                            .show();

                    recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new ContactSelectListener() {
                        @Override
                        public void onContactSelected(int position) {
                            dialog.dismiss();
                            phoneInput.setText(filteredContacts.get(position).mobile);
                        }
                    }));

                    break;
            }
        } catch (Exception e) {
            EventLogger.logEvent("ClickDialPad", e.getMessage());
        }
    }

    public void back() {
        // Pops the activity's fragment back stack.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Numeric mode drops one leading zero and keeps contacts whose mobile contains the rest; text
     * mode keeps contacts with a non-null username containing the text, case included. s must be
     * non-empty because of charAt(0); the caller only calls with three or more characters. Returns
     * whether anything matched.
     */
    private boolean filterContacts(boolean numericMode,CharSequence s) {
        if (numericMode) {
            String phone = s.toString();
            filteredContacts.clear();
            if (phone.charAt(0) == '0') {
                phone = phone.substring(1, phone.length());
            }
            for (int i = 0; i < contacts.size(); i++) {
                if (contacts.get(i).mobile.contains(phone)) {
                    filteredContacts.add(contacts.get(i));
                }
            }
        } else {
            String username = s.toString();
            filteredContacts.clear();
            for (int i = 0; i < contacts.size(); i++) {
                if (contacts.get(i).username != null && contacts.get(i).username.contains(username)) {
                    filteredContacts.add(contacts.get(i));
                }
            }
        }
        return filteredContacts.size() > 0;
    }




}
