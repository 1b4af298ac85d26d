/*
 * Pairs a ChatMessage with either its RecyclerView holder or a selection flag; selected stays null
 * unless the second constructor sets it, and holder stays null there.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

public final class ViewHolderItem {

    public RecyclerView.ViewHolder holder;
    public ChatMessage item;
    public Boolean selected = null;

    public ViewHolderItem(RecyclerView.ViewHolder holder, ChatMessage item) {
        this.item = item;
        this.holder = holder;
    }

    public ViewHolderItem(ChatMessage item, Boolean selected) {
        this.selected = selected;
        this.item = item;
    }
}
