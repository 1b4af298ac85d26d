package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** The row of a deleted message (view kind 8) in ChatAdapter. */
public class TextItemHolder extends RecyclerView.ViewHolder {
    final ChatAdapter adapter;

    public TextItemHolder(ChatAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
    }
}
