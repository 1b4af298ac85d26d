package unnamed;

import android.view.View;

/**
 * Callbacks from market adapters. openModule receives a title and a relative jsonp path.
 */
public interface MarketListener {
    void onModuleSelected(ProductEntry moduleData , int position);
    void onUrlClick(String link);
    void onSelected(int position);
    void onItemClick(View view , ModuleMeta meta);
    void openModule(String title, String path);
    /** The "more" button of a section row; it opens that section like onSelected. */
    default void onShowMore(int position) { onSelected(position); }
    /** Download and open on a product page: the same as selecting the section's first offer. */
    default void onEntrySelected(ProductEntry entry, int position) { onModuleSelected(entry, position); }
    /** The buy button of a product page; only the details page, which lies over a chat, has a chat to open. */
    default void openChat(String text) { }
}
