/*
 * Applies the text entered in the rename dialog to the category held by the long-click listener
 * that opened the dialog.
 */
package com.pelbenix.messenger.activity;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import unnamed.CategoryManager;

final class CategoryRenameCallback implements MaterialDialog.InputCallback {
    CategoryRenameCallback(CategoryRenameLongClickListener outer) {
        this.outer=outer;
    }
    final CategoryRenameLongClickListener outer;
    @Override
    public final void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
        // Blank or whitespace-only input changes nothing.
        if (!TextUtils.isEmpty(input.toString().trim())) {
            // The comparison uses trimmed text, but the raw input is what gets stored, so
            // surrounding spaces are kept; the new name goes to CategoryManager and onto the
            // in-memory object before the whole list is redrawn.
            if (!input.toString().trim().equals(this.outer.category.title)) {
                CategoryManager.renameCategory(this.outer.category.categoryId, input.toString());
                this.outer.category.setTitle(input.toString());
                this.outer.adapter.notifyDataSetChanged();
            } else {
                // An unchanged name saves nothing and just closes the dialog.
                dialog.dismiss();
            }
        }
    }

}
