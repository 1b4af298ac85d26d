/*
 * Lets the user create an app lock, either a 4-digit PIN typed twice or a pattern, or confirm an
 * existing lock against the value stored in Preferences under "APP_LOCK". The state field drives
 * the flow: the text watcher moves a new PIN from first entry to repeat, while a drawn pattern is
 * kept until the verify menu item saves it. Each outcome writes a result code and a request code
 * into static fields on PasscodeLock_Fragment and then pops the back stack. The host activity is
 * taken in onAttach and must be set before onCreateView runs.
 */
package com.pelbenix.messenger.activity;

import com.andrognito.patternlockview.utils.ResourceUtils;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.andrognito.patternlockview.PatternLockView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBarMenuItem;

import java.util.Arrays;
import java.util.List;

import unnamed.ActionBarMenuListener;
import unnamed.AppUtils;
import unnamed.BaseFragment;
import unnamed.ColoredStringAdapter;
import unnamed.LayoutParamsFactory;
import unnamed.LockType;
import unnamed.Preferences;
import unnamed.ThemeManager;
import unnamed.PatternUtils;

public class EnterPass_Fragment extends BaseFragment {

    @BindView(R.id.ln_parent)
    LinearLayout ln_parent;
    @BindView(R.id.spinner_enter_pass_state)
    AppCompatSpinner mSpinner;
    @BindView(R.id.enter_passcode_pin_layout)
    CardView mLayoutPattern;
    @BindView(R.id.enter_passcode_number_layout)
    CardView mLayoutType;
    @BindView(R.id.enter_passcode_text_layout)
    CardView mLayoutText;
    /**
     * Set in onAttach; every listener here uses it for animations, vibration and popping the back
     * stack.
     */
    MainActivity activity;
    @BindView(R.id.pattern_lock_view)
    PatternLockView mPatternLockView;
    @BindView(R.id.editPasscode)
    EditText edt;

    @BindView(R.id.txt_title_enter_pass_state)
    TextView tv1;
    @BindView(R.id.txt_title_enter_pass_type)
    TextView txt_type;
    /**
     * Verify item in the action bar; it is hidden in confirm mode, where a match closes the screen
     * by itself.
     */
    private ActionBarMenuItem menuItem;
    /**
     * 0 waits for the first PIN, 1 waits for its repeat, and 3 checks entries against the stored
     * lock; these are the only values assigned.
     */
    int state = 0;
    /**
     * Mirrors the spinner position, where 0 is PIN and 1 is pattern. Only the spinner listener
     * changes it, so it stays 0 until a selection is delivered.
     */
    int lockType;
    /**
     * First of the two PIN entries, kept while state is 1 so that the repeat can be compared with
     * it.
     */
    String firstPasscode;
    /**
     * Latest completed pattern in create mode; each new pattern overwrites it, and the verify item
     * saves it.
     */
    String firstPattern;

    public EnterPass_Fragment() {
    }

    /**
     * With createPass true the screen opens the create flow at state 0, and with false the confirm
     * flow at state 3; the title goes to the action bar.
     */
    public static EnterPass_Fragment newInstance(boolean createPass, String title) {
        Bundle args = new Bundle();
        args.putBoolean("createPass", createPass);
        args.putString("title", title);
        EnterPass_Fragment fragment = new EnterPass_Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final LinearLayout layout_fragment = (LinearLayout) inflater.inflate(R.layout.add_passcode_layout, container, false);
        ButterKnife.bind(this, layout_fragment);
        createActionBar(activity);
        actionBar.setTitle(getArguments().getString("title"));
        // Item id 1 is the id that the click listener below treats as verify.
        menuItem = actionBar.createMenu().addItem(1, R.drawable.ic_verify);
        actionBar.setActionBarMenuOnItemClick(new ActionBarMenuListener() {
            @Override
            public void onItemClick(int i) {
                // -1 is handled as the close action and ends with RESULT_CANCELED.
                if (i == -1) {
                    cancelAndClose();
                } else if (i == 1) {
                    // A PIN shorter than 4 digits, or a pattern not yet drawn, is refused with a
                    // shake and a 200 ms vibration, and nothing is saved.
                    if (lockType == 0 && edt.getText().length() < 4) {
                        tv1.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.shake_pass));
                        ((Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
                        return;
                    } else if (lockType == 1 && TextUtils.isEmpty(firstPattern)) {
                        mLayoutPattern.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.shake_pass));
                        ((Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
                        return;
                    } else if (lockType == 0) {
                        Preferences.init().putObject("APP_LOCK", edt.getText().toString());
                        Preferences.init().putObject("APP_LOCK_TYPE", LockType.typePin);
                    } else if (lockType == 1) {
                        Preferences.init().putObject("APP_LOCK", firstPattern);
                        Preferences.init().putObject("APP_LOCK_TYPE", LockType.typePattern);
                    }
                    // Request code 10 marks a newly created lock; a confirmation uses 11 and a
                    // cancel uses -1.
                    PasscodeLock_Fragment.resultCode = "RESULT_OK";
                    PasscodeLock_Fragment.requestCode = 10;
                    activity.getSupportFragmentManager().popBackStack();
                }
            }
        });
        // The action bar goes in as the first child, at full width and wrap height (-1, -2).
        layout_fragment.addView(actionBar, 0, LayoutParamsFactory.createLinear(-1, -2));
        ln_parent.setBackgroundColor(ThemeManager.getColor("defaultBackground"));
        mLayoutType.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
        mLayoutText.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
        mLayoutPattern.setCardBackgroundColor(ThemeManager.getColor("primaryColor"));
        txt_type.setTextColor(ThemeManager.getColor("cardviewText"));
        edt.setTextColor(ThemeManager.getColor("cardviewText"));
        tv1.setTextColor(ThemeManager.getColor("cardviewHeaderText"));
        mSpinner.setPopupBackgroundDrawable(new ColorDrawable(ThemeManager.getColor("windowBackground")));
        List<String> categories = Arrays.asList(getResources().getStringArray(R.array.spinner_pass_types));
        ColoredStringAdapter dataAdapter = new ColoredStringAdapter(activity, categories);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
        mSpinner.setAdapter(dataAdapter);
        // A saved pattern type, matched ignoring case, preselects the pattern entry; anything
        // else, including no saved type, falls back to PIN at position 0.
        if (!TextUtils.isEmpty(Preferences.init().getString("APP_LOCK_TYPE", LockType.typePin)) && LockType.typePattern.equalsIgnoreCase(Preferences.init().getString("APP_LOCK_TYPE", LockType.typePin))) {
            mSpinner.setSelection(1);
        } else {
            mSpinner.setSelection(0);
        }
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order of the spinner_pass_types array, so that array has to
                // list PIN first and pattern second to match the lockType checks.
                lockType = position;
                if (position == 0) {
                    mLayoutText.setVisibility(View.VISIBLE);
                    mLayoutPattern.setVisibility(View.GONE);
                    // Number input with the password variation, so the PIN field takes digits and
                    // masks them.
                    edt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                    AppUtils.toggleKeyboard(activity);
                    edt.requestFocus();
                } else if (position == 1) {
                    mLayoutText.setVisibility(View.GONE);
                    mLayoutPattern.setVisibility(View.VISIBLE);
                    AppUtils.hideKeyboard(edt);
                    AppUtils.toggleKeyboard(activity);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mLayoutType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the card opens the spinner's dropdown.
                mSpinner.performClick();
            }
        });

        if (getArguments().getBoolean("createPass")) {
            tv1.setText(getString(R.string.enterPasscode));
            state = 0;
        } else {
            // In confirm mode the type chooser and the verify item are hidden, and only the card
            // for the saved lock type stays visible; if the saved type is neither PIN nor pattern,
            // both cards stay.
            AppUtils.toggleKeyboard(activity);
            mLayoutType.setVisibility(View.GONE);
            tv1.setText(getString(R.string.confirmPasscode));
            state = 3;
            menuItem.setVisibility(View.GONE);
            String lockTypeString = Preferences.init().getString("APP_LOCK_TYPE", LockType.typePin);
            if (LockType.typePin.equalsIgnoreCase(lockTypeString)) {
                mLayoutPattern.setVisibility(View.GONE);
            } else if (LockType.typePattern.equalsIgnoreCase(lockTypeString)) {
                mLayoutText.setVisibility(View.GONE);
            }
        }

        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only PIN mode reacts here; pattern input goes through the pattern listener.
                if (lockType == 0) {
                    // Read once, so the setText calls below don't change what the later checks
                    // see.
                    String entered = edt.getText().toString();
                    // The repeat check comes before the first-entry check because the first-entry
                    // branch sets state to 1 while entered still holds the same digits; swapped,
                    // that entry would be compared with itself and saved at once. For example,
                    // 1234 typed in state 0 is stored and the field is cleared; 1234 typed again
                    // is saved with code 10, while 1243 clears the field, shows a toast and leaves
                    // state at 1.
                    if (entered.length() == 4 && state == 1) {
                        if (entered.equalsIgnoreCase(firstPasscode)) {
                            Preferences.init().putObject("APP_LOCK", firstPasscode);
                            Preferences.init().putObject("APP_LOCK_TYPE", LockType.typePin);
                            PasscodeLock_Fragment.resultCode = "RESULT_OK";
                            PasscodeLock_Fragment.requestCode = 10;
                            activity.getSupportFragmentManager().popBackStack();
                        } else {
                            // Clearing the field calls this watcher again with empty text, which
                            // matches no branch because every check needs length 4.
                            edt.setText("");
                            Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake_pass);
                            tv1.startAnimation(shake);
                            ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
                            edt.setText("");
                            AppUtils.showToast(getString(R.string.passcodeDoesNotMatch));
                        }
                    }

                    if (entered.length() == 4 && state == 0) {
                        state = 1;
                        firstPasscode = entered;
                        edt.setText("");
                        tv1.setText(getString(R.string.re_enterPasscode));
                    }
                    // Confirm mode compares the entry with the stored lock, using a fallback
                    // default when none is saved; a match returns request code 11.
                    if (entered.length() == 4 && state == 3) {
                        String passcode = Preferences.init().getString("APP_LOCK", "365sdfsdfsdfsdf549");
                        if (edt.getText().toString().equalsIgnoreCase(passcode)) {
                            PasscodeLock_Fragment.resultCode = "RESULT_OK";
                            PasscodeLock_Fragment.requestCode = 11;
                            activity.getSupportFragmentManager().popBackStack();
                        } else {
                            edt.setText("");
                            Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake_pass);
                            tv1.startAnimation(shake);

                            ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
                            AppUtils.showToast(getString(R.string.passcodeWrong));
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        edt.setFocusableInTouchMode(true);
        edt.requestFocus();
        // 3 gives a 3 x 3 grid; the calls that follow set dot sizes and path width from dimension
        // resources, animation timings, and white as the correct-state color.
        mPatternLockView.setDotCount(3);
        mPatternLockView.setDotNormalSize((int) ResourceUtils.getDimensionInPx(activity, R.dimen.pattern_lock_dot_size));
        mPatternLockView.setDotSelectedSize((int) ResourceUtils.getDimensionInPx(activity, R.dimen.pattern_lock_dot_selected_size));
        mPatternLockView.setPathWidth((int) ResourceUtils.getDimensionInPx(activity, R.dimen.pattern_lock_path_width));
        mPatternLockView.setAspectRatioEnabled(true);
        mPatternLockView.setAspectRatio(PatternLockView.AspectRatio.ASPECT_RATIO_HEIGHT_BIAS);
        mPatternLockView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
        mPatternLockView.setDotAnimationDuration(150);
        mPatternLockView.setPathEndAnimationDuration(100);
        mPatternLockView.setCorrectStateColor(Color.WHITE);
        mPatternLockView.setInStealthMode(false);
        mPatternLockView.setTactileFeedbackEnabled(true);
        mPatternLockView.setInputEnabled(true);
        mPatternLockView.addPatternLockListener(new PatternLockViewListener() {
            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {
                // Confirm mode compares the drawn pattern, in PatternUtils string form, with the
                // stored lock, using an empty default when none is saved. A mismatch only shakes
                // and vibrates, leaving the view open for another attempt.
                if (state == 3) {
                    if (Preferences.init().getString("APP_LOCK", "").equalsIgnoreCase(PatternUtils.toPatternString(mPatternLockView, pattern))) {
                        PasscodeLock_Fragment.resultCode = "RESULT_OK";
                        PasscodeLock_Fragment.requestCode = 11;
                        activity.getSupportFragmentManager().popBackStack();
                    } else {
                        mPatternLockView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.shake_pass));
                        ((Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
                    }
                } else {
                    // Create mode only records the pattern; no second drawing is asked for, and
                    // saving waits for the verify item.
                    firstPattern = PatternUtils.toPatternString(mPatternLockView, pattern);
                }
            }
        });

        return layout_fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast needs the host to be a MainActivity: any other Activity host throws
        // ClassCastException here, and a context that is not an Activity leaves activity null.
        if (context instanceof Activity)
            activity = (MainActivity) context;

    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is toggled after 100 ms, and only while the pattern card is hidden, which
        // means PIN entry; the null check covers bindings cleared before the delay ends.
        SmsApp.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mLayoutPattern != null && mLayoutPattern.getVisibility() != View.VISIBLE) {
                    AppUtils.toggleKeyboard(activity);
                }

            }
        }, 100);
    }

    /**
     * Called from the close action: it writes RESULT_CANCELED and request code -1 for
     * PasscodeLock_Fragment, then pops this screen.
     */
    public final void cancelAndClose() {
        PasscodeLock_Fragment.resultCode = "RESULT_CANCELED";
        PasscodeLock_Fragment.requestCode = -1;
        activity.getSupportFragmentManager().popBackStack();
    }


}
