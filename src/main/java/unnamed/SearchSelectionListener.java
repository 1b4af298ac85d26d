/*
 * Turns a category pick in CategoryFragment into a search list request. It pops the fragment and
 * passes the built path to MainActivity through onActivityResult with code 161.
 */
package unnamed;

import android.content.Intent;

final class SearchSelectionListener implements CategorySelectionListener {

    final CategoryFragment fragment;

    SearchSelectionListener(CategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSearch(String category, String name) {
        fragment.goBack();

        Intent intent = new Intent();
        StringBuilder url = new StringBuilder();
        // Example: category "games" without sticker mode gives
        // "/modules/search_service/games.jsonp".
        url.append(fragment.isSticker ? "/modules/search_sticker/" : "/modules/search_service/").append(category).append(".jsonp");
        intent.putExtra("result", url.toString());
        // isSearch true makes MarketListFragment add its search field.
        intent.putExtra("isSearch", true);
        intent.putExtra("Title", name);

        fragment.activity.onActivityResult(161, -1, intent);
    }
}
