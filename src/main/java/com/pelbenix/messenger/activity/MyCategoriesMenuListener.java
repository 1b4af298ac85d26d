/*
 * Handles the category screen's action bar items: id -1 leaves the screen by popping the back
 * stack, and id 1 asks for a name for a new category.
 */
package com.pelbenix.messenger.activity;

import android.content.Context;

import unnamed.ActionBarMenuListener;
import unnamed.AppUtils;

final class MyCategoriesMenuListener extends ActionBarMenuListener {

    MyCategoriesMenuListener(MyCategoriesFragment fragment) {
        this.fragment = fragment;
    }
    final MyCategoriesFragment fragment;
    @Override
    public final void onItemClick(int id) {
        switch (id) {
            case -1:
                try {
                    // Any exception from popping the back stack is logged and not rethrown.
                    this.fragment.activity.getSupportFragmentManager().popBackStack();
                    return;
                } catch (Exception e) {
                    AppUtils.logError(MyCategoriesFragment.class, "initViews->ivBack");
                    return;
                }

            case 1:
                // The dialog accepts 1 to 20 characters, starts empty and passes the result to
                // NewCategoryNameCallback; any other id does nothing.
                AppUtils.createDialogBuilder((Context) this.fragment.activity).title(this.fragment.activity.getString(2131755312)).content(this.fragment.activity.getString(2131755805)).inputType(8193).inputRange(1, 20).positiveText(this.fragment.activity.getString(2131756255)).negativeText(this.fragment.activity.getString(2131756204)).input(this.fragment.activity.getString(2131755426), "", true, new NewCategoryNameCallback(this.fragment)).show();
                break;

        }

    }
}
