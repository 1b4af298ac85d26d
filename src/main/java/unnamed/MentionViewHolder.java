/*
 * Holds the name, username, avatar and container views of a mention suggestion row. Colors and
 * fonts are set once at creation, so each row keeps the theme colors that were in force when its
 * holder was made. HashtagAdapter fills these views and toggles the row with setItemVisible.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.app.SmsApp;

public final class MentionViewHolder extends RecyclerView.ViewHolder {
    final HashtagAdapter adapter;
    public TextView title;
    public TextView subtitle;
    public RelativeLayout container;
    public SimpleDraweeView avatar;

    public MentionViewHolder(HashtagAdapter hashtagAdapter, View view) {
        super(view);
        this.adapter = hashtagAdapter;
        this.title = (TextView) view.findViewById(2131297147);
        this.subtitle = (TextView) view.findViewById(2131297149);
        this.container = (RelativeLayout) view.findViewById(2131297520);
        // A Fresco drawee, into which HashtagAdapter loads the avatar with a circular placeholder.
        this.avatar = (SimpleDraweeView) view.findViewById(2131297583);
        this.title.setTextColor(ThemeManager.getColor("listTitle"));
        this.subtitle.setTextColor(ThemeManager.getColor("listSubTitle"));
        this.title.setTypeface(SmsApp.mediumFont);
        this.subtitle.setTypeface(SmsApp.mediumFont);
    }

    /**
     * Collapses the row to zero height when hidden.
     */
    public final void setItemVisible(boolean z) {
        // Same sizing as the hashtag row: height 0 hides the row while it stays in the list, and a
        // fixed 35dp shows it.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, 0);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-2, AppUtils.dp(35.0f));
        if (z) {
            this.itemView.setLayoutParams(layoutParams2);
        } else {
            this.itemView.setLayoutParams(layoutParams);
        }
    }
}
