/*
 * Filters a copied contact list by a case-insensitive substring of each display name and hands the
 * matches to a CreateNewMessageAdapter. performFiltering builds a new result list on every call.
 * publishResults empties the adapter's filtered list, refills it from that result and redraws.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.Filter;

import com.pelbenix.messenger.adapter.CreateNewMessageAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class ContactFilter extends Filter {

	private List<UserProfile> originalContacts;
	private List<UserProfile> filteredContacts;
	private CreateNewMessageAdapter adapter;
	
	public ContactFilter(List<UserProfile> contacts, CreateNewMessageAdapter adapter){
		this.adapter = adapter;
		// The constructor copies the list, so later changes to the caller's list do not affect
		// filtering.
		originalContacts = new LinkedList<>(contacts);
		filteredContacts = new ArrayList<>();
	}

	@Override protected final FilterResults performFiltering(CharSequence constraint){
		filteredContacts = new ArrayList<>();
		final FilterResults results = new FilterResults();
		String query = constraint.toString().toLowerCase().trim();
		// An empty constraint returns every contact in the copied list.
		if (TextUtils.isEmpty(constraint)){
			filteredContacts.addAll(originalContacts);
		} else {
			for (UserProfile member : originalContacts) {
				try {
					if (member.getDisplayName().toLowerCase().contains(query))
						filteredContacts.add(member);
				} catch (Exception e) {
					// A contact whose name cannot be read is logged and left out of the result.
					AppUtils.logError();
				}
			}
		}
		// results.values is a fresh filteredContacts list, which the next filtering does not touch.
		results.values = filteredContacts;
		results.count = filteredContacts.size();
		return results;
	}

	@SuppressWarnings("unchecked")
	@Override protected final void publishResults(CharSequence constraint, FilterResults results){
		CreateNewMessageAdapter.getFilteredContacts(adapter).clear();
		CreateNewMessageAdapter.getFilteredContacts(adapter).addAll((ArrayList) results.values);
		adapter.notifyDataSetChanged();
	}
}
