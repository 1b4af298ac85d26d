/*
 * Registration screen that collects a display name, an optional second field and an optional
 * avatar, then submits them and moves on to MainActivity. The chosen avatar's file path is stored
 * as the avatar view's tag. That tag decides whether a remove option is offered and whether the
 * update is sent as an avatar or a nickname change. Submitting disables the button and either
 * opens MainActivity at once, when the own contact already has a nickname, or leaves it to the
 * AvatarChangeEvent handler. An ApiErrorEvent re-enables the button. The image loader is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.pelbenix.messenger.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dd.processbutton.iml.ActionProcessButton;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.app.SmsApp;
import com.rey.material.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import unnamed.ApiErrorEvent;
import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.AttachmentItem;
import unnamed.AvatarChangeEvent;
import unnamed.BitmapEntry;
import unnamed.ConnectionManager;
import unnamed.ContactController;
import unnamed.HierarchyBuilder;
import unnamed.ImageRequestBuilder;
import unnamed.PermissionHelper;
import unnamed.PhotoPickerFragment;
import unnamed.Preferences;
import unnamed.UserUpdateType;
import org.greenrobot.eventbus.Subscribe;
import unnamed.UserProfileUpdater;

public class RegUserInfoActivity
extends BaseActivity {

    private SimpleDraweeView avatarView;
    /**
     * Path returned by AppUtils.captureImage when capture starts; read back when the result for
     * request 102 arrives, so it must survive between the two.
     */
    private String avatarPath;
    private ActionProcessButton submitButton;
    private EditText nameField;
    private EditText secondaryField;
    /**
     * Status bar height, subtracted when measuring the keyboard so the bar is not counted as
     * keyboard space.
     */
    private int keyboardOffset;
    private ImageView defaultAvatar;
    private View contentView = null;
    TextView errorLabel;

    private final int requestMedia = 101;
    private final int requestFile = 102;
    /**
     * Last trimmed name read by the Enter handler or by submit.
     */
    private String username;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        this.getWindow().setSoftInputMode(16);
        this.overridePendingTransition(2130772006, 2130772007);
        this.contentView = this.findViewById(2131297496);
        this.errorLabel = this.findViewById(2131297971);
        TextView titleView = this.findViewById(2131297877);
        LinearLayout secondaryLayout = this.findViewById(2131297273);
        TextView descriptionView = this.findViewById(2131297811);
        this.submitButton = this.findViewById(2131296501);

        if (AppSettings.getInstance().flavor.equals("riphone")) {
            this.contentView.setBackground(AppUtils.getDrawable(2131230866));
        } else {
            this.contentView.setBackgroundColor(AppUtils.getColor(2131100035));
        }
        this.submitButton.setVisibility(View.VISIBLE);
        this.submitButton.setProgress(0);
        this.submitButton.setMode(ActionProcessButton.Mode.ENDLESS);
        this.submitButton.setTypeface(SmsApp.boldFont);
        titleView.setTypeface(SmsApp.regularFont);
        descriptionView.setTypeface(SmsApp.regularFont);
        descriptionView.setText(this.getString(2131756411, this.getString(2131755346)));
        Bundle bundle2 = this.getIntent().getExtras();
        // When the key is absent, the secondary row keeps its layout-defined visibility. It is
        // shown only for a new user (flag false) with invites enabled.
        if (bundle2 != null && bundle2.containsKey("isUserExisted")) {
            if (!bundle2.getBoolean("isUserExisted", true) && AppSettings.getInstance().inviteEnabled) {
                secondaryLayout.setVisibility(View.VISIBLE);
            } else {
                secondaryLayout.setVisibility(View.GONE);
            }
        }
        this.submitButton.setOnClickListener(view -> this.onSubmitClicked(view));
        this.keyboardOffset = AppUtils.getStatusBarHeight();
        AppUtils.checkDisplaySize(null);
        // Runs on every layout pass, so the keyboard height is re-measured whenever the window
        // resizes.
        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(() -> this.saveKeyboardHeight());
        ((TextView) this.findViewById(2131297973)).setTypeface(SmsApp.regularFont);
        this.nameField = this.findViewById(2131296767);
        this.secondaryField = this.findViewById(2131296768);
        this.nameField.setTypeface(SmsApp.regularFont);
        this.secondaryField.setTypeface(SmsApp.regularFont);
        this.nameField.requestFocus();
        this.nameField.setOnKeyListener((view, keyCode, keyEvent) -> this.handleEnterKey(view, keyCode, keyEvent));
        this.nameField.setOnFocusChangeListener((view, hasFocus) -> this.onFocusChanged(view, hasFocus));
        this.nameField.addTextChangedListener(new TextWatcher() {

            @Override
            public final void afterTextChanged(Editable editable) {
                // Checks the raw, untrimmed text, unlike submit. For example, "  " (length 2)
                // hides the error here but is rejected on submit after trimming. A 51-character
                // entry shows the error.
                if (TextUtils.isEmpty(editable) || editable.length() > 50) {
                    errorLabel.setVisibility(View.VISIBLE);
                    errorLabel.setText(getString(2131756019));
                    return;
                }
                errorLabel.setVisibility(View.GONE);
            }

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        this.avatarView = this.findViewById(2131296962);
        this.avatarView.setOnClickListener(view -> this.showAvatarOptions(view));
        this.defaultAvatar = this.findViewById(2131297055);
        // Starts with the bundled placeholder drawn as a circle, with no tag, so no avatar is sent
        // until one is picked.
        new ImageRequestBuilder().setResourceId(2131230971).setHierarchy(new HierarchyBuilder().setCircular()).into(this.avatarView);
        SmsApp.getImageLoader().register(this);
    }

    private void saveKeyboardHeight() {
        int keyboardHeight = this.contentView.getRootView().getHeight();
        // Example: root 2000, content 1100, offset 60 gives 2000 - 1100 - 60 = 840, which is
        // stored.
        keyboardHeight = keyboardHeight - this.contentView.getHeight() - this.keyboardOffset;
        // A difference above 150px means the soft keyboard is shown
        if (keyboardHeight > 150) {
            Preferences.getInstance();
            Preferences.put("keyboard_height", keyboardHeight);
        }
    }

    /**
     * Returns false in every case, so the key event always continues to other handlers. Only the
     * error label changes.
     */
    private boolean handleEnterKey(View view, int keyCode, KeyEvent keyEvent) {
        // Validation runs once per key release.
        if (keyCode != KeyEvent.KEYCODE_ENTER) return false;
        if (keyEvent.getAction() != KeyEvent.ACTION_UP) return false;

        // Clearing focus first matters: regaining focus later hides the error label again through
        // onFocusChanged.
        this.nameField.clearFocus();
        this.username = String.valueOf(this.nameField.getText()).trim();
        if (TextUtils.isEmpty(this.username) || this.username.length() > 50) {
            this.errorLabel.setVisibility(View.VISIBLE);
            this.errorLabel.setText(this.getString(2131756019));
            return false;
        }
        this.errorLabel.setVisibility(View.GONE);
        return false;
    }

    private void onFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            this.errorLabel.setVisibility(View.GONE);
        }
    }

    @Override
    protected final int getLayoutResId() {
        return 2131492918;
    }

    @Override
    protected final View getContentView() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SmsApp.getImageLoader().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // While any fragment is on the back stack, the press is consumed. It goes to the picker's
        // action bar if the picker occupies the container; otherwise it is ignored. Only with an
        // empty back stack does the activity handle back normally.
        if (this.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            if (this.getSupportFragmentManager().findFragmentById(2131296627) instanceof PhotoPickerFragment) {
                PhotoPickerFragment photoPickerFragment = (PhotoPickerFragment) this.getSupportFragmentManager().findFragmentById(2131296627);
                photoPickerFragment.actionBar.onBackPressed();
                return;
            }
            return;
        }
        super.onBackPressed();
    }

    /**
     * Shared exit path for the immediate-submit case and the avatar event. Finishing removes this
     * screen so back does not return to registration.
     */
    private void openMainActivity() {
        ConnectionManager.getInstance().connect();
        this.submitButton.setProgress(100);
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(67108864);
        this.startActivity(intent);
        this.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AvatarChangeEvent avatarChangeEvent) {
        this.openMainActivity();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ApiErrorEvent errorEvent) {
        // Resets the button from its 50 progress state so the user can submit again.
        this.submitButton.setProgress(0);
        this.submitButton.setEnabled(true);
        try {
            // Example: {"code":404,"message":"X"} toasts X. {"code":500} or a 404 with an empty
            // message toasts the generic string. Unparseable text or a missing "code" throws and
            // also shows the generic string.
            JSONObject jSONObject = new JSONObject(errorEvent.response);
            if (jSONObject.getInt("code") == 404 && jSONObject.has("message") && !TextUtils.isEmpty(jSONObject.getString("message"))) {
                AppUtils.showToast(jSONObject.getString("message"));
                return;
            }
            AppUtils.showToast(this.getString(2131755717));
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
            AppUtils.showToast(this.getString(2131755717));
            return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled or failed pickers leave the avatar unchanged.
        if (resultCode != RESULT_OK) return;
        try {
            String path;
            if (requestCode == 101) {
                List<BitmapEntry> list = (List<BitmapEntry>) intent.getSerializableExtra("MEDIA");
                path = list.get(0).title;
                ImageRequestBuilder imageRequestBuilder = new ImageRequestBuilder().setUri("file://".concat(String.valueOf(path)));

                HierarchyBuilder hierarchyBuilder = new HierarchyBuilder();
                hierarchyBuilder.setPlaceholderImage(2131230971);
                imageRequestBuilder.setHierarchy(hierarchyBuilder.setCircular()).into(this.avatarView);
                this.defaultAvatar.setVisibility(View.GONE);
                this.avatarView.setTag(path);

                return;
            }
            // Camera result: wraps the path saved at capture time and shows it in the picker for
            // further handling before use.
            if (requestCode != 102) return;

            AttachmentItem attachmentItem = new AttachmentItem();
            attachmentItem.path = this.avatarPath;
            attachmentItem.mimeType = AppUtils.getMimeType(attachmentItem.path);
            List<AttachmentItem> list = new ArrayList<AttachmentItem>();
            list.add(attachmentItem);
            this.getSupportFragmentManager().beginTransaction().
                    replace(2131296627, PhotoPickerFragment.newInstance(list, 0, true, false, 101), PhotoPickerFragment.class.getSimpleName()).
                    addToBackStack(
                            PhotoPickerFragment.class.getSimpleName()
                    ).commitAllowingStateLoss();
        } catch (Exception e) {
            AppUtils.showGenericError();
        }
    }

    private void onAvatarOptionSelected(MaterialDialog dialog, View view, int which, CharSequence charSequence) {
        // Indexes follow the order of items in showAvatarOptions. 0 falls through to the gallery
        // code after the switch, 1 starts a camera capture, and 2 restores the placeholder. Index
        // 2 exists only when a tag is set.
        switch (which) {
            default: {
                return;
            }
            case 2: {
                new ImageRequestBuilder().setResourceId(2131230971).setHierarchy(new HierarchyBuilder().setCircular()).into(this.avatarView);
                this.defaultAvatar.setVisibility(View.VISIBLE);
                // A null tag makes submit send a nickname-only update and hides the remove option
                // next time.
                this.avatarView.setTag(null);
                return;
            }
            case 1: {
                this.avatarPath = AppUtils.captureImage(this);
                return;
            }
            case 0:
        }
        PermissionHelper.getInstance();
        // Without the storage permission the picker is not opened.
        if (!PermissionHelper.requestReadStoragePermission(this)) return;

        this.getSupportFragmentManager().beginTransaction().
                replace(2131296627, PhotoPickerFragment.newEmptyInstance(true, false, 101), PhotoPickerFragment.class.getSimpleName()).
                addToBackStack(
                        PhotoPickerFragment.class.getSimpleName()
                ).commitAllowingStateLoss();
    }

    private void showAvatarOptions(View view) {
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.add(this.getString(2131755459));
        arrayList.add(this.getString(2131755458));
        // The remove entry is added last, so the first two indexes stay fixed whether or not an
        // avatar is set.
        if (this.avatarView.getTag() != null) {
            arrayList.add(this.getString(2131755584));
        }
        AppUtils.createDialogBuilder(this).items(arrayList).
                typeface((Typeface) SmsApp.boldFont, SmsApp.boldFont).
                itemsGravity(SmsApp.isPersianLanguage ? GravityEnum.START : GravityEnum.END).
                itemsCallback((materialDialog, itemView, which, charSequence) -> this.onAvatarOptionSelected(materialDialog, itemView, which, charSequence)).
                show();
    }

    private void onSubmitClicked(View view) {
        try {
            this.nameField.clearFocus();
            String secondaryText = String.valueOf(this.secondaryField.getText()).trim();
            this.username = String.valueOf(this.nameField.getText()).trim();
            Preferences.getInstance();
            // Read each submit and compared ignoring case, so a name equal to the saved PIN is
            // rejected with the same error as an empty name.
            String storedPin = Preferences.getString("PIN", "").trim();
            if (TextUtils.isEmpty(this.username)) {
                this.errorLabel.setVisibility(View.VISIBLE);
                this.errorLabel.setText(this.getString(2131756019));
                return;
            } else if (this.username.length() > 50) {
                this.errorLabel.setVisibility(View.VISIBLE);
                this.errorLabel.setText(this.getString(2131756019));
                return;
            }
            if (this.username.equalsIgnoreCase(storedPin)) {
                this.errorLabel.setVisibility(View.VISIBLE);
                this.errorLabel.setText(this.getString(2131756019));
                return;
            }
            // Disabling the button blocks repeat submissions until an ApiErrorEvent re-enables it
            // or the screen finishes.
            this.submitButton.setProgress(50);
            this.submitButton.setEnabled(false);
            // With an avatar tag, the update is sent as AVATAR with that path; otherwise it is
            // sent as NICKNAME with a null path. The second field is passed either way, even when
            // empty.
            if (this.avatarView.getTag() != null) {
                new UserProfileUpdater(UserUpdateType.AVATAR, this.username, this.avatarView.getTag().toString(), secondaryText);
            } else {
                new UserProfileUpdater(UserUpdateType.NICKNAME, this.username, null, secondaryText);
            }
            // If the own contact already has a nickname, MainActivity opens now. Otherwise the
            // method returns, and only the AvatarChangeEvent handler can proceed.
            if (!TextUtils.isEmpty(ContactController.getInstance().getMyContact().nickname)) {
                this.openMainActivity();
                return;
            }
        } catch (Exception exception) {
            AppUtils.showGenericError();
            return;
        }
    }

}
