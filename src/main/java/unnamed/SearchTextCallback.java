/*
 * Drives search from MarketListFragment's action bar field. A long enough query is URL-encoded and
 * loaded as url + "?q=" + query, which LoadResponseHandler routes to searchSections. Short or
 * cleared text puts the full sections list back without a request.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import java.net.URLEncoder;

final class SearchTextCallback extends SearchListener {

    final MarketListFragment fragment;

    SearchTextCallback(MarketListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSearchCleared() {
        fragment.searchSections.clear();
        fragment.adapter.setItems(fragment.sections);
        fragment.adapter.notifyDataSetChanged();
        fragment.emptyView.setVisibility(View.GONE);
    }

    @Override
    public final void onTextChanged(EditText editText) {

        String query = editText.getText().toString();

        // Typing needs more than 3 characters, while submitting needs more than 1. Example: typing
        // "abc" restores the full list, and submitting "abc" searches.
        if (query.length() > 3) {
            try {
                // If encoding throws, the raw text is used.
                query = URLEncoder.encode(query, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }

            String url = fragment.url + "?q=" + query;
            fragment.loadList(url);
        } else {
            // The full list is shown again without reloading it.
            fragment.emptyView.setVisibility(View.GONE);
            fragment.adapter.setItems(fragment.sections);
            fragment.recyclerView.setAdapter(fragment.adapter);
        }
    }

    @Override
    public final void onSearchSubmitted(EditText editText) {

        String query = editText.getText().toString();

        if (query.length() > 1) {
            try {
                query = URLEncoder.encode(query, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }

            String url = fragment.url + "?q=" + query;
            fragment.loadList(url);

            AppUtils.hideKeyboard(fragment.activity);
        }
    }

    @Override
    public final void onSearchCollapsed() {
    }
}
