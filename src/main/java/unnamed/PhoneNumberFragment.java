/*
 * Builds a form with two expandable sections, only one of which the user can keep open: a username
 * recipient with autocomplete from the contact list, and a phone number with a country name and
 * dial code. The default country comes from the network ISO, then the SIM ISO, then "ir", and is
 * looked up through a CountryLookup made by CountryPickerBuilder. A TextWatcher keeps the country
 * name in step with a typed dial code, and choosing from the picker fills both fields. Pressing
 * Enter in the phone field normalises and checks the number into phoneNumber. onAttach must run
 * before onCreateView, because activity is used throughout view setup.
 */
package unnamed;

import com.pelbenix.messenger.R;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.expandablelayout.ExpandableLayout;
import com.rey.material.widget.EditText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class PhoneNumberFragment extends BaseFragment {
    /**
     * Set in onPhoneKey on Enter with leading zeros removed; it is assigned even when the number
     * then fails validation.
     */
    public String phoneNumber;

    public EditText countryCodeInput;
    /**
     * Built in onCreateView and shared by the dial-code watcher, the picker click handler and the
     * default-country lookup.
     */
    CountryLookup countryLookup;
    public MainActivity activity;
    public TextInputLayout recipientLayout;
    public android.widget.EditText countryNameInput;

    public AutoCompleteTextView recipientInput;
    public ExpandableLayout recipientSection;
    public ExpandableLayout phoneSection;
    private final String plusSign;
    /**
     * Kept in a field so onCountrySelected can detach it while it sets the fields and attach it
     * again afterwards.
     */
    private TextWatcher codeWatcher;
    public EditText phoneInput;
    public FragmentCallback listener;

    public PhoneNumberFragment() {
        this.plusSign = "+";
        this.codeWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher reacts only while the dial-code field has focus, so setText calls
                // made in code do not overwrite the country name. A trimmed code with no matching
                // country clears the name.
                if (activity.getCurrentFocus() != null && activity.getCurrentFocus().getId() == countryCodeInput.getId()) {
                    CountryInfo info = countryLookup.findCountryByDialCode(s.toString().trim());
                    if (info != null) {
                        countryNameInput.setText(info.name);
                    }
                    else {
                        countryNameInput.setText("");
                    }
                }
            }

            public void afterTextChanged(Editable editable) {
            }
        };
    }

    /**
     * Everything here depends on activity having been set in onAttach.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {

        // 16 is the value of WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE, so the window
        // resizes when the keyboard shows.
        this.activity.getWindow().setSoftInputMode(16);

        View view = inflater.inflate(R.layout.fragment_phone_number, parent, false);

        recipientSection = (ExpandableLayout) view.findViewById(R.id.recipient_section);
        phoneSection = (ExpandableLayout) view.findViewById(R.id.phone_section);

        TextView titleCard = (TextView) view.findViewById(R.id.header_title);

        titleCard.setTextColor(ThemeManager.getColor("defaultTitle"));

        // buildSectionHeader returns the header's indicator image so that the toggle listeners
        // below can swap its arrow.
        ImageView recipientIndicator = buildSectionHeader(
                recipientSection.getHeaderLayout(),
                activity.getString(R.string.gap_pay)
        );

        View recipientContent = recipientSection.getContentLayout();

        recipientLayout = (TextInputLayout) recipientContent.findViewById(R.id.recipient);
        recipientInput = (AutoCompleteTextView) recipientContent.findViewById(R.id.gap_name_recipient);

        TextView recipientTitle = (TextView) recipientContent.findViewById(R.id.title_recipient);
        TextView recipientText = (TextView) recipientContent.findViewById(R.id.recipient_text);

        recipientInput.setHintTextColor(ThemeManager.getColor("defaultInputHint"));
        recipientInput.setTextColor(ThemeManager.getColor("defaultInputText"));
        recipientTitle.setTextColor(ThemeManager.getColor("defaultTitle"));
        recipientText.setTextColor(ThemeManager.getColor("defaultTitle"));

        // A threshold of 1 shows suggestions after the first typed character.
        recipientInput.setThreshold(1);

        List<String> userName = new ArrayList<String>();

        // Collects each non-empty username from the contacts only once. Example: two contacts both
        // named "ali" give a single "ali" suggestion.
        Iterator<Map.Entry<Integer, UserProfile>> iterator = ContactController.getInstance().contactsById.entrySet().iterator();
        while (iterator.hasNext()) {

            Map.Entry<Integer, UserProfile> entry = iterator.next();

            if (!TextUtils.isEmpty(entry.getValue().username) && !userName.contains(entry.getValue().username))
                userName.add(entry.getValue().username);

        }

        ArrayAdapter<String> myAdapter = new ArrayAdapter<String>
                (activity, android.R.layout.simple_list_item_1, userName);

        recipientInput.setAdapter(myAdapter);

        ImageView phoneIndicator = buildSectionHeader(
                phoneSection.getHeaderLayout(),
                activity.getString(R.string.phone_number)
        );

        View phoneContent = phoneSection.getContentLayout();

        TextView phoneTitle = (TextView) phoneContent.findViewById(R.id.phone_text);

        countryNameInput = (android.widget.EditText) phoneContent.findViewById(R.id.countryName);
        countryCodeInput = (EditText) phoneContent.findViewById(R.id.countryCode);
        phoneInput = (EditText) phoneContent.findViewById(R.id.phoneInput);

        phoneTitle.setTextColor(ThemeManager.getColor("defaultTitle"));
        countryNameInput.setTextColor(ThemeManager.getColor("defaultInputText"));
        countryNameInput.setHintTextColor(ThemeManager.getColor("defaultInputHint"));
        countryCodeInput.setTextColor(ThemeManager.getColor("defaultInputText"));
        countryCodeInput.setHintTextColor(ThemeManager.getColor("defaultInputHint"));
        phoneInput.setTextColor(ThemeManager.getColor("defaultInputText"));
        phoneInput.setHintTextColor(ThemeManager.getColor("defaultInputHint"));


        phoneInput.setTypeface(SmsApp.regularFont);
        countryNameInput.setTypeface(SmsApp.regularFont);
        countryCodeInput.setTypeface(SmsApp.regularFont);


        // onPhoneKey always returns false, so the EditText still handles every key itself.
        phoneInput.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View view, int key, KeyEvent keyEvent) {
                return PhoneNumberFragment.this.onPhoneKey(view, key, keyEvent);
            }
        });
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                PhoneNumberFragment.this.onPhoneFocusChanged(view, hasFocus);
            }
        });

        this.countryNameInput.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PhoneNumberFragment.this.openCountryPicker(view);
            }
        });
        // The builder's fields are set before build(); the listener passes the picked country to
        // onCountrySelected.
        CountryPickerBuilder builder = new CountryPickerBuilder();
        builder.context = this.activity;
        builder.listener = selected -> PhoneNumberFragment.this.onCountrySelected(selected);
        builder.layoutType = 1;
        builder.showFlags = true;
        this.countryLookup = builder.build();
        // Each lookup is wrapped in its own try, so a failing or empty network ISO falls back to
        // the SIM ISO. If both are empty or fail, "ir" is used. Example: no SIM and an empty
        // network ISO give "ir".
        String isoCode = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) this.activity.getSystemService("phone");
            if (telephonyManager != null) {
                isoCode = telephonyManager.getNetworkCountryIso().toLowerCase();
            }
        }
        catch (Exception ex) {
        }
        if (TextUtils.isEmpty(isoCode)) {
            try {
                TelephonyManager telephonyManager2 = (TelephonyManager) this.activity.getSystemService("phone");
                if (telephonyManager2 != null) {
                    isoCode = telephonyManager2.getSimCountryIso().toLowerCase();
                }
            }
            catch (Exception ex2) {
            }
        }
        if (TextUtils.isEmpty(isoCode)) {
            isoCode = "ir";
        }

        // If the ISO has no match, both country fields are left empty.
        CountryInfo countryInfo = this.countryLookup.findCountryByIso(isoCode);
        if (countryInfo != null) {
            this.countryNameInput.setText(countryInfo.name);
            this.countryCodeInput.setText(countryInfo.dialCode);
        }

        // The watcher is attached only after the defaults are written, and it reacts only while
        // the field has focus in any case.
        this.countryCodeInput.addTextChangedListener(this.codeWatcher);
        // Input filters run in array order, so the 4-character limit is applied before
        // filterCountryCode sees the change.
        this.countryCodeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4), new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                return PhoneNumberFragment.this.filterCountryCode(source, start, end, dest, dstart, dend);
            }
        }});

        // The expanded arrow is the same in every language; the collapsed arrow points left for
        // Persian and right otherwise.
        Drawable openIndicator = AppUtils.getDrawable(R.drawable.ic_expand_less_black_24dp);
        Drawable closeIndicator = AppUtils.getDrawable(SmsApp.isPersianLanguage ? R.drawable.ic_keyboard_arrow_left_black_24dp :R.drawable.ic_keyboard_arrow_right_black_24dp);

        recipientIndicator.setImageDrawable(closeIndicator);
        phoneIndicator.setImageDrawable(closeIndicator);

        // Both sections start with the collapsed arrow, and each listener updates its own
        // indicator and can collapse the other section.
        recipientSection.setOnGroupListener((expanded, byUser) ->
                onRecipientToggled(
                        recipientIndicator,
                        openIndicator,
                        closeIndicator,
                        expanded,
                        byUser
                ));

        phoneSection.setOnGroupListener((expanded, byUser) ->
                onPhoneToggled(
                        phoneIndicator,
                        openIndicator,
                        closeIndicator,
                        expanded,
                        byUser
                ));

        return view;
    }



    /**
     * Only a user expansion collapses the phone section; a collapse, or a change made in code,
     * does not touch the other section, so the two listeners cannot call each other in a loop.
     */
    private void onRecipientToggled(ImageView indicator, Drawable openIndicator, Drawable closeIndicator, boolean expanded, boolean byUser) {

        if (byUser && expanded) phoneSection.collapse();

        indicator.setImageDrawable(expanded ? openIndicator : closeIndicator);
    }

    private void onPhoneToggled(ImageView indicator, Drawable openIndicator, Drawable closeIndicator, boolean expanded, boolean byUser) {

        if (byUser && expanded) recipientSection.collapse();

        indicator.setImageDrawable(expanded ? openIndicator : closeIndicator);
    }

    /**
     * The title and indicator are placed at opposite ends of the header, vertically centred, with
     * 5 dp margins. For Persian the indicator is on the right and the title on the left; otherwise
     * the sides are swapped.
     */
    private static ImageView buildSectionHeader(View header, String title) {
        TextView titleView = (TextView) header.findViewById(R.id.section_title);
        ImageView indicator = (ImageView) header.findViewById(R.id.indicator);
        RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(

                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        indicatorParams.addRule(RelativeLayout.CENTER_VERTICAL);
        indicatorParams.setMargins(

                AppUtils.dp(5f), AppUtils.dp(5f), AppUtils.dp(5f), AppUtils.dp(5f));

        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(

                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textParams.setMargins(

                AppUtils.dp(5f), AppUtils.dp(5f), AppUtils.dp(5f), AppUtils.dp(5f));

        if (SmsApp.isPersianLanguage) {

            indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {

            indicatorParams.addRule(
                    RelativeLayout.ALIGN_PARENT_LEFT);

            textParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        titleView.setLayoutParams(textParams);
        indicator.setLayoutParams(indicatorParams);

        titleView.setText(title);

        return indicator;
    }

    private boolean onPhoneKey(View v, int keyCode, KeyEvent event) {

        // Only the ACTION_UP event of Enter is handled, so one key press is processed once.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {

            phoneInput.clearFocus();

            // The pattern removes leading zeros but keeps a final character. Example:
            // "09121234567" becomes "9121234567", and "000" becomes "0".
            phoneNumber = phoneInput.getText().toString().replaceAll("^0+(?!$)", "");

            // A number is valid only if exactly 10 digits remain after stripping; otherwise the
            // field shows phone_error.
            if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 10 || !TextUtils.isDigitsOnly(phoneNumber))
                phoneInput.setError(getString(R.string.phone_error));
        }

        return false;
    }

    private void onPhoneFocusChanged(View v, boolean hasFocus) {

        // An error is cleared as soon as the field gains focus again, and is checked again on the
        // next Enter.
        if (hasFocus) phoneInput.clearError();
    }

    private void openCountryPicker(View v) {

        try {

            // Any exception from showing the picker is logged instead of being thrown.
            countryLookup.show(activity);
        } catch (Exception e) {

            AppUtils.logException(e);
        }
    }

    private void onCountrySelected(CountryInfo countryInfo) {

        try {

            countryCodeInput.removeTextChangedListener(codeWatcher);

            // Focus moves to the phone field before the text is set, so the dial-code field does
            // not have focus while its text changes.
            phoneInput.requestFocus();

            countryNameInput.setText(countryInfo.name);
            countryCodeInput.setText(countryInfo.dialCode);
            countryCodeInput.addTextChangedListener(codeWatcher);
        } catch (Exception e) {

            AppUtils.logException(e);
        }
    }

    // While the dial code has focus, edits at its first position are rejected by restoring the old text
    private CharSequence filterCountryCode(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        // When the dial-code field does not have focus, the source is returned as is, so setText
        // calls made in code pass through. With focus, a null return keeps edits after the first
        // position, and returning the current text rejects edits at position 0.
        if (activity.getCurrentFocus() != null && activity.getCurrentFocus().getId() == countryCodeInput.getId()) {

            if (dstart > 0) {
                return null;
            }

            return dest.subSequence(dstart, dend);
        }

        return source;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast assumes the hosting Activity is a MainActivity.
        if (context instanceof Activity) this.activity = (MainActivity) context;

        // The callback is the parent fragment if there is one, otherwise the activity; whichever
        // is used must implement FragmentCallback or the cast throws.
        if (getParentFragment() == null)
            listener = (FragmentCallback) context;
        else
            listener = (FragmentCallback) getParentFragment();
    }

    /**
     * The keyboard state is changed only if the view actually takes focus. setSoftInputMode
     * replaces the window's whole mode, so the adjust-resize value set in onCreateView no longer
     * applies afterwards.
     */
    public void focusWithKeyboard(View view) {

        if (view.requestFocus())
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
