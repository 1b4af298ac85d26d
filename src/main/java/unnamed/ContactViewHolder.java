/*
 * Holds one contact row's avatar, name and last-seen views, and applies fonts and theme colors to
 * them once when the holder is created. A tap anywhere in the row layout runs
 * ContactClickListener. A long press is caught only on the avatar, by ContactLongClickListener.
 * Both listeners look up the contact through this holder's adapter and current position.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.app.SmsApp;

public final class ContactViewHolder extends RecyclerView.ViewHolder {
    final ContactsAdapter adapter;
    final SimpleDraweeView avatar;
    final TextView nameView;
    final TextView lastSeenView;

    public ContactViewHolder(ContactsAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.avatar = (SimpleDraweeView)view.findViewById(ViewIds.rcl_iv);
        this.nameView = (TextView)view.findViewById(ViewIds.rcl_tv);
        this.lastSeenView = (TextView)view.findViewById(ViewIds.tv_last_seen);
        TextView textView = this.nameView;
        textView.setTypeface(SmsApp.lightFont);
        textView.setTextColor(ThemeManager.getColor("listTitle"));
        textView = this.lastSeenView;
        textView.setTypeface(SmsApp.digitRegularFont);
        textView.setTextColor(ThemeManager.getColor("listSubTitle"));
        // The divider color also comes from the theme, so each row follows the active palette.
        view.findViewById(ViewIds.view_divider).setBackgroundColor(ThemeManager.getColor("listDivider"));
        ((RelativeLayout)view.findViewById(ViewIds.rcl_rellayout)).setOnClickListener((View.OnClickListener)(new ContactClickListener(this)));
        this.avatar.setOnLongClickListener((View.OnLongClickListener)(new ContactLongClickListener(this)));
    }
}
