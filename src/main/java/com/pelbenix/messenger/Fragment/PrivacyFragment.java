/*
 * Shows the privacy and security settings screen. It inflates the layout, colors each bound view
 * from ThemeManager, puts an action bar on top and hides the last-seen and call rows. While
 * DeviceSettingsManager loads privacy settings, a progress dialog the user cannot cancel stays up;
 * either callback dismisses it and posts refreshStateLabels, which turns three stored integers
 * into label text. Each row opens a child screen in childFragmentContainer on the child back
 * stack, and handleBack sends the back press to whichever child is on top, or pops the activity's
 * stack when there is none. The host must be a MainActivity, attached before onViewCreated runs.
 */
package com.pelbenix.messenger.Fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.BlackListFragment;
import com.pelbenix.messenger.activity.ContactDetailFragment;
import com.pelbenix.messenger.activity.ContactPickerFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.activity.PasscodeLock_Fragment;
import com.pelbenix.messenger.activity.SettingsFragment;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.CustomTextView;

import unnamed.AccountSessionsFragment;
import unnamed.ActionBarMenuListener;
import unnamed.BaseFragment;
import unnamed.DeviceCallback;
import unnamed.DeviceSettingsManager;
import unnamed.GalleryPickerFragment;
import unnamed.LayoutParamsFactory;
import unnamed.AppUtils;
import unnamed.Preferences;
import unnamed.ThemeManager;

public class PrivacyFragment extends BaseFragment {
    public static final String TAG = "PrivacyFragment";
    /**
     * Set in onAttach and used for the title string, the progress dialog and popping the activity
     * back stack. It stays null if the fragment is attached to a context that is not an Activity,
     * and onViewCreated would then fail on its first use.
     */
    MainActivity mainActivity;

    /**
     * The annotated fields below are filled by PrivacyFragment_ViewBinding when onCreateView calls
     * ButterKnife.bind, and its unbind sets them back to null, so they are only valid while the
     * fragment's view exists.
     */
    @BindView(R.id.lblSettingLastSeenState)
    CustomTextView lblSettingLastSeenState;
    @BindView(R.id.lblSettingCallState)
    CustomTextView lblSettingCallState;
    @BindView(R.id.lblSettingGroupsState)
    CustomTextView lblSettingGroupsState;
    @BindView(R.id.lblSettingBlackList)
    CustomTextView lblSettingBlackList;
    @BindView(R.id.lblSettingLastSeen)
    CustomTextView lblSettingLastSeen;
    @BindView(R.id.lblSettingCall)
    CustomTextView lblSettingCall;
    @BindView(R.id.lblSettingGroups)
    CustomTextView lblSettingGroups;
    @BindView(R.id.tv_passcode)
    CustomTextView tv_passcode;
    @BindView(R.id.tv_2step)
    CustomTextView tv_2step;
    @BindView(R.id.tv_active_session)
    CustomTextView tv_active_session;
    @BindView(R.id.tv_desc_privacy)
    CustomTextView tv_desc_privacy;
    @BindView(R.id.tv_desc_session)
    CustomTextView tv_desc_session;
    @BindView(R.id.tv_privacy_label)
    CustomTextView tv_privacy_label;
    @BindView(R.id.tv_security_label)
    CustomTextView tv_security_label;
    @BindView(R.id.liSettingBlackList)
    LinearLayout liSettingBlackList;
    @BindView(R.id.liSettingActiveSession)
    LinearLayout liSettingActiveSession;
    @BindView(R.id.liMain)
    LinearLayout liMain;
    @BindView(R.id.liSettingLastSeen)
    LinearLayout liSettingLastSeen;
    @BindView(R.id.liSettingCall)
    LinearLayout liSettingCall;
    @BindView(R.id.liSettingGroups)
    LinearLayout liSettingGroups;
    @BindView(R.id.liSettingPasscode)
    LinearLayout liSettingPasscode;
    @BindView(R.id.liSettingTwoStep)
    LinearLayout liSettingTwoStep;
    @BindView(R.id.rl_parent)
    RelativeLayout rl_parent;
    @BindView(R.id.cardview_privacy)
    CardView cardview_privacy;
    @BindView(R.id.cardview_security)
    CardView cardview_security;
    @BindView(R.id.divider1)
    View divider1;
    @BindView(R.id.divider2)
    View divider2;
    @BindView(R.id.divider3)
    View divider3;
    @BindView(R.id.divider4)
    View divider4;
    @BindView(R.id.divider5)
    View divider5;
    /**
     * Held per instance. The load callback dismisses the dialog this instance built.
     */
    MaterialDialog progressDialog;

    public static PrivacyFragment newInstance() {
        return new PrivacyFragment();
    }

    /**
     * Any Activity context is cast to MainActivity, so hosting this fragment in another activity
     * type throws ClassCastException here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mainActivity = (MainActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * A dialog still showing when the view goes away, because loading has not finished, is
     * dismissed here so it does not stay on screen after this view.
     */
    @Override
    public void onDestroyView() {
        if (progressDialog != null)
            progressDialog.dismiss();
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself. The
        // cast means the layout's root element must be a RelativeLayout.
        RelativeLayout rootView = (RelativeLayout) inflater.inflate(
                R.layout.fragment_setting_privacy, container, false);
        // Binding happens before the view is returned, so every annotated field is set by the time
        // onViewCreated reads it.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // actionBar is inherited from BaseFragment and used right after createActionBar, so that
        // call has to come first. It goes in at index 0 of liMain, above the cards, and the -1 and
        // -2 sizes equal Android's MATCH_PARENT and WRAP_CONTENT constants.
        createActionBar(getContext());
        actionBar.setTitle(mainActivity.getString(R.string.privacy_title));
        liMain.addView(actionBar, 0, LayoutParamsFactory.createLinear(-1,-2));

        // Every color here is looked up by key from ThemeManager. The state labels and the two
        // section headers share differentTitle, row titles use cardviewText, and the two
        // descriptions use defaultTitle.
        rl_parent.setBackgroundColor(ThemeManager.getColor("defaultBackground"));
        cardview_privacy.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
        cardview_security.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));


        lblSettingLastSeenState.setTextColor(ThemeManager.getColor("differentTitle"));
        lblSettingCallState.setTextColor(ThemeManager.getColor("differentTitle"));
        lblSettingGroupsState.setTextColor(ThemeManager.getColor("differentTitle"));

        lblSettingBlackList.setTextColor(ThemeManager.getColor("cardviewText"));
        lblSettingLastSeen.setTextColor(ThemeManager.getColor("cardviewText"));
        lblSettingCall.setTextColor(ThemeManager.getColor("cardviewText"));
        lblSettingGroups.setTextColor(ThemeManager.getColor("cardviewText"));
        tv_passcode.setTextColor(ThemeManager.getColor("cardviewText"));
        tv_2step.setTextColor(ThemeManager.getColor("cardviewText"));

        tv_privacy_label.setTextColor(ThemeManager.getColor("differentTitle"));
        tv_security_label.setTextColor(ThemeManager.getColor("differentTitle"));

        tv_active_session.setTextColor(ThemeManager.getColor("cardviewText"));

        tv_desc_privacy.setTextColor(ThemeManager.getColor("defaultTitle"));
        tv_desc_session.setTextColor(ThemeManager.getColor("defaultTitle"));

        divider1.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
        divider2.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
        divider3.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
        divider4.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
        divider5.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));

        // The state labels are right-aligned when SmsApp.isPersianLanguage is true, because
        // Persian text runs right to left, and left-aligned otherwise.
        lblSettingLastSeenState.setGravity(SmsApp.isPersianLanguage ? Gravity.RIGHT : Gravity.LEFT);
        lblSettingCallState.setGravity(SmsApp.isPersianLanguage ? Gravity.RIGHT : Gravity.LEFT);
        lblSettingGroupsState.setGravity(SmsApp.isPersianLanguage ? Gravity.RIGHT : Gravity.LEFT);

        // Only these two rows are hidden. refreshStateLabels still fills their labels and their
        // click listeners are still set below, so making the rows visible again is enough to use
        // them.
        liSettingCall.setVisibility(View.GONE);
        liSettingLastSeen.setVisibility(View.GONE);

        // The dialog is built and shown before the load request starts. Because it cannot be
        // cancelled, only a load callback or onDestroyView dismisses it.
        progressDialog = AppUtils.createProgressDialog(mainActivity, R.string.loading).build();
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Both outcomes end the same way: dismiss the dialog, then refresh the labels from
        // Preferences. Only the success path follows a completed load.
        DeviceSettingsManager.getInstance().loadPrivacySettings(new DeviceCallback() {
            @Override
            public void onSuccess(String message) {
                // The load may finish after the view has been destroyed. Returning here keeps the
                // callback away from the label fields, which unbinding may have set to null.
                if (getView() == null)
                    return;

                if (progressDialog != null)
                    progressDialog.dismiss();

                // The refresh is posted to SmsApp.mainHandler rather than run inline, so the label
                // writes happen on that handler's thread whatever thread called onSuccess.
                SmsApp.mainHandler.post(() -> refreshAfterSuccess());
            }

            @Override
            public void onFailure() {
                if (getView() == null)
                    return;

                if (progressDialog != null)
                    progressDialog.dismiss();
                // A failed load still refreshes the labels, so they show whatever values
                // Preferences already holds, which may be older than the server's.
                SmsApp.mainHandler.post(() -> refreshAfterFailure());
            }

            private void refreshAfterSuccess() {
                refreshStateLabels();
            }

            private void refreshAfterFailure() {
                refreshStateLabels();
            }
        });


        // Only id -1 is handled, as back. It pops the activity's back stack directly and skips the
        // child-stack check that handleBack makes first.
        actionBar.setActionBarMenuOnItemClick(new ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    mainActivity.getSupportFragmentManager().popBackStack();
                }
            }
        });
        // Each row's click opens one child screen through the methods below. The hidden last-seen
        // and call rows get listeners too.
        liSettingBlackList.setOnClickListener(v -> openBlackList(v));
        liSettingLastSeen.setOnClickListener(v -> openLastSeenSelector(v));
        liSettingCall.setOnClickListener(v -> openCallSelector(v));
        liSettingGroups.setOnClickListener(v -> openGroupSelector(v));
        liSettingPasscode.setOnClickListener(v -> openPasscodeLock(v));
        liSettingTwoStep.setOnClickListener(v -> openTwoStep(v));
        liSettingActiveSession.setOnClickListener(v -> openActiveSessions(v));
    }

    /**
     * Each of the three states maps the same way: 0 gives everyone, 1 gives my contacts, and any
     * other value, such as 2 or -1, gives select contacts. Each key is read with 0 as the second
     * argument, and the method writes to bound labels, so it must run while the view exists.
     */
    public final void refreshStateLabels() {
        Preferences.getInstance();
        String lastSeenState;
        if (Preferences.getInt("RIVACY_SEC_LASTSEEN", 0) == 0) {
            lastSeenState = SmsApp.appContext.getString(R.string.everyone);
        } else {
            Preferences.getInstance();
            lastSeenState = Preferences.getInt("RIVACY_SEC_LASTSEEN", 0) == 1 ?
                    SmsApp.appContext.getString(R.string.my_contacts) :
                    SmsApp.appContext.getString(R.string.select_contacts);
        }
        lblSettingLastSeenState.setText(lastSeenState);

        Preferences.getInstance();
        String groupsState;
        if (Preferences.getInt("RIVACY_SEC_GROUP", 0) == 0) {
            groupsState = SmsApp.appContext.getString(R.string.everyone);
        } else {
            Preferences.getInstance();
            groupsState = Preferences.getInt("RIVACY_SEC_GROUP", 0) == 1 ?
                    SmsApp.appContext.getString(R.string.my_contacts) :
                    SmsApp.appContext.getString(R.string.select_contacts);
        }
        lblSettingGroupsState.setText(groupsState);

        Preferences.getInstance();
        String callState;
        if (Preferences.getInt("RIVACY_SEC_CALL", 0) == 0) {
            callState = SmsApp.appContext.getString(R.string.everyone);
        } else {
            Preferences.getInstance();
            callState = Preferences.getInt("RIVACY_SEC_CALL", 0) == 1 ?
                    SmsApp.appContext.getString(R.string.my_contacts) :
                    SmsApp.appContext.getString(R.string.select_contacts);
        }
        lblSettingCallState.setText(callState);
    }

    /**
     * Replaces the content of childFragmentContainer with the black list and records it under
     * BlackListFragment.TAG on the child back stack. Unlike the other rows it sets no fragment
     * tag, and an exception from the transaction is logged rather than thrown.
     */
    private void openBlackList(View view) {
        try {
            // commitAllowingStateLoss lets the transaction go through even after the fragment
            // state has been saved; the change can then be lost when that state is restored.
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.childFragmentContainer, BlackListFragment.newInstance())
                    .addToBackStack(BlackListFragment.TAG)
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            AppUtils.logError(PrivacyFragment.class, "blacklist->onClick");
        }
    }

    /**
     * The three selector openers differ only in the mode string put in the arguments: "lastseen",
     * "call" or "group". Each uses the class simple name as both fragment tag and back stack name,
     * and handleBack finds the selector by its container id.
     */
    private void openLastSeenSelector(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("mode", "lastseen");
        PrivacySelectorFragment fragment = new PrivacySelectorFragment();
        fragment.setArguments(bundle);
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.childFragmentContainer, fragment,
                        PrivacySelectorFragment.class.getSimpleName())
                .addToBackStack(PrivacySelectorFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }

    private void openCallSelector(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("mode", "call");
        PrivacySelectorFragment fragment = new PrivacySelectorFragment();
        fragment.setArguments(bundle);
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.childFragmentContainer, fragment,
                        PrivacySelectorFragment.class.getSimpleName())
                .addToBackStack(PrivacySelectorFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }

    private void openGroupSelector(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("mode", "group");
        PrivacySelectorFragment fragment = new PrivacySelectorFragment();
        fragment.setArguments(bundle);
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.childFragmentContainer, fragment,
                        PrivacySelectorFragment.class.getSimpleName())
                .addToBackStack(PrivacySelectorFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }

    /**
     * handleBack reaches this screen through popPasscodeScreen rather than a back method.
     */
    private void openPasscodeLock(View view) {
        PasscodeLock_Fragment fragment = new PasscodeLock_Fragment();
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.childFragmentContainer, fragment,
                        PasscodeLock_Fragment.class.getSimpleName())
                .addToBackStack(PasscodeLock_Fragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }

    /**
     * The two-step row opens GalleryPickerFragment, and handleBack reaches that child through its
     * backHandler field's onBack.
     */
    private void openTwoStep(View view) {
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.childFragmentContainer, GalleryPickerFragment.newInstance(),
                        GalleryPickerFragment.class.getSimpleName())
                .addToBackStack(GalleryPickerFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }


    /**
     * The sessions screen opens only when AppUtils.isOnline reports a connection. Otherwise a
     * needs_support toast is shown and nothing is pushed onto the child stack.
     */
    private void openActiveSessions(View view) {
        if (AppUtils.isOnline()) {
            AccountSessionsFragment sessionsFragment = new AccountSessionsFragment();
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.childFragmentContainer, sessionsFragment,
                            AccountSessionsFragment.class.getSimpleName())
                    .addToBackStack(AccountSessionsFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        } else {
            AppUtils.showToast(getString(R.string.needs_support));
        }

    }

    /**
     * With entries on the child back stack, the press goes to the fragment now in
     * childFragmentContainer, matched by type in the order listed. If that fragment has none of
     * these types, nothing is popped.
     */
    public final void handleBack() {
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            if (getChildFragmentManager().findFragmentById(R.id.childFragmentContainer) instanceof PrivacySelectorFragment) {
                ((PrivacySelectorFragment) getChildFragmentManager().findFragmentById(R.id.childFragmentContainer)).back();
            } else if (getChildFragmentManager().findFragmentById(R.id.childFragmentContainer) instanceof BlackListFragment) {
                ((BlackListFragment) getChildFragmentManager().findFragmentById(R.id.childFragmentContainer)).back();
            } else if (getChildFragmentManager().findFragmentById(R.id.childFragmentContainer) instanceof PasscodeLock_Fragment) {
                ((PasscodeLock_Fragment) getChildFragmentManager().findFragmentById(R.id.childFragmentContainer)).popPasscodeScreen();
            } else if (getChildFragmentManager().findFragmentById(R.id.childFragmentContainer) instanceof AccountSessionsFragment) {
                ((AccountSessionsFragment) getChildFragmentManager().findFragmentById(R.id.childFragmentContainer)).back();
            } else if (getChildFragmentManager().findFragmentById(R.id.childFragmentContainer) instanceof ContactPickerFragment) {
                ((ContactPickerFragment) getChildFragmentManager().findFragmentById(R.id.childFragmentContainer)).back();
            } else if (getChildFragmentManager().findFragmentById(R.id.childFragmentContainer) instanceof ContactDetailFragment) {
                ((ContactDetailFragment) getChildFragmentManager().findFragmentById(R.id.childFragmentContainer)).back();
            } else if (getChildFragmentManager().findFragmentById(R.id.childFragmentContainer) instanceof GalleryPickerFragment) {
                ((GalleryPickerFragment) getChildFragmentManager().findFragmentById(R.id.childFragmentContainer)).backHandler.onBack();
            }
        } else {
            // With an empty child stack, the activity's own back stack is popped instead of a
            // child screen.
            mainActivity.getSupportFragmentManager().popBackStack();
        }
    }


}
