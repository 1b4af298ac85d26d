/*
 * Binds and releases the four views of a category row holder, finding each one by id in the row
 * view and checking its expected class.
 */
package com.pelbenix.messenger.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;

import unnamed.ViewFinder;

public class MyCategoriesFragment$CategoriesSettingsAdapter$ItemViewHolder_ViewBinding implements Unbinder
{
    private MyCategoriesFragment$CategoriesSettingsAdapter$ItemViewHolder target;
    
    @UiThread
    public MyCategoriesFragment$CategoriesSettingsAdapter$ItemViewHolder_ViewBinding(final MyCategoriesFragment$CategoriesSettingsAdapter$ItemViewHolder target, final View view) {
        // The target is kept so that unbind clears the same holder.
        this.target = target;
        target.tvCategoryName = ViewFinder.findRequiredViewAsType(view, 2131297787, "field 'tvCategoryName'", EmojiTextViewUnparsed.class);
        target.ivOrder = ViewFinder.findRequiredViewAsType(view, 2131297011, "field 'ivOrder'", ImageView.class);
        target.iv_delete = ViewFinder.findRequiredViewAsType(view, 2131297035, "field 'iv_delete'", ImageView.class);
        target.deleteCategory = ViewFinder.findRequiredViewAsType(view, 2131297209, "field 'deleteCategory'", LinearLayout.class);
    }
    
    @CallSuper
    @Override
    public final void unbind() {
        final MyCategoriesFragment$CategoriesSettingsAdapter$ItemViewHolder target = this.target;
        // A second unbind finds the target already null and throws, so unbinding twice is an
        // error.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Nulling the fields drops the holder's references to the row views.
        target.tvCategoryName = null;
        target.ivOrder = null;
        target.iv_delete = null;
        target.deleteCategory = null;
    }
}
