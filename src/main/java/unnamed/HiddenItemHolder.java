package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** The loading row (view kind 5) that heads the list while older messages load. */
public class HiddenItemHolder extends RecyclerView.ViewHolder {
    final ChatAdapter adapter;

    public HiddenItemHolder(ChatAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
    }
}
