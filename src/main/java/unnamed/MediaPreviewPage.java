/*
 * Full-screen, swipeable preview of picked media items with selection, captions and crop or filter
 * editing. getInstance hands out one shared page, and setData fills it with items before
 * createView builds the action bar, ViewPager, caption strip and bottom toolbar. The pager adapter
 * is attached only while the page is open. Swiping updates currentIndex, and updatePage then
 * refreshes the title, checkbox, toolbar and caption. Crop and filter results go through
 * saveEdited, which writes images on the file loader thread, applies the new paths and edit flags
 * back on the UI thread, and rebuilds the adapter. Selection state lives in the PickerCallback,
 * which the page queries and notifies.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBarMenu;
import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBarMenuClickListener;
import com.pelbenix.messenger.gallery_picker.Components.CheckBox;
import com.pelbenix.messenger.gallery_picker.Components.Crop.CropView;
import com.pelbenix.messenger.gallery_picker.Components.PhotoViewerCaptionEnterView;
import com.pelbenix.messenger.gallery_picker.Components.PickerBottomLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaPreviewPage extends BaseCaptionEnterView {

    /**
     * Volatile, so a page published by getInstance is seen fully built by other threads. release
     * sets it back to null, so the next getInstance creates a fresh page.
     */
    private static volatile MediaPreviewPage instance = null;
    /**
     * Items shown by the pager, indexed both by currentIndex and by adapter positions.
     */
    ArrayList<MediaItem> items = new ArrayList<>();
    /**
     * Kept in a field because the filter cancel path must confirm and then finish this same
     * editor.
     */
    FilterSession filterSession;
    /**
     * editMode is 1 while cropping, 3 while filtering and 0 otherwise; it picks the edited flag
     * and button tint applied after a save. currentIndex is the item on screen.
     */
    int editMode, currentIndex;
    private ImageView cropButton, filterButton;
    private TextView captionView;
    private LinearLayout toolbarRow;
    private PickerBottomLayout bottomLayout;
    private CheckBox selectCheckBox;
    /**
     * active is true between resetState and release. The checkbox exists only when showSelection
     * is false. currentHidden mirrors whether the current item is a video. sendPending blocks a
     * second send until resetState.
     */
    private boolean active, showSelection, currentHidden, sendPending;
    private ViewPager pager;
    private PickerCallback callback;
    private String currentPath;

    /**
     * Double-checked locking: the volatile field is read once into a local, and the lock is taken
     * only when it is null. The null check is repeated inside the lock so that two racing threads
     * cannot each create a page.
     */
    public static MediaPreviewPage getInstance() {
        MediaPreviewPage localInstance = instance;
        if (localInstance == null) {
            synchronized (MediaPreviewPage.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new MediaPreviewPage();
                }
            }
        }
        return localInstance;
    }

    /**
     * Must run before createView, which reads callback.canSelect and indexes items at position.
     * addAll appends, so earlier items stay unless the page was released, and position must index
     * the combined list.
     */
    public final void setData(List<MediaItem> list, int position, boolean selectionMode, PickerCallback cb) {
        currentIndex = position;
        items.addAll(list);
        showSelection = selectionMode;
        callback = cb;
    }

    /**
     * Clears the per-open state so a reused page starts without a pending send or a stale path.
     */
    @Override
    public final boolean resetState() {
        swipeBackEnabled = false;
        active = true;
        currentPath = null;
        sendPending = false;
        currentHidden = false;
        return super.resetState();
    }

    /**
     * Drops the adapter and the shared instance. pager is created in createView, so createView
     * must have run before this.
     */
    @Override
    public final void release() {
        currentPath = null;
        active = false;
        instance = null;
        pager.setAdapter(null);
        super.release();
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility", "RtlHardcoded"})
    public final View createView(Context context) {
        actionBar.setBackgroundColor(0xFF000000);
        actionBar.setOccupyStatusBar(Build.VERSION.SDK_INT >= 21);
        actionBar.setItemsBackgroundColor(0x40ffffff, false);
        actionBar.setBackButtonImage(2131231334);
        // Menu id -1 closes the page. Id 1 plays the current item only if it is a video; the
        // pager's centre button also triggers it.
        actionBar.setActionBarMenuOnItemClick(new ActionBarMenuListener() {
            @Override
            public final void onItemClick(int id) {
                if (id == -1)
                    finishFragment();
                else if (id == 1) {
                    MediaItem item = items.get(currentIndex);
                    boolean isVideo = item.isVideo;
                    if (isVideo) {
                        AppUtils.playVideo(getParentActivity(), new File(item.path).getPath());
                        return;
                    }
                    return;
                }

            }
        });

        // The checkbox is built only outside selection mode. updatePage and toggleSelection rely
        // on it existing in exactly that case.
        if (!showSelection) {
            ActionBarMenu menu = actionBar.createMenu();

            selectCheckBox = new CheckBox(context, 2131230918);
            selectCheckBox.setDrawBackground(true);
            selectCheckBox.setSize(32);
            selectCheckBox.setCheckOffset(AppUtils.dp(1));
            selectCheckBox.setColor(SmsApp.getPrimaryColor(), 0xFFFFFFFF);
            selectCheckBox.setVisibility(View.VISIBLE);

            View v = selectCheckBox;
            LinearLayout.LayoutParams params = LayoutParamsFactory.createLinear(32, 32);
            params.gravity = Gravity.CENTER_VERTICAL;
            params.setMargins(0, 0, AppUtils.dp(8), 0);
            v.setLayoutParams(params);
            v.setTag(1);
            menu.addView(v);
            v.setOnClickListener(new ActionBarMenuClickListener(menu));

            // v is the same view as selectCheckBox, so this replaces the listener set just above;
            // a tap toggles selection.
            selectCheckBox.setOnClickListener(this::onCheckClick);
        }

        fragmentView = new FrameLayout(context);
        FrameLayout container = (FrameLayout) fragmentView;
        container.setBackgroundColor(0xFF000000);

        pager = new ViewPager(context);
        pager.setBackgroundColor(0xFF000000);
        container.addView(pager, LayoutParamsFactory.create(-1, -1f, 48, 0, 0, 0, 58));
        pager.setPageTransformer(true, GalleryUtils.createPageTransformer("transformer_depth"));

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public final void onPageSelected(int position) {
                currentIndex = position;
                updatePage();
            }

            @Override
            public final void onPageScrollStateChanged(int state) {

            }
        });

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setBackgroundColor(0x7f000000);
        // callback must already be set. The caption strip is attached only when the callback
        // allows selection; otherwise captionView is built but never shown.
        if (callback.canSelect())
            container.addView(linearLayout, LayoutParamsFactory.create(-1, -2f, 80, 0, 0, 0, 48));

        captionView = new TextView(context);
        captionView.setPadding(AppUtils.dp(20), AppUtils.dp(8), AppUtils.dp(20), AppUtils.dp(8));
        captionView.setLinkTextColor(0xffffffff);
        captionView.setTextColor(0xffffffff);
        captionView.setEllipsize(TextUtils.TruncateAt.END);
        captionView.setGravity(Gravity.CENTER_VERTICAL);
        captionView.setTextSize(1, 16);
        // Starts hidden; updatePage shows it for non-video items.
        captionView.setVisibility(View.INVISIBLE);
        captionView.setTypeface(SmsApp.regularFont);

        captionView.setOnClickListener(this::onCaptionClick);
        linearLayout.addView(captionView, LayoutParamsFactory.createLinear(-1, -2, 0, 0, 76, 0));

        LinearLayout bottomRow = new LinearLayout(context);
        bottomRow.setOrientation(LinearLayout.HORIZONTAL);
        container.addView(bottomRow, LayoutParamsFactory.create(-1, 58, 83));

        toolbarRow = new LinearLayout(context);
        toolbarRow.setOrientation(LinearLayout.HORIZONTAL);
        bottomRow.addView(toolbarRow, LayoutParamsFactory.createLinear(48, 0, 5, 5));

        // Weight-1 spacers on both sides and between the crop and filter buttons spread the
        // buttons evenly across the row.
        View view = new View(context);
        toolbarRow.addView(view, LayoutParamsFactory.createLinear(0, -1, 1.0f));

        cropButton = new ImageView(context);
        cropButton.setScaleType(ImageView.ScaleType.CENTER);
        cropButton.setImageResource(2131231710);
        cropButton.setBackground(DrawableUtils.createSelectorDrawable(0x40ffffff));
        toolbarRow.addView(cropButton, LayoutParamsFactory.createLinear(46, 46));

        cropButton.setOnClickListener(this::onCropClick);

        view = new View(context);
        toolbarRow.addView(view, LayoutParamsFactory.createLinear(0, -1, 1.0f));

        filterButton = new ImageView(context);
        filterButton.setScaleType(ImageView.ScaleType.CENTER);
        filterButton.setImageResource(2131231713);
        filterButton.setColorFilter(0xffffffff);
        filterButton.setBackground(DrawableUtils.createSelectorDrawable(0x40ffffff));
        toolbarRow.addView(filterButton, LayoutParamsFactory.createLinear(46, 46));

        filterButton.setOnClickListener(this::onFilterClick);

        view = new View(context);
        toolbarRow.addView(view, LayoutParamsFactory.createLinear(0, -1, 1.0f));

        bottomLayout = new PickerBottomLayout(context);
        bottomLayout.setBackgroundColor(0x7f000000);
        if (bottomLayout != null) {
            // The bottom icon differs between selection mode and normal mode; both use the same
            // padding.
            if (showSelection) {
                bottomLayout.setPadding(0, 0, 0, 0);
                bottomLayout.iconView.setImageResource(2131230867);
                bottomLayout.iconView.setPadding(0, AppUtils.dp(1), 0, 0);
            } else {
                bottomLayout.setPadding(0, 0, 0, 0);
                bottomLayout.iconView.setImageResource(2131231601);
                bottomLayout.iconView.setPadding(0, AppUtils.dp(1), 0, 0);
            }

        }
        bottomRow.addView(bottomLayout, LayoutParamsFactory.createLinear(-2, 48, 0f, 5f, 0f, 5f));

        // Only the icon is shown, and tapping it sends the current item.
        bottomLayout.leftText.setVisibility(View.GONE);
        bottomLayout.sendText.setVisibility(View.GONE);
        bottomLayout.iconView.setVisibility(View.VISIBLE);
        bottomLayout.iconView.setOnClickListener(this::onSendClick);

        // First sync of the header and count; items must be non-empty and currentIndex must be in
        // range.
        updatePage();
        updateBottomBar();

        return fragmentView;
    }

    private void onCheckClick(View view) {
        toggleSelection();
    }

    /**
     * Decodes the image as ARGB_8888; if the file cannot be decoded, nothing happens. editMode is
     * set before the editor opens so that saveEdited records a crop.
     */
    private void onCropClick(View view) {
        MediaItem item = items.get(currentIndex);
        // Prefers the previously edited image so that a new edit builds on the earlier one.
        String path = TextUtils.isEmpty(item.imagePath) ? item.path : item.imagePath;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            CropSession cropSession = new CropSession();
            int orientation = item.orientation;
            cropSession.bitmap = bitmap;
            cropSession.orientation = orientation;
            editMode = 1;
            cropSession.delegate = new CropSessionListener() {
                @Override
                public final void onCropDone(Bitmap bitmap) {
                    // Encoding and writing run on the file loader thread. The result is applied
                    // back on the UI thread when it is done.
                    if (bitmap != null)
                        saveEdited(bitmap, null);
                }

                @Override
                public final void onCancel() {
                    editMode = 0;
                }
            };
            // When the session already has a crop view, its frame and dimming are turned on and
            // redrawn.
            if (cropSession.cropView != null) {
                CropView cropView = cropSession.cropView;
                cropView.areaView.setFrameVisibility(true);
                cropView.areaView.setDimVisibility(true);
                cropView.areaView.invalidate();
            }
            presentFragment(cropSession);
        }
    }

    private void onFilterClick(View view) {
        MediaItem item = items.get(currentIndex);
        String path = TextUtils.isEmpty(item.imagePath) ? item.path : item.imagePath;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            filterSession = new FilterSession(bitmap, item.orientation);
            editMode = 3;
            filterSession.delegate = new FilterListener() {
                @Override
                public final void onFilterDone(Bitmap bitmap, ArrayList<Bitmap> frames) {
                    if (bitmap != null)
                        saveEdited(bitmap, frames);
                }

                @Override
                public final void onCancel() {
                    // closeFilter is the callback passed to confirmExit; it finishes the editor
                    // and clears editMode.
                    filterSession.confirmExit(getParentActivity(), this::closeFilter);
                }

                private void closeFilter() {
                    filterSession.finishFragment();
                    editMode = 0;
                }
            };
            presentFragment(filterSession);
        }
    }

    /**
     * Ignored when there is no callback or a send is already pending. The page is finished before
     * the callback receives the index.
     */
    private void onSendClick(View view) {
        if (callback == null || sendPending)
            return;
        finishFragment();
        callback.onItemSelected(currentIndex);
        sendPending = true;
    }

    /**
     * String.valueOf turns a null caption into the text "null"; the text is stored on the item and
     * then displayed.
     */
    private void setCaption(CharSequence caption) {
        items.get(currentIndex).caption = String.valueOf(caption);
        showCaption(caption);
    }

    private void showCaption(CharSequence caption) {
        // An empty or null caption shows a placeholder string instead of blank text.
        if (TextUtils.isEmpty(caption)) {
            captionView.setText("");
            captionView.setText(SmsApp.appContext.getString(2131755014));
        } else
            captionView.setText(caption);
    }

    /**
     * The adapter is attached only while the page is open; detaching it on close lets the pager
     * drop its pages.
     */
    @Override
    public final void onOpenChanged(boolean opened, boolean animated) {
        if (opened)
            refreshAdapter();
        else
            pager.setAdapter(null);
        super.onOpenChanged(opened, animated);
    }

    /**
     * A new adapter makes every page reload from the item's current path, which is needed after an
     * edit. setCurrentItem with false jumps to the page without animation.
     */
    private void refreshAdapter() {
        pager.setAdapter(new PreviewPagerAdapter(this, getParentActivity()));
        pager.setCurrentItem(currentIndex, false);
    }

    final void updatePage() {
        MediaItem item = items.get(currentIndex);
        currentPath = item.path;

        // A single item with zero bucket id and zero date gets a fixed title. Otherwise the title
        // takes a one-based position and the total; for example, currentIndex 2 of 5 items passes
        // 3 and 5.
        if (item.bucketId == 0 && item.dateTaken == 0 && items.size() == 1)
            actionBar.setTitle(SmsApp.appContext.getString(2131755021));
        else
            actionBar.setTitle(SmsApp.appContext.getString(2131755114, currentIndex + 1, items.size()));

        // Reads the selection from the callback without animating the checkbox.
        if (!showSelection)
            selectCheckBox.setChecked(-1, callback.isSelected(currentIndex), false);

        // Videos hide the edit toolbar and the caption strip.
        currentHidden = item.isVideo;
        toolbarRow.setVisibility(item.isVideo ? View.INVISIBLE : View.VISIBLE);

        showCaption(item.caption);
        captionView.setVisibility(currentHidden ? View.INVISIBLE : View.VISIBLE);
    }

    public final boolean isReady() {
        return active && callback != null;
    }

    /** True between resetState and release (PhotoPickerFragment pauses and resumes it only then). */
    public final boolean isOpen() {
        return active;
    }

    /** The item on screen. */
    public final MediaItem getCurrentEntry() {
        return items.get(currentIndex);
    }

    /** Leaves the preview (Back while it is open). */
    public final void close(boolean animated) {
        finishFragment();
    }

    /** Closes the page once the filter editor has finished (PhotoPickerActionBarDelegate). */
    public static final class CloseCallback implements Runnable {
        final MediaPreviewPage page;

        public CloseCallback(MediaPreviewPage page) {
            this.page = page;
        }

        @Override
        public void run() {
            page.close(true);
        }
    }

    /** PhotoPickerFragment's name for setData. */
    public final void openPhotos(List<MediaItem> list, int position, boolean selectionMode, PickerCallback cb) {
        setData(list, position, selectionMode, cb);
    }

    /**
     * The checkbox follows whatever isSelected reports after getSelectionOrder is called, so with
     * NoOpPickerCallback it stays unchecked. The bottom count is refreshed afterwards.
     */
    private void toggleSelection() {
        if (callback == null)
            return;

        callback.getSelectionOrder(currentIndex);
        boolean newState = callback.isSelected(currentIndex);
        selectCheckBox.setChecked(newState, true);
        updateBottomBar();
    }

    /**
     * The selected count comes only from the callback; without a callback the bar is left as it
     * is.
     */
    private void updateBottomBar() {
        if (callback == null)
            return;
        int count = callback.getSelectedCount();
        bottomLayout.setSelectedCount(count, false);
    }

    private void saveEdited(Bitmap bitmap, ArrayList<Bitmap> frames) {
        // Runs on the UI thread. The edited item and mode are taken here, before the write.
        MediaItem item = items.get(currentIndex);
        int mode = editMode;
        // A delay of 0 queues the write on the loader thread behind any work already posted there.
        TaskThreads.fileLoaderThread.postDelayed(() -> writeEdited(bitmap, frames, item, mode), 0);
    }

    private void writeEdited(Bitmap bitmap, ArrayList<Bitmap> frames, MediaItem item, int mode) {
        // The full image is saved at photo size with quality 80, and a 120dp thumbnail with
        // quality 70. If the full save returns null, the edit is dropped; if only the thumbnail
        // fails, the old thumbPath is kept.
        ImageRecord full = ImageUtils.scaleAndSaveImage(bitmap, AppUtils.getPhotoSize(), AppUtils.getPhotoSize(), 80);
        if (full != null) {
            String imagePath = ImageUtils.getFileForImage(full).toString();
            ImageRecord thumb = ImageUtils.scaleAndSaveImage(bitmap, AppUtils.dp(120), AppUtils.dp(120), 70);
            String thumbPath = thumb != null ? ImageUtils.getFileForImage(thumb).toString() : null;
            // Item fields are read by the UI, so they are updated on the UI thread.
            AppUtils.runOnUiThread(() -> {
                item.imagePath = imagePath;
                if (thumbPath != null) {
                    item.thumbPath = thumbPath;
                }
                if (frames != null)
                    item.editedFrames.addAll(frames);
                if (mode == 1)
                    item.isCropped = true;
                else if (mode == 2) {
                    item.isPainted = true;
                } else if (mode == 3) {
                    item.isFiltered = true;
                }
                // The saved image replaces the source as decoded, so its orientation is recorded
                // as 0.
                item.orientation = 0;
                onEditFinished();
            });
        }
    }

    /**
     * Reads the editMode field rather than the captured mode. Crop (1) or filter (3) tints its
     * button, and the field is cleared only at the end.
     */
    private void onEditFinished() {
        if (editMode == 1)
            cropButton.setColorFilter(new PorterDuffColorFilter(0xff3dadee, PorterDuff.Mode.MULTIPLY));
        else if (editMode == 2) {
        } else if (editMode == 3)
            filterButton.setColorFilter(new PorterDuffColorFilter(0xff3dadee, PorterDuff.Mode.MULTIPLY));

        if (!showSelection && callback != null) {
            // Outside selection mode the edited item is deselected, then toggled if the callback
            // no longer reports it as selected.
            callback.onItemDeselected(currentIndex);
            if (!callback.isSelected(currentIndex))
                toggleSelection();
        }

        refreshAdapter();
        editMode = 0;
    }

    /**
     * Opens the caption editor on the current image; the entered text comes back through
     * setCaption.
     */
    private void onCaptionClick(View view) {
        MediaItem item = items.get(currentIndex);
        String path = TextUtils.isEmpty(item.imagePath) ? item.path : item.imagePath;
        PhotoViewerCaptionEnterView captionEditor = new PhotoViewerCaptionEnterView(path, item.caption);
        captionEditor.mentionListener = this::setCaption;
        presentFragment(captionEditor);
    }
}
