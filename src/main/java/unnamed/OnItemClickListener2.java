/*
 * Receives the int id and long item id of a tapped item, as ClickableItemSpan reports them.
 */
package unnamed;

public interface OnItemClickListener2 {

	void onItemClick(int id, long itemId);
}
