/*
 * Lets the user pick one of three privacy levels (everyone, contacts, no one) for the last-seen,
 * group-invite or call setting, chosen by the "mode" argument. onViewCreated loads the stored
 * value (0, 1 or 2) for that mode, checks the matching radio button and hides the done item. The
 * checked and click handlers keep exactly one button checked and reveal the done item on the first
 * change. Pressing done writes last-seen and call choices to Preferences at once. A changed group
 * choice is first sent to the server and stored only on success. back() pops the parent's child
 * back stack and refreshes the parent's labels.
 */
package com.pelbenix.messenger.Fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBarMenu;
import com.pelbenix.messenger.view.CustomTextView;
import com.rey.material.widget.RadioButton;

import java.util.HashMap;
import java.util.Map;

import unnamed.ActionBarMenuListener;
import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.BaseFragment;
import unnamed.HttpCallback;
import unnamed.HttpClient;
import unnamed.HttpResponse;
import unnamed.LayoutParamsFactory;
import unnamed.Preferences;
import unnamed.ThemeManager;

public class PrivacySelectorFragment extends BaseFragment {
    public static final String TAG = "PrivacySelectorFragment";
    @BindView(R.id.fragment_settings_selector_liMain)
    LinearLayout liMain;

    @BindView(R.id.cardview)
    CardView cardview;

    @BindView(R.id.fragment_settings_selector_lblSettingSelectorEvery)
    CustomTextView lblSettingSelectorEvery;

    @BindView(R.id.fragment_settings_selector_lblSettingSelectorContact)
    CustomTextView lblSettingSelectorContact;

    @BindView(R.id.fragment_settings_selector_lblSettingSelectorNoone)
    CustomTextView lblSettingSelectorNoone;

    @BindView(R.id.fragment_settings_selector_liSettingSelectorEvery)
    LinearLayout liSettingSelectorEvery;

    @BindView(R.id.fragment_settings_selector_liSettingSelectorContact)
    LinearLayout liSettingSelectorContact;

    @BindView(R.id.fragment_settings_selector_liSettingSelectorNoone)
    LinearLayout liSettingSelectorNoone;

    @BindView(R.id.fragment_settings_selector_lblSettingSelectorFooter)
    CustomTextView lblSettingSelectorFooter;

    @BindView(R.id.fragment_settings_selector_lblSettingSelectorHeader)
    CustomTextView lblSettingSelectorHeader;

    @BindView(R.id.fragment_settings_selector_radSettingSelectorEvery)
    com.rey.material.widget.RadioButton rbSettingSelectorEvery;

    @BindView(R.id.fragment_settings_selector_radSettingSelectorContact)
    RadioButton rbSettingSelectorContact;

    @BindView(R.id.fragment_settings_selector_radSettingSelectorNoone)
    RadioButton rbSettingSelectorNoone;

    /**
     * Kept in fields so each checked handler can detach the other two listeners and reattach the
     * same instances after unchecking their buttons.
     */
    private CompoundButton.OnCheckedChangeListener contactCheckedListener, everyCheckedListener, nooneCheckedListener;

    /**
     * Holds the stored choice (0, 1 or 2) until the user changes anything, then -1, so the
     * checked/click guards stop short-circuiting. It is loaded from the current mode's preference
     * key.
     */
    private int selectedMode = 0; // 0 : every
    private ActionBarMenu actionBarMenu;

    /**
     * "lastseen" for last seen
     * "group" for group
     * "call" for call
     */
    String mode;
    /**
     * Set in onAttach; the host activity is cast to MainActivity, so attaching to any other
     * activity throws ClassCastException.
     */
    private MainActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (MainActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // An absent "mode" argument gives "", which matches none of the mode branches below, so
        // selectedMode stays 0 and no title, texts or button are set for a mode.
        mode = getArguments().getString("mode", "");

        return (LinearLayout) inflater.inflate(R.layout.fragment_settings_selector, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        createActionBar(getContext());
        // Placeholder title; each known mode replaces it in the switch below.
        actionBar.setTitle(activity.getString(R.string.lblSettingEveryOne));

        actionBarMenu = actionBar.createMenu();
        // Item id 1 is the done button that the click listener below handles; id -1 there is the
        // back arrow.
        actionBarMenu.addItem(1, R.drawable.ic_action_done);

        // Inserted at index 0 so the action bar sits above the card inside liMain.
        liMain.addView(actionBar, 0, LayoutParamsFactory.createLinear(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        if ("group".equalsIgnoreCase(mode)) {
            selectedMode = Preferences.getInstance().getInt("RIVACY_SEC_GROUP", 0);
        } else if ("lastseen".equalsIgnoreCase(mode)) {
            selectedMode = Preferences.getInstance().getInt("RIVACY_SEC_LASTSEEN", 0);
        } else if ("call".equalsIgnoreCase(mode)) {
            selectedMode = Preferences.getInstance().getInt("RIVACY_SEC_CALL", 0);
        }

        liMain.setBackgroundColor(ThemeManager.getColor("defaultBackground"));
        cardview.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
        lblSettingSelectorHeader.setTextColor(ThemeManager.getColor("cardviewHeaderText"));
        lblSettingSelectorEvery.setTextColor(ThemeManager.getColor("cardviewText"));
        lblSettingSelectorContact.setTextColor(ThemeManager.getColor("cardviewText"));
        lblSettingSelectorNoone.setTextColor(ThemeManager.getColor("cardviewText"));
        lblSettingSelectorFooter.setTextColor(ThemeManager.getColor("defaultTitle"));

        // Done stays hidden until a checked or click handler sees a real change and shows it.
        actionBarMenu.setVisibility(View.GONE);
        // These radio buttons are checked before any listener is attached further down, so setting
        // the stored state here does not run the checked handlers, reset selectedMode or show the
        // done item.
        switch (mode) {
            case "lastseen":
                actionBar.setTitle(getString(R.string.lblLastSeen));
                lblSettingSelectorHeader.setText(getString(R.string.SettingsVisiblityForLastSeenWho));
                lblSettingSelectorFooter.setText(getString(R.string.NotesForLastSeen));

                // Stored value 0 checks "every", 1 checks "contact", and any other value falls to
                // "no one"; for example, a stored 2 checks rbSettingSelectorNoone.
                if (Preferences.getInstance().getInt("RIVACY_SEC_LASTSEEN", 0) == 0) {
                    rbSettingSelectorEvery.setChecked(true);
                } else if (Preferences.getInstance().getInt("RIVACY_SEC_LASTSEEN", 0) == 1) {
                    rbSettingSelectorContact.setChecked(true);
                } else {
                    rbSettingSelectorNoone.setChecked(true);
                }
                break;

            case "group":
                actionBar.setTitle(getString(R.string.TitleGroups));
                lblSettingSelectorHeader.setText(getString(R.string.SettingsVisiblityForGroupsWho));
                lblSettingSelectorFooter.setText(getString(R.string.NotesForGroups));

                if (Preferences.getInstance().getInt("RIVACY_SEC_GROUP", 0) == 0) {
                    rbSettingSelectorEvery.setChecked(true);
                } else if (Preferences.getInstance().getInt("RIVACY_SEC_GROUP", 0) == 1) {
                    rbSettingSelectorContact.setChecked(true);
                } else {
                    rbSettingSelectorNoone.setChecked(true);
                }
                break;

            case "call":
                actionBar.setTitle(getString(R.string.TitleCall));
                lblSettingSelectorHeader.setText(getString(R.string.SettingsVisiblityForCallWho));
                lblSettingSelectorFooter.setText(getString(R.string.NotesForCall));

                if (Preferences.getInstance().getInt("RIVACY_SEC_CALL", 0) == 0) {
                    rbSettingSelectorEvery.setChecked(true);
                } else if (Preferences.getInstance().getInt("RIVACY_SEC_CALL", 0) == 1) {
                    rbSettingSelectorContact.setChecked(true);
                } else {
                    rbSettingSelectorNoone.setChecked(true);
                }
                break;
        }


        actionBar.setActionBarMenuOnItemClick(new ActionBarMenuListener() {
            @Override
            public final void onItemClick(int id) {
                if (id == -1) {
                    PrivacySelectorFragment.this.back();
                } else if (id == 1) {
                    if ("lastseen".equalsIgnoreCase(mode)) {
                        Preferences.getInstance().put("RIVACY_SEC_LASTSEEN",
                                rbSettingSelectorEvery.isChecked() ? 0
                                        : rbSettingSelectorContact.isChecked() ? 1 : 2
                        );
                    } else if ("call".equalsIgnoreCase(mode)) {
                        Preferences.getInstance().put("RIVACY_SEC_CALL",
                                rbSettingSelectorEvery.isChecked() ? 0
                                        : rbSettingSelectorContact.isChecked() ? 1 : 2
                        );
                    } else if ("group".equalsIgnoreCase(mode)) {
                        // This local int hides the String field only inside this block, so the
                        // group check below still reads the field.
                        int mode = rbSettingSelectorEvery.isChecked() ? 0
                                : rbSettingSelectorContact.isChecked() ? 1 : 2;
                        // The default -1 never equals 0, 1 or 2, so with no stored group value the
                        // request is always sent; with a stored 1 and contact still checked, this
                        // returns without a request.
                        if (Preferences.getInstance().getInt("RIVACY_SEC_GROUP", -1) == mode) {
                            back();
                            return;
                        }
                    }

                    // Only group mode contacts the server. The group preference is written only
                    // once the server accepts the request.
                    if ("group".equalsIgnoreCase(mode)) {
                        final int groupPolicy = rbSettingSelectorEvery.isChecked() ? 0
                                : rbSettingSelectorContact.isChecked() ? 1 : 2;
                        Map<String, Object> groupInvitePolicyParams = new HashMap<>();
                        // The server gets a word instead of the number: 0 becomes "everybody", 1
                        // "my_contacts", 2 "none".
                        groupInvitePolicyParams.put("group_invite_policy",
                                rbSettingSelectorEvery.isChecked() ? "everybody"
                                        : rbSettingSelectorContact.isChecked() ? "my_contacts" : "none");
                        HttpClient.getInstance().request(AppSettings.getInstance().apiUrl + "/user/setGroupInvitePolicy.json",
                                1,
                                groupInvitePolicyParams,
                                new HttpCallback() {
                                    @Override
                                    public void onSuccess(HttpResponse httpResponse) {
                                        // The preference is written before the view check, so an
                                        // accepted change is kept even if the screen has already
                                        // closed.
                                        Preferences.getInstance().put("RIVACY_SEC_GROUP", groupPolicy);
                                        // The fragment's view may be gone by the time the response
                                        // arrives. Then both callbacks leave the screen alone.
                                        if (getView() == null)
                                            return;

                                        PrivacySelectorFragment.this.back();
                                    }

                                    @Override
                                    public void onFailure(HttpResponse httpResponse) {
                                        if (getView() == null)
                                            return;

                                        // The toast is run through SmsApp.mainHandler instead of
                                        // directly inside the failure callback.
                                        SmsApp.mainHandler.post(() -> showToast());
                                    }

                                    private void showToast() {
                                        AppUtils.showToast(getString(R.string.failed_server_connection));
                                    }
                                });
                    }
                }
            }
        });

        // These radio buttons get no automatic exclusivity here, so each checked handler clears
        // the other two itself.
        everyCheckedListener = (buttonView, isChecked) -> onEveryChecked(buttonView, isChecked);
        nooneCheckedListener = (buttonView, isChecked) -> onNooneChecked(buttonView, isChecked);
        contactCheckedListener = (buttonView, isChecked) -> onContactChecked(buttonView, isChecked);

        rbSettingSelectorEvery.setOnCheckedChangeListener(everyCheckedListener);
        rbSettingSelectorNoone.setOnCheckedChangeListener(nooneCheckedListener);
        rbSettingSelectorContact.setOnCheckedChangeListener(contactCheckedListener);

        // Tapping anywhere on a row checks its radio button, which then runs that button's checked
        // handler.
        liSettingSelectorContact.setOnClickListener(view2 -> onContactClicked(view2));
        liSettingSelectorEvery.setOnClickListener(view1 -> onEveryClicked(view1));
        liSettingSelectorNoone.setOnClickListener(view12 -> onNooneClicked(view12));
    }

    /**
     * Does nothing while selectedMode still equals 0, the loaded value for this button; the first
     * real change sets it to -1 so every later event passes every guard.
     */
    private void onEveryChecked(CompoundButton buttonView, boolean isChecked) {
        if (selectedMode == 0) {
            return;
        }
        selectedMode = -1;

        actionBarMenu.setVisibility(View.VISIBLE);

        // The other listeners are removed before unchecking their buttons so that the unchecking
        // does not run their handlers; they are put back right after.
        rbSettingSelectorNoone.setOnCheckedChangeListener(null);
        rbSettingSelectorContact.setOnCheckedChangeListener(null);
        rbSettingSelectorNoone.setChecked(false);
        rbSettingSelectorContact.setChecked(false);
        rbSettingSelectorNoone.setOnCheckedChangeListener(nooneCheckedListener);
        rbSettingSelectorContact.setOnCheckedChangeListener(contactCheckedListener);
    }

    /**
     * Same flow as onEveryChecked, guarded by the stored value 2 and clearing every and contact.
     */
    private void onNooneChecked(CompoundButton buttonView, boolean isChecked) {
        if (selectedMode == 2) {
            return;
        }
        selectedMode = -1;

        actionBarMenu.setVisibility(View.VISIBLE);

        rbSettingSelectorEvery.setOnCheckedChangeListener(null);
        rbSettingSelectorContact.setOnCheckedChangeListener(null);
        rbSettingSelectorEvery.setChecked(false);
        rbSettingSelectorContact.setChecked(false);
        rbSettingSelectorEvery.setOnCheckedChangeListener(everyCheckedListener);
        rbSettingSelectorContact.setOnCheckedChangeListener(contactCheckedListener);
    }

    /**
     * Same flow as onEveryChecked, guarded by the stored value 1 and clearing every and no one.
     */
    private void onContactChecked(CompoundButton buttonView, boolean isChecked) {
        if (selectedMode == 1) {
            return;
        }
        selectedMode = -1;

        actionBarMenu.setVisibility(View.VISIBLE);

        rbSettingSelectorNoone.setOnCheckedChangeListener(null);
        rbSettingSelectorEvery.setOnCheckedChangeListener(null);
        rbSettingSelectorNoone.setChecked(false);
        rbSettingSelectorEvery.setChecked(false);
        rbSettingSelectorNoone.setOnCheckedChangeListener(nooneCheckedListener);
        rbSettingSelectorEvery.setOnCheckedChangeListener(everyCheckedListener);
    }

    /**
     * Trace with stored 0: tapping the contact row passes the guard, sets -1 and shows done;
     * setChecked(true) then runs onContactChecked, which passes its own guard because of the -1
     * and unchecks the other two.
     */
    private void onContactClicked(View view) {
        if (selectedMode == 1) {
            return;
        }
        selectedMode = -1;

        actionBarMenu.setVisibility(View.VISIBLE);
        rbSettingSelectorContact.setChecked(true);
    }

    /**
     * Tapping the row of the loaded choice does nothing until some other choice has been made.
     */
    private void onEveryClicked(View view) {
        if (selectedMode == 0) {
            return;
        }
        selectedMode = -1;

        actionBarMenu.setVisibility(View.VISIBLE);
        rbSettingSelectorEvery.setChecked(true);
    }

    private void onNooneClicked(View view) {
        if (selectedMode == 2) {
            return;
        }
        selectedMode = -1;

        actionBarMenu.setVisibility(View.VISIBLE);
        rbSettingSelectorNoone.setChecked(true);
    }

    /**
     * Needs a parent fragment that is a PrivacyFragment; any other parent fails the cast after the
     * pop.
     */
    protected void back() {
        getParentFragment().getChildFragmentManager().popBackStack();
        ((PrivacyFragment) getParentFragment()).refreshStateLabels();
    }
}
