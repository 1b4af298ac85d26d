package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelbenix.messenger.R;

/** The unread divider row (view kind 9); its title says where the unread messages start. */
public class ComposeViewHolder extends RecyclerView.ViewHolder {
    final ChatAdapter adapter;
    public TextView titleText;

    public ComposeViewHolder(ChatAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.titleText = (TextView) view.findViewById(R.id.tv_title);
    }
}
