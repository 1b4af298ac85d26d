/*
 * Holds the text, title and container views of a MsgServiceAdapter row and sets the title's font
 * at creation.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbenix.messenger.adapter.MsgServiceAdapter;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;

public final class MsgServiceTitleHolder extends RecyclerView.ViewHolder {
    final MsgServiceAdapter adapter;
    public TextView text;
    RelativeLayout container;
    public TextView title;

    public MsgServiceTitleHolder(MsgServiceAdapter msgServiceAdapter, View view) {
        super(view);
        this.adapter = msgServiceAdapter;
        // Found as an EmojiTextViewUnparsed but stored as a plain TextView, so callers see only
        // TextView methods.
        this.text = (EmojiTextViewUnparsed) view.findViewById(2131297559);
        this.container = (RelativeLayout) view.findViewById(2131297224);
        this.title = (TextView) view.findViewById(2131297795);
        // The digit font is set once here, so binding code does not need to set it again.
        this.title.setTypeface(SmsApp.digitRegularFont);
    }
}
