/*
 * Runs a paged phone login flow for a RegisterActivity. A fixed array of slide views is built
 * once, one view is visible at a time, and currentPage records which one. createView picks the
 * starting page from saved preferences: the password hint, the phone number and the login type.
 * showPage builds a Bundle from those same preferences, and setPage swaps views with or without a
 * 300 ms slide. Static helpers, called with the instance, send the number, resend or verify the
 * code and handle password recovery through HttpClient, passing results to callback objects;
 * progressDialog is shared between showProgressDialog and the dismiss paths.
 */
package com.pelbenix.messenger.activity;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.gallery_picker.Actionbar.AlertDialog;
import com.pelbenix.messenger.gallery_picker.Components.SlideView;
import com.google.android.gms.common.GoogleApiAvailability;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import unnamed.AlertDialogBuilder;
import unnamed.ApiConfig;
import unnamed.AppSettings;
import unnamed.BaseCaptionEnterView;
import unnamed.LayoutParamsFactory;
import unnamed.RootChecker;
import unnamed.DeviceIdProvider;
import unnamed.AppUtils;
import unnamed.Preferences;
import unnamed.HttpClient;

public class RegisterActivity$LoginActivity extends BaseCaptionEnterView {

    /**
     * Array indexes are the page numbers used by showPage and setPage. The length is 2 for the
     * "pas" flavor and 6 otherwise. The slots stay null until createView fills them.
     */
    final SlideView[] views;
    /**
     * Index into views for the visible page. Only createView and setPage change it, and the static
     * helpers read it to find out which view started a request.
     */
    int currentPage;
    private final String sendSmsType = "sendSMS";
    private final String ivrType = "IVR";
    private final String gapType = "Gap";
    /**
     * Built once at construction from ApiConfig.baseUrl; sendNumber appends the query string to
     * it.
     */
    final String sendNumberUrl = ApiConfig.baseUrl + "/user/add.json";
    String imei;
    AlertDialog progressDialog;
    private final String mobileKey = "mobile";
    /**
     * Set in createView to an md5 hash, then sent as device_uniqid by verifyCode, sendNumber and
     * resendCode.
     */
    String deviceId;
    final RegisterActivity registerActivity;

    /**
     * The flavor test here sizes views and must agree with the same test in createView, which
     * fills exactly that many slots.
     */
    RegisterActivity$LoginActivity(RegisterActivity activity) {
        super();
        registerActivity = activity;
        if ("pas".equalsIgnoreCase(AppSettings.getInstance().flavor)) {
            views = new SlideView[2];
        } else {
            views = new SlideView[6];
        }
    }

    /**
     * Page changes through this wrapper are always animated; back chooses the slide direction.
     */
    static void openPage(RegisterActivity$LoginActivity activity, int page, boolean back) {
        activity.showPage(page, true, back);
    }

    /**
     * Goes straight to setPage because showPage has no branch for page 5, so the caller's bundle
     * reaches the recover view unchanged.
     */
    static void openRecoverView(RegisterActivity$LoginActivity activity, Bundle bundle) {
        activity.setPage(5, true, bundle, false);
    }

    /**
     * Builds the whole view tree, fills views, picks the starting page and derives deviceId, so it
     * must run before any page switch or request helper.
     */
    @SuppressLint("RtlHardcoded")
    @Override
    public final View createView(Context mContext) {
        actionBar.setBackgroundColor(SmsApp.getPrimaryColor());
        actionBar.setTitle(mContext.getString(R.string.input_phone));
        actionBar.setAllowOverlayTitle(true);
        actionBar.setActionBarMenuOnItemClick(new LoginMenuListener(this));

        fragmentView = new ScrollView(mContext);
        ScrollView scrollView = (ScrollView) fragmentView;
        scrollView.setFillViewport(true);

        FrameLayout mFrameLayout = new FrameLayout(mContext);
        if (AppSettings.getInstance().flavor.equals("riphone")) {
            mFrameLayout.setBackground(AppUtils.getDrawable(R.drawable.iphone_bg_welcome));
        } else mFrameLayout.setBackgroundColor(AppUtils.getColor(R.color.white));
        scrollView.addView(mFrameLayout, LayoutParamsFactory.create(-1, -1.0f));

        if ("pas".equalsIgnoreCase(AppSettings.getInstance().flavor)) {
            views[0] = (new RegisterActivity$LoginActivity$NationalCodeView(this, mContext));
            views[1] = (new RegisterActivity$LoginActivity$PasswordView(this, mContext));
        } else {
            // Six-page layout: 0 takes the number, 1 to 3 are separate instances of the same PIN
            // view, 4 takes the password and 5 handles recovery.
            views[0] = (new RegisterActivity$LoginActivity$RegNumFragment(this, mContext));
            views[3] = (new RegisterActivity$LoginActivity$RegPinFragment(this, mContext));
            views[1] = (new RegisterActivity$LoginActivity$RegPinFragment(this, mContext));
            views[2] = (new RegisterActivity$LoginActivity$RegPinFragment(this, mContext));
            views[4] = (new RegisterActivity$LoginActivity$LoginActivityPasswordView(this, mContext));
            views[5] = (new RegisterActivity$LoginActivity$LoginActivityRecoverView(this, mContext));
        }

        if ("pas".equalsIgnoreCase(AppSettings.getInstance().flavor)) {

            if (!TextUtils.isEmpty(Preferences.getInstance().getString("PHONE_NUMBER", ""))) {
                currentPage = 1;
            } else {
                currentPage = 0;
            }
        } else {
            // A stored password hint wins and opens page 4. Otherwise a stored number opens page 3
            // when LOGIN_TYPE is "Gap", and LOGIN_TYPE also falls back to "Gap" when the key is
            // missing. Any other type opens page 1. Example: number saved with LOGIN_TYPE "IVR"
            // opens page 1. Nothing stored opens page 0.
            if (!TextUtils.isEmpty(Preferences.getInstance().getString("ACCOUNT_PASSWORD_HINT", ""))) {
                currentPage = 4;
            } else if (!TextUtils.isEmpty(Preferences.getInstance().getString("PHONE_NUMBER", ""))) {
                if ("Gap".equalsIgnoreCase(Preferences.getInstance().getString("LOGIN_TYPE", gapType))) {
                    currentPage = 3;
                } else currentPage = "sendSMS".equalsIgnoreCase(Preferences.getInstance().getString("LOGIN_TYPE", gapType)) ? 1 : 1;
            } else {
                currentPage = 0;
            }

        }
        // Every view is stacked in the same FrameLayout and visibility alone decides which one
        // shows. Page 0 wraps its height (-2) while the rest fill the parent (-1). Side margins
        // are 26 on tablets and 18 otherwise.
        for (int i = 0; i < views.length; i++) {
            views[i].setVisibility(i == currentPage ? View.VISIBLE : View.GONE);
            int topMargin = (i == 0 ? 30 : 30);
            mFrameLayout.addView(views[i], LayoutParamsFactory.create(-1, i == 0 ? -2 : -1, Gravity.TOP | Gravity.LEFT, AppUtils.isTablet() ? 26 : 18, topMargin, AppUtils.isTablet() ? 26 : 18, 0));
        }
        // Not animated on first display. When the start page is 0, showPage also clears the stored
        // login keys.
        showPage(currentPage, false, false);

        imei = DeviceIdProvider.getImei(getParentActivity());

        // Emulators and devices without an IMEI get a generated id instead
        String model = android.os.Build.MODEL;
        if (TextUtils.isEmpty(imei) || "K011".equals(model) || "Android SDK built for x86_64".equals(model) || ("sdk".equals(model) && "sdk".equals(Build.PRODUCT)) || "sdk_google_phone_x86".equals(Build.PRODUCT) || "google_sdk".equals(Build.PRODUCT) || "sdk_phone_x86_64".equals(Build.PRODUCT) || "vbox86p".equals(Build.PRODUCT) || (Build.FINGERPRINT != null && Build.FINGERPRINT.startsWith("generic")) || "Android SDK built for x86".equals(model) || "generic".equalsIgnoreCase(Build.BRAND) || "000000000000000".equals(imei)) {
            deviceId = AppUtils.randomDeviceId();
        } else deviceId = imei;
        // The package name is prefixed before hashing, so the same IMEI yields a different id for
        // each package name.
        deviceId = getParentActivity().getPackageName() + deviceId;
        deviceId = AppUtils.md5(deviceId);

        return fragmentView;
    }

    @Override
    public final void onFragmentDestroy() {
        // Each non-null view is told to release its resources. Any open progress dialog is
        // dismissed with failures only logged, and the reference is dropped so later dismiss calls
        // skip it.
        super.onFragmentDestroy();
        for (SlideView v1 : views) {
            if (v1 != null) v1.onDestroyActivity();
        }
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                AppUtils.logError();
            }
            progressDialog = null;
        }
    }

    /**
     * Precondition: page indexes a filled slot. Both paths apply the back button, params, title
     * and onShow to the new view before it appears. In the animated path currentPage moves at
     * once, so a call made mid-animation treats the new page as the outgoing one.
     */
    final void setPage(final int page, boolean animated, Bundle bundle, final boolean back) {
        if (animated) {
            final SlideView slideView = views[currentPage];
            final SlideView slideView2 = views[page];
            currentPage = page;
            // An image id of 0 is passed when the incoming view needs no back button.
            actionBar.setBackButtonImage(slideView2.needBackButton() ? R.drawable.ic_ab_back : 0);
            slideView2.setParams(bundle, false);
            actionBar.setTitle(slideView2.getHeaderName());
            slideView2.onShow();
            // The incoming view starts one screen width off to the side. With back false it enters
            // from the right and the old page leaves to the left; with back true both move the other
            // way. Back navigation passes true.
            slideView2.setX(!back ? AppUtils.displaySize.x : -AppUtils.displaySize.x);
            // The outgoing view slides a full screen width away over 300 ms and becomes GONE only
            // when that animation ends, so both views are visible while they move.
            slideView.animate().setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    slideView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).setDuration(300).translationX(!back ? -AppUtils.displaySize.x : AppUtils.displaySize.x).start();
            // The incoming view turns visible when its animation starts and slides from its
            // off-screen X back to translation 0.
            slideView2.animate().setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    slideView2.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).setDuration(300).translationX(0).start();

        } else {
            // Without animation the switch is instant and no translation is applied or reset.
            actionBar.setBackButtonImage(views[page].needBackButton() ? R.drawable.ic_ab_back : 0);
            // The old page is hidden before currentPage moves. When page equals currentPage, the same
            // view is hidden and then shown again.
            views[this.currentPage].setVisibility(View.GONE);
            this.currentPage = page;
            views[page].setParams(bundle, false);
            views[page].setVisibility(View.VISIBLE);
            actionBar.setTitle(views[page].getHeaderName());
            views[page].onShow();
        }
    }

    /**
     * Maps a page number to the Bundle its view expects, built from the stored preferences. Pages
     * with no branch here, such as 5, are ignored; openRecoverView handles that one.
     */
    final void showPage(int page, boolean animated, boolean back) {
        if (page == 0) {
            Bundle bundle = new Bundle();
            // The stored number is read into the bundle before clearLoginData removes it, so the
            // number view can still prefill it.
            if (!TextUtils.isEmpty(Preferences.getInstance().getString("PHONE_NUMBER", ""))) {
                bundle.putString("number", Preferences.getInstance().getString("PHONE_NUMBER", ""));
            }
            clearLoginData();
            setPage(page, animated, bundle, back);
        } else if (page == 3) {
            Bundle bundle = new Bundle();
            bundle.putString("type", Preferences.getInstance().getString("LOGIN_TYPE", gapType));
            bundle.putString("number", Preferences.getInstance().getString("PHONE_NUMBER", ""));
            setPage(page, animated, bundle, back);
        } else if (page == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("type", Preferences.getInstance().getString("LOGIN_TYPE", sendSmsType));
            bundle.putString("number", Preferences.getInstance().getString("PHONE_NUMBER", ""));
            setPage(page, animated, bundle, back);
        } else if (page == 2) {
            Bundle bundle = new Bundle();
            bundle.putString("type", Preferences.getInstance().getString("LOGIN_TYPE", sendSmsType));
            bundle.putString("number", Preferences.getInstance().getString("PHONE_NUMBER", ""));
            setPage(page, animated, bundle, back);
        } else if (page == 4) {
            Bundle bundle = new Bundle();
            bundle.putString("number", Preferences.getInstance().getString("PHONE_NUMBER", ""));
            bundle.putString("hint", Preferences.getInstance().getString("ACCOUNT_PASSWORD_HINT", ""));
            setPage(page, animated, bundle, back);
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public final boolean onBackPressed() {
        // Returns true only from the first page of either flavor, after destroying every view and
        // clearing the stored login keys. Every other branch returns false.
        if (views[currentPage] instanceof RegisterActivity$LoginActivity$RegNumFragment || views[currentPage] instanceof RegisterActivity$LoginActivity$NationalCodeView) {
            for (SlideView v1 : views) {
                if (v1 != null) v1.onDestroyActivity();
            }
            clearLoginData();
            return true;
        } else if (views[currentPage] instanceof RegisterActivity$LoginActivity$RegPinFragment) {
            String number = ((RegisterActivity$LoginActivity$RegPinFragment) views[currentPage]).phoneNumber;
            if (SmsApp.isPersianLanguage) {
                // Prefixes the Unicode right-to-left mark and left-to-right embedding so the
                // number keeps its digit order in a right-to-left dialog title.
                number = "\u200F\u202A" + number;
            }
            // Only the positive button leaves the PIN page, through onConfirmDialog; cancel keeps
            // the current page and its countdown state.
            AppUtils.createDialogBuilder(getParentActivity()).title(number).content(registerActivity.getString(R.string.change_phone_number_msg))
                    .typeface(SmsApp.mediumFont, SmsApp.regularFont)
                    .positiveText(R.string.yes)
                    .negativeText(R.string.cancel)
                    .onPositive(this::onConfirmDialog)
                    .show();
        } else if (views[currentPage] instanceof RegisterActivity$LoginActivity$LoginActivityPasswordView) {
            // Going back to page 0 through showPage also clears the stored number, type, PIN and
            // hint.
            views[currentPage].onBackPressed();
            showPage(0, true, true);
        } else if (views[currentPage] instanceof RegisterActivity$LoginActivity$LoginActivityRecoverView) {
            // The recover view returns to the password page, not to the start.
            views[currentPage].onBackPressed();
            showPage(4, true, true);
        } else if (views[currentPage] instanceof RegisterActivity$LoginActivity$PasswordView) {
            views[currentPage].onBackPressed();
            showPage(0, true, true);
        }
        return false;
    }

    /**
     * Runs when the user confirms the change of number, and acts on whichever view is current at
     * click time.
     */
    private void onConfirmDialog(MaterialDialog dialog, DialogAction which) {
        views[currentPage].onBackPressed();
        showPage(0, true, true);
    }

    /**
     * Removes the four keys that createView and showPage read, so the next start lands on page 0.
     */
    private static void clearLoginData() {
        Preferences.getInstance().remove("PIN");
        Preferences.getInstance().remove("PHONE_NUMBER");
        Preferences.getInstance().remove("LOGIN_TYPE");
        Preferences.getInstance().remove("ACCOUNT_PASSWORD_HINT");
    }

    /**
     * Skipped when there is no live parent activity. progressDialog is assigned only after show()
     * succeeds, and any failure is only logged.
     */
    final void showProgressDialog() {
        try {
            if (getParentActivity() == null || getParentActivity().isFinishing()) {
                return;
            }
            AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(getParentActivity(), (byte) 0);
            dialogBuilder.setMessage(SmsApp.appContext.getString(R.string.please_wait));
            dialogBuilder.dialog.show();
            progressDialog = dialogBuilder.dialog;
        } catch (Exception e) {
            AppUtils.logError();
        }
    }

    /**
     * The static counterpart of the dismiss step in onFragmentDestroy.
     */
    static void dismissProgressDialog(RegisterActivity$LoginActivity activity) {
        if (activity.progressDialog != null) {
            try {
                activity.progressDialog.dismiss();
            } catch (Exception e) {
                AppUtils.logError();
            }
            activity.progressDialog = null;
        }
    }

    /**
     * When offline it shows a toast and returns before touching any button. Otherwise it disables
     * the active button at progress 50 and stops the PIN countdown, then sends the device details
     * with the code. Password verification applies only when the current page is 4.
     */
    static void verifyCode(RegisterActivity$LoginActivity activity, String mobile, String code, String password) {
        if (!AppUtils.isOnline()) {
            AppUtils.showToast(2131756220);
            return;
        }
        if (activity.views[activity.currentPage] instanceof RegisterActivity$LoginActivity$RegPinFragment) {
            RegisterActivity$LoginActivity$RegPinFragment fragment = (RegisterActivity$LoginActivity$RegPinFragment) activity.views[activity.currentPage];
            if (fragment.nextButton != null) {
                fragment.nextButton.setProgress(50);
                fragment.nextButton.setEnabled(false);
            }
            ((RegisterActivity$LoginActivity$RegPinFragment) activity.views[activity.currentPage]).stopCountdown();
        } else if (activity.currentPage == 4
                && activity.views[activity.currentPage] instanceof RegisterActivity$LoginActivity$LoginActivityPasswordView) {
            RegisterActivity$LoginActivity$LoginActivityPasswordView passwordView = (RegisterActivity$LoginActivity$LoginActivityPasswordView) activity.views[activity.currentPage];
            if (passwordView.submitButton != null) {
                passwordView.submitButton.setProgress(50);
                passwordView.submitButton.setEnabled(false);
            }
        }
        Map map = new HashMap<>();
        map.put("app_version", AppUtils.getVersionName());
        map.put("company", TextUtils.isEmpty(Build.BRAND) ? "unknown" : Build.BRAND);
        // Assumes the parent activity exists; a null here throws on the next line.
        Activity parentActivity = activity.getParentActivity();
        DisplayMetrics metrics = new DisplayMetrics();
        parentActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Screen diagonal in inches
        double diagonal = Math.sqrt(Math.pow(metrics.widthPixels / metrics.xdpi, 2.0)
                + Math.pow(metrics.heightPixels / metrics.ydpi, 2.0));
        map.put("size", String.valueOf(new DecimalFormat("###.##").format(diagonal)));
        map.put("device_uniqid", activity.deviceId);
        map.put("imei", activity.imei != null ? activity.imei : "");
        map.put("mobile", mobile);
        map.put("model", Build.MODEL);
        map.put("operating_system", "android");
        map.put("version", Build.VERSION.RELEASE);
        map.put("verification_code", code);
        map.put("hacked", RootChecker.isRooted() ? "1" : "0");
        map.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
        // If Play Services is absent, getPackageInfo throws. play_state is already in the map but
        // play_version is left out, and the request is still sent.
        try {
            map.put("play_state", String.valueOf(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity.getParentActivity())));
            map.put("play_version",
                    activity.getParentActivity().getPackageManager().getPackageInfo("com.google.android.gms", 0).versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The password key is sent only when non-empty, so PIN-only verification omits it.
        if (!TextUtils.isEmpty(password)) {
            map.put("password", password);
        }
        HttpClient.getInstance().request(ApiConfig.baseUrl + "/user.json", 1, map, new VerifyCodeCallback(activity, code));
    }

    /**
     * Only mobile is URL-encoded; deviceId is a hex hash and is appended as-is. An encoding
     * failure is logged and no request is sent. No progress dialog is shown here.
     */
    static void sendNumber(RegisterActivity$LoginActivity activity, String mobile) {
        try {
            String url = activity.sendNumberUrl + "?mobile=" + URLEncoder.encode(mobile, "utf-8") + "&device_uniqid=" + activity.deviceId;
            HttpClient.getInstance().request(url, 0, new PhoneSubmitCallback(activity, mobile));
        } catch (Exception e) {
            AppUtils.logError(RegisterActivity.class, "sendNumber");
            AppUtils.logException(e);
        }
    }

    /**
     * Type stays "sendSMS" unless the current page is a PIN view. A PIN view alternates on each
     * resend: "sendSMS" with IVR enabled and a "+98" number becomes "IVR", and an "IVR" or "Gap"
     * request becomes "sendSMS". The chosen type is stored in LOGIN_TYPE, which later page choices
     * read.
     */
    static void resendCode(RegisterActivity$LoginActivity activity, String mobile) {
        String type = "sendSMS";
        try {
            if (activity.views[activity.currentPage] instanceof RegisterActivity$LoginActivity$RegPinFragment) {
                RegisterActivity$LoginActivity$RegPinFragment fragment = (RegisterActivity$LoginActivity$RegPinFragment) activity.views[activity.currentPage];
                fragment.stopCountdown();
                // An SMS resend switches to a voice call for Iranian numbers when available
                if (!"Gap".equalsIgnoreCase(fragment.requestType) && !"IVR".equalsIgnoreCase(fragment.requestType) && AppSettings.getInstance().ivrEnabled
                        && fragment.phoneNumber.startsWith("+98")) {
                    fragment.requestType = "IVR";
                } else {
                    fragment.requestType = "sendSMS";
                }
                Preferences.getInstance().put("LOGIN_TYPE", (Object) fragment.requestType);
                type = fragment.requestType;
            }
            // The progress dialog opens before the URL is built, so an encoding failure leaves it
            // open.
            activity.showProgressDialog();
            String url = ApiConfig.baseUrl + "/user/resendCode.json?mobile=" + URLEncoder.encode(mobile, "utf-8") + "&type=" + type
                    + "&device_uniqid=" + activity.deviceId;
            HttpClient.getInstance().request(url, 0, new ResendCodeCallback(activity));
        } catch (Exception e) {
            AppUtils.logError(RegisterActivity$LoginActivity.class, "resend_code_click");
        }
    }

    /**
     * Sends the stored PIN as verification_code, or "-1" when none is stored, after opening the
     * progress dialog.
     */
    static void requestForgotPassword(RegisterActivity$LoginActivity activity, String mobile) {
        activity.showProgressDialog();
        Map map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("verification_code", Preferences.getInstance().getString("PIN", "-1"));
        HttpClient.getInstance().request(ApiConfig.baseUrl + "/user/requestForgotPassword.json", 1, map, new ForgotPasswordCallback(activity, mobile));
    }

    /**
     * Posts to AppSettings.apiUrl rather than ApiConfig.baseUrl, and opens no progress dialog of
     * its own.
     */
    static void forgotPassword(RegisterActivity$LoginActivity activity, String code, String mobile) {
        Map map = new HashMap<>();
        map.put("code", code);
        map.put("verification_code", Preferences.getInstance().getString("PIN", "-1"));
        map.put("mobile", mobile);
        HttpClient.getInstance().request(AppSettings.getInstance().apiUrl + "/user/forgotPassword.json", 1, map, new RecoveryCodeCallback(activity));
    }
}
