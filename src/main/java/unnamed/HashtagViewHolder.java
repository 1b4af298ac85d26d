/*
 * Holds the title and container views of a hashtag suggestion row. The title gets the theme's
 * default title color and the medium app font once, when the holder is created. HashtagAdapter
 * fills the title and shows or hides the row through setItemVisible.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbenix.messenger.app.SmsApp;

public final class HashtagViewHolder extends RecyclerView.ViewHolder {
    final HashtagAdapter adapter;
    public TextView title;
    public FrameLayout container;

    public HashtagViewHolder(HashtagAdapter hashtagAdapter, View view) {
        super(view);
        this.adapter = hashtagAdapter;
        this.title = (TextView) view.findViewById(2131297148);
        this.container = (FrameLayout) view.findViewById(2131297185);
        this.title.setTextColor(ThemeManager.getColor("defaultTitle"));
        this.title.setTypeface(SmsApp.mediumFont);
    }

    /**
     * Collapses the row to zero height when hidden.
     */
    public final void setItemVisible(boolean z) {
        // Both params use wrap-content width (-2); hidden rows get height 0 and shown rows a fixed
        // 35dp, so a hidden row keeps its place in the list but takes no space.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, 0);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-2, AppUtils.dp(35.0f));
        if (z) {
            this.itemView.setLayoutParams(layoutParams2);
        } else {
            this.itemView.setLayoutParams(layoutParams);
        }
    }
}
