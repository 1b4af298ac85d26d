/*
 * Android Filter that narrows a fixed copy of the contacts to those whose display name contains
 * the query, then writes the matches into the SearchMemberAdapter's members. performFiltering
 * builds a new list on every call and normally runs off the main thread. publishResults then
 * replaces the adapter's members and refreshes the adapter.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.Filter;

import com.pelbenix.messenger.adapter.SearchMemberAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class MemberFilter extends Filter {
    private List<UserProfile> originalItems;
    private List<UserProfile> filteredItems;
    private SearchMemberAdapter adapter;

    public MemberFilter(List<UserProfile> contacts, SearchMemberAdapter adapter) {
        this.adapter = adapter;
        // Copied once here, so later changes to the caller's list are not seen by filtering.
        originalItems = new LinkedList<>(contacts);
        filteredItems = new ArrayList<>();
    }

    @Override
    protected final FilterResults performFiltering(CharSequence constraint) {
        filteredItems = new ArrayList<>();
        final FilterResults results = new FilterResults();
        // The query is lower-cased in the default locale and trimmed. An empty constraint skips
        // matching and returns every item.
        String filterPattern = constraint.toString().toLowerCase().trim();
        if (TextUtils.isEmpty(constraint)) {
            filteredItems.addAll(originalItems);
        } else {
            for (UserProfile item : originalItems) {
                try {
                    if (item.getDisplayName().toLowerCase().contains(filterPattern)) {
                        filteredItems.add(item);
                    }
                } catch (Exception e) {
                    // An item whose name lookup throws is logged and left out of the results.
                    AppUtils.logError();
                }
            }
        }
        results.values = filteredItems;
        results.count = filteredItems.size();
        return results;
    }

    @Override
    protected final void publishResults(CharSequence constraint, FilterResults results) {
        SearchMemberAdapter.getMembers(adapter).clear();
        // results.values is a new filteredItems list built on each call; publishing copies
        // its contents into the adapter's members.
        SearchMemberAdapter.getMembers(adapter).addAll((ArrayList<UserProfile>) results.values);
        adapter.notifyDataSetChanged();
    }
}
