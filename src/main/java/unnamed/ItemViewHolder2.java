/*
 * Keeps a blocked-user row's avatar, title and subtitle views, so ItemListAdapter can rebind
 * recycled rows.
 */
package unnamed;

import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

public final class ItemViewHolder2 {

    final ItemListAdapter adapter;
    public SimpleDraweeView image;
    TextView titleView;
    TextView subtitleView;

    public ItemViewHolder2(ItemListAdapter adapter) {
        this.adapter = adapter;
    }

}
