/*
 * Runs the app-lock settings screen: a master switch, a lock-mode spinner, a fingerprint switch
 * and a change-lock row, all read from and written to Preferences keys such as APP_LOCK_ENABLED.
 * Entering a passcode is handed to EnterPass_Fragment, which replaces this fragment in
 * composeFrame on the back stack. When this view is rebuilt, onCreateView reads the outcome from
 * the static requestCode and resultCode, and pendingState tells it which flow was started.
 * onResume reloads the stored state and only then sets switchReady, so switch changes made while
 * building the view cannot start a flow. onDetach clears the pending state and both statics.
 */
package com.pelbenix.messenger.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.CustomTextView;
import com.rey.material.widget.Switch;

import java.util.Arrays;
import java.util.List;

import unnamed.ActionBarMenuListener;
import unnamed.ColoredStringAdapter;
import unnamed.LockType;
import unnamed.LayoutParamsFactory;
import unnamed.ThemeManager;
import unnamed.AppUtils;
import unnamed.Preferences;
import unnamed.BaseFragment;

public class PasscodeLock_Fragment extends BaseFragment {
    @BindView(R.id.mLayoutChangeLock)
    View mLayoutChangeLock;
    @BindView(R.id.mLayoutFingerprint)
    View mLayoutFingerprint;
    @BindView(R.id.mLayoutLockmode)
    View mLayoutLockmode;
    @BindView(R.id.mSpinner)
    AppCompatSpinner mSpinner;
    @BindView(R.id.mTxtChangeLock)
    TextView mTxtChangeLock;
    @BindView(R.id.mTxtLockMode)
    TextView mTxtLockMode;
    @BindView(R.id.mSwitch)
    Switch mSwitch;
    @BindView(R.id.mSwitch_fingerprint)
    Switch mSwitch_fingerprint;
    @BindView(R.id.mDivider_layout_fingerprint)
    View mDivider_layout_fingerprint;
    @BindView(R.id.mDivider_layout_lockmode)
    View mDivider_layout_lockmode;
    @BindView(R.id.divider1)
    View divider1;
    @BindView(R.id.ln_parent)
    LinearLayout ln_parent;
    @BindView(R.id.tv_passcode)
    CustomTextView tv_passcode;
    @BindView(R.id.tv_fingerprint)
    CustomTextView tv_fingerprint;
    @BindView(R.id.cardview)
    CardView cardview;
    MainActivity activity;
    boolean lockEnabled;
    int lockStatus;
    /**
     * Gate for the master switch: turning it on starts the new-passcode flow only while this is
     * true. It is cleared whenever a flow is launched and set again at the end of onResume.
     */
    boolean switchReady = false;
    // 0: nothing pending, 1: setting or changing the passcode, 2: verifying the passcode on entry
    int pendingState = 0;
    /**
     * Static, so the value outlives this instance while EnterPass_Fragment is on screen and is
     * read when the view is rebuilt. In this class, 10 marks a completed set or change, and 11
     * stops the back-stack pop after verification. onDetach resets it to -1.
     */
    public static int requestCode = -1;
    /**
     * Compared case-insensitively with "RESULT_OK" and "RESULT_CANCELED". The empty default
     * matches neither, so no result branch runs.
     */
    public static String resultCode = "";
    private boolean fingerprintUnlock;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.passcode_lock_fragment, container, false);
        ButterKnife.bind(this, linearLayout);

        createActionBar(getContext());

        actionBar.setTitle(activity.getString(R.string.app_lock));
        actionBar.setActionBarMenuOnItemClick(new ActionBarMenuListener() {
            @Override
            public final void onItemClick(int id) {
                // Any other menu id is ignored.
                if (id == -1)
                    popPasscodeScreen();
            }
        });
        // Index 0 puts the action bar above the inflated content.
        linearLayout.addView(actionBar, 0, LayoutParamsFactory.create(-1, -2));

        ln_parent.setBackgroundColor(ThemeManager.getColor("defaultBackground"));
        cardview.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
        tv_passcode.setTextColor(ThemeManager.getColor("cardviewText"));
        tv_fingerprint.setTextColor(ThemeManager.getColor("cardviewText"));
        mTxtLockMode.setTextColor(ThemeManager.getColor("cardviewText"));
        mTxtChangeLock.setTextColor(ThemeManager.getColor("cardviewText"));
        mDivider_layout_fingerprint.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
        mDivider_layout_lockmode.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
        divider1.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));

        mSpinner.setPopupBackgroundDrawable(new ColorDrawable(ThemeManager.getColor("windowBackground")));
        // A missing key counts as disabled.
        lockEnabled = Preferences.getInstance().getBoolean("APP_LOCK_ENABLED", false);
        fingerprintUnlock = Preferences.getInstance().getBoolean("UNLOCK_WITH_FINGERPRINT", false);
        mSwitch.setChecked(lockEnabled);
        mSwitch_fingerprint.setChecked(fingerprintUnlock);

        List<String> lockMode = Arrays.asList(getResources().getStringArray(R.array.lock_mod));
        ColoredStringAdapter currencyAdapter = new ColoredStringAdapter(activity, lockMode);
        currencyAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        mSpinner.setAdapter(currencyAdapter);

        // With a lock stored and no flow pending, the screen first asks for the existing passcode
        // or pattern. Setting pendingState to 2 makes the rebuilt view handle the verification
        // result instead of prompting again.
        if (lockEnabled && pendingState == 0) {
            switchReady = false;
            pendingState = 2;
            // A missing APP_LOCK_TYPE defaults to typePin, so the passcode prompt is shown.
            String lockType = (LockType.typePin.equalsIgnoreCase(Preferences.getInstance().getString("APP_LOCK_TYPE", LockType.typePin)) ?
                    getString(R.string.enter_passcode) : getString(R.string.enter_pattern));
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.composeFrame, EnterPass_Fragment.newInstance(false, lockType), EnterPass_Fragment.class.getSimpleName())
                    .addToBackStack(EnterPass_Fragment.class.getSimpleName())
                    .commit();
        }

        mSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch view, boolean checked) {
                // switchReady is false while the view is built, so restoring a checked state there
                // does not start the new-passcode flow.
                if (checked && switchReady) {
                    switchReady = false;
                    // Set before the transaction so that, when the view is rebuilt, the
                    // pendingState == 1 branch reads the result of this entry.
                    pendingState = 1;
                    mLayoutLockmode.setVisibility(View.VISIBLE);
                    mDivider_layout_lockmode.setVisibility(View.VISIBLE);

                    activity.getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.enter_right_to_left, R.anim.selectable_item_bg, R.anim.enter_left_to_right, 2130772008)
                            .replace(R.id.composeFrame, EnterPass_Fragment.newInstance(true, getString(R.string.enter_new_passcode)), EnterPass_Fragment.class.getSimpleName())
                            .addToBackStack(EnterPass_Fragment.class.getSimpleName())
                            .commit();

                } else if (!checked) {
                    // Turning the switch off takes effect at once and needs no verification. It
                    // hides the dependent rows, sets APP_LOCK_ENABLED to false and removes the
                    // stored lock type and lock.
                    mLayoutLockmode.setVisibility(View.GONE);
                    mDivider_layout_lockmode.setVisibility(View.GONE);
                    mLayoutChangeLock.setEnabled(false);
                    mLayoutFingerprint.setVisibility(View.GONE);
                    mDivider_layout_fingerprint.setVisibility(View.GONE);
                    mSpinner.setEnabled(false);
                    Preferences.getInstance().put("APP_LOCK_ENABLED", Boolean.FALSE);
                    Preferences.getInstance().remove("APP_LOCK_TYPE");
                    Preferences.getInstance().remove("APP_LOCK");
                    activity.updateLockIcon();
                }
            }
        });

        mSwitch_fingerprint.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch view, boolean checked) {
                // Saved on every toggle, whether the user or code changed it.
                Preferences.getInstance().put("UNLOCK_WITH_FINGERPRINT", Boolean.valueOf(checked));
            }
        });

        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is stored as an index and restored by index in onResume, so the
                // order of the lock_mod entries fixes what each stored value means.
                Preferences.getInstance().put("APP_LOCK_STATUS", Integer.valueOf(position));
                lockStatus = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The lock-mode row and its divider are shown only when a lock is enabled. onResume
        // applies the same rule again.
        mLayoutLockmode.setVisibility(lockEnabled ? View.VISIBLE : View.GONE);
        mDivider_layout_lockmode.setVisibility(lockEnabled ? View.VISIBLE : View.GONE);
        mLayoutLockmode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on the row open the spinner only while a lock is enabled.
                if (lockEnabled)
                    mSpinner.performClick();

            }
        });
        linearLayout.findViewById(R.id.lyt_mainSetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards row clicks to the switch, so the switch listener's rules apply the same
                // way.
                mSwitch.performClick();
            }
        });
        mLayoutFingerprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwitch_fingerprint.performClick();
            }
        });
        mLayoutChangeLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the lock starts by asking for the old passcode or pattern, chosen by
                // the stored lock type. pendingState 1 routes the result to the set-or-change
                // branch below.
                if (lockEnabled) {
                    pendingState = 1;
                    String lockType = (LockType.typePin.equalsIgnoreCase(Preferences.getInstance().getString("APP_LOCK_TYPE", LockType.typePin)) ?
                            getString(R.string.enter_old_passcode) : getString(R.string.enter_old_pattern));

                    activity.getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.enter_right_to_left, R.anim.selectable_item_bg, R.anim.enter_left_to_right, 2130772008)
                            .replace(R.id.composeFrame, EnterPass_Fragment.newInstance(true, lockType), EnterPass_Fragment.class.getSimpleName())
                            .addToBackStack(EnterPass_Fragment.class.getSimpleName())
                            .commit();
                }
            }
        });

        // Handles the result of a set or change flow. For example, with resultCode "RESULT_OK" and
        // requestCode 10, the lock is enabled, the spinner is reset to index 0 and APP_LOCK_STATUS
        // is saved as 0.
        if (pendingState == 1) {
            if (resultCode.equalsIgnoreCase("RESULT_OK")) {
                if (requestCode == 10) {
                    Preferences.getInstance().put("APP_LOCK_ENABLED", Boolean.TRUE);
                    activity.updateLockIcon();
                    lockEnabled = true;
                    mLayoutChangeLock.setEnabled(true);
                    mSpinner.setEnabled(true);
                    mSpinner.setSelection(0);
                    Preferences.getInstance().put("APP_LOCK_STATUS", Integer.valueOf(0));
                }
            } else if (resultCode.equalsIgnoreCase("RESULT_CANCELED")) {
                // A cancel reverts the screen only when no lock is stored. Cancelling a change to
                // an existing lock leaves it enabled.
                if (!Preferences.getInstance().getBoolean("APP_LOCK_ENABLED", false)) {
                    mLayoutChangeLock.setEnabled(false);
                    mSpinner.setEnabled(false);
                    mSwitch.setChecked(false);
                    lockEnabled = false;
                }
            }
        } else if (pendingState == 2) {
            // A successful verification pops the top back-stack entry unless requestCode is 11. A
            // cancelled verification always pops, which leaves this screen.
            if (resultCode.equalsIgnoreCase("RESULT_OK")) {
                if (requestCode != 11) {
                    activity.getSupportFragmentManager().popBackStack();
                }
            } else if (resultCode.equalsIgnoreCase("RESULT_CANCELED")) {
                activity.getSupportFragmentManager().popBackStack();
            }
        }
        // Hides any keyboard left open by the passcode entry.
        AppUtils.hideKeyboard(activity);
        return linearLayout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // The host must be a MainActivity; any other Activity makes this cast throw
            // ClassCastException.
            activity = (MainActivity) context;
        }
    }

    @Override
    public void onDetach() {
        // These values are static and shared by every instance, so they are cleared here; a later
        // attach then starts with no pending flow or stale result.
        pendingState = 0;
        resultCode = "";
        requestCode = -1;
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the stored state each time the screen resumes, so the switches match Preferences
        // after returning from a flow.
        lockEnabled = Preferences.getInstance().getBoolean("APP_LOCK_ENABLED", false);
        mSwitch.setChecked(lockEnabled);
        fingerprintUnlock = Preferences.getInstance().getBoolean("UNLOCK_WITH_FINGERPRINT", false);
        mSwitch_fingerprint.setChecked(fingerprintUnlock);
        if (lockEnabled) {
            lockStatus = Preferences.getInstance().getInt("APP_LOCK_STATUS", 0);
            // Restores the saved lock-mode index, which is 0 when none was saved.
            mSpinner.setSelection(lockStatus);
            mLayoutChangeLock.setEnabled(true);
        } else {
            mLayoutChangeLock.setEnabled(false);
        }
        mLayoutLockmode.setVisibility(lockEnabled ? View.VISIBLE : View.GONE);
        mDivider_layout_lockmode.setVisibility(lockEnabled ? View.VISIBLE : View.GONE);
        mSpinner.setEnabled(lockEnabled);
        // Set only after the setChecked calls above, so the user can start the new-passcode flow
        // from here on.
        switchReady = true;
        if (lockEnabled) {
            // The fingerprint row needs both an enabled lock and fingerprint hardware. Only the
            // hardware is checked here, not whether fingerprints are enrolled.
            FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(SmsApp.appContext);
            if (fingerprintManager.isHardwareDetected()) {
                mLayoutFingerprint.setVisibility(View.VISIBLE);
                mDivider_layout_fingerprint.setVisibility(View.VISIBLE);
            } else {
                mLayoutFingerprint.setVisibility(View.GONE);
                mDivider_layout_fingerprint.setVisibility(View.GONE);
            }
        } else {
            mLayoutFingerprint.setVisibility(View.GONE);
            mDivider_layout_fingerprint.setVisibility(View.GONE);
        }
    }

    /**
     * Closes the top passcode screen, checking in order: an open EnterPass_Fragment is cancelled
     * through cancelAndClose; otherwise, if this fragment is found by its tag, the activity back
     * stack is popped; otherwise the parent fragment's child stack is popped. With an empty
     * activity back stack it pops that stack directly.
     */
    public final void popPasscodeScreen() {
        if (activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            if (activity.getSupportFragmentManager().findFragmentByTag(EnterPass_Fragment.class.getSimpleName()) instanceof EnterPass_Fragment) {
                ((EnterPass_Fragment) activity.getSupportFragmentManager().findFragmentByTag(EnterPass_Fragment.class.getSimpleName())).cancelAndClose();
                return;
            } else if (activity.getSupportFragmentManager().findFragmentByTag(PasscodeLock_Fragment.class.getSimpleName()) instanceof PasscodeLock_Fragment) {
                activity.getSupportFragmentManager().popBackStack();
                return;

            } else {
                getParentFragment().getChildFragmentManager().popBackStack();
                return;
            }
        }
        activity.getSupportFragmentManager().popBackStack();
    }
}
