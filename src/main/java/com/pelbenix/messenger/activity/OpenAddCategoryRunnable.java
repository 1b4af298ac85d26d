package com.pelbenix.messenger.activity;

final class OpenAddCategoryRunnable implements Runnable {

    OpenAddCategoryRunnable(MyCategoriesFragment myCategoriesFragment, AddCategoryFragment addCategoryFragment) {
        this.fragment2 = myCategoriesFragment;
        this.fragment = addCategoryFragment;
    }
    final MyCategoriesFragment fragment2;
    final AddCategoryFragment fragment;
    @Override
    public final void run() {
        // The same tag string is passed for both tag arguments.
        this.fragment2.activity.replaceFragmentWithAnimation(this.fragment, "ADD_CATEGORY_TAG", "ADD_CATEGORY_TAG");
    }
}
