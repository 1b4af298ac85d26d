/*
 * Callbacks for selecting a page, scrolling to a tab and removing a tab.
 */
package unnamed;

public interface StickerTabListener {

    void onPageSelected(int position);

    void scrollToTab(int tabId, int id);

    void onTabRemoved(int position);
}
