/*
 * Shows a full-screen, non-cancelable lock dialog over MainActivity that unlocks by a 4-digit PIN,
 * by a pattern on a grid with a dot count of 3, or by fingerprint. onCreateDialog builds the bare
 * window and stores the activity. onCreateView then reads the stored lock code and lock type,
 * shows the matching input and wires PinEntryListener, PatternEntryListener and
 * FingerprintDismissListener to it. Each listener reads the shared lockCode, patternLockView,
 * activity and fingerprintDialog fields and calls unlock on success, which hands the pending
 * intent to the activity and dismisses the dialog. Back instead finishes the activity.
 */
package unnamed;

import com.andrognito.patternlockview.utils.ResourceUtils;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.andrognito.patternlockview.PatternLockView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.Fragment.FingerprintAuthenticationDialogFragment;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.pinlockview.IndicatorDots;
import com.pelbenix.messenger.view.pinlockview.PinLockView;

public class AppLockDialogFragment extends DialogFragment {
    MainActivity activity;
    PatternLockView patternLockView;
    /**
     * Code that a PIN or pattern must match, ignoring case. It is set in onCreateView before any
     * listener is attached.
     */
    String lockCode;
    /**
     * Set only when a fingerprint prompt was shown, so onStop and FingerprintDismissListener check
     * it for null.
     */
    FingerprintAuthenticationDialogFragment fingerprintDialog;
    private RelativeLayout rootLayout;

    public static AppLockDialogFragment newInstance() {
        return new AppLockDialogFragment();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    @Override
    public void onStop() {
        // Closes a fingerprint prompt still on screen so it does not outlive the lock. Errors
        // while doing so are printed and ignored, so super.onStop still runs.
        try {
            if (fingerprintDialog != null) {
                Dialog dialog = fingerprintDialog.getDialog();
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        fingerprintDialog.dismiss();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Stored here because the framework calls onCreateDialog before onCreateView, which uses
        // the activity for dimensions, system services and the listeners it creates.
        activity = ((MainActivity) getActivity());
        RelativeLayout relativeLayout = new RelativeLayout(activity);
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog dialog = new Dialog(activity, R.style.theme_black);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(relativeLayout);
        // Both cancel paths are off, so the only ways out are unlock or the Back handling in
        // onDialogKey.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnKeyListener((dialog1, keyCode, event) -> onDialogKey(dialog1, keyCode, event));

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.getAttributes().windowAnimations = 0;
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_lock, container, false);
        rootLayout = rootView.findViewById(R.id.lock_root);
        rootLayout.setBackgroundColor(ThemeManager.getColor("primaryColor"));

        // A stored PIN is copied over as the lock code
        if (!TextUtils.isEmpty(Preferences.getInstance().getString("APP_LOCK_PIN", ""))) {
            String lockPin = Preferences.getInstance().getString("APP_LOCK_PIN", "");
            Preferences.getInstance().putString("APP_LOCK", lockPin);
        }

        // Falls back to a fixed string when neither key was stored.
        lockCode = Preferences.getInstance().getString("APP_LOCK", "365sdfsdfsdfsdf549");

        SimpleDraweeView image = rootView.findViewById(R.id.drawee);
        View icon = rootView.findViewById(R.id.img_no_profile);

        // A user id of 0 or an empty avatar URL shows the placeholder icon. Otherwise the avatar
        // loads with a default drawable, and AvatarLoadListener switches back to the icon if
        // loading fails.
        if (ContactController.getInstance().getMyContact().userId == 0 ||
                TextUtils.isEmpty(ContactController.getInstance().getMyContact().getAvatarUrl())) {
            image.setVisibility(View.INVISIBLE);
            icon.setVisibility(View.VISIBLE);
        } else {
            image.setVisibility(View.VISIBLE);
            icon.setVisibility(View.INVISIBLE);
            ImageRequestBuilder requestBuilder = new ImageRequestBuilder()
                    .setUri(ContactController.getInstance().getMyContact().getAvatarUrl());
            HierarchyBuilder hierarchyBuilder = new HierarchyBuilder();
            hierarchyBuilder.setPlaceholderImage(AppUtils.getDrawable(R.drawable.default_profile));
            requestBuilder.setHierarchy(hierarchyBuilder)
                    .setControllerListener(new AvatarLoadListener(this, image, icon))
                    .into(image);
        }

        PinLockView pinLockView = rootView.findViewById(R.id.pin_lock_view);
        IndicatorDots mIndicatorDots = rootView.findViewById(R.id.indicator_dots);
        mIndicatorDots.setIndicatorType(2);
        pinLockView.indicatorDots = mIndicatorDots;
        pinLockView.setPinLockListener(new PinEntryListener(this, mIndicatorDots));
        pinLockView.setPinLength(4);

        patternLockView = rootView.findViewById(R.id.pattern_lock_view);
        patternLockView.setDotCount(3);
        patternLockView.setDotNormalSize((int) ResourceUtils.getDimensionInPx(activity,
                R.dimen.pattern_lock_dot_size_default));
        patternLockView.setDotSelectedSize((int) ResourceUtils.getDimensionInPx(activity,
                R.dimen.pattern_lock_dot_selected_size_default));
        patternLockView.setPathWidth((int) ResourceUtils.getDimensionInPx(activity,
                R.dimen.pattern_lock_path_width_default));
        patternLockView.setAspectRatioEnabled(true);
        patternLockView.setAspectRatio(2);
        patternLockView.setViewMode(0);
        patternLockView.setDotAnimationDuration(150);
        patternLockView.setPathEndAnimationDuration(100);
        patternLockView.setCorrectStateColor(-1);
        patternLockView.setInStealthMode(false);
        patternLockView.setTactileFeedbackEnabled(true);
        patternLockView.setInputEnabled(true);

        patternLockView.addPatternLockListener(new PatternEntryListener(this));

        // The type defaults to PIN. A PIN type hides the pattern, and a pattern type hides the
        // dots and keypad. Any other stored value leaves both inputs visible.
        String currentLockType = Preferences.getInstance()
                .getString("APP_LOCK_TYPE", LockType.typePin);
        if (LockType.typePin.equalsIgnoreCase(currentLockType)) {
            patternLockView.setVisibility(View.GONE);
        } else if (LockType.typePattern.equalsIgnoreCase(currentLockType)) {
            mIndicatorDots.setVisibility(View.GONE);
            pinLockView.setVisibility(View.GONE);
        }

        boolean fingerPrintEnabled = Preferences.getInstance()
                .getBoolean("UNLOCK_WITH_FINGERPRINT", false);
        // The fingerprint prompt appears only when the user enabled it, the device reports the
        // sensor and a secure lock screen is set. It is shown through the activity's fragment
        // manager.
        if (fingerPrintEnabled && FingerprintManagerCompat.from(SmsApp.appContext).isHardwareDetected()) {
            KeyguardManager km = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
            if (km != null && km.isKeyguardSecure()) {
                fingerprintDialog = FingerprintAuthenticationDialogFragment.newInstance();
                fingerprintDialog.authCallback = new FingerprintDismissListener(this);

                fingerprintDialog.show(activity.getFragmentManager(), FingerprintAuthenticationDialogFragment.class.getSimpleName());
            }
        }
        // Deferred by 100 ms because getView returns null until onCreateView has returned its
        // view.
        SmsApp.mainHandler.postDelayed(() -> hideKeyboard(), 100);
        return rootView;
    }

    private void hideKeyboard() {
        AppUtils.hideKeyboard(getView());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Empties and closes the options menu so no menu items are reachable while locked.
        menu.clear();
        menu.close();
    }

    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back leaves the app instead of closing the lock: it sets SmsApp.isStarted and finishes
        // the activity. Returning true consumes the key, so the dialog does not handle it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SmsApp.isStarted = true;
            activity.finish();
            return true;
        }
        return false;
    }

    /**
     * Shared success path for PIN, pattern and fingerprint. It clears SmsApp.isStarted, calls
     * setContentVisible(false), replays the activity's current intent, sends online status, then
     * dismisses. Any exception is printed and skips the remaining steps.
     */
    void unlock() {
        try {
            SmsApp.isStarted = false;
            activity.setContentVisible(false);
            activity.handleIntent(activity.getIntent());
            TopicSubscriber.getInstance().sendOnlineStatus();
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
