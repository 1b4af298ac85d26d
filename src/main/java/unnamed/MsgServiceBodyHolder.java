/*
 * Holds the emoji text view and the container of a MsgServiceAdapter row, both found by id in the
 * inflated layout.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelbenix.messenger.adapter.MsgServiceAdapter;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;

public final class MsgServiceBodyHolder extends RecyclerView.ViewHolder {
    final MsgServiceAdapter adapter;
    public EmojiTextViewUnparsed text;
    RelativeLayout container;

    public MsgServiceBodyHolder(MsgServiceAdapter msgServiceAdapter, View view) {
        super(view);
        this.adapter = msgServiceAdapter;
        // The cast requires the layout to use EmojiTextViewUnparsed for this id, or construction
        // throws ClassCastException.
        this.text = (EmojiTextViewUnparsed) view.findViewById(2131297559);
        this.container = (RelativeLayout) view.findViewById(2131297224);
    }
}
