/*
 * Caches the image view of a thumbnail row, kept as the row's tag.
 */
package unnamed;

import com.facebook.drawee.view.SimpleDraweeView;

final class ThumbnailViewHolder {
    SimpleDraweeView thumbnail;
}
