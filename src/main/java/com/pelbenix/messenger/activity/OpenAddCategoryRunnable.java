/*
 * Deferred step that replaces the current screen with the prepared AddCategoryFragment, passing
 * "ADD_CATEGORY_TAG" for both tag arguments.
 */
package com.pelbenix.messenger.activity;

final class OpenAddCategoryRunnable implements Runnable {

    OpenAddCategoryRunnable(MyCategoriesFragment myCategoriesFragment, AddCategoryFragment addCategoryFragment) {
        this.categoriesFragment = myCategoriesFragment;
        this.addCategoryFragment = addCategoryFragment;
    }
    final MyCategoriesFragment categoriesFragment;
    final AddCategoryFragment addCategoryFragment;
    @Override
    public final void run() {
        // The activity field is read when the runnable runs, not when it is created.
        this.categoriesFragment.activity.replaceFragmentWithAnimation(this.addCategoryFragment, "ADD_CATEGORY_TAG", "ADD_CATEGORY_TAG");
    }
}
