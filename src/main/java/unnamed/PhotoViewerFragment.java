/*
 * Shows one photo full screen in a zoomable view, loaded from a URL passed in the fragment
 * arguments, under a black action bar with an overflow menu. newInstance stores the URL, onAttach
 * reads it back, onCreateView builds the bar and menu, and onViewCreated binds photoView and
 * starts the load. Both menu actions take photoView's drawing cache as a bitmap and write it as a
 * JPEG. Save puts it in the public Pictures folder and has the media scanner index it; share
 * writes a fixed file and hands it to a chooser.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBarMenuItem;
import com.pelbenix.messenger.util.fresco.zoomable.ZoomableDraweeView;
import com.rey.material.widget.ProgressView;

import java.io.File;
import java.io.FileOutputStream;

public class PhotoViewerFragment extends BaseFragment {

    ZoomableDraweeView photoView;

    private MainActivity activity;
    private String photoUrl = "";
    /**
     * Ids of the two overflow sub-items; onItemClick compares the clicked id against them, and -1
     * is handled separately as the back action.
     */
    private final int saveMode = 1;
    private final int shareMode = 2;

    /**
     * The URL goes into the arguments bundle rather than a field, so onAttach can read it again
     * when the framework recreates the fragment from its saved arguments.
     */
    public static PhotoViewerFragment newInstance(String photoUrl) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gapPhoto", photoUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host is a MainActivity; activity is later needed for the action bar
        // and the menu strings in onCreateView.
        if (context instanceof Activity)
            activity = (MainActivity) context;
        if (getArguments() != null)
            photoUrl = getArguments().getString("gapPhoto");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_photo_viewer,
                container, false);

        createActionBar(activity);
        actionBar.setBackgroundColor(AppUtils.getColor(R.color.black));
        // 0x40ffffff is white at alpha 0x40 (64 of 255, about a quarter), a faint highlight over
        // the black bar.
        actionBar.setItemsBackgroundColor(0x40ffffff, false);
        ActionBarMenuItem menuItem = actionBar.createMenu().addItem(0, R.drawable.more_vert);
        menuItem.addSubItem(saveMode, activity.getString(R.string.saveImage));
        menuItem.addSubItem(shareMode, activity.getString(R.string.share));
        menuItem.setSubMenuOffset(-1);
        rootView.addView(actionBar, LayoutParamsFactory.relative(AppUtils.dp(48.0F), 10));
        actionBar.setActionBarMenuOnItemClick(new ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    back();
                } else if (id == saveMode) {
                    // With the drawing cache enabled, getDrawingCache returns the view as
                    // currently rendered, so the file holds what is on screen rather than the
                    // downloaded source image.
                    photoView.setDrawingCacheEnabled(true);
                    Bitmap bitmap = photoView.getDrawingCache();
                    try {
                        // The target is Pictures/<appName> on shared storage; mkdirs also creates
                        // missing parents, and its result is not checked, so a failure shows up as
                        // an exception from the FileOutputStream below.
                        File path = new File(Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES), getString(R.string.appName));
                        if (!path.exists()) {
                            path.mkdirs();
                        }
                        // The timestamp gives each save its own file name, so earlier saves are
                        // not overwritten.
                        String savedImagePath = path.getAbsolutePath() +
                                File.separator + AppUtils.getTimestamp() + ".jpg";

                        FileOutputStream fo = new FileOutputStream(new File(savedImagePath));
                        try {
                            // Quality 80 of 100; the finally block closes the stream even if
                            // compress throws.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fo);
                        } finally {
                            fo.close();
                        }

                        // Scanning the new file lets gallery apps list it; the completion callback
                        // does nothing.
                        MediaScannerConnection.scanFile(
                                SmsApp.appContext,
                                new String[]{savedImagePath},
                                null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                    }
                                });
                        AppUtils.showToast(getResources().getString(R.string.imageSaved));
                    } catch (Exception e) {
                        // A failure in any step above is only printed, and no toast is shown.
                        e.printStackTrace();
                    }
                } else if (id == shareMode) {
                    photoView.setDrawingCacheEnabled(true);
                    Bitmap bitmap = photoView.getDrawingCache();
                    try {
                        // Unlike save, share always writes the same share.jpg under the app media
                        // folder, so each share replaces the previous file.
                        File path = new File(SmsApp.mediaDirectory + File.separator + "Image"
                                + File.separator + "Sent");
                        if (!path.exists()) {
                            path.mkdirs();
                        }
                        String savedImagePath = path.getAbsolutePath() + File.separator + "share.jpg";
                        FileOutputStream fo = new FileOutputStream(new File(savedImagePath));
                        try {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fo);
                        } finally {
                            fo.close();
                        }

                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        String filename = savedImagePath.replace("file://", "");
                        if (Build.VERSION.SDK_INT >= 24) {
                            try {
                                intent.putExtra(Intent.EXTRA_STREAM,
                                        FileProvider.getUriForFile(
                                                SmsApp.appContext,
                                                "ir.rightel.riphone.provider",
                                                new File(filename)));
                                // setFlags replaces all flags, and the NEW_TASK flag is added
                                // later with addFlags, so the read grant is kept.
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } catch (Exception ignore) {
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filename)));
                            }
                        } else {
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filename)));
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(Intent.createChooser(intent, getResources().
                                getString(R.string.title_activity_share)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // photoView is found only here, after the view exists; the menu handlers read it on click,
        // by which time it is set.
        photoView = (ZoomableDraweeView) getView().findViewById(R.id.photoView);
        AppUtils.enableZoom(photoView);
        // With an empty URL nothing is loaded and the progress view keeps the visibility set in
        // the layout.
        if (!TextUtils.isEmpty(photoUrl)) {
            final ProgressView progressView = (ProgressView) getView().findViewById(R.id.progressView);
            progressView.setVisibility(View.VISIBLE);
            ImageRequestBuilder requestBuilder = new ImageRequestBuilder().setUri(photoUrl);
            HierarchyBuilder hierarchyBuilder = new HierarchyBuilder();
            hierarchyBuilder.setPlaceholderImage(R.drawable.ch_bg);
            requestBuilder
                    .setHierarchy(hierarchyBuilder.setAllImages(ImageScale.CENTER_CROP))
                    .setControllerListener(new ImageLoadListener() {
                        @Override
                        public void onSuccess() {
                            progressView.setVisibility(View.GONE);
                        }
                    }).into(photoView);
        }
    }

    /**
     * Pops the back stack that holds this fragment: the parent's child manager when nested in
     * another fragment, otherwise the activity's manager.
     */
    public void back() {
        if (getParentFragment() != null)
            getParentFragment().getChildFragmentManager().popBackStack();
        else
            getActivity().getSupportFragmentManager().popBackStack();
    }

}
