/*
 * Holds the preview view of one attachment row, kept in the row's tag.
 */
package unnamed;

import com.facebook.drawee.view.SimpleDraweeView;

final class AttachmentHolder {
    SimpleDraweeView image;
}
