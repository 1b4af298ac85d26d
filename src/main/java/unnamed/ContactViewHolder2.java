/*
 * Finds the title, avatar, status icon, checkbox, container and divider views of a category row
 * once, and applies the medium font and theme colors there, so binding only has to set per-chat
 * content.
 */
package unnamed;

import com.pelbenix.messenger.R;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;
import com.rey.material.widget.CheckBox;

public final class ContactViewHolder2 extends RecyclerView.ViewHolder {
    EmojiTextView titleView;
    SimpleDraweeView avatarView;
    ImageView statusIcon;
    RelativeLayout container;
    CheckBox checkBox;
    private View divider;
    final ContactSelectAdapter outer;

    public ContactViewHolder2(ContactSelectAdapter adapter, View contactView) {
        super(contactView);
        this.outer = adapter;
        titleView = contactView.findViewById(R.id.titleView);
        avatarView = contactView.findViewById(R.id.avatarView);
        statusIcon = contactView.findViewById(R.id.statusIcon);
        checkBox = contactView.findViewById(R.id.checkBox);
        titleView.setTypeface(SmsApp.mediumFont);
        container = contactView.findViewById(R.id.containerView);
        divider = contactView.findViewById(R.id.divider);
        // Title and divider colors are read from ThemeManager once, at holder creation, not on
        // each bind.
        titleView.setTextColor(ThemeManager.getColor("listTitle"));
        divider.setBackgroundColor(ThemeManager.getColor("listDivider"));
    }
}
