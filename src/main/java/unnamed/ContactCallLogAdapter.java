/*
 * Binds a list of CallLogItem entries to call log rows whose views ContactCallLogViewHolder builds
 * in code. Each bind fills in the name, description, date, avatar and call-type icon. It also sets
 * a click that starts a call to that user through the hosting MainActivity. When a row is attached
 * to the window, the adapter subscribes to its user's topic.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelbenix.messenger.activity.ContactCallLogFragment;
import com.pelbenix.messenger.activity.MainActivity;

import java.util.List;

public final class ContactCallLogAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list is kept, not copied, so any change to it must be followed by a
     * RecyclerView notify call.
     */
    List<CallLogItem> items;
    final ContactCallLogFragment fragment;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContactCallLogViewHolder viewHolder = (ContactCallLogViewHolder) holder;
        viewHolder.titleView.setText(AppUtils.formatText(items.get(position).name, false));
        viewHolder.subtitleView.setText(items.get(position).description);
        viewHolder.dateView.setText(AppUtils.formatCallDate(items.get(position).time));
        // An empty or null avatar URL becomes a null URI, so only the placeholder built from the
        // name and the user color shows.
        ImageRequestBuilder request = new ImageRequestBuilder().setUri(TextUtils.isEmpty(items.get(position).avatarUrl) ? null : items.get(position).avatarUrl);
        HierarchyBuilder options = new HierarchyBuilder().setCircular();
        options.setPlaceholderImage(AppUtils.createAvatarDrawable(items.get(position).name, AppUtils.getColorHex(items.get(position).userId)));
        request.setHierarchy(options).into(viewHolder.avatarView);
        // Type 1 picks its icon by direction (0 versus any other value); types 2 and 3 share one
        // icon; any other type leaves the icon as it was.
        switch (items.get(position).callType) {
            case 1:
                viewHolder.iconView.setImageResource(items.get(position).direction == 0 ? 2131230895 : 2131230899);
                break;
            case 2:
                viewHolder.iconView.setImageResource(2131230897);
                break;
            case 3:
                viewHolder.iconView.setImageResource(2131230897);
                break;
        }
        // The listener captures the bound position, and rebinding replaces it.
        viewHolder.contentRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int friendId = items.get(position).userId;
                    // Only positive user ids can be called. Any other id shows a toast. Exceptions
                    // from the lookup or the call are printed, not thrown, and show the same toast.
                    if (friendId > 0) {
                        ((MainActivity) fragment.getActivity()).startCall(new CallRequest(ContactController.getInstance().users.get(friendId).mobile, ContactController.getInstance().getCurrentUser().mobile, friendId, false));
                    } else {
                        AppUtils.showToast(2131755615);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    AppUtils.showToast(2131755615);
                }
            }
        });
    }

    @Override
    public final void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        ContactCallLogViewHolder viewHolder = (ContactCallLogViewHolder) holder;
        super.onViewAttachedToWindow(viewHolder);
        try {
            // Uses the layout position at attach time; an index out of range, or any other
            // failure, is printed and skipped.
            CallLogItem callLogItem = items.get(viewHolder.getLayoutPosition());
            if (callLogItem.userId > 0) {
                // The topic has the form p/<userId>/#, e.g. p/42/# for user 42; users with an id
                // of 0 or below are not subscribed.
                TopicSubscriber.getInstance().subscribe("p/" + callLogItem.userId + "/#");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public ContactCallLogAdapter(ContactCallLogFragment fragment, List items) {
        super();
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row starts as an empty LinearLayout, and the holder builds all of its children.
        LinearLayout rootLayout = new LinearLayout(parent.getContext());
        return new ContactCallLogViewHolder(this, rootLayout);
    }
}
