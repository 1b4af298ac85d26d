/*
 * Answers the preview page's selection queries against the owner fragment's state, reading
 * positions as indexes into owner.photos. Toggling goes through togglePhotoSelection with position
 * -1, so entries are not reset and no page refresh is requested. onItemSelected packs the
 * selection into a "MEDIA" Intent, hands it to a target, parent or activity, then closes the
 * picker without a second result.
 */
package unnamed;

import android.content.Intent;

import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.activity.RegUserInfoActivity;

import java.util.ArrayList;

final class SelectionListener extends NoOpPickerCallback {
    final PhotoPickerFragment owner;

    SelectionListener(PhotoPickerFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final boolean canSelect() {
        return this.owner.allowCaption;
    }

    @Override
    public final boolean isSelected(int i) {
        // Guards against a selection that loadPhotos has not built yet and against out-of-range
        // positions.
        return this.owner.photoMap != null &&
                (i >= 0 && i < this.owner.photos.size())
                && this.owner.photoMap.containsKey(
                this.owner.photos.get(i).imageId);
    }

    @Override
    public final int getSelectionOrder(int i) {
        // Toggles the entry at i, clears its editedInfo and returns its place in the selection:
        // from [A, B], toggling C returns 2 and toggling A returns 0, while an out-of-range i
        // gives -1.
        if (i >= 0 && i < this.owner.photos.size()) {
            MediaItem entry =
                    this.owner.photos.get(i);
            i = this.owner.togglePhotoSelection(entry, -1);
            if (i == -1) {
                entry.editedInfo = null;
                return this.owner.selectedPhotos.indexOf(entry);
            } else {
                entry.editedInfo = null;
                return i;
            }
        } else {
            return -1;
        }
    }

    @Override
    public final int getSelectedCount() {
        return this.owner.photoMap.size();
    }

    @Override
    public final void onItemSelected(int i) {
        // With nothing selected, the photo at the given index is sent on its own.
        if (this.owner.photoMap.isEmpty()) {
            if (i >= 0 && i < this.owner.photos.size()) {
                MediaItem entry = this.owner.photos.get(i);
                entry.editedInfo = null;
                this.owner.togglePhotoSelection(entry, -1);
            } else {
                // An out-of-range index with nothing selected returns without sending or closing.
                return;
            }
        }

        ArrayList<BitmapEntry> mediaList = new ArrayList<>();
        // Reuses i as the loop index; entries are built the same way finishPicker builds them.
        for (i = 0; i < this.owner.selectedPhotos.size(); i++) {
            MediaItem photoEntry = this.owner.selectedPhotos.get(i);
            BitmapEntry mediaEntry = new BitmapEntry();
            mediaList.add(mediaEntry);

            if (photoEntry.isVideo) {
                mediaEntry.title = photoEntry.path;
                mediaEntry.info = photoEntry.editedInfo;
            } else if (photoEntry.imagePath != null) {
                mediaEntry.title = photoEntry.imagePath;
            } else if (photoEntry.path != null) {
                mediaEntry.title = photoEntry.path;
            }

            mediaEntry.selected = photoEntry.isVideo;
            mediaEntry.url = photoEntry.caption;
            mediaEntry.bitmaps = !photoEntry.stickers.isEmpty() ? new ArrayList<>(photoEntry.stickers) : null;
            mediaEntry.position = photoEntry.ttl;
        }

        Intent intent = new Intent();
        intent.putExtra("MEDIA", mediaList);
        // Result code -1 is the value of Activity.RESULT_OK. Under a parent fragment the target
        // fragment wins, and otherwise the parent gets the result only for a nonzero requestCode;
        // if no branch matches, nothing is delivered, yet the picker still closes.
        if (this.owner.getParentFragment() != null) {
            if (this.owner.getTargetFragment() != null) {
                this.owner.getTargetFragment().
                        onActivityResult(this.owner.getTargetRequestCode(), -1, intent);
            } else if (this.owner.getArguments() != null && this.owner.getArguments().getInt("requestCode") != 0) {
                this.owner.getParentFragment().
                        onActivityResult(this.owner.getArguments().getInt("requestCode"), -1, intent);
            }
        } else if (this.owner.getActivity() instanceof MainActivity && this.owner.getTargetFragment() != null) {
            this.owner.getTargetFragment().
                    onActivityResult(this.owner.getTargetRequestCode(), -1, intent);
        } else if (this.owner.getActivity() instanceof RegUserInfoActivity && this.owner.getArguments() != null) {
            ((RegUserInfoActivity) this.owner.getActivity()).
                    onActivityResult(this.owner.getArguments().getInt("requestCode"), -1, intent);
        }

        // Passing false stops finishPicker from posting a second result, so it only pops the back
        // stack.
        this.owner.finishPicker(false);
    }
}
