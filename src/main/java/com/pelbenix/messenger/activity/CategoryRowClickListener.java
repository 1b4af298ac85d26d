/*
 * Opens the chat list of the tapped category, passing its id and title as fragment arguments under
 * "CategoryId" and "CategoryTitle".
 */
package com.pelbenix.messenger.activity;

import android.os.Bundle;
import android.view.View;

import unnamed.CategoryListFragment;
import unnamed.CategoryManager;
import unnamed.AppUtils;

final class CategoryRowClickListener implements View.OnClickListener {
    CategoryRowClickListener(MyCategoriesFragment$CategoriesSettingsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    final MyCategoriesFragment$CategoriesSettingsAdapter adapter;
    /**
     * This is the row index captured at bind time, and the category is looked up again in
     * CategoryManager's list on each click, so the index must still be current.
     */
    final int position;
    @Override
    public final void onClick(View view) {
        // Only ids above 10 open the list; for example, id 10 takes the toast branch and id 11
        // opens the list.
        if (CategoryManager.getCategories().get(this.position).categoryId > 10L) {
            final CategoryListFragment categoryListFragment = new CategoryListFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("CategoryId", CategoryManager.getCategories().get(this.position).categoryId);
            bundle.putString("CategoryTitle", CategoryManager.getCategories().get(this.position).title);
            categoryListFragment.setArguments(bundle);
            // The list opens 250 ms later on AppUtils.runOnUiThread.
            AppUtils.runOnUiThread(new OpenCategoryListRunnable(this.adapter.fragment, categoryListFragment), 250L);
        } else {
            AppUtils.showToast("");
        }
    }
}
