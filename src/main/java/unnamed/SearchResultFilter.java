/*
 * Filters a copy of the search results by display name, nickname or username, publishes the
 * matches into SearchResultAdapter.items, then refreshes the adapter. A new result list is built
 * on every filtering pass.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class SearchResultFilter extends Filter {
    private List<UserProfile> originalItems;
    private List<UserProfile> filteredItems;
    private SearchResultAdapter adapter;

    public SearchResultFilter(List<UserProfile> contacts, SearchResultAdapter adapter) {
        this.adapter = adapter;
        originalItems = new LinkedList<>(contacts);
        filteredItems = new ArrayList<>();
    }

    @Override
    protected final FilterResults performFiltering(CharSequence constraint) {
        filteredItems = new ArrayList<>();
        final FilterResults results = new FilterResults();
        // The query is lower-cased in the default locale and trimmed. An empty constraint returns
        // every item.
        String filterPattern = constraint.toString().toLowerCase().trim();
        if (TextUtils.isEmpty(constraint)) {
            filteredItems.addAll(originalItems);
        } else {
            for (UserProfile item : originalItems) {
                try {
                    // Fields are tried in order, and the first match adds the item once. For
                    // example, "bo" matches username "bob" even when the name and nickname do not.
                    // A null field reached before a match throws, so the item is logged and
                    // skipped.
                    if (item.getDisplayName().toLowerCase().contains(filterPattern)) {
                        filteredItems.add(item);
                    } else if (item.nickname.toLowerCase().contains(filterPattern)) {
                        filteredItems.add(item);
                    } else if (item.username.toLowerCase().contains(filterPattern)) {
                        filteredItems.add(item);
                    }
                } catch (Exception e) {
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
        adapter.items.clear();
        // Clears and refills the adapter's list, which is the same list object the adapter was
        // built with.
        adapter.items.addAll((ArrayList<UserProfile>) results.values);
        adapter.notifyDataSetChanged();
    }
}
