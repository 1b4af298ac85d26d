/*
 * Confirms and performs deletion of one category from the settings list. Clicking a row's delete
 * control opens a confirmation dialog. Its positive button removes the category through
 * CategoryManager and refreshes the adapter.
 */
package com.pelbenix.messenger.activity;

import android.content.Context;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import unnamed.ChatCategory;
import unnamed.CategoryManager;
import unnamed.AppUtils;

final class CategoryDeleteClickListener implements View.OnClickListener {
    CategoryDeleteClickListener(MyCategoriesFragment$CategoriesSettingsAdapter adapter, ChatCategory category, int position) {
        this.adapter = adapter;
        this.category = category;
        this.position = position;
    }
    final MyCategoriesFragment$CategoriesSettingsAdapter adapter;
    /**
     * The category and position are captured when onBindViewHolder creates this listener, so the
     * position stays correct only until the rows are rebound.
     */
    final ChatCategory category;
    final int position;
    @Override
    public final void onClick(View view) {
        AppUtils.createDialogBuilder((Context) this.adapter.fragment.activity).title(this.adapter.fragment.activity.getString(2131755565)).content(this.adapter.fragment.activity.getString(2131756428, new Object[]{this.category.title})).positiveText(this.adapter.fragment.activity.getString(2131756255)).negativeText(this.adapter.fragment.activity.getString(2131756204)).onPositive((dialog, action) -> onDeleteConfirmed(this.category, this.position, dialog, action)).show();
    }

    // Removes the category once the user confirms, hiding the list when it becomes empty.
    private void onDeleteConfirmed(ChatCategory category, int position, MaterialDialog dialog, DialogAction action) {
        CategoryManager.deleteCategory(category.categoryId);
        this.adapter.notifyItemRemoved(position);
        // Rebinding every remaining row replaces each row's listeners, so rows after the removed
        // one get their shifted positions; for example, deleting index 2 of 5 leaves 4 categories
        // and rebinds rows 0 to 3.
        this.adapter.notifyItemRangeChanged(0, CategoryManager.getCategories().size());
        // The size is read after deletion, so removing the last category hides the RecyclerView
        // and any other outcome shows it.
        if (CategoryManager.getCategories().size() == 0) {
            this.adapter.fragment.mRecyclerView.setVisibility(View.GONE);
            return;
        }
        this.adapter.fragment.mRecyclerView.setVisibility(View.VISIBLE);
    }

}
