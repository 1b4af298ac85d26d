/*
 * Holds the container, avatar and name view for one ListSelectionAdapter row. The name is styled
 * once at creation with the list title color and the medium font.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;

final class SelectableViewHolder extends RecyclerView.ViewHolder {
    final ListSelectionAdapter adapter;
    LinearLayout container;
    SimpleDraweeView avatarView;
    EmojiTextViewUnparsed nameView;

    /**
     * The byte parameter is unused; it only gives ListSelectionAdapter a package-visible path to
     * the private constructor.
     */
    SelectableViewHolder(ListSelectionAdapter adapter, View itemView, byte unused) {
        this(adapter, itemView);
    }

    private SelectableViewHolder(ListSelectionAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        // ListSelectionAdapter sets the selection background and the click listener on this
        // container.
        container = itemView.findViewById(R.id.item_contact_container);
        nameView = itemView.findViewById(R.id.item_contact_name);
        avatarView = itemView.findViewById(R.id.item_contact_avatar);
        nameView.setTypeface(SmsApp.mediumFont);
        nameView.setTextColor(ThemeManager.getColor("listTitle"));
    }

}
