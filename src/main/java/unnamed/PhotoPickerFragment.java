/*
 * Shows a photo picker as a full-screen FrameLayout whose ActionBarLayout presents either a
 * PhotoGridAdapter or, when the arguments carry a "photosArray" list, the shared MediaPreviewPage
 * opened at "currentIndex". The factory methods put every option into the arguments bundle, and
 * loadPhotos reads them back once storage access has been settled. Selection lives in photoMap and
 * selectedPhotos, which togglePhotoSelection changes together, and the callback objects built with
 * this fragment call back into it. finishPicker turns the selection into BitmapEntry objects under
 * the "MEDIA" extra for the parent fragment and pops the back stack.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBarLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoPickerFragment extends BaseFragment {
    public ActionBarLayout        actionBar;
    List<MediaItem>               photos;
    boolean                       allowCaption;
    /**
     * Selected entries keyed by imageId, while selectedPhotos holds the same entries in pick
     * order, which becomes the order of the returned "MEDIA" list.
     */
    HashMap<Integer, MediaItem>   photoMap;
    ArrayList<MediaItem>          selectedPhotos;
    private ArrayList<BaseCaptionEnterView> listeners = new ArrayList<>();
    private PhotoGridAdapter      photoAdapter;
    private MediaPreviewPage          photoPicker;
    /**
     * Both callbacks read this fragment's selection fields, which stay null until loadPhotos runs.
     */
    private MediaSelectListener resultCallback = new PhotoPickerResultListener(this);
    private PickerCallback   selectionCallback = new SelectionListener(this);

    public static PhotoPickerFragment newInstance(List<AttachmentItem> data, int position, boolean isForMultiSelect, boolean allowBottomBar, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("photosArray", (Serializable) data);
        bundle.putInt("currentIndex", position);
        // The isForMultiSelect flag is stored under "SINGLE_PHOTO", and loadPhotos passes it on as
        // isInit to the page it presents.
        bundle.putBoolean("SINGLE_PHOTO", isForMultiSelect);
        bundle.putBoolean("ALLOW_CAPTION", allowBottomBar);
        bundle.putInt("requestCode", requestCode);
        PhotoPickerFragment fragment = new PhotoPickerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static PhotoPickerFragment newEmptyInstance(boolean isForGallery, boolean allowBottomBar, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("SINGLE_PHOTO", isForGallery);
        bundle.putBoolean("ALLOW_CAPTION", allowBottomBar);
        bundle.putInt("requestCode", requestCode);
        PhotoPickerFragment fragment = new PhotoPickerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static void openPicker(Fragment parent, int requestCode) {
        // Opens only when the helper reports read-storage permission; the picker goes into the
        // parent's child fragment manager, which finishPicker later pops.
        if (PermissionHelper.getInstance().requestReadStoragePermission(parent.getActivity())) {
            FragmentTransaction ft = parent.getChildFragmentManager().beginTransaction();
            ft.replace(R.id.fl_picker, PhotoPickerFragment.newEmptyInstance(true, false, requestCode),
                    PhotoPickerFragment.class.getSimpleName()).addToBackStack(PhotoPickerFragment.class.getSimpleName()).commitAllowingStateLoss();
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(this.getContext());

        // The root consumes every touch, so taps on empty space do not reach views behind the
        // picker.
        root.setOnTouchListener((v, event) -> PhotoPickerFragment.consumeTouch(v, event));
        root.setOnKeyListener((v, keyCode, event) -> handleKeyEvent(v, keyCode, event));
        actionBar = new ActionBarLayout(this.getContext());
        root.addView(actionBar);

        actionBar.init(listeners);
        actionBar.setDelegate(new PhotoPickerActionBarDelegate(this));

        // Without read-storage permission, API 23 and later ask at runtime and return the empty
        // root, leaving loadPhotos to onRequestPermissionsResult; older versions only show a toast
        // and load anyway.
        if(getActivity() != null && getActivity().checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                return root;
            }
            AppUtils.showToast(R.string.permission_required);
        }
        loadPhotos();

        return root;
    }

    /**
     * Forwards only the menu key to the action bar and returns false, so no key is marked as
     * consumed here.
     */
    private boolean handleKeyEvent(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            actionBar.onKeyUp(keyCode, event);
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Loads whatever the grant result, so a denied request still builds the picker.
        loadPhotos();
    }

    @SuppressLint({"UseSparseArrays"})
    private void loadPhotos() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            boolean isInit = bundle.getBoolean("SINGLE_PHOTO", false);
            allowCaption = bundle.getBoolean("ALLOW_CAPTION", false);
            // Each call starts a fresh list, map and selection, so any earlier selection is
            // dropped.
            photos = new ArrayList<>();
            photoMap = new HashMap<>();
            selectedPhotos = new ArrayList<>();
            if (bundle.containsKey("photosArray")) {
                List<AttachmentItem> selectedFiles = (List<AttachmentItem>) bundle.getSerializable("photosArray");
                int pos = bundle.getInt("currentIndex");

                if (selectedFiles != null) {
                    for (AttachmentItem item : selectedFiles) {
                        MediaItem photoEntry = new MediaItem(item.albumId, item.imageId, item.dateTaken, item.path, item.orientation, false);
                        photos.add(photoEntry);
                        // With distinct imageIds, each flagged item is appended in list order; a
                        // repeated selected imageId instead removes the earlier entry and resets
                        // this one.
                        if (item.selected)
                            togglePhotoSelection(photoEntry, selectedPhotos.size());
                    }
                }

                // The preview page is a shared instance; it gets the list, the starting index and
                // selectionCallback, so its selection queries run against this fragment.
                photoPicker = MediaPreviewPage.getInstance();
                photoPicker.openPhotos(photos, pos, isInit, selectionCallback);
                actionBar.presentFragment(photoPicker, true);
            } else {
                photoAdapter = new PhotoGridAdapter(isInit, allowCaption);
                photoAdapter.listener = resultCallback;
                actionBar.presentFragment(photoAdapter, true);
            }
        }
    }

    // Selects the entry, or deselects it and returns the index it had in the selection (-1 when newly selected).
    int togglePhotoSelection(MediaItem photoEntry, int position) {
        // Lookup is by imageId, so removed is the stored entry, which may be a different object
        // from photoEntry. For a selection [A, B], toggling B removes it and returns 1, leaving
        // [A].
        Integer image = photoEntry.imageId;
        if (photoMap.containsKey(image)) {
            MediaItem removed = photoMap.remove(image);

            int index = selectedPhotos.indexOf(removed);
            if (index >= 0)
                selectedPhotos.remove(index);

            // A negative position, as SelectionListener passes, skips resetting the entry and the
            // page refresh.
            if (position >= 0) {
                photoEntry.reset();
                selectionCallback.updatePhotoAtIndex(position);
            }

            return index;
        } else {
            photoMap.put(image, photoEntry);
            selectedPhotos.add(photoEntry);
            return -1;
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        actionBar.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();

        actionBar.onPause();

        // The shared preview page is paused and resumed only while it is open, whichever fragment
        // opened it.
        if (MediaPreviewPage.getInstance().isOpen()) {
            MediaPreviewPage.getInstance().onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        actionBar.onResume();
        if (MediaPreviewPage.getInstance().isOpen()) {
            MediaPreviewPage.getInstance().onResume();
        }
    }

    @Override
    public void onDestroy() {
        // Adapter and page are told of the destruction before their references are cleared;
        // super.onDestroy runs last.
        if (photoAdapter != null) {
            photoAdapter.onFragmentDestroy();
        }
        if (photoPicker != null) {
            photoPicker.onFragmentDestroy();
        }

        listeners.clear();
        listeners   = null;
        actionBar   = null;
        photoAdapter = null;
        photoPicker = null;

        super.onDestroy();
    }

    void finishPicker(boolean post) {
        // All work sits in one try block, so any exception is printed and swallowed.
        try {
            if (getParentFragment() != null) {
                if (post) {
                    // Entries follow selection order: a video takes path and editedInfo, while a
                    // still image takes imagePath and falls back to path, leaving title null when
                    // both are null.
                    ArrayList<BitmapEntry> photos = new ArrayList<>();
                    for (int a = 0; a < selectedPhotos.size(); a++) {
                        MediaItem photoEntry = selectedPhotos.get(a);
                        BitmapEntry entry = new BitmapEntry();
                        photos.add(entry);

                        if (photoEntry.isVideo) {
                            entry.title = photoEntry.path;
                            entry.info = photoEntry.editedInfo;
                        } else {
                            if (photoEntry.imagePath != null) {
                                entry.title = photoEntry.imagePath;
                            } else if (photoEntry.path != null) {
                                entry.title = photoEntry.path;
                            }
                        }

                        entry.selected = photoEntry.isVideo;
                        entry.url = photoEntry.caption;
                        entry.bitmaps = !photoEntry.stickers.isEmpty() ? new ArrayList<>(photoEntry.stickers) : null;
                        entry.position = photoEntry.ttl;
                    }

                    Intent data = new Intent();
                    data.putExtra("MEDIA", photos);
                    // Result code 0, the value of Activity.RESULT_CANCELED, is sent with the
                    // requestCode argument, which defaults to 0 when absent.
                    getParentFragment().onActivityResult(getArguments().getInt("requestCode"), 0, data);
                }
                // Pops the parent's child back stack, where openPicker placed this fragment,
                // whether or not a result was posted.
                getParentFragment().getChildFragmentManager().popBackStack();
            } else {
                if (getActivity() != null)
                    getActivity().getSupportFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }
}
