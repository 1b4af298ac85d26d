package com.pelbenix.messenger.gallery_picker.Actionbar;

import android.view.View;

/**
 * Click listener of the views in an ActionBarMenu: a menu item opens its search field or sub
 * menu, any other view sends its Integer tag to the bar's listener.
 */
public final class ActionBarMenuClickListener implements View.OnClickListener {

    final ActionBarMenu menu;

    public ActionBarMenuClickListener(ActionBarMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View view) {
        if (view instanceof ActionBarMenuItem) {
            menu.onItemClick((ActionBarMenuItem) view);
        } else {
            menu.onItemClick((Integer) view.getTag());
        }
    }
}
