/*
 * Adapter for the category settings list; it reads rows straight from CategoryManager's list and
 * keeps no list of its own, so every count and lookup follows the stored order. Each bind attaches
 * delete, open, rename and drag listeners that capture the row's category and position. Reordering
 * comes through the StickerTabListener methods: onPageSelected records where a drag began,
 * scrollToTab moves the view, and onTabRemoved commits the move to the list, saves it and posts a
 * CategoryChangeEvent.
 */
package com.pelbenix.messenger.activity;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.pelbenix.messenger.app.SmsApp;

import unnamed.CategoryChangeEvent;
import unnamed.ChatCategory;
import unnamed.StickerTabListener;
import unnamed.StickerItemListener;
import unnamed.CategoryManager;
import unnamed.AppUtils;

public class MyCategoriesFragment$CategoriesSettingsAdapter extends RecyclerView.Adapter implements StickerTabListener
{
    /**
     * Receives drag-start requests from CategoryDragTouchListener; the fragment passes itself
     * here.
     */
    StickerItemListener listener;
    /**
     * Start index of the current drag, set by onPageSelected and read by onTabRemoved.
     */
    private int dragFromPosition;
    final MyCategoriesFragment fragment;
    
    public MyCategoriesFragment$CategoriesSettingsAdapter(final MyCategoriesFragment fragment, final StickerItemListener listener) {
        super();
        this.fragment = fragment;
        this.listener = listener;
    }
    
    @Override
    public int getItemCount() {
        return CategoryManager.getCategories().size();
    }
    
    @Override
    public final void onPageSelected(final int dragFromPosition) {
        this.dragFromPosition = dragFromPosition;
    }
    
    @Override
    public final void onTabRemoved(final int toPosition) {
        try {
            // Negative targets and drops on the start position change nothing. For example, moving
            // from 1 to 4 removes the item at index 1, reinserts it at index 4 and rebinds the 4
            // rows from 1 to 4.
            if (toPosition >= 0 && this.dragFromPosition != toPosition) {
                CategoryManager.getCategories().add(toPosition, CategoryManager.getCategories().remove(this.dragFromPosition));
                CategoryManager.saveCategories(CategoryManager.getCategories());
                SmsApp.getImageLoader().post(new CategoryChangeEvent());
                // The moved rows are rebound, so their listeners capture their new positions.
                this.notifyItemRangeChanged(Math.min(this.dragFromPosition, toPosition), Math.abs(this.dragFromPosition - toPosition) + 1);
            }
        }
        catch (Exception ex) {
            // Any exception, such as an index outside the list, is logged and not rethrown.
            AppUtils.logError(MyCategoriesFragment$CategoriesSettingsAdapter.class, "onEndMove");
        }
    }
    
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final MyCategoriesFragment$CategoriesSettingsAdapter$ItemViewHolder holder = (MyCategoriesFragment$CategoriesSettingsAdapter$ItemViewHolder) viewHolder;
        // The position indexes CategoryManager's list directly, the same list getItemCount
        // measures.
        final ChatCategory chatCategory = CategoryManager.getCategories().get(position);
        holder.tvCategoryName.setText(chatCategory.title);
        // 8 is View.GONE and 0 is View.VISIBLE, so categories for which isValidCategoryId returns
        // true get no delete control.
        holder.deleteCategory.setVisibility(CategoryManager.isValidCategoryId(chatCategory.categoryId) ? 8 : 0);
        // New listeners are created on every bind so they capture the current position, which is
        // why rows must be rebound after any move or removal.
        holder.deleteCategory.setOnClickListener(new CategoryDeleteClickListener(this, chatCategory, position));
        holder.tvCategoryName.setOnClickListener(new CategoryRowClickListener(this, position));
        holder.tvCategoryName.setOnLongClickListener(new CategoryRenameLongClickListener(this, chatCategory));
        holder.ivOrder.setOnTouchListener(new CategoryDragTouchListener(this, holder));
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        return new MyCategoriesFragment$CategoriesSettingsAdapter$ItemViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(2131493181, viewGroup, false));
    }
    
    @Override
    public final void scrollToTab(final int fromPosition, final int toPosition) {
        // Only the view moves here; the list itself changes in onTabRemoved.
        this.notifyItemMoved(fromPosition, toPosition);
    }
}
