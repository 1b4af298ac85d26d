/*
 * Loads the device's images and videos from the media store, newest first, and shows them as a
 * three-column grid of square thumbnails on black. createView loads the list once and builds the
 * grid, and each tap goes to onPhotoClick. In single-photo mode that tap sends the item at once;
 * otherwise it toggles it in the shared selected list. That list drives both the dimming in
 * getView and the bottom bar's counter, so each change redraws the grid. sendSelected turns the
 * selection into BitmapEntry items for listener and then closes the page.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.gallery_picker.Components.PickerBottomLayout;

import java.io.File;
import java.util.ArrayList;

/**
 * The picker's grid of the device's photos and videos, newest first (PhotoPickerFragment.newEmptyInstance).
 * In single-photo mode a tap hands that photo to listener; otherwise taps toggle a selection that
 * the bottom bar's send button hands on. The picker then closes.
 */
public class PhotoGridAdapter extends BaseCaptionEnterView {
    /**
     * Receives the chosen entries; if it stays null, sending only closes the page.
     */
    public MediaSelectListener listener;
    private final boolean singlePhoto;
    private final boolean allowCaption;
    private final ArrayList<MediaItem> photos = new ArrayList<>();
    /**
     * Chosen items in the order they were tapped, which is also the order they are sent in.
     */
    private final ArrayList<MediaItem> selected = new ArrayList<>();
    private PickerBottomLayout bottomLayout;
    private BaseAdapter gridAdapter;

    public PhotoGridAdapter(boolean singlePhoto, boolean allowCaption) {
        this.singlePhoto = singlePhoto;
        this.allowCaption = allowCaption;
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackgroundColor(0xFF000000);
        actionBar.setBackButtonImage(2131231334);
        loadPhotos(context);

        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundColor(0xFF000000);
        GridView grid = new GridView(context);
        grid.setNumColumns(3);
        grid.setHorizontalSpacing(AppUtils.dp(2));
        grid.setVerticalSpacing(AppUtils.dp(2));
        gridAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public Object getItem(int position) {
                return photos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                SimpleDraweeView cell = convertView instanceof SimpleDraweeView ? (SimpleDraweeView) convertView : new SimpleDraweeView(parent.getContext());
                // A third of the parent's width, at least 48 dp: a 1080 px wide grid gives 360 px
                // cells, and the image loader is asked for that same size.
                int size = Math.max(parent.getWidth() / 3, AppUtils.dp(48));
                cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
                MediaItem item = photos.get(position);
                new ImageRequestBuilder().setUri(fileUri(item.path)).setResizeOptions(size, size).into(cell);
                // A selected photo is dimmed.
                cell.setColorFilter(selected.contains(item) ? 0x80000000 : Color.TRANSPARENT);
                return cell;
            }
        };
        grid.setAdapter(gridAdapter);
        grid.setOnItemClickListener((parent, view, position, id) -> onPhotoClick(photos.get(position)));
        // The grid's bottom margin of 48 matches the height of the bar added below, and is dropped
        // when there is no bar.
        frameLayout.addView(grid, LayoutParamsFactory.create(-1, -1, Gravity.TOP, 0, 0, 0, singlePhoto ? 0 : 48));

        if (!singlePhoto) {
            bottomLayout = new PickerBottomLayout(context);
            // leftText closes the page without sending, while the counter sends the selection.
            bottomLayout.leftText.setOnClickListener(v -> finishFragment());
            bottomLayout.counterContainer.setOnClickListener(v -> sendSelected());
            bottomLayout.setSelectedCount(0, false);
            frameLayout.addView(bottomLayout, LayoutParamsFactory.create(-1, 48, Gravity.BOTTOM));
        }
        fragmentView = frameLayout;
        return fragmentView;
    }

    private static String fileUri(String path) {
        return android.net.Uri.fromFile(new File(path)).toString();
    }

    private void loadPhotos(Context context) {
        photos.clear();
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION, MediaStore.Files.FileColumns.MIME_TYPE};
        // the device's pictures and videos, a video marked as one
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), projection,
                MediaStore.Files.FileColumns.MIME_TYPE + " LIKE ? OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE ?",
                new String[]{"image/%", "video/%"}, MediaStore.Images.Media.DATE_TAKEN + " DESC")) {
            // Columns are read by their place in projection: 0 id, 1 bucket, 2 date taken, 3 file
            // path, 4 orientation, 5 MIME type. Rows with no path are skipped.
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(3);
                if (path != null)
                    photos.add(new MediaItem(cursor.getInt(1), cursor.getInt(0), cursor.getLong(2), path, cursor.getInt(4),
                            cursor.getString(5).startsWith("video/")));
            }
        } catch (Exception e) {
            // A failed query leaves photos holding whatever rows were read before the failure,
            // possibly none.
            e.printStackTrace();
        }
    }

    private void onPhotoClick(MediaItem item) {
        // The tapped item becomes the whole selection and is sent at once, which also closes the
        // page.
        if (singlePhoto) {
            selected.clear();
            selected.add(item);
            sendSelected();
            return;
        }
        // remove returns false when the item was not chosen yet, so the same tap adds it, and a
        // second tap on it unchooses it.
        if (!selected.remove(item))
            selected.add(item);
        bottomLayout.setSelectedCount(selected.size(), false);
        // Redraws the cells so that getView dims or undims each one by the new selection.
        gridAdapter.notifyDataSetChanged();
    }

    // Builds the result entries the same way PhotoPickerFragment.finishPicker does (a video's entry is selected).
    private void sendSelected() {
        // With nothing chosen the tap does nothing and the page stays open.
        if (selected.isEmpty())
            return;
        ArrayList<BitmapEntry> list = new ArrayList<>();
        for (MediaItem item : selected) {
            BitmapEntry entry = new BitmapEntry();
            entry.title = item.path;
            // The caption is passed on only when captions are allowed; otherwise url stays null.
            entry.url = allowCaption ? item.caption : null;
            entry.selected = item.isVideo;
            list.add(entry);
        }
        if (listener != null)
            listener.onMediaSelected(list);
        finishFragment();
    }
}
