package com.pelbenix.messenger.gallery_picker.Actionbar;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of items at the end of an ActionBar. A click on an item goes to the bar's listener
 * with the item's id, unless the item opens a search field or a sub menu.
 */
public class ActionBarMenu extends LinearLayout {

    final ActionBar parentActionBar;

    public ActionBarMenu(Context context, ActionBar actionBar) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        parentActionBar = actionBar;
    }

    /**
     * Adds an item showing the drawable resource icon.
     */
    public ActionBarMenuItem addItem(int id, int icon) {
        return addItem(id, icon, ActionBar.dp(getContext(), 48));
    }

    /**
     * Adds an item showing the drawable resource icon, width pixels wide.
     */
    public ActionBarMenuItem addItem(int id, int icon, int width) {
        ActionBarMenuItem item = new ActionBarMenuItem(getContext(), this, parentActionBar.itemsBackgroundColor);
        item.setTag(id);
        item.iconView.setColorFilter(parentActionBar.itemsColor);
        if (icon != 0) {
            item.iconView.setImageResource(icon);
        }
        addView(item, new LayoutParams(width, LayoutParams.MATCH_PARENT));
        item.setOnClickListener(new ActionBarMenuClickListener(this));
        parentActionBar.onMenuChanged();
        return item;
    }

    void onItemClick(ActionBarMenuItem item) {
        if (item.isSearchField) {
            item.toggleSearch();
        } else if (item.hasSubMenu()) {
            item.toggleSubMenu();
        } else {
            onItemClick((Integer) item.getTag());
        }
    }

    void onItemClick(int id) {
        if (parentActionBar.actionBarMenuOnItemClick != null) {
            parentActionBar.actionBarMenuOnItemClick.onItemClick(id);
        }
    }

    ActionBarMenuItem searchItem() {
        for (int a = 0; a < getChildCount(); a++) {
            View child = getChildAt(a);
            if (child instanceof ActionBarMenuItem && ((ActionBarMenuItem) child).isSearchField) {
                return (ActionBarMenuItem) child;
            }
        }
        return null;
    }

    /**
     * While the search field is open, the other items are hidden.
     */
    void onSearchFieldVisibilityChanged(boolean visible) {
        for (int a = 0; a < getChildCount(); a++) {
            View child = getChildAt(a);
            if (child instanceof ActionBarMenuItem && !((ActionBarMenuItem) child).isSearchField) {
                child.setVisibility(visible ? GONE : VISIBLE);
            }
        }
    }

    void setItemsColor(int color) {
        for (int a = 0; a < getChildCount(); a++) {
            View child = getChildAt(a);
            if (child instanceof ActionBarMenuItem) {
                ((ActionBarMenuItem) child).iconView.setColorFilter(color);
            }
        }
    }

    void openLastSubMenu() {
        for (int a = getChildCount() - 1; a >= 0; a--) {
            View child = getChildAt(a);
            if (child instanceof ActionBarMenuItem && ((ActionBarMenuItem) child).hasSubMenu()) {
                ((ActionBarMenuItem) child).toggleSubMenu();
                return;
            }
        }
    }
}
