/*
 * Shows one gallery item, either an image or a video, full screen with its title, caption and like
 * count. For the item's owner it also offers editing the caption, choosing the image as the
 * profile avatar, and deleting the item. newInstance packs the item, title and position into
 * arguments; onAttach unpacks them and registers for events, and onCreateView binds the views,
 * wires every listener and loads the media. Saving from edit mode takes one of two paths: an
 * asynchronous crop whose result is uploaded as a new gallery image, or a request to the gallery
 * update endpoint with the changed fields. Each success writes to MessageDatabase, posts a
 * GalleryRefreshEvent, then returns to view mode or closes through the parent
 * GalleryPagerFragment. For video items, CacheManager download callbacks drive the ProgressPercent
 * control.
 */
package com.pelbenix.messenger.gallery_profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.ExoplayerActivity;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.util.fresco.zoomable.ZoomableDraweeView;
import com.pelbenix.messenger.view.ProgressPercent;
import com.pelbenix.messenger.view.AnimCheckBox;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.AppUtils;
import unnamed.BaseFragment;
import unnamed.CacheManager;
import unnamed.ChatroomManager;
import unnamed.ContactController;
import unnamed.DownloadListener;
import unnamed.DownloadListenerAdapter;
import unnamed.DownloadTask;
import unnamed.DownloadTaskHolder;
import unnamed.EventLogger;
import unnamed.FileUtils;
import unnamed.GalleryItemChangedEvent;
import unnamed.GalleryPagerFragment;
import unnamed.GalleryRefreshEvent;
import unnamed.GalleryUtils;
import unnamed.HierarchyBuilder;
import unnamed.HttpCallback;
import unnamed.HttpClient;
import unnamed.HttpResponse;
import unnamed.ImageRequestBuilder;
import unnamed.ImageScale;
import unnamed.MediaItem2;
import unnamed.MessageDatabase;
import unnamed.OnCheckedChangeListener;
import unnamed.PermissionHelper;
import unnamed.ProgressListener;
import org.greenrobot.eventbus.Subscribe;

/**
 * The host must be a MainActivity, because onAttach casts the context to it. Closing the page and
 * opening a video also need a GalleryPagerFragment parent. Most handlers read the shared editMode
 * flag and the galleryItem model.
 */
public class GalleryProfileDetailItemsFragment extends BaseFragment {
    public static final String TAG = "GalleryProfileDetailItemsFragment";
    @BindView(R.id.etCaptionEdit)
    EditText mEtCaptionEdit;
    @BindView(R.id.layout_edit)
    View mLayoutEdit;
    @BindView(R.id.layout_dv_image)
    View mLayoutDraweeView;
    @BindView(R.id.layout_bottom)
    View mLayoutBottom;
    @BindView(R.id.iv_delete)
    View mIvDelete;
    @BindView(R.id.cropImageView)
    CropImageView mCropImageView;
    @BindView(R.id.layout_select_profile_image)
    View mLayoutCheckBox;
    @BindView(R.id.dvImage)
    ZoomableDraweeView mDraweeView;
    @BindView(R.id.ivTopLeft)
    ImageView mIv_Top_Left;
    @BindView(R.id.ivTopRight)
    ImageView mIv_Top_Right;
    /**
     * Set to true when the top-right button is tapped in view mode, and cleared by showViewMode.
     * The top-left and top-right click listeners branch on it.
     */
    boolean editMode = false;
    /**
     * Set in onCreateView to galleryItem.url for images and to state.large for videos. The
     * checkbox listener and the save-to-device handler later read it to find the cached image
     * file.
     */
    String mediaPath;
    @BindView(R.id.ivLike)
    ImageView mIv_Like;
    @BindView(R.id.tvCountLike)
    TextView mTvCountLike;
    @BindView(R.id.smoothCheckBox_select_profile_photo)
    AnimCheckBox mSmoothCheckBox_select_profile_photo;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvCaption)
    TextView mTvCaption;
    @BindView(R.id.controller)
    ProgressPercent mControlFrame;
    /**
     * Page index taken from the arguments. The video open handler uses it to look up
     * parentFragment.items.
     */
    int position;
    /**
     * Created on the first save, delete or upload and shown again on later ones. Every callback
     * dismisses it only while isVisible() is true.
     */
    MaterialDialog loadingDialog;
    /**
     * Assigned in onAttach whenever the context is an Activity. The cast is unchecked, so any
     * other Activity type throws ClassCastException there.
     */
    MainActivity activity;
    MediaItem2 galleryItem;
    /**
     * Registered with CacheManager only when CacheManager is not ready as the view is built. Any
     * earlier holder is removed before a new one is created, and onDestroy removes it again.
     */
    private DownloadTaskHolder downloadListener;
    /**
     * Attached to the download task started by onDownload. Start, resume and progress go through
     * updateProgress, completion marks the control downloaded, and both cancel and error set the
     * cancel state.
     */
    DownloadListener playerListener = new DownloadListenerAdapter()
    {
        @Override
        public void onStart(DownloadTask task, String fileName, boolean resume,
                            int totalPercent, int currentPercent) {
            super.onStart(task, fileName, resume, totalPercent, currentPercent);
            updateProgress(totalPercent, currentPercent);
        }

        @Override
        public void onResume(DownloadTask task, int totalPercent,
                             int currentPercent) {
            super.onResume(task, totalPercent, currentPercent);
            updateProgress(totalPercent, currentPercent);

        }

        @Override
        public void onProgress(DownloadTask task, int totalPercent,
                               int currentPercent) {
            super.onProgress(task, totalPercent, currentPercent);
            updateProgress(totalPercent, currentPercent);

        }

        // Completion, cancel and error set their state directly instead of going through
        // updateProgress, which would switch the control back to downloading.
        @Override
        public void onComplete(DownloadTask task) {
            super.onComplete(task);
            mControlFrame.setDownloadedState();

        }

        @Override
        public void onCancel(DownloadTask task, int totalPercent,
                             int currentPercent) {
            super.onCancel(task, totalPercent, currentPercent);
            mControlFrame.setCancelState();

        }

        @Override
        public void onError(DownloadTask task, Throwable e) {
            super.onError(task, e);
            mControlFrame.setCancelState();

        }
    };

    /**
     * The keys Model, Title and POSITION must match the reads in onAttach and onCreateView.
     * putSerializable requires MediaItem2 to be Serializable.
     */
    public static GalleryProfileDetailItemsFragment newInstance(String title, MediaItem2 item, int position) {

        Bundle bundle = new Bundle();
        bundle.putSerializable("Model", item);
        bundle.putString("Title", title);
        bundle.putInt("POSITION", position);
        GalleryProfileDetailItemsFragment fragment = new GalleryProfileDetailItemsFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Any Activity host is cast to MainActivity here, so this fragment cannot be attached to
        // another Activity type.
        if (context instanceof Activity)//give your fragment container activity
            activity = (MainActivity) context;

        // The arguments are a precondition: onCreateView dereferences galleryItem without a null
        // check, and it is only set here. Reading them in onAttach makes them available before any
        // view code runs.
        if (getArguments() != null) {

            Bundle bundle = getArguments();
            galleryItem = (MediaItem2) bundle.getSerializable("Model");
            position = bundle.getInt("POSITION");
        }

        // The guard keeps a repeated attach from registering twice, and onDetach removes the
        // registration. Being registered is what lets the @Subscribe method onEventMainThread
        // receive GalleryItemChangedEvent posts.
        if (!SmsApp.getImageLoader().isRegistered(this))
            SmsApp.getImageLoader().register(this);
    }

    @Override
    public void onDetach() {
        if (SmsApp.getImageLoader().isRegistered(this)) {
            SmsApp.getImageLoader().unregister(this);
        }

        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_gallery_profile_detail_items, container, false);
        ButterKnife.bind(this, view);

        // Fixes the crop window at a 1:1 ratio with an oval outline, so a cropped avatar is
        // square.
        mCropImageView.setAspectRatio(1, 1);
        mCropImageView.setCropShape(CropImageView.CropShape.OVAL);

        AppUtils.enableZoom(mDraweeView);

        // Caps the caption at 512 characters. Length filters on a TextView also apply to text set
        // through setText, not only to typed input.
        mEtCaptionEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(512)});

        mTvTitle.setTypeface(SmsApp.digitRegularFont);
        mTvCaption.setTypeface(SmsApp.digitRegularFont);
        mEtCaptionEdit.setTypeface(SmsApp.digitRegularFont);
        mTvCountLike.setTypeface(SmsApp.digitRegularFont);

        // In edit mode this button acts as back and discards unsaved edits. In view mode it closes
        // the page through the parent pager.
        mIv_Top_Left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    showViewMode();
                } else {
                    notifyParentFragment();
                }
            }
        });

        mIv_Top_Right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering edit mode hides the save button. The caption text watcher or the avatar
                // checkbox listener shows it again once something is edited.
                if (!editMode) {
                    editMode = true;
                    mLayoutBottom.setVisibility(View.GONE);
                    mLayoutEdit.setVisibility(View.VISIBLE);
                    mIv_Top_Right.setImageResource(R.drawable.ic_action_done);
                    mIv_Top_Left.setImageResource(R.drawable.ic_action_arrow_back);
                    mIv_Top_Right.setVisibility(View.GONE);
                    mIvDelete.setVisibility(View.GONE);
                } else {
                    // True only for images whose checkbox disagrees with the stored isAvatar flag.
                    // For example, isAvatar "no" with the box checked gives true. An isAvatar
                    // value other than yes or no never counts as a change.
                    final boolean avatarChanged = "image".equalsIgnoreCase(galleryItem.type) &&
                            (("yes".equalsIgnoreCase(galleryItem.isAvatar) && !mSmoothCheckBox_select_profile_photo.isChecked())
                                    || ("no".equalsIgnoreCase(galleryItem.isAvatar) && mSmoothCheckBox_select_profile_photo.isChecked()));
                    // The comparison ignores case, so changing only the letter case, for example
                    // "Hi" to "hi", is not treated as a change and is not sent.
                    final boolean captionChanged = !mEtCaptionEdit.getText().toString().equalsIgnoreCase(galleryItem.caption);

                    // While the oval crop view is showing, saving goes through the crop instead.
                    // getCroppedImageAsync delivers its result to the crop-complete listener,
                    // which uploads the crop together with the current caption, so the update
                    // request below is skipped.
                    if (avatarChanged && mCropImageView.getVisibility() == View.VISIBLE) {
                        try {
                            mCropImageView.getCroppedImageAsync();
                        } catch (Exception ex) {
                            AppUtils.logError(GalleryProfileDetailItemsFragment.class, "onCropImageButton");
                        }

                        return;
                    }

                    // Nothing differs from the stored item, so editing simply ends without a
                    // request.
                    if (!captionChanged && !avatarChanged) {
                        showViewMode();
                        return;
                    }

                    if (loadingDialog == null) {
                        loadingDialog = AppUtils.createProgressDialog(activity, R.string.msgDeleting).show();
                    } else {
                        loadingDialog.show();
                    }

                    // The request body holds id plus only the fields that changed.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("id", galleryItem.id);
                    if (captionChanged)
                        params.put("caption", mEtCaptionEdit.getText().toString());
                    if (avatarChanged)
                        params.put("is_avatar", mSmoothCheckBox_select_profile_photo.isChecked() ? "yes" : "no");

                    HttpClient.getInstance().request(ApiConfig.baseUrl + "/gallery/update.json", 2, params, new HttpCallback() {
                        @Override
                        public void onFailure(HttpResponse response) {
                            // Shows the server's message when the body is JSON with a non-empty
                            // message; a body that is not JSON is only printed. The dialog is
                            // dismissed either way, and the fragment stays in edit mode so the
                            // user can retry.
                            try {
                                JSONObject json = new JSONObject(response.body);
                                if (json.has("message") && !TextUtils.isEmpty(json.getString("message"))) {
                                    AppUtils.showToast(json.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (isVisible() && loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }

                        @Override
                        public void onSuccess(HttpResponse response) {
                            // Only after the server accepts does the local model take the new
                            // caption. Both the label and the edit field are refreshed from it.
                            if (captionChanged) {
                                galleryItem.caption = mEtCaptionEdit.getText().toString();
                                mTvCaption.setText(galleryItem.caption);
                                mEtCaptionEdit.setText(galleryItem.caption);
                            }

                            if (avatarChanged) {
                                // The stored avatar flags are reset first, then this item's flag
                                // is set from the checkbox. The own contact's avatar URLs are set
                                // from this item's large and small state. The chat avatar gets
                                // those URLs when the box is checked and null when it is
                                // unchecked.
                                MessageDatabase.resetAvatarFlags();
                                galleryItem.isAvatar = mSmoothCheckBox_select_profile_photo.isChecked() ? "yes" : "no";

                                ContactController.getInstance().getMyContact().setAvatarUrl(galleryItem.state.large);
                                ContactController.getInstance().getMyContact().setAvatarThumbUrl(galleryItem.state.small);

                                ChatroomManager.updateChatAvatar(ContactController.getInstance().getMyContact().userId, mSmoothCheckBox_select_profile_photo.isChecked() ? ContactController.getInstance().getMyContact().getAvatarUrl() : null, mSmoothCheckBox_select_profile_photo.isChecked() ? ContactController.getInstance().getMyContact().getAvatarThumbUrl() : null);
                            }

                            // Persists the updated item locally, then posts a GalleryRefreshEvent
                            // through the same object this fragment registered with.
                            MessageDatabase.saveGalleryItem(galleryItem.toContentValues());

                            SmsApp.getImageLoader().post(new GalleryRefreshEvent());

                            if (isVisible() && loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }

                            // showViewMode reloads caption and checkbox from galleryItem, which
                            // now holds the saved values.
                            showViewMode();

                            // Logs the item's resulting isAvatar value, which is logged even when
                            // only the caption changed.
                            EventLogger.logEvent("avatar", galleryItem.isAvatar);
                        }
                    });
                }
            }
        });

        mEtCaptionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit by the owner shows the save button. It is not hidden again if the text
                // is reverted; saving then finds captionChanged false and just returns to view
                // mode.
                if (ContactController.getInstance().getMyContact().userId == galleryItem.userId) {
                    mIv_Top_Right.setVisibility(View.VISIBLE);
                }
            }
        });

        mIvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting asks for confirmation first. Only the positive button sends the delete
                // request; the negative button only closes the dialog.
                AppUtils.createDialogBuilder(activity).title(R.string.msgDeleteTitle).content(R.string.msgDeleteContent)
                        .positiveText(R.string.yes).negativeText(R.string.no)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                if (loadingDialog == null) {
                                    loadingDialog = AppUtils.createProgressDialog(activity, R.string.msgDeleting).show();
                                } else {
                                    loadingDialog.show();
                                }

                                String url;
                                // The id is URL-encoded for the query string. Java always supports
                                // UTF-8, so the unencoded fallback is not expected to run.
                                try {
                                    url = "/gallery/delete.json?id=" + URLEncoder.encode(galleryItem.id, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    url = "/gallery/delete.json?id=" + galleryItem.id;
                                }

                                HttpClient.getInstance().request(ApiConfig.baseUrl + url, 3, new HttpCallback() {
                                    @Override
                                    public void onFailure(HttpResponse response) {
                                        try {
                                            JSONObject json = new JSONObject(response.body);
                                            if (json.has("message") && !TextUtils.isEmpty(json.getString("message"))) {
                                                AppUtils.showToast(json.getString("message"));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        if (isVisible() && loadingDialog != null && loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }
                                    }

                                    // Removes the item locally and calls updateAvatar with false
                                    // for the owner, whether or not this item was the avatar. It
                                    // then posts a refresh and closes the pager page, since the
                                    // item is gone.
                                    @Override
                                    public void onSuccess(HttpResponse response) {
                                        MessageDatabase.deleteGalleryItem(galleryItem.id);
                                        MessageDatabase.updateAvatar(String.valueOf(galleryItem.userId), false);
                                        SmsApp.getImageLoader().post(new GalleryRefreshEvent());

                                        if (isVisible() && loadingDialog != null && loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }

                                        notifyParentFragment();
                                    }
                                });
                            }
                        }).show();
            }
        });

        // Videos get no profile-photo checkbox row; avatarChanged also requires type image.
        if ("video".equalsIgnoreCase(galleryItem.type)) {
            mLayoutCheckBox.setVisibility(View.GONE);
        }

        // Tapping anywhere on the row flips the checkbox, which in turn runs the checked-change
        // listener below.
        mLayoutCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSmoothCheckBox_select_profile_photo.isChecked()) {
                    mSmoothCheckBox_select_profile_photo.setChecked(false, true);
                } else {
                    mSmoothCheckBox_select_profile_photo.setChecked(true, true);
                }
            }
        });

        mSmoothCheckBox_select_profile_photo.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Only the owner's page reacts to the checkbox. Non-owners can flip it, but
                // nothing becomes visible for saving.
                if (ContactController.getInstance().getMyContact().userId == galleryItem.userId) {
                    // The save button appears only when the new state differs from the stored
                    // flag.
                    if (("yes".equalsIgnoreCase(galleryItem.isAvatar) && !isChecked)
                            || ("no".equalsIgnoreCase(galleryItem.isAvatar) && isChecked)) {
                        mIv_Top_Right.setVisibility(View.VISIBLE);
                    }

                    // Unchecking always returns from the crop view to the zoomable image.
                    if (!isChecked) {
                        mCropImageView.setVisibility(View.GONE);
                        mLayoutDraweeView.setVisibility(View.VISIBLE);
                    }

                    // Checking a non-square image swaps the zoomable view for the oval crop view,
                    // filled from the cached file of mediaPath. A square image skips cropping and
                    // is saved through the update request. For example, 1080x1920 goes to the
                    // crop, while 1080x1080 does not.
                    if (isChecked && "image".equalsIgnoreCase(galleryItem.type)
                            && galleryItem.width != galleryItem.height) {

                        Bitmap bmp = BitmapFactory.decodeFile(ImageRequestBuilder.getCachedPath(mediaPath));
                        mCropImageView.setImageBitmap(bmp);

                        mCropImageView.setVisibility(View.VISIBLE);
                        mLayoutDraweeView.setVisibility(View.GONE);
                    }

                }
            }
        });

        // set crop listener
        mCropImageView.setOnCropImageCompleteListener(new CropImageView.OnCropImageCompleteListener() {
            @Override
            public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
                // A non-null crop is written as JPEG at quality 80 to the app-private avatar.jpg,
                // overwriting any earlier crop, and the bitmap is then recycled. getFilesDir()
                // plus avatar.jpg is the same file that openFileOutput wrote.
                Bitmap bitmap = result.getBitmap();
                if (bitmap != null) {
                    try {
                        FileOutputStream fos = activity
                                .openFileOutput("avatar.jpg", Context.MODE_PRIVATE);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                        fos.close();
                        bitmap.recycle();

                        // Without a network the crop is written but nothing is uploaded, no
                        // message is shown, and the fragment stays in edit mode.
                        if (AppUtils.isNetworkAvailable()) {
                            final String imgPath = activity.getFilesDir() + File.separator
                                    + "avatar.jpg";

                            if (loadingDialog == null) {
                                loadingDialog = AppUtils.createProgressDialog(activity, R.string.msgDeleting).show();
                            } else {
                                loadingDialog.show();
                            }

                            // Uploads the crop as a new gallery item of type image with the
                            // current caption. The original galleryItem is left unchanged on this
                            // path.
                            GalleryUtils.uploadGalleryImage(GalleryProfileDetailItemsFragment.this, "image", imgPath, mEtCaptionEdit.getText().toString(), new HttpCallback() {
                                @Override
                                public void onFailure(HttpResponse response) {
                                    if (isVisible() && loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }

                                    try {
                                        JSONObject jsonObj = new JSONObject(response.body);
                                        if (jsonObj.has("message") && !jsonObj.isNull("message")) {
                                            AppUtils.showToast(jsonObj.getString("message"));
                                        }
                                    } catch (JSONException e) {
                                    }
                                }

                                @Override
                                public void onSuccess(HttpResponse response) {
                                    if (isVisible() && loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }

                                    // When the response carries data, the returned item is saved,
                                    // the owner's avatar flag is set to true and a refresh is
                                    // posted. Parse errors are only printed, and the pager page is
                                    // closed in both cases.
                                    try {
                                        JSONObject jsonObj = new JSONObject(response.body);
                                        if (jsonObj.has("data") && !jsonObj.isNull("data")) {
                                            MessageDatabase.saveGalleryItem(GalleryUtils.parseItem(jsonObj.getJSONObject("data")).toContentValues());
                                            MessageDatabase.updateAvatar(String.valueOf(galleryItem.userId), true);
                                            SmsApp.getImageLoader().post(new GalleryRefreshEvent());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    notifyParentFragment();
                                }
                            });
                        }

                    } catch (Exception e) {
                        AppUtils.logError(GalleryProfileDetailItemsFragment.class, "onCropImageComplete");
                        AppUtils.logException(new Exception(e.getMessage() + " onCropImageComplete"));
                    }
                } else {
                    // The crop produced no bitmap, so nothing is written or uploaded and the user
                    // sees an error toast.
                    AppUtils.showToast(getString(R.string.error_image_url_is_null));
                }
            }
        });

        if (getArguments() != null) {
            mTvTitle.setText(getArguments().getString("Title"));
        }

        mTvCaption.setText(galleryItem.caption);
        mEtCaptionEdit.setText(galleryItem.caption);

        // The counter is filled only when the count is positive; LayoutLike_OnClick and
        // onEventMainThread blank it at zero.
        if (galleryItem.likes > 0) {
            mTvCountLike.setText(String.valueOf(galleryItem.likes));
        }

        // The initial icon shows the stored liked state without the animation used when liking.
        if (galleryItem.liked) {
            mIv_Like.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_action_like));
            mIv_Like.setColorFilter(Color.RED);
        } else {
            mIv_Like.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_action_unlike));
            mIv_Like.setColorFilter(Color.WHITE);
        }

        // Images load from item.url, and videos from state.large. state.small is passed as the
        // caller context in both cases.
        mediaPath = galleryItem.url;
        String thumbPath = galleryItem.state.small;

        // Video items also show the download control, and its state is tied to
        // galleryItem.downloadId and galleryItem.path in CacheManager.
        if ("video".equalsIgnoreCase(galleryItem.type)) {
            mediaPath = galleryItem.state.large;
            thumbPath = galleryItem.state.small;
            final WeakReference<GalleryProfileDetailItemsFragment> innerParent = new WeakReference<>(this);
            mControlFrame.setVisibility(View.VISIBLE);
            mControlFrame.setListener(new ProgressListener() {
                                          @Override
                                          public void onOpen() {
                                              try {
                                                  if (getParentFragment() != null && getParentFragment() instanceof GalleryPagerFragment) {
                                                      GalleryPagerFragment parentFragment = (GalleryPagerFragment) getParentFragment();
                                                      int index = position;
                                                      if (parentFragment.getParentFragment() != null
                                                              && parentFragment.getParentFragment() instanceof ComposeFragment) {
                                                          ((ComposeFragment) parentFragment.getParentFragment()).openVideo(parentFragment.items.get(index).path);
                                                          return;
                                                      }
                                                      parentFragment.startActivity(new Intent(parentFragment.activity, ExoplayerActivity.class)
                                                              .setData(Uri.parse(Uri.decode(parentFragment.items.get(index).path)))
                                                              .setAction("com.google.android.exoplayer.demo.action.VIEW"));
                                                      parentFragment.activity.overridePendingTransition(0, 0);
                                                  }
                                              } catch (Exception e) {
                                                  AppUtils.showMediaHint(activity, "msgVideo");
                                              }
                                          }

                                          @Override
                                          public void onRetry() {
                                          }

                                          @Override
                                          public void onDownload() {
                                              // Fetches galleryItem.url into galleryItem.path,
                                              // with playerListener reporting progress to
                                              // mControlFrame.
                                              CacheManager.getInstance().createTask(galleryItem.url)
                                                      .setPath(galleryItem.path)
                                                      .setMaxConnections(100)
                                                      .setListener(playerListener)
                                                      .start();
                                          }

                                          @Override
                                          public void onDelete() {
                                              // Cancels the task by downloadId and removes both
                                              // the target file and the file at its cache path.
                                              // File.delete just returns false when a file is
                                              // missing.
                                              CacheManager.getInstance().cancel(galleryItem.downloadId);

                                              new File(galleryItem.path).delete();
                                              new File(FileUtils.getCachePath(galleryItem.path)).delete();
                                          }
                                      }
            );

            // If CacheManager is ready, the control shows the download state at once. Otherwise
            // CacheManager is reset and a new holder replaces any earlier one. Its onReady posts
            // to the main looper because playVideo changes views.
            if (CacheManager.getInstance().isReady()) {
                playVideo();
            } else {
                CacheManager.getInstance().reset();
                if (downloadListener != null) {
                    CacheManager.getInstance().removeListener(downloadListener);
                }
                downloadListener = new DownloadTaskHolder() {
                    @Override
                    public void onReady() {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                innerParent.get().playVideo();
                            }
                        });
                    }

                    @Override
                    public void onCancelled() {
                    }
                };
                CacheManager.getInstance().addListener(downloadListener);
            }
        }

        // Images and videos both load into the zoomable view. mediaPath is the URI, and
        // state.small is passed as caller context.
        new ImageRequestBuilder()
                .setUri(mediaPath)
                .setCallerContext(thumbPath)
                .setHierarchy(new HierarchyBuilder().setAllImages(ImageScale.CENTER).setDefaultAnimation())
                .into(mDraweeView);

        // The checkbox starts from the stored flag. showViewMode repeats the same call when edits
        // are discarded.
        mSmoothCheckBox_select_profile_photo.setChecked("yes".equalsIgnoreCase(galleryItem.isAvatar), false);

        // Only the owner's page starts with the edit and delete buttons shown here.
        if (ContactController.getInstance().getMyContact().userId == galleryItem.userId) {
            mIv_Top_Right.setVisibility(View.VISIBLE);
            mIvDelete.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Saves the item to the device: images are written to the public Pictures folder, and
     * downloaded videos are opened with another app.
     */
    @OnClick(R.id.layout_bottom_right)
    public void IvBottomRight_OnClick() {
        if ("image".equalsIgnoreCase(galleryItem.type)) {
            try {
                // When requestReadStoragePermission returns false, nothing is saved and no message
                // is shown.
                if (PermissionHelper.getInstance().requestReadStoragePermission(getActivity())) {
                    Bitmap bitmap = BitmapFactory.decodeFile(ImageRequestBuilder.getCachedPath(mediaPath));

                    // The folder is named after the app and created on demand. Each file name
                    // comes from AppUtils.getTimestamp() plus .jpg.
                    File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.app_name));
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    String name = AppUtils.getTimestamp() + ".jpg";
                    File file = new File(dir.getAbsolutePath() + File.separator + name);
                    FileOutputStream out = new FileOutputStream(file);
                    // If compression throws, the stream is closed and the partial file deleted
                    // before rethrowing to the outer catch, which only prints the exception.
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    } catch (RuntimeException e) {
                        out.close();
                        file.delete();
                        throw e;
                    }
                    out.close();

                    // Asks the media scanner to index the new file; the completion callback does
                    // nothing.
                    MediaScannerConnection.scanFile(SmsApp.appContext, new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String s, Uri uri) {

                        }
                    });

                    AppUtils.showToast(SmsApp.appContext.getString(R.string.msgImageSave));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if ("video".equalsIgnoreCase(galleryItem.type)) {

            // -3: the download has completed
            if (CacheManager.getInstance().getStatus(galleryItem.downloadId, galleryItem.path) == -3) {
                // A completed video is not copied anywhere. The file at galleryItem.path is handed
                // to AppUtils.openFileWith, and then the saved toast is shown.
                if (PermissionHelper.getInstance().requestReadStoragePermission(getActivity())) {
                    File file = new File(galleryItem.path);

                    AppUtils.openFileWith(activity, file, "msgVideo");

                    AppUtils.showToast(SmsApp.appContext.getString(R.string.msgVideoSave));
                }
            } else {
                AppUtils.showToast(SmsApp.appContext.getString(R.string.msgFileInDownloadQueue));
            }
        }
    }

    /**
     * toggleLike receives the item before the local flag changes; the flag and count are then
     * flipped here. For example, liked with 3 likes becomes unliked with 2, and going from 1 to 0
     * blanks the counter.
     */
    @OnClick(R.id.layout_like)
    public void LayoutLike_OnClick() {
        GalleryUtils.toggleLike(galleryItem);

        if (galleryItem.liked) {
            mIv_Like.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_action_unlike));
            mIv_Like.setColorFilter(Color.WHITE);

            galleryItem.liked = false;
            galleryItem.likes -= 1;

            if (galleryItem.likes > 0) {
                mTvCountLike.setText(String.valueOf(galleryItem.likes));
            } else {
                mTvCountLike.setText("");
            }
        } else {
            // The red filled icon is set in onAnimationStart, so it appears together with the like
            // animation.
            galleryItem.liked = true;
            galleryItem.likes += 1;

            mTvCountLike.setText(String.valueOf(galleryItem.likes));

            Animation animation = GalleryUtils.createAnimation(activity, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mIv_Like.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_action_like));
                    mIv_Like.setColorFilter(Color.RED);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            mIv_Like.startAnimation(animation);
        }
    }

    /**
     * isVisible() is false until the view is attached, so this cannot touch unbound views. When
     * the pager shows the page to its owner, any edit mode left from an earlier visit is
     * discarded.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisible() && isVisibleToUser) {
            if (ContactController.getInstance().getMyContact().userId == galleryItem.userId) {
                showViewMode();
            }
        }
    }

    /**
     * Restores every edit-mode element and reloads caption and avatar flag from galleryItem,
     * discarding unsaved edits. It also hides the crop view and brings back the drawee. Delete and
     * top-right are shown without an owner check. Its callers reach it from edit mode, which only
     * the owner can enter, or after the owner check in setUserVisibleHint.
     */
    final void showViewMode() {
        editMode = false;
        mLayoutBottom.setVisibility(View.VISIBLE);
        mLayoutEdit.setVisibility(View.GONE);
        mIv_Top_Right.setImageResource(R.drawable.ic_action_more);
        mIv_Top_Left.setImageResource(R.drawable.ic_action_multiselector);
        mIv_Top_Right.setVisibility(View.VISIBLE);
        mIvDelete.setVisibility(View.VISIBLE);
        mCropImageView.setVisibility(View.GONE);
        mLayoutDraweeView.setVisibility(View.VISIBLE);
        mSmoothCheckBox_select_profile_photo.setChecked("yes".equalsIgnoreCase(galleryItem.isAvatar), false);
        mTvCaption.setText(galleryItem.caption);
        mEtCaptionEdit.setText(galleryItem.caption);
    }

    /**
     * Casts any parent to GalleryPagerFragment and calls closeFragment on it. With no parent
     * nothing happens, and the page stays open.
     */
    public final void notifyParentFragment() {
        if (getParentFragment() != null) {
            ((GalleryPagerFragment) getParentFragment()).closeFragment();
        }
    }

    /**
     * Keeps likes in sync when a change is posted for the same id, compared without case. Liking
     * is animated and unliking is set directly, as in LayoutLike_OnClick.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final GalleryItemChangedEvent event) {
        if (event.item != null && galleryItem != null && event.item.id.equalsIgnoreCase(galleryItem.id)) {
            galleryItem.liked = event.item.liked;
            galleryItem.likes = event.item.likes;

            if (galleryItem.likes > 0) {
                mTvCountLike.setText(String.valueOf(galleryItem.likes));
            } else {
                mTvCountLike.setText("");
            }

            if (galleryItem.liked) {
                Animation animation = GalleryUtils.createAnimation(activity, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        mIv_Like.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_action_like));
                        mIv_Like.setColorFilter(Color.RED);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                mIv_Like.startAnimation(animation);
            } else {
                mIv_Like.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_action_unlike));
                mIv_Like.setColorFilter(Color.WHITE);
            }
        }
    }

    /**
     * Removes the holder registered in onCreateView. For images, or when CacheManager was already
     * ready, downloadListener is null and is passed on unchanged.
     */
    @Override
    public void onDestroy() {
        CacheManager.getInstance().removeListener(downloadListener);
        downloadListener = null;
        super.onDestroy();
    }


    /**
     * Always switches the control to downloading, and sets progress only when both values are
     * positive. The value is total divided by current: playVideo passes downloaded bytes as total
     * and overall size as current, so 50 of 200 gives 0.25. playerListener passes its totalPercent
     * and currentPercent in that same order.
     */
    final void updateProgress(long total, long current) {
        mControlFrame.setDownloadingState();
        if (total > 0 && current > 0) {
            mControlFrame.setProgress((float) total / (float) current);
        }
    }

    /**
     * Shows the download state of galleryItem on mControlFrame; playback itself is started from
     * onOpen.
     */
    final void playVideo() {
        byte status = CacheManager.getInstance().getStatus(
                galleryItem.downloadId, galleryItem.path);
        // 1, 6 and 2 show the progress directly; -3 means completed, 3 is still downloading
        if (status == 1
                || status == 6
                || status == 2) {
            long total = CacheManager.getInstance().getDownloaded(
                    galleryItem.downloadId);
            long current = CacheManager.getInstance().getTotal(
                    galleryItem.downloadId);
            updateProgress(total, current);

        } else if (new File(galleryItem.path).exists()
                || new File(FileUtils.getCachePath(galleryItem.path)).exists()) {
            if (status == -3) {
                mControlFrame.setDownloadedState();
            } else if (status == 3) {
                long total = CacheManager.getInstance().getDownloaded(
                        galleryItem.downloadId);
                long current = CacheManager.getInstance().getTotal(
                        galleryItem.downloadId);
                updateProgress(total, current);
            } else {
                long total = CacheManager.getInstance().getDownloaded(
                        galleryItem.downloadId);
                long current = CacheManager.getInstance().getTotal(
                        galleryItem.downloadId);
                mControlFrame.setCancelState();
            }

        } else {
            mControlFrame.setCancelState();
        }
    }

}
