/*
 * Answers the action bar's back press and last-page close for a PhotoPickerFragment. An open media
 * preview takes the back press first, and closing the last page finishes the picker instead.
 */
package unnamed;

import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBarLayout;

final class PhotoPickerActionBarDelegate implements ActionBarCallbacks {
    final PhotoPickerFragment owner;

    PhotoPickerActionBarDelegate(PhotoPickerFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final boolean onBackPressed() {
        // Returning true consumes the back press. In edit mode 3 with a filter session, editing is
        // finished first and the callback then closes the preview.
        if (MediaPreviewPage.getInstance().isOpen()) {
            MediaPreviewPage photoPicker = MediaPreviewPage.getInstance();
            if (photoPicker.filterSession != null &&
                    photoPicker.editMode == 3) {
                photoPicker.filterSession.finishEditing(photoPicker.getCurrentEntry(),
                        new MediaPreviewPage.CloseCallback(photoPicker));
            } else {
                photoPicker.close(true);
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final boolean canCloseLastPage(ActionBarLayout actionBarLayout) {
        if (actionBarLayout.fragmentsStack.size() <= 1) {
            this.owner.finishPicker(true);
            return false;
        } else {
            return true;
        }
    }
}
