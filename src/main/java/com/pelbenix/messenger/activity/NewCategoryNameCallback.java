/*
 * Turns the name typed into the new-category dialog into an AddCategoryFragment and opens it after
 * a short delay.
 */
package com.pelbenix.messenger.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;

final class NewCategoryNameCallback implements MaterialDialog.InputCallback {

    NewCategoryNameCallback(MyCategoriesFragment fragment) {
        this.fragment = fragment;
    }
    final MyCategoriesFragment fragment;
    @Override
    public final void onInput(@NonNull final MaterialDialog materialDialog, CharSequence input) {
        // Whitespace-only input opens nothing; otherwise the caption is passed untrimmed under
        // "CategoryCaption".
        if (!TextUtils.isEmpty(input.toString().trim())) {
            final AddCategoryFragment addCategoryFragment = new AddCategoryFragment();
            Bundle bundle = new Bundle();
            bundle.putString("CategoryCaption", input.toString());
            addCategoryFragment.setArguments(bundle);
            // The Handler is bound to the calling thread's looper, and OpenAddCategoryRunnable
            // replaces the screen 250 ms later.
            new Handler().postDelayed(new OpenAddCategoryRunnable(this.fragment, addCategoryFragment), 250L);
        }

    }
}
