package unnamed;

import android.view.View;

/**
 * Callbacks from market adapters. openModule receives a title and a relative jsonp path.
 */
public interface MarketListener {
    void onModuleSelected(ProductEntry moduleData , int position);
    void onUrlClick(String link);
    void onSelected(int position);
    void onItemClick(View view , ModuleMeta meta);
    void openModule(String title, String path);
}
