/*
 * Shows a list of UserProfile members in one of two modes, chosen by filterEnabled. One mode adds
 * a last-seen line. The other shows a check icon or, for muted or zero-id users, an action button.
 * allItems keeps the full set passed to setMembers, while items holds the visible subset, rebuilt
 * by filterMembers. Each bound row tags its view with the user id, and attach and detach use that
 * tag to register the holder with SmsApp.getImageLoader() and, on detach, to unsubscribe the
 * user's topic.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MemberAdapter extends RecyclerView.Adapter {
    MainActivity activity;
    public List<UserProfile> items = new ArrayList<>();
    public List<UserProfile> allItems = new ArrayList<>();
    boolean filterEnabled;
    public MemberActionListener listener;

    public MemberAdapter(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Replaces both lists with users and notifies the view. A non-empty query then narrows items,
     * which notifies a second time.
     */
    public final void setMembers(@NonNull List<UserProfile> users, boolean filterEnabled,
                                 String query) {
        items.clear();
        allItems.clear();
        items.addAll(users);
        allItems.addAll(users);
        this.filterEnabled = filterEnabled;
        notifyDataSetChanged();
        if (!TextUtils.isEmpty(query)) {
            filterMembers(query);
        }
    }

    public final void filter(String query) {
        filterMembers(query);
    }

    /**
     * Matching is a substring test after lower-casing with Locale.ENGLISH, so "An" keeps a user
     * nicknamed "Joanna". An empty constraint matches any non-empty field, so only users whose
     * nickname and fallback name are both empty drop out.
     */
    public final void filterMembers(CharSequence constraint) {
        String filter = constraint.toString();
        items.clear();
        for (UserProfile user : allItems) {
            if (!TextUtils.isEmpty(
                    user.contactNickname) && user.contactNickname.toLowerCase(
                    Locale.ENGLISH).contains(filter.toLowerCase(Locale.ENGLISH)) || !TextUtils.isEmpty(user.fallbackName) && user.fallbackName.toLowerCase(
                    Locale.ENGLISH).contains(filter.toLowerCase(Locale.ENGLISH))) {
                items.add(user);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the RecyclerView does not supply layout params for the
        // layout's root.
        View view =
                LayoutInflater.from(activity).inflate(R.layout.item_member, null, false);
        return new MemberViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 int position) {
        MemberViewHolder holder1 = (MemberViewHolder) holder;
        UserProfile userProfile = items.get(position);
        try {
            holder1.item = userProfile;
            // onViewAttachedToWindow and onViewDetachedFromWindow later read this user id tag.
            holder1.itemView.setTag(holder1.item.userId);
            // Every view state is reset before branching, because holders are reused across users.
            holder1.checkIcon.setVisibility(View.INVISIBLE);
            holder1.actionView.setVisibility(View.GONE);
            holder1.avatarView.setVisibility(View.VISIBLE);
            if (holder1.adapter.filterEnabled) {
                holder1.timeView.setVisibility(View.VISIBLE);
                // A status of "now" shows the localized "now" string. Any other status shows the
                // last-seen text built from expireTime.
                if ("now".equals(holder1.item.status)) {
                    holder1.timeView.setText(SmsApp.appContext.getString(R.string.now));
                } else {
                    holder1.timeView.setText(AppUtils.getLastSeenStatus(holder1.item.expireTime));
                }
                ImageRequestBuilder requestBuilder = new ImageRequestBuilder().setUri(holder1.item.getAvatarPath());
                HierarchyBuilder hierarchyBuilder = new HierarchyBuilder();
                hierarchyBuilder.setPlaceholderImage(holder1.createAvatarDrawable());
                requestBuilder.setHierarchy(hierarchyBuilder.setCircular()).into(holder1.avatarView);
                holder1.nameView.setText(holder1.item.getDisplayName());
            } else {
                holder1.timeView.setVisibility(View.GONE);
                // Outside filter mode, only users who are not muted and have a non-zero id get the
                // check icon, an avatar and a display name.
                if (!holder1.item.muted && holder1.item.userId != 0) {
                    holder1.checkIcon.setVisibility(View.VISIBLE);
                    ImageRequestBuilder requestBuilder = new ImageRequestBuilder().setUri(holder1.item.getAvatarPath());
                    HierarchyBuilder hierarchyBuilder = new HierarchyBuilder();
                    hierarchyBuilder.setPlaceholderImage(holder1.createAvatarDrawable());
                    requestBuilder.setHierarchy(hierarchyBuilder.setCircular()).into(holder1.avatarView);
                    holder1.nameView.setText(holder1.item.getDisplayName());
                } else {
                    // The action button appears only when secret chats are enabled. The avatar is
                    // hidden, and the name falls back to fallbackName.
                    if (AppSettings.getInstance().secretChatEnabled)
                        holder1.actionView.setVisibility(View.VISIBLE);
                    holder1.avatarView.setVisibility(View.INVISIBLE);
                    holder1.nameView.setText(holder1.item.fallbackName);
                }
            }
        } catch (Exception ignore) {
            // Binding errors are logged without the exception, and the row keeps whatever state it
            // had reached.
            AppUtils.logError();
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        MemberViewHolder holder1 = (MemberViewHolder) holder;
        super.onViewAttachedToWindow(holder);
        // Only positive ids are registered, and the isRegistered check stops a re-attached holder
        // from being registered twice.
        if ((int) holder1.itemView.getTag() > 0 && !SmsApp.getImageLoader().isRegistered(holder1))
            SmsApp.getImageLoader().register(holder1);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        MemberViewHolder holder1 = (MemberViewHolder) holder;
        super.onViewDetachedFromWindow(holder);
        if ((int) holder1.itemView.getTag() > 0) {
            // Unsubscribes the user's topic, for example "p/42/#" for user 42, and then
            // unregisters the holder if it is registered.
            TopicSubscriber.getInstance().unsubscribe(
                    "p/" + holder1.itemView.getTag() + "/#");
            if (SmsApp.getImageLoader().isRegistered(holder1))
                SmsApp.getImageLoader().unregister(holder1);
        }
    }
}
