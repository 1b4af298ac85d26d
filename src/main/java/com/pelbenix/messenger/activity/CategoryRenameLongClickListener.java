/*
 * Opens a rename dialog when a category name is long-pressed, prefilled with the current title and
 * limited to 1 to 20 characters; CategoryRenameCallback handles the entered text.
 */
package com.pelbenix.messenger.activity;

import android.content.Context;
import android.view.View;

import unnamed.ChatCategory;
import unnamed.CategoryManager;
import unnamed.AppUtils;

final class CategoryRenameLongClickListener implements View.OnLongClickListener {
    CategoryRenameLongClickListener(MyCategoriesFragment$CategoriesSettingsAdapter adapter, ChatCategory category) {
        this.adapter = adapter;
        this.category = category;
    }

    final MyCategoriesFragment$CategoriesSettingsAdapter adapter;
    final ChatCategory category;

    @Override
    public final boolean onLongClick(View view) {
        // Rename is offered only when isValidCategoryId returns false, the same test the adapter
        // uses to decide whether the delete control is shown.
        if (!CategoryManager.isValidCategoryId(this.category.categoryId)) {
            AppUtils.createDialogBuilder((Context) this.adapter.fragment.activity).title(this.adapter.fragment.activity.getString(2131755662)).inputType(8193).inputRange(1, 20).positiveText(this.adapter.fragment.activity.getString(2131756255)).negativeText(this.adapter.fragment.activity.getString(2131756204)).input("", this.category.title, true, new CategoryRenameCallback(this)).show();
        }
        // The long press is consumed in both cases, even when no dialog appears.
        return true;
    }
}
