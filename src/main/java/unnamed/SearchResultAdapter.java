/*
 * Shows UserProfile search results, each with a circular avatar, the display name and an
 * "@username" line, and exposes a SearchResultFilter over them. The adapter keeps the caller's
 * list object itself, so when the filter publishes it clears and refills that same list. The
 * filter searches its own copy, which this does not affect.
 */
package unnamed;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbenix.messenger.R;

import java.util.List;

public final class SearchResultAdapter extends RecyclerView.Adapter {
    public SearchResultFilter filter;
    List<UserProfile> items;

    public SearchResultAdapter(List<UserProfile> items) {
        this.items = items;
        // The filter is built after items is set and copies the list as it is at this moment.
        this.filter = new SearchResultFilter(items, this);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                            int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_search_result, parent, false);
        return new SearchResultHolder(this, view);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SearchResultHolder holder1 = (SearchResultHolder) holder;
        UserProfile user = items.get(position);

        // The initials drawable, colored from the user id, is the placeholder shown while the
        // avatar path loads.
        AvatarDrawable avatarDrawable = AvatarDrawable.builder().buildRound(AppUtils.getInitials(user.getDisplayName()),
                Color.parseColor(AppUtils.getAvatarColor(user.userId)));
        ImageRequestBuilder requestBuilder =
                new ImageRequestBuilder().setUri(user.getAvatarPath());
        HierarchyBuilder hierarchyBuilder = new HierarchyBuilder();
        hierarchyBuilder.setPlaceholderImage(avatarDrawable);
        requestBuilder.setHierarchy(hierarchyBuilder.setCircular()).into(holder1.avatar);

        holder1.titleView.setText(user.getDisplayName());
        // a user without a username gets no "@" line
        holder1.subtitleView.setText(TextUtils.isEmpty(user.username) ? "" : "@" + user.username);
    }

}
