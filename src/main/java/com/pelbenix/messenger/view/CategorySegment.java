/*
 * Builds a horizontal RecyclerView strip of categories for a conversation-list fragment and keeps
 * it in sync through EventBus events on the main thread. The constructor stores the activity as a
 * MainActivity and initializes CategoryManager. createView then builds the list and adapter, and
 * the RecyclerView it returns, not this view, is what gets placed in a layout. Until createView
 * runs, the event handlers find null fields and skip their UI work. openAddCategory opens
 * AddCategoryFragment through the activity, and createBackground makes the rounded item
 * background.
 */
package com.pelbenix.messenger.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelbenix.messenger.activity.AddCategoryFragment;
import com.pelbenix.messenger.activity.ForwardFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppUtils;
import unnamed.CategoryAdapter;
import unnamed.CategoryChangeEvent;
import unnamed.CategoryManager;
import unnamed.CategoryRefreshEvent;
import unnamed.CategoriesReloadedEvent;
import unnamed.CategoryUpdateEvent;
import unnamed.ConversationListFragment;
import unnamed.ThemeManager;

public class CategorySegment extends View {

    private final int modeNormal = 0;
    private final int modeEdit = 1;
    private final int modeForward = 2;
    private final int modeAdd = 3;
    /**
     * This is read by code that holds this segment, such as the CategoryAdapter built with it.
     */
    public boolean showAddButton = false;
    private MainActivity mainActivity;
    public ConversationListFragment categoryFragment;
    public CategoryAdapter adapter;
    LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;


    /**
     * This gives static callers the activity stored by the constructor.
     */
    public static MainActivity getMainActivity(CategorySegment categorySegment) {
        return categorySegment.mainActivity;
    }

    public CategorySegment(Activity activity) {
        super(activity);
        // This cast throws ClassCastException for any activity that is not a MainActivity.
        mainActivity = (MainActivity) activity;
        CategoryManager.initCategories2();
    }

    public final View createView(final Fragment fragment) {
        this.categoryFragment = (ConversationListFragment) fragment;
        // It is false only when the parent fragment is a ForwardFragment.
        showAddButton = fragment.getParentFragment() == null || !(fragment.getParentFragment() instanceof ForwardFragment);
        setupRecyclerView();
        return recyclerView;
    }

    private void setupRecyclerView() {
        recyclerView = new RecyclerView(this.mainActivity);
        recyclerView.setHasFixedSize(true);
        // reverseLayout follows SmsApp.isRtl, so in right-to-left layouts the first category sits
        // at the right edge.
        layoutManager = new LinearLayoutManager(this.mainActivity, LinearLayoutManager.HORIZONTAL, SmsApp.isRtl);
        recyclerView.setLayoutManager(layoutManager);
        // Padding that is not clipped leaves a 3dp gap at both ends, which items scroll through.
        recyclerView.setClipToPadding(false);
        recyclerView.setPadding(AppUtils.dp(3.0f), 0, AppUtils.dp(3.0f), 0);
        // This scrolls to the selected category with offset 0, so it lines up with the start edge;
        // the adapter is attached right after.
        layoutManager.scrollToPositionWithOffset(CategoryManager.getSelectedCategoryPosition(), 0);
        adapter = new CategoryAdapter(this);
        recyclerView.setAdapter(adapter);

    }

    private void showAddCategory(AddCategoryFragment frag) {
        this.mainActivity.replaceFragmentWithAnimation(frag, "ADD_CATEGORY_TAG", "ADD_CATEGORY_TAG");
    }

    /**
     * Both states share the same 1dp translucent stroke; only the theme fill color differs.
     */
    public static Drawable createBackground(boolean isSelect) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadius(AppUtils.dp(10.0f));
        if (isSelect) {
            gd.setColor(ThemeManager.getColor("categoryEnableBackground"));
            gd.setStroke(AppUtils.dp(1.0f), 0x64C8D2D7);
        } else {
            gd.setColor(ThemeManager.getColor("categoryDisableBackground"));
            gd.setStroke(AppUtils.dp(1.0f), 0x64C8D2D7);
        }
        return gd;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CategoryUpdateEvent event) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            // An offset of half the screen width places the start of the selected item near the
            // middle of the screen.
            layoutManager.scrollToPositionWithOffset(CategoryManager.getSelectedCategoryPosition(), AppUtils.displaySize.x / 2);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CategoryChangeEvent event) {
        if (recyclerView != null) {
            // A new adapter replaces the old one, and the list then scrolls to the last index;
            // with no categories, that index is -1.
            adapter = new CategoryAdapter(this);
            recyclerView.setAdapter(adapter);
            recyclerView.scrollToPosition(CategoryManager.getCategories().size() - 1);
        }

        // The category id from the event is posted as a CategoryRefreshEvent through the object
        // that SmsApp.getImageLoader() returns.
        if (event != null) SmsApp.getImageLoader().post(new CategoryRefreshEvent(event.category.categoryId));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CategoriesReloadedEvent event) {
        if (layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(CategoryManager.getSelectedCategoryPosition(), AppUtils.displaySize.x / 2);
        }
    }

    public static void openAddCategory(CategorySegment segment, String categoryCaption) {
        final AddCategoryFragment frag = new AddCategoryFragment();
        Bundle args = new Bundle();
        args.putString("CategoryCaption", categoryCaption);
        frag.setArguments(args);
        // The caption travels under the key "CategoryCaption". The fragment is shown on the UI
        // thread after 250 ms, with "ADD_CATEGORY_TAG" passed as both string arguments.
        AppUtils.runOnUiThread(() -> segment.showAddCategory(frag), 250);
    }
}
