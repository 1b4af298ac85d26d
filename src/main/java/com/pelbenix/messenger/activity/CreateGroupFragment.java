/*
 * Runs the screen that creates a new group. The user enters a name, a description, a public or
 * private type, an optional public link id and an avatar, then a create request is sent and the
 * screen waits for a matching result event. onAttach reads the member ids from the arguments, and
 * onCreateView binds, themes and wires the views. onConfirmClick validates the input, sends
 * GroupApi.sendRequestWithArray and stores the returned requestId. onEventMainThread compares each
 * event's requestId with the stored one: on success it sets the avatar, closes the screens and
 * opens the chat, and otherwise it shows an error toast. The state shared across these steps is
 * requestId, avatarTag, the avatar path kept in imgAvatar's tag, and the static progressDialog.
 */
package com.pelbenix.messenger.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDTintHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.rey.material.widget.Button;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ActionBarMenuListener;
import unnamed.ApiConfig;
import unnamed.AppUtils;
import unnamed.AttachmentItem;
import unnamed.BaseFragment;
import unnamed.BitmapEntry;
import unnamed.ChannelActionType;
import unnamed.ChannelErrorEvent;
import unnamed.ChatOpenRequest;
import unnamed.ChatroomManager;
import unnamed.ConnectionManager;
import org.greenrobot.eventbus.Subscribe;
import unnamed.GroupApi;
import unnamed.GroupController;
import unnamed.HierarchyBuilder;
import unnamed.ImageRequestBuilder;
import unnamed.KeyboardHelper;
import unnamed.PhotoPickerFragment;
import unnamed.RequestCallback;
import org.json.JSONException;
import unnamed.RequestResult;
import unnamed.ThemeManager;

public class CreateGroupFragment extends BaseFragment {
    @BindView(R.id.fl_root)
    FrameLayout fl_parent;
    @BindView(R.id.edt_name)
    com.rey.material.widget.EditText edt_name;
    @BindView(R.id.edt_description)
    com.rey.material.widget.EditText edt_description;
    @BindView(R.id.edt_link)
    android.widget.EditText edtLink;
    @BindView(R.id.btn_confirm_info)
    Button btn_confirm_info;
    @BindView(R.id.tv_atsign)
    TextView tv_atsign;
    @BindView(R.id.tv_invalid_id)
    TextView tv_invalid_id;
    @BindView(R.id.tv_type_title)
    TextView tv_type_title;
    @BindView(R.id.tv_linkIdTitle)
    TextView tv_linkIdTitle;
    @BindView(R.id.txtError)
    TextView txtError;
    @BindView(R.id.tvLink)
    TextView tvLink;
    @BindView(R.id.tvLinkTitle)
    TextView tvLinkTitle;
    @BindView(R.id.img_avatar)
    SimpleDraweeView imgAvatar;
    @BindView(R.id.rd_private)
    RadioButton rdPrivate;
    @BindView(R.id.rd_public)
    RadioButton rdPublic;
    @BindView(R.id.radio_group)
    RadioGroup radioGroup;
    @BindView(R.id.rlLink)
    View rlLink;
    @BindView(R.id.mToolBar)
    View mToolBar;
    /**
     * Starts true to match rdPublic being checked in onCreateView; onTypeChanged keeps it in step
     * with the radio group, and the link watcher reads it to decide whether to refresh the link
     * preview.
     */
    boolean publicGroup = true;
    private KeyboardHelper keyboardHelper;
    private MainActivity mainActivity;
    /**
     * Read from the "members" argument in onAttach and copied into the "users" JSON array on
     * confirm, so it must be set before the confirm button is used.
     */
    private List<Integer> memberIds;
    /**
     * "-1" means no create request is pending. onConfirmClick only sends when it equals "-1", and
     * it goes back to "-1" on failure, on a matching result event, on discard and on exceptions.
     */
    String requestId = "-1";
    /**
     * Taken from event.chatId; a value of 0 or less is treated as a failed creation.
     */
    private long groupId;
    /**
     * Snapshot of imgAvatar's tag (the picked image path) taken at confirm time, because the
     * avatar is only applied after the server returns the new chat id.
     */
    private String avatarTag;
    /**
     * Result code for the image picker; it is also handed to PhotoPickerFragment after a camera
     * capture, so both routes end in the same branch of onActivityResult.
     */
    private final int requestCodeImage = 101;
    /**
     * Result code for a camera capture; that branch reads pickedFilePath instead of the result
     * intent.
     */
    private final int requestCodeFile = 102;
    /**
     * Path returned by AppUtils.capturePhoto and read back when the capture result arrives.
     */
    private String pickedFilePath;
    private String groupName;
    /**
     * Static, so one dialog reference is shared by every instance. It is created in onConfirmClick
     * and set to null by the empty-link, exception, discard and result-event paths.
     */
    static MaterialDialog progressDialog;

    /**
     * Makes the shared progress dialog cancelable; it reads progressDialog directly, so
     * progressDialog must be non-null whenever this runs. Each result event removes any pending
     * run of it from the main handler.
     */
    static Runnable dialogCancelTask = new Runnable() {
        @Override
        public void run() {
            progressDialog.setCancelable(true);
        }
    };

    public CreateGroupFragment() {
    }

    /**
     * Stores the ids under "members", the key onAttach reads back.
     */
    public static CreateGroupFragment newInstance(ArrayList<Integer> userIds) {
        CreateGroupFragment fragment = new CreateGroupFragment();
        Bundle args = new Bundle();
        args.putIntegerArrayList("members", userIds);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Any Activity host is cast to MainActivity, so the host must be one; a context that is
        // not an Activity leaves mainActivity null.
        if (context instanceof Activity)
            mainActivity = (MainActivity) context;

        // The isRegistered check keeps a repeated attach from registering twice; onDetach undoes
        // this.
        if (!SmsApp.getImageLoader().isRegistered(this)) {
            SmsApp.getImageLoader().register(this);
        }

        // Without arguments memberIds stays null.
        if (getArguments() != null) {
            memberIds = getArguments().getIntegerArrayList("members");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With ADJUST_RESIZE the window's layout shrinks when the soft keyboard opens, instead of
        // being covered by it.
        mainActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        View rootView = inflater.inflate(R.layout.fragment_create_group, container, false);
        ButterKnife.bind(this, rootView);
        // createActionBar builds the actionBar field, which is then titled and put in the layout.
        createActionBar(mainActivity);
        actionBar.setTitle(mainActivity.getString(R.string.new_group_title));
        // Swap the toolbar placeholder for the action bar
        ViewGroup parentView = (ViewGroup) mToolBar.getParent();
        // Inserting at the placeholder's index keeps the action bar in the same spot within the
        // parent layout.
        int viewIndex = parentView.indexOfChild(mToolBar);
        parentView.removeView(mToolBar);
        parentView.addView(actionBar, viewIndex);
        actionBar.setActionBarMenuOnItemClick(new ActionBarMenuListener() {
            @Override
            public void onMenuItemClick(int cancel) {
                // An item id of -1 is treated as the back button and goes through the same path as
                // a back press.
                if (cancel == -1) {
                    handleBackPressed();
                }
            }
        });
        keyboardHelper = new KeyboardHelper(mainActivity);
        edt_description.setTypeface(SmsApp.regularFont);
        edt_name.setTypeface(SmsApp.regularFont);
        btn_confirm_info.setTypeface(SmsApp.boldFont);

        // Applies the current theme colors to every bound view, so the layout's own colors are
        // replaced.
        fl_parent.setBackgroundColor(ThemeManager.getColor("windowBackground"));
        edt_name.setTextColor(ThemeManager.getColor("defaultTitle"));
        edt_name.setHintTextColor(ThemeManager.getColor("defaultTitle"));
        edt_description.setTextColor(ThemeManager.getColor("defaultTitle"));
        edt_description.setHintTextColor(ThemeManager.getColor("defaultTitle"));
        edt_name.setTextColor(ThemeManager.getColor("defaultTitle"));
        edt_name.setHintTextColor(ThemeManager.getColor("defaultTitle"));
        edtLink.setTextColor(ThemeManager.getColor("defaultTitle"));
        edtLink.setHintTextColor(ThemeManager.getColor("defaultTitle"));
        rdPrivate.setTextColor(ThemeManager.getColor("defaultTitle"));
        rdPublic.setTextColor(ThemeManager.getColor("defaultTitle"));
        tv_atsign.setTextColor(ThemeManager.getColor("defaultTitle"));
        tvLink.setTextColor(ThemeManager.getColor("defaultTitle"));
        tv_type_title.setTextColor(ThemeManager.getColor("differentTitle"));
        tv_linkIdTitle.setTextColor(ThemeManager.getColor("differentTitle"));
        tvLinkTitle.setTextColor(ThemeManager.getColor("differentTitle"));
        btn_confirm_info.setBackgroundColor(ThemeManager.getColor("widgetActivate"));


        edt_name.setOnKeyListener(this::handleKeyEvent);
        edt_name.setOnFocusChangeListener(this::onNameFocusChange);
        // This watcher checks the raw, untrimmed text, while Enter and confirm trim it first. For
        // example, "   " passes here (length 3) but fails on confirm; 51 characters fail in both.
        edt_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s) || s.length() > 50) {
                    txtError.setText(getString(R.string.group_name_error_message));
                } else {
                    txtError.setText("");
                }
            }
        });
        //set default group image
        new ImageRequestBuilder()
                .setResourceId(R.drawable.ic_default_group)
                .setHierarchy(new HierarchyBuilder().setCircular())
                .into(imgAvatar);
        // The preview starts as the bare prefix because the link field is still empty.
        tvLink.setText(ApiConfig.linkPrefix);
        // The listener is attached before the default selection so that, if setChecked changes the
        // checked button, onTypeChanged sets up visibility and the preview.
        radioGroup.setOnCheckedChangeListener(this::onTypeChanged);
        rdPublic.setChecked(true);
        tvLink.setOnClickListener(this::copyLink);
        // Enables the confirm button only while the link id is valid, shows a character counter,
        // and mirrors the text into the preview.
        edtLink.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // In private mode the preview is hidden, so it is not refreshed.
                if (publicGroup)
                    tvLink.setText(ApiConfig.linkPrefix + edtLink.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable et) {
                // The trimmed link must be 4 to 32 characters long with at most one '.'. For
                // example, "abcd" enables the button, "abc" (3) disables it, and "ab.c.d" (two
                // dots) disables it.
                if (4 <= et.toString().trim().length()
                        && et.toString().trim().length() <= 32
                        && !(AppUtils.countOccurrences(et.toString().trim(), '.') > 1)) {
                    btn_confirm_info.setEnabled(true);
                    tv_invalid_id.setTextColor(ThemeManager
                            .getColor("defaultSubTitle"));
                    MDTintHelper.setTint(edtLink,
                            ThemeManager.getColor("defaultSubTitle"));
                } else {
                    btn_confirm_info.setEnabled(false);
                    tv_invalid_id.setTextColor(ThemeManager
                            .getColor("errorTitle"));
                    MDTintHelper.setTint(edtLink,
                            ThemeManager.getColor("errorTitle"));
                }
                // The counter shows the trimmed length against the limit, formatted in the default
                // locale and passed through formatDigits; for example, 5 characters gives "5/32".
                tv_invalid_id.setText(AppUtils.formatDigits(String.format(
                        Locale.getDefault(), "%d/%d", et.toString().trim()
                                .length(), 32)));
            }
        });
        imgAvatar.setOnClickListener(this::showAvatarOptions);
        btn_confirm_info.setOnClickListener(this::onConfirmClick);
        // Focuses the name field and opens the keyboard as soon as the screen appears.
        edt_name.requestFocus();
        keyboardHelper.setImeVisible(edt_name, true);
        return rootView;
    }

    /**
     * On Enter release it stores the trimmed name and runs the same 1 to 50 character check as
     * confirm. It returns false so the key event still gets default handling.
     */
    private boolean handleKeyEvent(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            edt_name.clearFocus();
            groupName = String.valueOf(edt_name.getText()).trim();
            if (TextUtils.isEmpty(groupName) || groupName.length() > 50) {
                txtError.setText(getString(R.string.group_name_error_message));
            } else {
                txtError.setText("");
            }
        }

        return false;
    }

    /**
     * Gaining focus clears the error; the text watcher, Enter and confirm set it again when the
     * name is invalid.
     */
    private void onNameFocusChange(View view, boolean focused) {
        if (focused) {
            txtError.setText("");
        }
    }

    /**
     * Private mode hides all link views and enables the confirm button whatever the link holds.
     * Public mode shows them again and rebuilds the preview from the current link text, but leaves
     * the button's enabled state as it was; the link watcher changes it on the next edit.
     */
    private void onTypeChanged(RadioGroup radioGroup, int type) {
        if (type == R.id.rd_private) {
            rlLink.setVisibility(View.GONE);
            publicGroup = false;
            btn_confirm_info.setEnabled(true);
            tvLink.setVisibility(View.GONE);
            tvLinkTitle.setVisibility(View.GONE);
        } else {
            rlLink.setVisibility(View.VISIBLE);
            publicGroup = true;
            tvLink.setVisibility(View.VISIBLE);
            tvLinkTitle.setVisibility(View.VISIBLE);
            tvLink.setText(ApiConfig.linkPrefix + edtLink.getText().toString());
        }
    }

    /**
     * Copies the preview text, that is the prefix plus the typed link id.
     */
    private void copyLink(View view) {
        AppUtils.copyToClipboard(tvLink.getText().toString());
        AppUtils.showToast(R.string.copied);
    }

    /**
     * Does nothing further unless requestId is "-1", so only one create request is in flight at a
     * time. Checks run in this order: a trimmed name of 1 to 50 characters, link validation in
     * public mode, a connection check, then the send. Each failure stops the flow with its own
     * message.
     */
    private void onConfirmClick(View view) {
        //hide keyboard
        keyboardHelper.setImeVisible(edt_name, false);

        //call request
        if ("-1".equalsIgnoreCase(requestId)) {
            edt_name.clearFocus();
            groupName = edt_name.getText().toString().trim();
            if (TextUtils.isEmpty(groupName) || groupName.length() > 50) {
                txtError.setText(SmsApp.appContext.getString(R.string.group_name_error_message));
            } else {
                // An empty link, or a private group, skips validation here. Public mode with an
                // empty link is caught further down with the enter_link_id dialog.
                if (publicGroup && !TextUtils.isEmpty(edtLink.getText().toString())
                        && !AppUtils.validateUsername(edtLink.getText().toString(), 4, true)) {
                    return;
                }
                // When offline, only a dialog is shown: the button stays clickable and no request
                // or progress dialog is created.
                if (!ConnectionManager.getInstance().isConnected(ConnectionManager.clientIdentifier)) {
                    AppUtils.createDialogBuilder((Context) mainActivity)
                            .title(getString(R.string.new_group))
                            .content(getString(R.string.channel_no_call))
                            .positiveText(R.string.ok).show();
                } else {
                    // The button is blocked while waiting and is unblocked after 15000 ms by
                    // enableConfirmButton whatever the outcome, so a reply that never arrives does
                    // not lock the form.
                    btn_confirm_info.setClickable(false);
                    SmsApp.mainHandler.postDelayed(this::enableConfirmButton, 15000);
                    // Clears any id from an earlier attempt; avatarTag stays "" when no picture
                    // was chosen, and the success path then skips the avatar upload.
                    groupId = 0;
                    avatarTag = "";
                    if (imgAvatar.getTag() != null)
                        avatarTag = imgAvatar.getTag().toString();
                    if (mainActivity != null) {
                        // The progress dialog's "yes" button leads to onDiscardConfirmed. Because
                        // the dialog is not cancelable, tapping outside or pressing back does not
                        // close it.
                        progressDialog = AppUtils
                                .createProgressDialog(mainActivity, R.string.new_group)
                                .positiveText(R.string.yes)
                                .onPositive(this::onDiscardConfirmed).show();
                        progressDialog.setCancelable(false);
                    }
                    JSONArray ja = new JSONArray();
                    for (Integer integer : memberIds) {
                        ja.put(integer);
                    }
                    try {
                        JSONObject jo = new JSONObject();
                        jo.put("type", "group");
                        jo.put("users", ja);
                        jo.put("name", groupName);
                        // Only failure is handled here; success is reported through the result
                        // event that onEventMainThread receives.
                        RequestCallback callback = new RequestCallback() {

                            @Override
                            public void onSuccess(RequestResult request) {

                            }

                            @Override
                            public void onFailure(RequestResult request, Throwable error) {
                                // A null view means the layout has been destroyed, so the bound
                                // views must not be touched.
                                if (getView() == null) {
                                    return;
                                }
                                requestId = "-1";
                                btn_confirm_info.setClickable(true);
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        };
                        new GroupApi();
                        // Private groups are sent with a null link.
                        if (rdPrivate.isChecked()) {
                            requestId = GroupApi
                                    .sendRequestWithArray(callback,
                                            groupName, ja, null, "private", edt_description.getText().toString().trim());
                        } else {
                            if (!TextUtils.isEmpty(edtLink.getText()
                                    .toString())) {
                                // The returned id is stored so the later result event can be
                                // matched to this request.
                                requestId = GroupApi
                                        .sendRequestWithArray(callback, groupName, ja,
                                                edtLink.getText().toString(), "public", edt_description.getText().toString().trim());
                            } else {
                                // Public mode with an empty link sends nothing. requestId stays
                                // "-1" so the user can retry, but the button stays unclickable
                                // until the 15 s task runs.
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                AppUtils.createDialogBuilder((Context) mainActivity)
                                        .title(getString(R.string.new_group))
                                        .content(getString(R.string.enter_link_id))
                                        .positiveText(R.string.ok).show();
                            }
                        }
                    } catch (JSONException e) {
                        // Each exception path resets requestId and the dialog, and unblocks the
                        // button right away. A JSON error reports that the group was not created,
                        // and any other exception reports a connectivity error.
                        requestId = "-1";
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        btn_confirm_info.setClickable(true);
                        AppUtils.createDialogBuilder((Context) mainActivity)
                                .title(getString(R.string.new_group))
                                .content(getString(R.string.channel_not_created))
                                .positiveText(R.string.ok).show();

                    } catch (Exception e) {
                        requestId = "-1";
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        btn_confirm_info.setClickable(true);
                        AppUtils.createDialogBuilder((Context) mainActivity)
                                .title(getString(R.string.new_group))
                                .content(getString(R.string.connectivity_error))
                                .positiveText(R.string.ok).show();
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        // Hides the keyboard whenever the fragment leaves the foreground.
        keyboardHelper.setImeVisible(edt_name, false);
        super.onPause();
    }

    /**
     * Runs 15 s after a send, possibly after the view has gone, so any exception here is only
     * logged.
     */
    private void enableConfirmButton() {
        try {
            btn_confirm_info.setClickable(true);
        } catch (Exception e) {
            AppUtils.logError();
        }
    }

    /**
     * Discarding forgets the pending request, calls AppUtils.importGroups(true, 0) and pops the
     * whole activity back stack. The static dialog reference is set to null here, so a later
     * result event finds nothing to dismiss.
     */
    private void onDiscardConfirmed(MaterialDialog dialog, DialogAction which) {
        requestId = "-1";
        progressDialog = null;
        AppUtils.importGroups(true, 0);
        mainActivity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * When the child stack holds entries, back is forwarded to a PhotoPickerFragment's action bar
     * if one is shown in frame_layout; any other child fragment there gets no action. With an
     * empty child stack the activity stack is popped instead.
     */
    public final void handleBackPressed() {
        keyboardHelper.setImeVisible(edt_name, false);
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            if (getChildFragmentManager().findFragmentById(R.id.frame_layout) instanceof PhotoPickerFragment) {
                ((PhotoPickerFragment) getChildFragmentManager().findFragmentById(R.id.frame_layout))
                        .actionBar.onBackPressed();
            }
        } else {
            mainActivity.getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            try {
                if (requestCode == requestCodeImage) {
                    // The picker returns a list of BitmapEntry under "MEDIA"; the first entry's
                    // title is used as the file path. That path goes into the view tag, where
                    // showAvatarOptions and onConfirmClick read it.
                    List<BitmapEntry> mediaList = (List<BitmapEntry>) data
                            .getSerializableExtra("MEDIA");
                    //get selected file path
                    String filePath = mediaList.get(0).title;
                    //load image
                    ImageRequestBuilder imageBuilder = new ImageRequestBuilder()
                            .setUri("file://" + filePath);
                    HierarchyBuilder hierarchyBuilder = new HierarchyBuilder();
                    hierarchyBuilder.setPlaceholderImage(R.drawable.ic_default_group);
                    imageBuilder.setHierarchy(hierarchyBuilder.setCircular())
                            .into(imgAvatar);
                    imgAvatar.setTag(filePath);
                } else if (requestCode == requestCodeFile) {
                    // The captured photo at pickedFilePath is opened in a child
                    // PhotoPickerFragment with requestCodeImage, which ties this route back to the
                    // image-result branch.
                    AttachmentItem file = new AttachmentItem();
                    file.path = pickedFilePath;
                    file.mimeType = AppUtils.getMimeType(Uri.parse(Uri.decode(file.path)).toString());
                    List<AttachmentItem> files = new ArrayList<>();
                    files.add(file);
                    getChildFragmentManager().beginTransaction()
                            .replace(R.id.frame_layout, PhotoPickerFragment.newInstance(files, 0, true, false,
                                    requestCodeImage), PhotoPickerFragment.class.getSimpleName())
                            .addToBackStack(PhotoPickerFragment.class.getSimpleName())
                            .commitAllowingStateLoss();
                }
            } catch (Exception e) {
                // Errors such as a missing extra or an empty list are only logged, and the avatar
                // stays unchanged.
                AppUtils.logError();
            }
        }
    }

    /**
     * Receives create results on the main thread. Success and error handling only happen when
     * event.requestId matches the stored requestId, but the progress dialog at the end is closed
     * for every event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChannelErrorEvent event) {
        try {
            SmsApp.mainHandler.removeCallbacks(dialogCancelTask);
            groupId = event.chatId;
            // A chatId above 0 means the group exists. Events from other requests are ignored here
            // but still fall through to the dialog cleanup below.
            if (groupId > 0) {
                if (requestId.equalsIgnoreCase(event.requestId)) {
                    // The avatar is uploaded only if the user picked one, using the path captured
                    // at confirm time.
                    if (!TextUtils.isEmpty(avatarTag)) {
                        new GroupController(
                                ChannelActionType.AVATAR,
                                String.valueOf(event.chatId),
                                avatarTag);
                    }

                    // Removes the contact picker and then pops the whole activity back stack, so
                    // the chat opens on a cleared stack.
                    Fragment contactPickerFragment = mainActivity.getSupportFragmentManager()
                            .findFragmentByTag(ContactPickerFragment.class.getSimpleName());
                    if (contactPickerFragment != null)
                        mainActivity.removeFragment(contactPickerFragment);

                    Fragment createGroupFragment = mainActivity.getSupportFragmentManager()
                            .findFragmentByTag(CreateGroupFragment.class.getSimpleName());
                    if (createGroupFragment != null) {
                        getActivity().getSupportFragmentManager().popBackStack(
                                null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                    // Sets the new group's state to 0 before opening its chat with a delay.
                    ChatroomManager.getGroup(groupId)
                            .setState(0);
                    mainActivity.openComposeDelayed(new ChatOpenRequest(groupId,
                            0, false, 0));
                    requestId = "-1";
                }
            } else if (requestId.equalsIgnoreCase(event.requestId)) {
                btn_confirm_info.setClickable(true);
                switch (event.errorCode) {

                    case "same_identifier":
                        AppUtils.showToast(SmsApp.appContext.getString(R.string.cannot_create_with_same_identifier));
                        break;
                    case "duplicate_identifier":
                        AppUtils.showToast(SmsApp.appContext.getString(R.string.duplicate_link));
                        break;

                    case "invalid_identifier":
                        AppUtils.showToast(SmsApp.appContext.getString(R.string.invalid_link));
                        break;
                    case "operation_failed":
                        AppUtils.showToast(SmsApp.appContext.getString(R.string.channel_cannot_created));
                        break;
                    default:
                        AppUtils.showToast(SmsApp.appContext.getString(R.string.channel_cannot_created));
                        break;
                }
                requestId = "-1";
            }
            // Runs for every event, matching or not, and always leaves the shared reference null.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        } catch (Exception e) {
            AppUtils.logError();
        }
    }

    @Override
    public void onDetach() {
        // Mirrors the registration in onAttach so a detached fragment stays unregistered.
        if (SmsApp.getImageLoader().isRegistered(this)) {
            SmsApp.getImageLoader().unregister(this);
        }
        super.onDetach();
    }

    /**
     * The index follows the order built in showAvatarOptions: 0 takes a photo, 1 opens the picker,
     * and 2 resets the avatar. Index 2 only exists while a custom avatar is set.
     */
    private void onAvatarOptionSelected(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
        switch (i) {
            case 0:
                pickedFilePath = AppUtils.capturePhoto(this, requestCodeFile);
                break;
            case 1:
                PhotoPickerFragment.openPicker(this, requestCodeImage);
                break;
            case 2:
                //reset
                new ImageRequestBuilder()
                        .setResourceId(R.drawable.ic_default_group)
                        .setHierarchy(new HierarchyBuilder().setCircular())
                        .into(imgAvatar);
                // Clearing the tag makes confirm send no avatar and drops the reset item from the
                // next menu.
                imgAvatar.setTag(null);
                break;
            default:
                break;
        }
    }

    /**
     * The reset option is offered only when the tag holds a picked path. Items are aligned to
     * START when Persian is active and to END otherwise.
     */
    private void showAvatarOptions(View view) {
        List<String> items = new ArrayList<>();
        items.add(getString(R.string.menu_take_photo));
        items.add(getString(R.string.menu_attach_file));
        if (imgAvatar.getTag() != null) {
            items.add(getString(R.string.reset));
        }

        AppUtils.createDialogBuilder((Context) mainActivity)
                .items(items)
                .typeface(SmsApp.regularFont, SmsApp.regularFont)
                .itemsGravity(SmsApp.isPersianLanguage ? GravityEnum.START : GravityEnum.END)
                .itemsCallback(this::onAvatarOptionSelected)
                .show();
    }
}
