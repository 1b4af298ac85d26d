/*
 * Minimal holder for MsgServiceAdapter rows that needs no child views; it only keeps a reference
 * to its adapter.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelbenix.messenger.adapter.MsgServiceAdapter;

public final class MsgServiceBaseHolder extends RecyclerView.ViewHolder {
    final MsgServiceAdapter adapter;

    public MsgServiceBaseHolder(MsgServiceAdapter msgServiceAdapter, View view) {
        super(view);
        this.adapter = msgServiceAdapter;
    }
}
