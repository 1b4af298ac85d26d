/*
 * Runs the screen for creating a channel. The user enters a name, a description, an optional
 * avatar, and a private or public type; a public channel also needs a link id. On confirm,
 * onConfirmClick validates the input, checks the MQTT connection, shows a progress dialog, and
 * sends the request through GroupApi. It stores the returned id in the static pendingRequest. The
 * outcome arrives later as a ChannelErrorEvent in onEventMainThread, which acts only when the
 * event's requestId matches pendingRequest: it either opens the new chat or shows an error toast.
 * The value "-1" in pendingRequest means nothing is awaiting a reply, and every exit path sets it
 * back to that value.
 */
package com.pelbenix.messenger.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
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
import com.rey.material.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ActionBarMenuListener;
import unnamed.ApiConfig;
import unnamed.RequestResult;
import unnamed.AppUtils;
import unnamed.AttachmentItem;
import unnamed.BaseFragment;
import unnamed.BitmapEntry;
import unnamed.ChannelActionType;
import unnamed.ChannelErrorEvent;
import unnamed.ChatOpenRequest;
import unnamed.ChatroomManager;
import unnamed.ConnectionManager;
import unnamed.GroupApi;
import unnamed.GroupController;
import unnamed.HierarchyBuilder;
import unnamed.ImageRequestBuilder;
import unnamed.KeyboardHelper;
import unnamed.MqttCommands;
import unnamed.PhotoPickerFragment;
import unnamed.RequestCallback;
import org.json.JSONException;
import unnamed.ThemeManager;

public class CreateChannelFragment extends BaseFragment {

    /**
     * This field is static, so all instances share it and it outlives any single fragment.
     * onConfirmClick sends only while it holds "-1". The error callback, both catch blocks, the
     * Cancel action and a matching event each reset it to "-1".
     */
    static String pendingRequest = "-1";
    @BindView(R.id.fl_parent)
    FrameLayout fl_parent;
    @BindView(R.id.et_name)
    EditText edt_name;
    @BindView(R.id.et_desc)
    EditText edt_description;
    @BindView(R.id.edtLink)
    android.widget.EditText edtLink;
    @BindView(R.id.txtError)
    TextView txtError;
    @BindView(R.id.tvLink)
    TextView tvLink;
    @BindView(R.id.tv_atsign)
    TextView tv_atsign;
    @BindView(R.id.tv_invalid_id)
    TextView tv_invalid_id;
    @BindView(R.id.tv_type_title)
    TextView tv_type_title;
    @BindView(R.id.tv_linkTitle)
    TextView tvLinkTitle;
    @BindView(R.id.tv_linkIdTitle)
    TextView tv_linkIdTitle;
    @BindView(R.id.btn_confirm)
    Button btn_confirm;
    @BindView(R.id.imageView)
    SimpleDraweeView imgAvatar;
    @BindView(R.id.rd_private)
    RadioButton rdPrivate;
    @BindView(R.id.rd_public)
    RadioButton rd_public;
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    @BindView(R.id.rl_link)
    View rlLink;
    @BindView(R.id.mToolBar)
    View mToolBar;
    /**
     * Set in onAttach by casting any Activity context to MainActivity, so the host must be a
     * MainActivity. onCreateView uses it before anything else.
     */
    MainActivity activity;
    /**
     * Created in onCreateView, so onPause and the back handler depend on the view having been
     * created first.
     */
    KeyboardHelper keyboardHelper;
    private String channelName;
    private MaterialDialog progressDialog;
    /**
     * Code 101 marks a gallery pick and 102 marks a camera capture. The camera branch of
     * onActivityResult opens PhotoPickerFragment and hands it 101.
     */
    private final int requestCodeImage = 101;
    private final int requestCodeFile = 102;
    /**
     * Filled by AppUtils.capturePhoto before the camera starts. It is read back when the
     * requestCodeFile result arrives.
     */
    private String mediaUri;
    /**
     * Copied from imgAvatar's tag at confirm time. It is read only when the success event arrives,
     * and an empty value means no avatar upload.
     */
    private String avatarPath;
    /**
     * Tracks the radio selection. It starts true to match rd_public, which onCreateView checks
     * last.
     */
    boolean isPublic = true;

    public static CreateChannelFragment newInstance() {
        CreateChannelFragment fragment = new CreateChannelFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity)
            activity = (MainActivity) context;
        // Registers this fragment so its @Subscribe method receives ChannelErrorEvent. The check
        // avoids registering twice when the fragment is attached again.
        if (!SmsApp.getImageLoader().isRegistered(this)) {
            SmsApp.getImageLoader().register(this);
        }
    }

    @Override
    public void onDetach() {
        if (SmsApp.getImageLoader().isRegistered(this)) {
            SmsApp.getImageLoader().unregister(this);
        }
        AppUtils.hideKeyboard(activity);
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resize mode makes the layout shrink above the soft keyboard instead of being covered by
        // it.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View view = inflater.inflate(R.layout.fragment_channel_creation, container, false);
        ButterKnife.bind(this, view);
        createActionBar(activity);
        actionBar.setTitle(activity.getString(R.string.create_a_channel));
        // Swaps the placeholder mToolBar for the created actionBar at the same child index, so the
        // bar keeps its place in the layout.
        ViewGroup vg = (ViewGroup) mToolBar.getParent();
        int position = vg.indexOfChild(mToolBar);
        vg.removeView(mToolBar);
        vg.addView(actionBar, position);
        actionBar.setActionBarMenuOnItemClick(new ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Id -1 is the back item. It hides the keyboard before leaving the screen.
                if (id == -1) {
                    keyboardHelper.setImeVisible(edt_name, false);
                    navigateBack();
                }
            }
        });
        // The back listener above reads keyboardHelper only when clicked, so creating it here,
        // after the listener is set, is early enough.
        keyboardHelper = new KeyboardHelper(activity);
        edt_description.setTypeface(SmsApp.regularFont);
        txtError.setTypeface(SmsApp.regularFont);
        edt_name.setTypeface(SmsApp.regularFont);
        btn_confirm.setTypeface(SmsApp.boldFont);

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
        rd_public.setTextColor(ThemeManager.getColor("defaultTitle"));
        tv_atsign.setTextColor(ThemeManager.getColor("defaultTitle"));
        tvLink.setTextColor(ThemeManager.getColor("defaultTitle"));

        tv_type_title.setTextColor(ThemeManager.getColor("differentTitle"));
        tv_linkIdTitle.setTextColor(ThemeManager.getColor("differentTitle"));
        tvLinkTitle.setTextColor(ThemeManager.getColor("differentTitle"));

        btn_confirm.setBackgroundColor(ThemeManager.getColor("widgetActivate"));
        // Shows the circular placeholder. imgAvatar's tag stays null until a photo is chosen, and
        // a null tag means no avatar.
        new ImageRequestBuilder().setResourceId(R.drawable.circle).setHierarchy(new HierarchyBuilder().setCircular()).into(imgAvatar);
        imgAvatar.setOnClickListener(this::onAvatarClick);
        edt_name.setOnKeyListener(this::onNameKey);
        edt_name.setOnFocusChangeListener(this::onNameFocusChanged);
        edt_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checks the untrimmed text: 1 to 50 characters is valid. The confirm check trims
                // first, so "   " clears the error here but still fails on confirm.
                if (TextUtils.isEmpty(s) || s.length() > 50) {
                    txtError.setText(getString(R.string.groupNameError));
                } else txtError.setText("");
            }
        });
        tvLink.setText(ApiConfig.linkPrefix);
        radioGroup.setOnCheckedChangeListener(this::onTypeChanged);
        tvLink.setOnClickListener(this::onShareLinkClick);
        edtLink.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The link preview updates live only in public mode, as prefix plus typed id.
                if (isPublic)
                    tvLink.setText(ApiConfig.linkPrefix + edtLink.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A valid id has 4 to 32 characters after trimming and at most one dot. For
                // example, "my.chan" enables confirm, while "a.b.cd" (two dots) and "abc" (3
                // characters) disable it and tint the field with the error color.
                if (4 <= s.toString().trim().length()
                        && s.toString().trim().length() <= 32
                        && AppUtils.countOccurrences(s.toString().trim(), '.') <= 1) {
                    btn_confirm.setEnabled(true);
                    tv_invalid_id.setTextColor(ThemeManager.getColor("defaultSubTitle"));
                    MDTintHelper.setTint(edtLink, ThemeManager.getColor("defaultSubTitle"));
                } else {
                    btn_confirm.setEnabled(false);
                    tv_invalid_id.setTextColor(ThemeManager.getColor("errorTitle"));
                    MDTintHelper.setTint(edtLink, ThemeManager.getColor("errorTitle"));
                }
                // Shows the trimmed length against 32, for example "abc" gives "3/32", passed
                // through AppUtils.formatDigits.
                tv_invalid_id.setText(
                        AppUtils.formatDigits(
                                String.format(Locale.getDefault(), "%d/%d"
                                        , s.toString().trim().length()
                                        , 32)));
            }
        });
        btn_confirm.setOnClickListener(this::onConfirmClick);
        // Focuses the name field and opens the keyboard. Checking rd_public last keeps the visible
        // type in line with isPublic starting as true.
        edt_name.requestFocus();
        keyboardHelper.setImeVisible(edt_name, true);
        rd_public.setChecked(true);
        return view;
    }

    /**
     * On the Enter key-up event, takes focus off the field and re-checks the trimmed name with the
     * same 1 to 50 rule. Returning false lets the field still handle the key itself.
     */
    private boolean onNameKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            edt_name.clearFocus();
            channelName = String.valueOf(edt_name.getText()).trim();
            if (TextUtils.isEmpty(channelName) || channelName.length() > 50) {
                txtError.setText(getString(R.string.groupNameError));
            } else
                txtError.setText("");
        }
        return false;
    }

    /**
     * Clears any name error as soon as the field regains focus.
     */
    private void onNameFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            txtError.setText("");
        }
    }

    /**
     * Private hides the link section and enables confirm, since no id is needed. Public shows the
     * section and rebuilds the preview; the button's enabled state is then set again only by the
     * next link text change.
     */
    private void onTypeChanged(RadioGroup group, @IdRes int checkedId) {
        if (checkedId == R.id.rd_private) {
            rlLink.setVisibility(View.GONE);
            isPublic = false;
            btn_confirm.setEnabled(true);
            tvLink.setVisibility(View.GONE);
            tvLinkTitle.setVisibility(View.GONE);
        } else {
            rlLink.setVisibility(View.VISIBLE);
            isPublic = true;
            tvLink.setVisibility(View.VISIBLE);
            tvLinkTitle.setVisibility(View.VISIBLE);
            tvLink.setText(ApiConfig.linkPrefix + edtLink.getText().toString());
        }
    }

    /**
     * Shares the full preview text (prefix plus id) and shows a toast.
     */
    private void onShareLinkClick(View view) {
        AppUtils.shareText(tvLink.getText().toString());
        AppUtils.showToast(R.string.inviteLinkCopyed);
    }

    /**
     * Hides the keyboard first. Taps are ignored while a request is pending.
     */
    private void onConfirmClick(View v) {
        keyboardHelper.setImeVisible(edt_name, false);
        if ("-1".equalsIgnoreCase(pendingRequest)) {
            edt_name.clearFocus();
            channelName = edt_name.getText().toString().trim();
            // An invalid name only shows the error text; nothing is sent.
            if (TextUtils.isEmpty(channelName) || channelName.length() > 50) {
                txtError.setText(SmsApp.appContext.getString(R.string.groupNameError));
            } else if (isPublic && !TextUtils.isEmpty(edtLink.getText().toString())
                    && !AppUtils.validateUsername(edtLink.getText().toString(), 4, true)) {
                return;
            } else {
                // Nothing is sent without a live MQTT connection for the client identifier; only a
                // dialog is shown.
                if (!ConnectionManager.getInstance().isConnected(ConnectionManager.getInstance().clientIdentifier)) {
                    AppUtils.createDialogBuilder((Context) activity)
                            .title(getString(R.string.create_a_channel))
                            .content(getString(R.string.error_connectMQTT))
                            .positiveText(R.string.ok)
                            .show();
                } else {
                    // Making the button non-clickable blocks repeat taps. The delayed reset makes
                    // it clickable again after 15000 ms, whether or not a reply has arrived.
                    btn_confirm.setClickable(false);
                    // Re-enable the confirm button after a timeout
                    SmsApp.mainHandler.postDelayed(this::resetConfirmButton, 15 * 1000);
                    // Reset first, so a path from an earlier attempt is not reused when the avatar
                    // has since been removed.
                    avatarPath = "";
                    if (imgAvatar.getTag() != null)
                        avatarPath = imgAvatar.getTag().toString();
                    // The dialog is built once and reused on later attempts. Its positive "Cancel"
                    // button runs onPositiveConfirm.
                    if (progressDialog == null) {
                        progressDialog = AppUtils.createProgressDialog(activity, R.string.makingNewChannel)
                                .positiveText(R.string.cancel)
                                .onPositive(this::onPositiveConfirm)
                                .show();
                        progressDialog.setCancelable(false);
                    } else if (isVisible() && !progressDialog.isShowing())
                        try {
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    try {
                        // Only onError does work here. A successful creation is reported later
                        // through onEventMainThread, not through onSuccess.
                        RequestCallback callback = new RequestCallback() {
                            @Override
                            public void onError(RequestResult error, Throwable t) {
                                // The reply can arrive after the view is gone. In that case
                                // only pendingRequest is cleared.
                                pendingRequest = "-1";
                                if (getView() != null) {
                                    btn_confirm.setClickable(true);
                                    dismissDialog();
                                    AppUtils.createDialogBuilder((Context) activity)
                                            .title(getString(R.string.create_a_channel))
                                            .content(getString(R.string.channel_request_failed))
                                            .positiveText(R.string.ok)
                                            .show();
                                }
                            }

                            @Override
                            public void onSuccess(RequestResult data) {

                            }
                        };
                        GroupApi channelApi = new GroupApi();
                        // Private sends a null link. Public sends the link text as typed,
                        // untrimmed, while the description is trimmed in both cases.
                        if (rdPrivate.isChecked())
                            pendingRequest = channelApi.sendRequest(
                                    callback
                                    , channelName
                                    , null
                                    , "private"
                                    , edt_description.getText().toString().trim());
                        else if (!TextUtils.isEmpty(edtLink.getText().toString())) {
                            pendingRequest = channelApi.sendRequest(
                                    callback
                                    , channelName
                                    , edtLink.getText().toString()
                                    , "public"
                                    , edt_description.getText().toString().trim());
                        } else {
                            // The empty-link case sends nothing and leaves pendingRequest at "-1".
                            // The button stays non-clickable until the delayed reset fires.
                            dismissDialog();
                            AppUtils.createDialogBuilder((Context) activity)
                                    .title(getString(R.string.create_a_channel))
                                    .content(getString(R.string.incorrectChannelData))
                                    .positiveText(R.string.ok)
                                    .show();
                            return;
                        }

                    } catch (JSONException m) {
                        // A JSON failure and any other failure show different messages. Both clear
                        // pendingRequest, close the dialog and make confirm clickable again.
                        pendingRequest = "-1";
                        dismissDialog();
                        btn_confirm.setClickable(true);
                        AppUtils.createDialogBuilder((Context) activity)
                                .title(getString(R.string.create_a_channel))
                                .content(getString(R.string.connections_error))
                                .positiveText(R.string.ok)
                                .show();
                    } catch (Exception e) {
                        pendingRequest = "-1";
                        dismissDialog();
                        btn_confirm.setClickable(true);
                        AppUtils.createDialogBuilder((Context) activity)
                                .title(getString(R.string.create_a_channel))
                                .content(getString(R.string.retry_creating_channel))
                                .positiveText(R.string.ok)
                                .show();
                    }
                }
            }

        }

    }

    @Override
    public void onPause() {
        // Hides the keyboard whenever the screen leaves the foreground.
        keyboardHelper.setImeVisible(edt_name, false);
        super.onPause();
    }

    /**
     * Runs 15 seconds after being posted, possibly when the view is no longer there, so any
     * exception is only logged.
     */
    private void resetConfirmButton() {
        try {
            btn_confirm.setClickable(true);
        } catch (Exception e) {
            AppUtils.logError();
        }
    }

    /**
     * If the child back stack has entries, back goes to the PhotoPickerFragment's own action bar;
     * any other child fragment is left as is. Otherwise, the activity's back stack is popped.
     */
    public final void navigateBack() {
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            if (getChildFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof PhotoPickerFragment) {
                ((PhotoPickerFragment) getChildFragmentManager().findFragmentById(R.id.fragmentContainer)).actionBar.onBackPressed();
            }
        } else
            activity.getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; cancelled picks change nothing.
        if (resultCode == Activity.RESULT_OK) {
            try {
                if (requestCode == requestCodeImage) {
                    // Uses the first selected entry, whose title holds the file path. The raw path
                    // goes into imgAvatar's tag for confirm to read.
                    List<BitmapEntry> selectedPhotos = (List<BitmapEntry>) data.getSerializableExtra("MEDIA");
                    String path = selectedPhotos.get(0).title;
                    ImageRequestBuilder builder = new ImageRequestBuilder()
                            .setUri("file://" + path);
                    HierarchyBuilder hierarchyBuilder = new HierarchyBuilder();
                    hierarchyBuilder.setCornerRadius(R.drawable.circle);
                    builder.setHierarchy(hierarchyBuilder.setCircular()).into(imgAvatar);
                    imgAvatar.setTag(path);

                } else if (requestCode == requestCodeFile) {
                    // A camera capture wraps mediaUri and its resolved file path into a single
                    // attachment. It then opens PhotoPickerFragment in the child container with
                    // requestCodeImage. commitAllowingStateLoss lets the transaction run even if
                    // state was already saved.
                    AttachmentItem item = new AttachmentItem();
                    item.uri = mediaUri;
                    item.path = AppUtils.getFilePathFromUri(Uri.parse(item.uri));
                    List<AttachmentItem> attachments = new ArrayList<>();
                    attachments.add(item);
                    getChildFragmentManager()
                            .beginTransaction()
                            .replace(R.id.fragmentContainer, PhotoPickerFragment.newInstance(attachments, 0, true, false, requestCodeImage), PhotoPickerFragment.class.getSimpleName())
                            .addToBackStack(PhotoPickerFragment.class.getSimpleName())
                            .commitAllowingStateLoss();
                }
            } catch (Exception e) {
                // Exceptions, for example from a null intent or an empty photo list, are only
                // logged.
                AppUtils.logError();
            }
        }
    }

    /**
     * A positive channelId means the channel was created. Any other value is a failure described
     * by errorCode. Either branch acts only when requestId matches pendingRequest. dismissDialog
     * runs in both cases, except for a success event of another request, which is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChannelErrorEvent event) {
        try {
            if (event.channelId > 0) {
                // A channel id for another request is ignored.
                if (!pendingRequest.equalsIgnoreCase(event.requestId))
                    return;
                // This stops further events reaching this fragment once its channel id arrives.
                SmsApp.getImageLoader().unregister(this);
                if (pendingRequest.equalsIgnoreCase(event.requestId)) {
                    // Removes the finished request id from MqttCommands.identifiers before
                    // handling the new channel.
                    MqttCommands.identifiers.remove(pendingRequest);
                    // The avatar is sent only when one was chosen, using the new channel id as a
                    // string.
                    if (!TextUtils.isEmpty(avatarPath))
                        new GroupController(ChannelActionType.SET_IDENTIFIER, String.valueOf(event.channelId), avatarPath);
                    AppUtils.hideKeyboard(activity);
                    // Sets the new channel's badge count to 0 before it is opened.
                    ChatroomManager.getGroup(event.channelId).setBadgeCount(0);
                    final long chatId = event.channelId;
                    AppUtils.hideKeyboard(getView());
                    // Clears the whole activity back stack when this fragment's tag is found in
                    // it. Only then does it open the compose screen for the new chat id.
                    if (activity.getSupportFragmentManager().findFragmentByTag(CreateChannelFragment.class.getSimpleName()) != null) {
                        getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                    activity.openCompose(new ChatOpenRequest(chatId, 0, false, 0L));
                    pendingRequest = "-1";
                }
            } else if (pendingRequest.equalsIgnoreCase(event.requestId)) {
                btn_confirm.setClickable(true);
                pendingRequest = "-1";
                switch (event.errorCode) {
                    case "duplicate_identifier":
                        AppUtils.showToast(SmsApp.appContext.getString(R.string.operation_duplicate_identifier));
                        break;
                    case "same_identifier":
                        AppUtils.showToast(SmsApp.appContext.getString(R.string.operation_same_identifier));
                        break;
                    case "operation_failed":
                        AppUtils.showToast(SmsApp.appContext.getString(R.string.operation_failed));
                        break;
                    case "invalid_identifier":
                        AppUtils.showToast(SmsApp.appContext.getString(R.string.operation_invalid_identifier));
                        break;
                    default:
                        AppUtils.showToast(SmsApp.appContext.getString(R.string.operation_failed));

                }
            }
            dismissDialog();
        } catch (Exception e) {
            AppUtils.logError();
        }
    }

    /**
     * Cancel on the progress dialog forgets the pending id, so a later reply no longer matches and
     * is ignored. It then calls AppUtils.importGroups(true, 0) and clears the activity back stack.
     */
    private void onPositiveConfirm(MaterialDialog dialog, DialogAction which) {
        pendingRequest = "-1";
        AppUtils.importGroups(true, 0);
        activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    final void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Position 0 opens the gallery picker and 1 starts the camera, keeping its uri. Position 2
     * exists only when an avatar is set; it restores the placeholder and clears the tag, so the
     * next confirm sends no avatar.
     */
    private void onAvatarOptionSelected(MaterialDialog dialog, View itemView, int position, CharSequence text) {
        switch (position) {
            case 0:
                PhotoPickerFragment.openPicker(this, requestCodeImage);
                break;
            case 1:
                mediaUri = AppUtils.capturePhoto(this, requestCodeFile);
                break;
            case 2:
                new ImageRequestBuilder().setResourceId(R.drawable.circle).setHierarchy(new HierarchyBuilder().setCircular()).into(imgAvatar);
                imgAvatar.setTag(null);
        }
    }

    /**
     * The remove option is listed only when imgAvatar has a tag. Items align to START for Persian
     * and to END otherwise.
     */
    private void onAvatarClick(View view) {
        List<String> items = new ArrayList<>();
        items.add(getString(R.string.galleryPicker));
        items.add(getString(R.string.selectPicture));
        if (imgAvatar.getTag() != null) {
            items.add(getString(R.string.removePicture));
        }
        AppUtils.createDialogBuilder((Context) activity)
                .items(items)
                .typeface(SmsApp.regularFont, SmsApp.regularFont)
                .itemsGravity(SmsApp.isPersianLanguage ? GravityEnum.START : GravityEnum.END)
                .itemsCallback(this::onAvatarOptionSelected).show();
    }

}
