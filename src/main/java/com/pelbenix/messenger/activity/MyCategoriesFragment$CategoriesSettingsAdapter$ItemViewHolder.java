/*
 * Holds the views of one category row, binds them with ButterKnife and tints them with
 * ThemeManager colours when the holder is created. As a Selectable, it switches the row background
 * between the theme's "selectedBackground" colour and none.
 */
package com.pelbenix.messenger.activity;

import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;

import unnamed.Selectable;
import unnamed.ThemeManager;

public class MyCategoriesFragment$CategoriesSettingsAdapter$ItemViewHolder extends RecyclerView.ViewHolder implements Selectable
{
    @BindView(2131297787)
    EmojiTextViewUnparsed tvCategoryName;
    @BindView(2131297011)
    ImageView ivOrder;
    @BindView(2131297035)
    ImageView iv_delete;
    @BindView(2131297209)
    LinearLayout deleteCategory;
    final MyCategoriesFragment$CategoriesSettingsAdapter adapter;
    
    MyCategoriesFragment$CategoriesSettingsAdapter$ItemViewHolder(final MyCategoriesFragment$CategoriesSettingsAdapter adapter, final View itemView) {
        super(itemView);
        this.adapter = adapter;
        // Binding must come before the tinting lines, because they read the bound fields.
        ButterKnife.bind(this, itemView);
        this.iv_delete.setColorFilter(ThemeManager.getColor("listIcon"), PorterDuff.Mode.SRC_IN);
        this.ivOrder.setColorFilter(ThemeManager.getColor("listIcon"), PorterDuff.Mode.SRC_IN);
        this.tvCategoryName.setTextColor(ThemeManager.getColor("listTitle"));
        // 19 = LEFT | CENTER_VERTICAL, 21 = RIGHT | CENTER_VERTICAL
        this.tvCategoryName.setGravity(SmsApp.isPersianLanguage ? 21 : 19);
    }
    
    @Override
    public final void onItemClear() {
        // Colour 0 is fully transparent, so the row shows its parent's background again.
        this.itemView.setBackgroundColor(0);
    }
    
    @Override
    public final void onItemSelected() {
        this.itemView.setBackgroundColor(ThemeManager.getColor("selectedBackground"));
    }
}
