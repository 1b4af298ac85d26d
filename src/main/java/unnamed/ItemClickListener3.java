package unnamed;

/**
 * A tap on an item of the profile gallery grid (GalleryAdapter), by its position in the items.
 */
public interface ItemClickListener3 {
    void onItemClick(int position);
}
