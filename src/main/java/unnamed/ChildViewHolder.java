/*
 * Wraps a RecyclerView item view and keeps a reference to the ConversationAdapter that created it.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class ChildViewHolder extends RecyclerView.ViewHolder {

    final ConversationAdapter outer;

    public ChildViewHolder(ConversationAdapter adapter, View childView) {
        super(childView);
        this.outer = adapter;
    }
}
