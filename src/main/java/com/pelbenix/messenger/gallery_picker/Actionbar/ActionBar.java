/*
 * Builds a title bar as a FrameLayout whose back button, title and menu are placed by gravity and
 * margins. The back button and menu are made lazily, and whenever either appears or changes, or
 * the status-bar or overlay flag changes, placeTitle recomputes the title's margins so it sits
 * between them. onMeasure fixes the height at 56dp, plus the status bar when occupyStatusBar is
 * set. Search state lives in the menu's search item; the bar only queries it, closes it and hides
 * the title while it is open.
 */
package com.pelbenix.messenger.gallery_picker.Actionbar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.ActionBarMenuListener;
import unnamed.ThemeManager;

/**
 * A screen's title bar: a back button (reported to the listener as id -1), a title and a menu of
 * items at the end. A menu item can open a search field that takes the title's place.
 */
public class ActionBar extends FrameLayout {

    private ImageView backButton;
    private final TextView titleTextView;
    private ActionBarMenu menu;
    private boolean occupyStatusBar;
    private boolean allowOverlayTitle;
    /**
     * Only stored here; no drawing in this class reads it.
     */
    int itemsBackgroundColor;
    /**
     * A back button made later takes this colour when it is created.
     */
    int itemsColor = Color.WHITE;
    public ActionBarMenuListener actionBarMenuOnItemClick;

    public ActionBar(Context context) {
        super(context);
        setBackgroundColor(ThemeManager.getColor("primaryColor"));
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleTextView.setSingleLine(true);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        titleTextView.setGravity(Gravity.CENTER_VERTICAL);
        addView(titleTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.START | Gravity.TOP));
        // Runs once here so the title gets its 16dp side margins before any button or menu exists.
        placeTitle();
    }

    /**
     * Rounds up, so a part pixel becomes a whole one: at density 2.625, 54dp is 141.75, giving 142
     * px.
     */
    static int dp(Context context, float value) {
        return (int) Math.ceil(context.getResources().getDisplayMetrics().density * value);
    }

    /** Height of the bar below the status bar, in pixels. */
    public static int getCurrentActionBarHeight() {
        // Uses the system density rather than a view's context, so it can be called without an
        // instance.
        return (int) Math.ceil(Resources.getSystem().getDisplayMetrics().density * 56);
    }

    private int statusBarHeight() {
        if (!occupyStatusBar) {
            return 0;
        }
        // Looks the platform dimension up by name; a missing id gives 0, so the bar then adds no
        // status-bar space.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    private void placeTitle() {
        LayoutParams params = (LayoutParams) titleTextView.getLayoutParams();
        // The 72dp left margin clears the 54dp back button; a hidden button falls back to 16dp.
        params.leftMargin = dp(getContext(), backButton != null && backButton.getVisibility() == VISIBLE ? 72 : 16);
        // Reserves 48dp per menu child unless the title may overlap them; at density 2 with 3
        // items that is 32 + 3 × 96 = 320 px.
        params.rightMargin = dp(getContext(), 16)
                + (menu != null && !allowOverlayTitle ? menu.getChildCount() * dp(getContext(), 48) : 0);
        params.topMargin = statusBarHeight();
        titleTextView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced whatever the parent asks: at density 2 with a 48 px status bar the
        // bar measures exactly 160 px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                dp(getContext(), 56) + statusBarHeight(), MeasureSpec.EXACTLY));
    }

    public void setTitle(CharSequence title) {
        titleTextView.setText(title);
    }

    public void setOccupyStatusBar(boolean value) {
        occupyStatusBar = value;
        placeTitle();
        // Children only read the status-bar height when created, so each existing one is updated
        // here.
        if (menu != null) {
            ((LayoutParams) menu.getLayoutParams()).topMargin = statusBarHeight();
        }
        if (backButton != null) {
            ((LayoutParams) backButton.getLayoutParams()).topMargin = statusBarHeight();
        }
        requestLayout();
    }

    /**
     * Shows the back button with the given image; 0 hides it.
     */
    public void setBackButtonImage(int resource) {
        if (backButton == null) {
            backButton = new ImageView(getContext());
            backButton.setScaleType(ImageView.ScaleType.CENTER);
            // Takes the colour set so far, since setItemsColor only tints a button that already
            // exists.
            backButton.setColorFilter(itemsColor);
            backButton.setOnClickListener(v -> {
                // The back button first closes an open search field, and only reports id -1 when
                // none is open.
                if (isSearchFieldVisible()) {
                    closeSearchField();
                } else if (actionBarMenuOnItemClick != null) {
                    actionBarMenuOnItemClick.onItemClick(-1);
                }
            });
            LayoutParams params = new LayoutParams(dp(getContext(), 54), LayoutParams.MATCH_PARENT,
                    Gravity.START | Gravity.TOP);
            params.topMargin = statusBarHeight();
            addView(backButton, params);
        }
        backButton.setVisibility(resource == 0 ? GONE : VISIBLE);
        if (resource != 0) {
            backButton.setImageResource(resource);
        }
        // The title's left margin depends on the button's visibility, so it is recomputed after
        // every change.
        placeTitle();
    }

    public void setItemsBackgroundColor(int color, boolean isActionMode) {
        itemsBackgroundColor = color;
    }

    /** Colour of the back button and of the menu icons. */
    public void setItemsColor(int color, boolean isActionMode) {
        itemsColor = color;
        if (backButton != null) {
            backButton.setColorFilter(color);
        }
        if (menu != null) {
            menu.setItemsColor(color);
        }
    }

    /** When true the title may run on under the menu items. */
    public void setAllowOverlayTitle(boolean value) {
        allowOverlayTitle = value;
        placeTitle();
    }

    public void setActionBarMenuOnItemClick(ActionBarMenuListener listener) {
        actionBarMenuOnItemClick = listener;
    }

    /**
     * The bar's menu, made on first use.
     */
    public ActionBarMenu createMenu() {
        if (menu == null) {
            menu = new ActionBarMenu(getContext(), this);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                    Gravity.END | Gravity.TOP);
            params.topMargin = statusBarHeight();
            addView(menu, params);
        }
        return menu;
    }

    /**
     * The title's right margin counts the menu's children, so any change to them needs a new
     * placement.
     */
    void onMenuChanged() {
        placeTitle();
    }

    ActionBarMenuItem searchItem() {
        return menu != null ? menu.searchItem() : null;
    }

    public boolean isSearchFieldVisible() {
        ActionBarMenuItem item = searchItem();
        return item != null && item.isSearchFieldVisible();
    }

    public void closeSearchField() {
        ActionBarMenuItem item = searchItem();
        if (item != null && item.isSearchFieldVisible()) {
            // The item was just seen open, so toggling it closes it.
            item.toggleSearch();
        }
    }

    /**
     * The title and the other menu items make room for an open search field (true) or come back
     * (false).
     */
    public void setSearchActive(boolean visible) {
        // INVISIBLE rather than GONE, so the title keeps its space and margins while hidden.
        titleTextView.setVisibility(visible ? INVISIBLE : VISIBLE);
        if (menu != null) {
            menu.onSearchFieldVisibilityChanged(visible);
        }
    }

    /**
     * The menu key opens the sub menu of the bar's last item that has one.
     */
    public void onMenuButtonPressed() {
        if (menu != null) {
            menu.openLastSubMenu();
        }
    }
}
