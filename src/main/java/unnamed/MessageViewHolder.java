package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelbenix.messenger.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A service text row (view kind 3), e.g. "X joined": an optional date title above the text.
 * While attached it hears contact name changes, since its text names contacts.
 */
public class MessageViewHolder extends RecyclerView.ViewHolder {
    final ChatAdapter adapter;
    public ChatMessage item;
    public TextView titleText;
    public TextView messageText;
    public View container;

    public MessageViewHolder(ChatAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.container = view.findViewById(R.id.container);
        this.titleText = (TextView) view.findViewById(R.id.tv_title);
        this.messageText = (TextView) view.findViewById(R.id.text);
    }

    /** A renamed contact may appear in the text: it is formatted again on the next bind. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContactNameEvent event) {
        if (item != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
            item.formattedText = null;
            adapter.notifyItemChanged(getAdapterPosition());
        }
    }
}
