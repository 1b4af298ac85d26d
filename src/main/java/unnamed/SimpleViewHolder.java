package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A chat row whose view binds itself (BaseCell, BotCell) or shows nothing. */
public class SimpleViewHolder extends RecyclerView.ViewHolder {
    public SimpleViewHolder(View view) {
        super(view);
    }
}
