/*
 * Drives a RecyclerView of profile cards whose kinds and order come from a list of integer type
 * codes, one per row. getItemViewType hands each code to onCreateViewHolder, which inflates the
 * matching card. onBindViewHolder fills the card from the adapter's fields or from
 * ContactController's own-contact record, and it compares that record's userId with the adapter's
 * userId to decide whether edit icons appear. Edits made in MaterialDialog dialogs are sent as
 * UserProfileUpdater requests, and the settings card's switches and rows call chat, blacklist and
 * fragment-navigation helpers. The description field is shared state, written by binding, by the
 * description dialog callbacks and by updateDescription, which also changes the rows by editing
 * the type list.
 */
package com.pelbenix.messenger.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDTintHelper;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.ContactCallLogFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;
import com.rey.material.widget.Switch;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

import unnamed.AbuseReporter;
import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.BlackListController;
import unnamed.CallbackListener;
import unnamed.ChatroomManager;
import unnamed.ContactController;
import unnamed.LoadingViewHolder;
import unnamed.MediaExplorerFragment;
import unnamed.MqttCommands;
import unnamed.UserUpdateType;
import unnamed.RequestResult;
import unnamed.SmsItemAdapter;
import unnamed.ThemeManager;
import unnamed.UserProfile;
import unnamed.UserProfileUpdater;

/**
 * Type codes used throughout: -3 name card, -2 description, -1 own username, 0 own phone number, 2
 * settings, 3 phone number list. Any other code yields an empty row.
 */
public class RVContactsDetailsAdapter extends RecyclerView.Adapter {

    /**
     * Id of the profile shown. When it equals the own contact's userId, this is the own profile:
     * edit icons are visible and call history is hidden. It also feeds the blacklist switch, the
     * abuse report and the call log, which needs a value above 10.
     */
    int userId;
    /**
     * Text for the description card. Binding the own profile overwrites it from ContactController,
     * and the description dialog rewrites it on every edit and on cancel. onDescriptionConfirmed
     * sends whatever it holds.
     */
    private String description = "";
    public String username;
    /**
     * Name shown on the name card when the profile is not the own one.
     */
    public String defaultName = "";
    /**
     * Row i shows the card for viewTypes.get(i), and the list's size is the item count.
     */
    private List<Integer> viewTypes;
    Context context;
    /**
     * Host fragment. A ComposeFragment gets the compose-specific paths in mute, gallery and call
     * history. Any other host must be non-null and belong to a MainActivity for the gallery and
     * call history rows to work.
     */
    private Fragment fragment;
    /**
     * contactId selects the phone numbers for type 3. chatId feeds the mute switch and the
     * gallery, and a value of 0 or less hides the mute row.
     */
    private long contactId, chatId;


    /**
     * roomId is stored as chatId. The items list is kept by reference, not copied, so later edits
     * to it by the caller or by updateDescription change the rows.
     */
    public RVContactsDetailsAdapter(Context context, Fragment fragment, List<Integer> items,
                                    long contactId, long roomId, int userId, String username,
                                    String description, String defaultName) {
        this.viewTypes = items;
        this.context = context;
        this.contactId = contactId;
        this.chatId = roomId;
        this.userId = userId;
        this.username = username;
        this.description = description;
        this.fragment = fragment;
        this.defaultName = defaultName;
    }

    /**
     * Leaves fragment null, contactId and chatId at 0, username null, and description and
     * defaultName empty. With these values the mute row and the username card are hidden when the
     * settings card is bound.
     */
    public RVContactsDetailsAdapter(Context context, List<Integer> viewTypes, int userId) {
        this.viewTypes = viewTypes;
        this.userId = userId;
        this.context = context;
    }


    /**
     * Maps each type code to its card layout. The layout is inflated against parent without
     * attaching, because RecyclerView attaches the row itself.
     */
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == -1) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_profile_username_holder, parent, false);
            return new MyselfUserNameViewHolder(view);
        } else if (viewType == -2) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_profile_description_holder, parent, false);
            return new MyselfDescriptionViewHolder(view);
        } else if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_profile_phone_holder, parent, false);
            return new MyselfPhoneNumberViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_profile_new_settings_holder, parent, false);
            return new SettingsViewHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_profile_phone_numbers_holder, parent, false);
            return new PhoneNumbersViewHolder(view);
        } else if (viewType == -3) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_profile_name_holder, parent, false);
            return new MySelfNameViewHolder(view);
        } else {
            // Unknown codes get an empty FrameLayout. onBindViewHolder matches none of its
            // branches for them, so the row stays blank.
            return new LoadingViewHolder(new FrameLayout(context));
        }
    }

    @SuppressLint("RtlHardcoded")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder made by onCreateViewHolder extends LoadingViewHolder, so this cast holds.
        // The branch is then chosen from the holder's own view type.
        LoadingViewHolder vh = (LoadingViewHolder) holder;

        if (vh.getItemViewType() == -1) {
            MyselfUserNameViewHolder viewHolder = (MyselfUserNameViewHolder) vh;

            // Blank when the own username is missing or empty, otherwise prefixed with @; for
            // example "alice" shows as "@alice".
            if (ContactController.getInstance().getMyContact().username == null
                    || TextUtils.isEmpty(ContactController.getInstance().getMyContact().username)) {
                viewHolder.tv_current_username.setText("");
            } else {
                viewHolder.tv_current_username.
                        setText(String.format("@%s", ContactController.getInstance().getMyContact().username));
            }

            // Each bind sets a fresh listener, replacing the previous one. Its positiveButton
            // field carries the dialog's confirm button from onClick into the text watcher.
            viewHolder.icon_editUser.setOnClickListener(new View.OnClickListener() {
                View positiveButton;

                @SuppressLint("InflateParams")
                @Override
                public final void onClick(View view) {
                    MaterialDialog dialog;
                    View genericDialogLayout = LayoutInflater.from(context).
                            inflate(R.layout.genric_dialog_with_count, null);
                    TextView title = genericDialogLayout.findViewById(R.id.gn_dialog_title);
                    EditText input = genericDialogLayout.findViewById(R.id.gn_edittext);
                    TextView count = genericDialogLayout.findViewById(R.id.gn_count);
                    TextView usernameTextView = genericDialogLayout.findViewById(R.id.username_char_title);
                    title.setTextColor(ThemeManager.getColor("defaultTitle"));
                    input.setTextColor(ThemeManager.getColor("defaultInputText"));
                    input.setHintTextColor(ThemeManager.getColor("defaultInputHint"));
                    count.setTextColor(ThemeManager.getColor("defaultSubTitle"));
                    usernameTextView.setTextColor(ThemeManager.getColor("defaultTitle"));
                    title.setTypeface(SmsApp.lightFont);
                    input.setTypeface(SmsApp.lightFont);
                    count.setTypeface(SmsApp.lightFont);
                    // Title alignment follows the app language flag: right for Persian, left
                    // otherwise.
                    title.setGravity(SmsApp.isPersianLanguage ? Gravity.RIGHT : Gravity.LEFT);

                    // Validates the trimmed text on every change. A length of 4 to 32 characters
                    // with at most one dot enables the confirm button; anything else disables it
                    // and tints the counter and field with the error color. For example, "ab" (2
                    // characters) and "a.b.c" (two dots) are rejected, while "john.doe" is
                    // accepted.
                    input.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            if ((s.toString().trim().length() < 4) || (s.toString().trim().length() > 32) ||
                                    (AppUtils.countOccurrences(s.toString().trim(), '.') > 1)) {
                                positiveButton.setEnabled(false);
                                count.setTextColor(ThemeManager.getColor("errorTitle"));
                                MDTintHelper.setTint(input, ThemeManager.getColor("errorTitle"));
                            } else {
                                positiveButton.setEnabled(true);
                                count.setTextColor(ThemeManager.getColor("defaultSubTitle"));
                                MDTintHelper.setTint(input, ThemeManager.getColor("defaultSubTitle"));
                            }
                            // The counter shows the trimmed length over the 32-character limit, so
                            // "john.doe" gives 8/32, passed through AppUtils.formatDigits.
                            count.setText(AppUtils.formatDigits(String.format(Locale.getDefault(),
                                    "%d/%d", s.toString().trim().length(), 32)));
                        }
                    });

                    // autoDismiss(false) keeps the dialog open after either button, so each
                    // callback below decides whether to close it.
                    dialog = AppUtils.createDialogBuilder(RVContactsDetailsAdapter.this.context)
                            .customView(genericDialogLayout, false)
                            .title(R.string.fragment_change_username_change_username)
                            .positiveText(R.string.ensure).autoDismiss(false).
                                    negativeText(R.string.cancel).
                                    onPositive((dialog1, which) -> onUsernameConfirmed(input, dialog1, which)).
                                    onNegative((dialog1, which) -> onUsernameCancelled(input, dialog1, which)).build();

                    // This must be assigned before input.setText below. setText fires
                    // afterTextChanged, which dereferences positiveButton, so swapping the two
                    // steps would throw a NullPointerException.
                    positiveButton = dialog.getActionButton(DialogAction.POSITIVE);
                    title.setText(AppUtils.formatDigits(RVContactsDetailsAdapter.this.context
                            .getString(R.string.username_rules)));
                    // Prefilling runs the watcher once, so the confirm button and counter start in
                    // the state that matches the current username.
                    input.setText(ContactController.getInstance().getMyContact().username);
                    input.setSelection(input.length());

                    Window window = dialog.getWindow();
                    // Asks for the soft keyboard to be visible when the dialog window opens.
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    dialog.show();
                }

                // An unchanged name only hides the keyboard and closes the dialog. A changed name
                // is sent as a USERNAME update, after AppUtils.formatText, only if
                // AppUtils.validateUsername accepts it with a minimum of 4. That branch does not
                // dismiss the dialog here.
                private void onUsernameConfirmed(EditText input, MaterialDialog dialog,
                                                 DialogAction which) {
                    if (!input.getText().toString().equals(ContactController.getInstance()
                            .getMyContact().username)) {
                        if (AppUtils.validateUsername(input.getText().toString(), 4, true)) {
                            new UserProfileUpdater(UserUpdateType.USERNAME,
                                    AppUtils.formatText(input.getText().toString(), true));

                        }
                    } else {
                        AppUtils.hideKeyboard(input);
                        dialog.dismiss();
                    }
                }

                // Cancel always hides the keyboard and closes the dialog, leaving the username as
                // it was.
                private void onUsernameCancelled(EditText input, MaterialDialog dialog,
                                                 DialogAction which) {
                    AppUtils.hideKeyboard(input);
                    dialog.dismiss();
                }
            });
        } else if (vh.getItemViewType() == -2) {
            MyselfDescriptionViewHolder viewHolder = (MyselfDescriptionViewHolder) vh;

            // For the own profile, the edit icon is shown and the description is reloaded from the
            // own contact, with null becoming empty. Other profiles keep the adapter's description
            // field and hide the icon with INVISIBLE, which keeps its space in the layout.
            if (ContactController.getInstance().getMyContact().userId == userId) {
                viewHolder.iv_edit_desc.setVisibility(View.VISIBLE);
                description = ContactController.getInstance().getMyContact().description;
                if (description == null) description = "";
            } else {
                viewHolder.iv_edit_desc.setVisibility(View.INVISIBLE);
            }
            viewHolder.tv_desc.setText(AppUtils.formatText(description, false));

            // The click listener is set in both cases. The dialog it opens is prefilled from the
            // own contact's description.
            viewHolder.iv_edit_desc.setOnClickListener(view -> showDescriptionDialog(view));
        } else if (vh.getItemViewType() == 0) {
            MyselfPhoneNumberViewHolder viewHolder = (MyselfPhoneNumberViewHolder) vh;
            // Type 0 always shows the own contact's mobile number, whatever userId this adapter
            // holds.
            viewHolder.phoneNumber_text.setText(ContactController.getInstance().getMyContact().mobile);
            viewHolder.phoneNumber_text.setTypeface(SmsApp.digitRegularFont);
        } else if (vh.getItemViewType() == 2) {
            SettingsViewHolder viewHolder = (SettingsViewHolder) vh;

            // The literal string "null" is treated like a missing username, so the card hides for
            // null, "" and "null".
            if (TextUtils.isEmpty(username) || username.equals("null")) {
                viewHolder.card_username.setVisibility(View.GONE);
            } else {
                viewHolder.card_username.setVisibility(View.VISIBLE);
                viewHolder.username_text.setText(String.format("@%s", username));
                // Clicking the card copies the shown text, including the @ prefix.
                viewHolder.card_username.setOnClickListener(view -> copyUsername(viewHolder, view));
            }

            // With no chat (chatId 0 or less) there is no mute row. Otherwise the switch starts
            // from the stored mute state of that chat.
            if (chatId <= 0) viewHolder.ln_mute.setVisibility(View.GONE);
            else {
                viewHolder.mute_switch.setChecked(SmsApp.dataManager.isMuted(chatId));
                viewHolder.mute_switch.setOnCheckedChangeListener((switchView, isChecked) ->
                        onMuteToggled(switchView, isChecked));
            }

            // The switch starts from BlackListController's blocked state for userId. Toggling it
            // calls setBlocked with the new state.
            viewHolder.blacklist_switch.setChecked(BlackListController.Companion.getInstance().isBlocked(userId));
            viewHolder.blacklist_switch.setOnCheckedChangeListener((switchView, isChecked) ->
                    onBlacklistToggled(switchView, isChecked));

            viewHolder.ln_gallery.setOnClickListener(view -> openGallery(view));

            // The secret chat and encryption rows are hidden on every bind.
            viewHolder.ln_secretchat.setVisibility(View.GONE);

            // Call history needs all three conditions: a debug build, userId above 10, and a
            // profile other than the own one. For example, userId 42 in a debug build on someone
            // else's profile shows it, while userId 7, or any id in a non-debug build, hides it.
            if (AppSettings.getInstance().debugBuild && userId > 10 && userId != ContactController.getInstance().getMyContact().userId) {
                viewHolder.ln_call_history.setVisibility(View.VISIBLE);
                viewHolder.view_call_history.setVisibility(View.VISIBLE);
                viewHolder.ln_call_history.setOnClickListener(view -> openCallHistory(view));
            } else {
                viewHolder.ln_call_history.setVisibility(View.GONE);
                viewHolder.view_call_history.setVisibility(View.GONE);
            }

            viewHolder.ln_encryption.setVisibility(View.GONE);

        } else if (vh.getItemViewType() == 3) {
            PhoneNumbersViewHolder viewHolder = (PhoneNumbersViewHolder) vh;
            // The returned list is edited in place. If it is empty and userId is positive, the
            // profile from contactsById is added as the single row; otherwise the list is sorted
            // with online contacts first.
            List<UserProfile> userProfiles = ContactController.getInstance()
                    .getContactPhones(contactId);
            if (userProfiles.isEmpty() && userId > 0)
                userProfiles.add(ContactController.getInstance().contactsById.get(userId));
            else Collections.sort(userProfiles,
                    Collections.reverseOrder(RVContactsDetailsAdapter::compareContacts));

            // A new SmsItemAdapter is built over the current list on each bind.
            SmsItemAdapter adapter = new SmsItemAdapter(context, userProfiles);
            viewHolder.phoneNumberList.setAdapter(adapter);

            AppUtils.fixListViewHeight(viewHolder.phoneNumberList);
        } else if (vh.getItemViewType() == -3) {
            MySelfNameViewHolder viewHolder = (MySelfNameViewHolder) vh;

            // The own profile shows the own nickname, with null becoming empty, and the edit icon.
            // Any other profile shows defaultName and hides the icon with INVISIBLE.
            if (ContactController.getInstance().getMyContact().userId == userId) {
                viewHolder.ivEditName.setVisibility(View.VISIBLE);
                String nickname = ContactController.getInstance().getMyContact().nickname;
                if (nickname == null) nickname = "";
                viewHolder.mTvMyName.setText(nickname);
            } else {
                viewHolder.mTvMyName.setText(defaultName);
                viewHolder.ivEditName.setVisibility(View.INVISIBLE);
            }

            // The icon opens the nickname dialog, which is prefilled with and compared against the
            // own contact's nickname.
            viewHolder.ivEditName.setOnClickListener(view -> showUsernameDialog(view));
        }


    }

    /**
     * The dialog is prefilled with the formatted own description and takes 0 to 250 characters
     * over several lines. alwaysCallInputCallback makes onDescriptionInput run on every edit, so
     * the description field holds the latest trimmed text by the time the positive button calls
     * onDescriptionConfirmed.
     */
    private void showDescriptionDialog(View view) {
        AppUtils.createDialogBuilder(context)
                .title(R.string.sample)
                .inputRange(0, 250)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES |
                        InputType.TYPE_TEXT_FLAG_MULTI_LINE)
                .positiveText(R.string.ensure)
                .alwaysCallInputCallback()
                .input("", AppUtils.formatText(ContactController.getInstance()
                        .getMyContact().description, false), true,
                        this::onDescriptionInput)
                .onPositive(this::onDescriptionConfirmed)
                .cancelListener(this::onDescriptionCancelled)
                .show();
    }

    /**
     * Trims each edit, so "  hello " is stored as "hello".
     */
    private void onDescriptionInput(MaterialDialog dialog, CharSequence charSequence) {
        description = charSequence.toString().trim();
    }

    /**
     * Sends the field's current value rather than reading the dialog, which relies on
     * onDescriptionInput having run for the last edit.
     */
    private void onDescriptionConfirmed(MaterialDialog dialog, DialogAction dialogAction) {
        new UserProfileUpdater(UserUpdateType.DESCRIPTION, description);
    }

    /**
     * Cancelling restores the field to the stored description, so typed but unsent text is
     * dropped.
     */
    private void onDescriptionCancelled(DialogInterface di) {
        description = AppUtils.formatText(ContactController.getInstance()
                .getMyContact().description, false);
    }

    private static void copyUsername(SettingsViewHolder viewHolder, View view) {
        AppUtils.copyToClipboard(viewHolder.username_text.getText().toString());
        AppUtils.showToast(SmsApp.appContext.getString(R.string.copy_clip_board));
    }

    /**
     * In a ComposeFragment host, the attach button is shown when checked and made invisible when
     * not. Any exception in that step is logged so the chat updates below still run. Then
     * ChatroomManager.setPinned and an MQTT setMuted for the chat's group both get the same flag,
     * and a JSONException from the latter is only printed.
     */
    private void onMuteToggled(Switch view, boolean isChecked) {
        try {
            if (fragment != null && fragment instanceof ComposeFragment) {
                if (isChecked)
                    ((ComposeFragment) fragment).attachButtonView.setVisibility(View.VISIBLE);
                else
                    ((ComposeFragment) fragment).attachButtonView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {
            AppUtils.logError(RVContactsDetailsAdapter.class, "ComposeMuteChange");
        }

        ChatroomManager.setPinned(chatId, isChecked);

        try {
            MqttCommands.getInstance().setMuted(ChatroomManager.getGroup(chatId), isChecked);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checked blocks the user and unchecked unblocks, both with true as the third argument. Only
     * onComplete gives feedback, posting a toast through AppUtils.runOnUiThread so it is shown
     * from the UI thread; onSuccess and onError are empty.
     */
    private void onBlacklistToggled(Switch view, boolean isChecked) {
        if (isChecked) {
            BlackListController.Companion.getInstance().setBlocked(userId, true, true, new CallbackListener() {
                @Override
                public void onComplete() {
                    AppUtils.runOnUiThread(() ->
                            AppUtils.showToast(R.string.user_blocked_successfully));
                }

                @Override
                public void onSuccess(RequestResult jsonResponse) {}

                @Override
                public void onError(RequestResult jsonResponse, Throwable th) {}
            });
        } else {
            BlackListController.Companion.getInstance().setBlocked(userId, false, true, new CallbackListener() {
                @Override
                public void onComplete() {
                    AppUtils.runOnUiThread(() ->
                            AppUtils.showToast(R.string.user_unblocked_successfully));
                }

                @Override
                public void onSuccess(RequestResult jsonResponse) {}

                @Override
                public void onError(RequestResult jsonResponse, Throwable th) {}
            });
        }
    }

    /**
     * A ComposeFragment host opens its own group fragment for chatId. Any other host must be
     * non-null and belong to a MainActivity: chatroom handling is turned off through
     * ChatroomManager.setEnabled(false), and a MediaExplorerFragment replaces the composeFrame
     * container under the tag GalleryFragment.
     */
    private void openGallery(View view) {
        if (fragment != null && fragment instanceof ComposeFragment)
            ((ComposeFragment) fragment).openGroupFragment(chatId);
        else {
            MainActivity activity = (MainActivity) fragment.getActivity();
            long chatArg = chatId;
            ChatroomManager.setEnabled(false);
            MediaExplorerFragment newFragment = new MediaExplorerFragment();
            Bundle args = new Bundle();
            // The chat id reaches the new fragment as the long argument chatRoomId.
            args.putLong("chatRoomId", chatArg);
            newFragment.setArguments(args);
            activity.replaceFragment(R.id.composeFrame, newFragment, "GalleryFragment");
        }
    }

    /**
     * The else below belongs to the ComposeFragment check, not to userId > 0, so both paths run
     * only for a positive userId. The id round-trips through a string, for example 42 to "42" to
     * 42, and the string form is what ContactCallLogFragment.newInstance takes.
     */
    private void openCallHistory(View view) {
        if (userId > 0)
            if (fragment != null && fragment instanceof ComposeFragment) {
                ComposeFragment composeFragment = (ComposeFragment) fragment;
                String number = String.valueOf(userId);
                int uid = Integer.valueOf(number);

                // This uses the same threshold as the visibility check in onBindViewHolder, so ids
                // of 10 or less never open the call log.
                if (uid > 10) {
                    try {
                        ChatroomManager.setEnabled(false);
                        // Replaces layout_pageSetting inside the compose fragment with slide
                        // animations and a back stack entry, so Back returns to the profile.
                        // commitAllowingStateLoss commits even after the host has saved its state,
                        // instead of throwing.
                        composeFragment.getChildFragmentManager().beginTransaction().
                                setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_out_left).
                                replace(R.id.layout_pageSetting, ContactCallLogFragment.newInstance(number)).
                                addToBackStack("CALL_HISTORY_TAG").
                                commitAllowingStateLoss();
                    } catch (Exception ex) {
                        AppUtils.logError(ComposeFragment.class, "OpenGalleryProfileFragment");
                    }
                }

            } else {
                // Other hosts go through MainActivity.replaceFragmentWithAnimation, with the same
                // tag used for both name and back stack.
                MainActivity activity = (MainActivity) fragment.getActivity();
                String number = String.valueOf(userId);
                int uid = Integer.valueOf(number);

                if (uid > 10) {
                    ChatroomManager.setEnabled(false);
                    activity.replaceFragmentWithAnimation(ContactCallLogFragment.newInstance(number),
                            "CALL_HISTORY_TAG",
                            "CALL_HISTORY_TAG");
                }
            }
    }

    /**
     * The code returned here feeds onCreateViewHolder and the dispatch in onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return viewTypes.get(position);
    }

    @Override
    public int getItemCount() {
        return viewTypes.size();
    }


    /**
     * Orders by the online flag only, with offline before online. The reverse order used for the
     * phone list therefore puts online profiles first, so [offline A, online B] becomes [B, A],
     * and ties keep their order because Collections.sort is stable.
     */
    private static int compareContacts(UserProfile contact1, UserProfile contact2) {
        return Boolean.compare(contact1.online, contact2.online);
    }

    /**
     * Opens a nickname dialog that takes 1 to 50 characters, allows no empty input and is
     * prefilled with the current nickname. Without alwaysCallInputCallback, the input callback
     * runs when the positive button is pressed.
     */
    private void showUsernameDialog(View view) {
        AppUtils.createDialogBuilder(context)
                .content(R.string.fragment_edit_profile_change_name)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS |
                        InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
                .positiveText(R.string.ensure)
                .negativeText(R.string.cancel)
                .inputRange(1, 50)
                .input("", ContactController.getInstance().getMyContact().nickname, false,
                        (MaterialDialog dialog, CharSequence input) -> onUsernameInput(dialog, input))
                .show();
    }

    /**
     * Sends only a changed nickname, and only when the network is available; otherwise nothing
     * happens and no message is shown.
     */
    private static void onUsernameInput(MaterialDialog dialog, CharSequence input) {
        if (!input.toString().equals(ContactController.getInstance().getMyContact().nickname)) {
            if (AppUtils.isNetworkAvailable())
                new UserProfileUpdater(UserUpdateType.NICKNAME, input.toString(), null);
        }
    }

    /**
     * Removes type -2 when status is null or empty; otherwise it inserts -2 at index 1 if absent,
     * so [-3, 0, 2] becomes [-3, -2, 0, 2]. Integer.valueOf makes remove(Object) run instead of
     * remove(int index), which would throw for -2. Inserting at index 1 needs at least one row
     * already. The given list is edited in place and adopted, and this method issues no notify
     * call.
     */
    public final void updateDescription(String status, List<Integer> items) {
        this.description = status;
        if (TextUtils.isEmpty(description)) items.remove(Integer.valueOf(-2));
        else if (!items.contains(-2)) items.add(1, -2);
        viewTypes = items;
    }


    /**
     * Card for type 3: a header title above a ListView of phone profiles.
     */
    public class PhoneNumbersViewHolder extends LoadingViewHolder {


        @BindView(R.id.title)
        TextView title;

        @BindView(R.id.phoneNumberList)
        ListView phoneNumberList;

        @BindView(R.id.ln_header)
        LinearLayout ln_header;

        @BindView(R.id.cardview)
        CardView cardView;


        PhoneNumbersViewHolder(View view) {
            super(view);
            // Binding must come first, because the theming below dereferences the bound fields.
            ButterKnife.bind(this, view);
            title.setTypeface(SmsApp.lightFont);
            cardView.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
            ln_header.setBackgroundColor(ThemeManager.getColor("cardviewHeaderBackground"));
            title.setTextColor(ThemeManager.getColor("cardviewHeaderText"));
        }
    }


    /**
     * Settings card for type 2, together with a separate username card. The constructor only
     * themes the views and wires report abuse; visibility and switch state are set on each bind.
     */
    public class SettingsViewHolder extends LoadingViewHolder {
        /**
         * Bound to tv_current_username, the same id the own username holder uses.
         */
        @BindView(R.id.tv_current_username)
        TextView username_text;
        @BindView(R.id.call_history)
        TextView call_history;

        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.mute_text)
        TextView mute_text;
        @BindView(R.id.blacklist_text)
        TextView blacklist_text;
        @BindView(R.id.ln_report_abuse)
        LinearLayout ln_report_abuse;
        @BindView(R.id.blacklist_switch)
        Switch blacklist_switch;
        @BindView(R.id.ln_mute)
        LinearLayout ln_mute;
        @BindView(R.id.ln_gallery)
        LinearLayout ln_gallery;
        @BindView(R.id.mute_switch)
        Switch mute_switch;
        @BindView(R.id.card_username)
        CardView card_username;
        @BindView(R.id.cardview_settings)
        CardView cardview_settings;
        @BindView(R.id.ln_header_username)
        LinearLayout ln_header_username;
        @BindView(R.id.ln_header_settings)
        LinearLayout ln_header_settings;
        @BindView(R.id.view_call_history)
        View view_call_history;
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
        @BindView(R.id.iv_call_history)
        ImageView iv_call_history;
        @BindView(R.id.iv_shared_media)
        ImageView iv_shared_media;

        @BindView(R.id.tv_add_username)
        TextView tv_add_username;
        @BindView(R.id.tv_secret_chat)
        TextView tv_secret_chat;
        @BindView(R.id.tv_secret_encryption)
        TextView tv_secret_encryption;

        @BindView(R.id.ln_secretchat)
        LinearLayout ln_secretchat;
        @BindView(R.id.ln_encryption)
        LinearLayout ln_encryption;
        @BindView(R.id.tv_media_gallery)
        TextView tv_media_gallery;
        /**
         * The field ln_call_history is bound to the id ll_call_history.
         */
        @BindView(R.id.ll_call_history)
        LinearLayout ln_call_history;

        SettingsViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            title.setTypeface(SmsApp.lightFont);
            mute_text.setTypeface(SmsApp.textFont);
            blacklist_text.setTypeface(SmsApp.textFont);

            iv_shared_media.setColorFilter(ThemeManager.getColor("defaultIcon"), PorterDuff.Mode.SRC_IN);
            iv_call_history.setColorFilter(ThemeManager.getColor("defaultIcon"), PorterDuff.Mode.SRC_IN);

            card_username.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));

            cardview_settings.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));

            ln_header_username.setBackgroundColor(ThemeManager.getColor("cardviewHeaderBackground"));
            ln_header_settings.setBackgroundColor(ThemeManager.getColor("cardviewHeaderBackground"));

            title.setTextColor(ThemeManager.getColor("cardviewHeaderText"));
            tv_add_username.setTextColor(ThemeManager.getColor("cardviewHeaderText"));

            username_text.setTextColor(ThemeManager.getColor("cardviewText"));
            mute_text.setTextColor(ThemeManager.getColor("cardviewText"));
            blacklist_text.setTextColor(ThemeManager.getColor("cardviewText"));
            tv_media_gallery.setTextColor(ThemeManager.getColor("cardviewText"));
            call_history.setTextColor(ThemeManager.getColor("cardviewText"));
            tv_secret_chat.setTextColor(ThemeManager.getColor("cardviewText"));
            tv_secret_encryption.setTextColor(ThemeManager.getColor("cardviewText"));


            view_call_history.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
            divider1.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
            divider2.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
            divider3.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
            divider4.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
            divider5.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));

            // This handler is set once per holder. As an inner class, the holder reads the
            // adapter's current userId and context at click time.
            ln_report_abuse.setOnClickListener(v -> onReportAbuseClick(v));
        }

        /**
         * Reports the profile as a "user" target with its id as text, so 42 becomes "42".
         */
        private void onReportAbuseClick(View view) {
            AbuseReporter.showAbuseSectionsDialog(context, "user",
                    "" + userId, "");
        }
    }


    /**
     * Card for type 0, showing the own phone number in the digit font.
     */
    public class MyselfPhoneNumberViewHolder extends LoadingViewHolder {

        @BindView(R.id.title)
        TextView title;

        @BindView(R.id.phoneNumber_text)
        TextView phoneNumber_text;
        @BindView(R.id.ln_header)
        LinearLayout ln_header;
        @BindView(R.id.cardview)
        CardView cardview;

        MyselfPhoneNumberViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            phoneNumber_text.setTypeface(SmsApp.digitRegularFont);
            cardview.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
            ln_header.setBackgroundColor(ThemeManager.getColor("cardviewHeaderBackground"));
            title.setTextColor(ThemeManager.getColor("cardviewHeaderText"));
            phoneNumber_text.setTextColor(ThemeManager.getColor("cardviewText"));

        }
    }


    public class MyselfUserNameViewHolder extends LoadingViewHolder {

        @BindView(R.id.tv_add_username)
        TextView tv_add_username;
        @BindView(R.id.tv_current_username)
        TextView tv_current_username;
        @BindView(R.id.icon_editUser)
        ImageView icon_editUser;
        @BindView(R.id.ln_header)
        LinearLayout ln_header;
        @BindView(R.id.cardview)
        CardView cardview;

        MyselfUserNameViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            tv_add_username.setTypeface(SmsApp.lightFont);
            // SRC_IN keeps the icon's shape and alpha but replaces its colors with the theme
            // color.
            icon_editUser.setColorFilter(ThemeManager.getColor("widgetActivate"), PorterDuff.Mode.SRC_IN);
            cardview.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
            ln_header.setBackgroundColor(ThemeManager.getColor("cardviewHeaderBackground"));
            tv_add_username.setTextColor(ThemeManager.getColor("cardviewHeaderText"));
            tv_current_username.setTextColor(ThemeManager.getColor("cardviewText"));

        }
    }


    /**
     * Card for type -2. The edit icon's visibility is decided on each bind.
     */
    public class MyselfDescriptionViewHolder extends LoadingViewHolder {

        @BindView(R.id.iv_edit_desc)
        ImageView iv_edit_desc;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.tv_desc)
        EmojiTextView tv_desc;
        @BindView(R.id.description_card)
        CardView description_card;
        @BindView(R.id.ln_header)
        LinearLayout ln_header;

        MyselfDescriptionViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            title.setTypeface(SmsApp.lightFont);
            iv_edit_desc.setColorFilter(ThemeManager.getColor("widgetActivate"), PorterDuff.Mode.SRC_IN);
            description_card.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
            ln_header.setBackgroundColor(ThemeManager.getColor("cardviewHeaderBackground"));
            title.setTextColor(ThemeManager.getColor("cardviewHeaderText"));
            tv_desc.setTextColor(ThemeManager.getColor("cardviewText"));
        }
    }

    /**
     * Card for type -3, showing either the nickname or defaultName. tvMyNameTitle is the header
     * text.
     */
    public class MySelfNameViewHolder extends LoadingViewHolder {

        @BindView(R.id.tv_my_name)
        EmojiTextView mTvMyName;
        @BindView(R.id.cv_myname)
        CardView my_name_card;
        @BindView(R.id.ln_header)
        LinearLayout ln_header;
        @BindView(R.id.tv_my_name_title)
        TextView tvMyNameTitle;
        @BindView(R.id.iv_edit_name)
        ImageView ivEditName;

        MySelfNameViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            mTvMyName.setTypeface(SmsApp.lightFont);
            ivEditName.setColorFilter(ThemeManager.getColor("widgetActivate"), PorterDuff.Mode.SRC_IN);
            my_name_card.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
            ln_header.setBackgroundColor(ThemeManager.getColor("cardviewHeaderBackground"));
            tvMyNameTitle.setTextColor(ThemeManager.getColor("cardviewHeaderText"));
            mTvMyName.setTextColor(ThemeManager.getColor("cardviewText"));
        }
    }


}
