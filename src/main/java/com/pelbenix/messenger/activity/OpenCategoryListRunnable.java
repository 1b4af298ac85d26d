/*
 * Deferred step, scheduled by CategoryRowClickListener, that replaces the current screen with a
 * prepared CategoryListFragment under the "CATEGORY_DETAIL_TAG" tag.
 */
package com.pelbenix.messenger.activity;

import unnamed.CategoryListFragment;

final class OpenCategoryListRunnable implements Runnable {

    OpenCategoryListRunnable(MyCategoriesFragment myCategoriesFragment, CategoryListFragment categoryListFragment) {
        this.fragment = myCategoriesFragment;
        this.categoryListFragment = categoryListFragment;
    }
    final MyCategoriesFragment fragment;
    final CategoryListFragment categoryListFragment;
    @Override
    public final void run() {
        // The activity field is read when this runs, 250 ms after the click.
        this.fragment.activity.replaceFragmentWithAnimation(this.categoryListFragment, "CATEGORY_DETAIL_TAG", "CATEGORY_DETAIL_TAG");
    }
}
