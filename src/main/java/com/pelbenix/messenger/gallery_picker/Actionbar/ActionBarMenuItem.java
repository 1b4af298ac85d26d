/*
 * Serves as one icon button of an ActionBarMenu, in one of three roles that the menu's click
 * handling picks. It acts as a search button once enableSearch has run, as a sub-menu opener once
 * addSubItem has been called, and otherwise as a plain item whose Integer tag goes to the bar's
 * listener. Sub items are kept only as TextViews holding a text and an id. Each opening builds a
 * new ListPopupWindow from them, and choosing a row dismisses it and sends that row's id through
 * parentMenu. The search views are built once and added to the parent ActionBar itself;
 * toggleSearch swaps them with this icon and reports expand and collapse to searchListener.
 */
package com.pelbenix.messenger.gallery_picker.Actionbar;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.SearchListener;

/**
 * One icon of an ActionBarMenu. It may carry sub items, shown as a popup under it, or open a
 * search field across the bar.
 */
public class ActionBarMenuItem extends FrameLayout {

    final ImageView iconView;
    private final ActionBarMenu parentMenu;
    /**
     * These views are never attached to a layout; only their text and Integer tag are read, in
     * list order, which is also the popup's row order.
     */
    private final ArrayList<TextView> subItems = new ArrayList<>();
    /**
     * Rebuilt on each opening, and kept so the next toggle can dismiss the one on screen.
     */
    private ListPopupWindow popup;
    private int subMenuOffset;
    /**
     * ActionBarMenu reads this to route clicks to toggleSearch and to leave this item out when it
     * hides the others.
     */
    boolean isSearchField;
    /**
     * Null until enableSearch runs; every search method checks it first and does nothing without
     * it.
     */
    private LinearLayout searchContainer;
    private EditText searchField;
    private TextView searchFieldCaption;
    private ProgressBar searchProgress;
    public SearchListener searchListener;

    public ActionBarMenuItem(Context context, ActionBarMenu menu, int backgroundColor) {
        super(context);
        parentMenu = menu;
        // Zero means no background is set, leaving the view's default.
        if (backgroundColor != 0) {
            setBackgroundColor(backgroundColor);
        }
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        addView(iconView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Adds a sub item; choosing it sends id to the bar's listener. The sub menu shows the
     * returned view's text as it is when the menu opens.
     */
    public TextView addSubItem(int id, CharSequence text) {
        TextView subItem = new TextView(getContext());
        subItem.setText(text);
        subItem.setTag(id);
        subItems.add(subItem);
        return subItem;
    }

    boolean hasSubMenu() {
        return !subItems.isEmpty();
    }

    /** Vertical shift of the sub menu popup, in dp. */
    public void setSubMenuOffset(int offset) {
        subMenuOffset = offset;
    }

    /** Extra space around the icon, in dp; negative values are ignored. */
    public void setSpacing(int spacing) {
        int pad = ActionBar.dp(getContext(), Math.max(spacing, 0));
        setPadding(pad, 0, pad, 0);
    }

    void toggleSubMenu() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            return;
        }
        // The texts are read at this point, so changes made to a sub item's TextView after
        // addSubItem show at the next opening.
        popup = new ListPopupWindow(getContext());
        ArrayList<CharSequence> texts = new ArrayList<>();
        for (TextView subItem : subItems) {
            texts.add(subItem.getText());
        }
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, texts));
        popup.setAnchorView(this);
        popup.setWidth(ActionBar.dp(getContext(), 196));
        // Width and offset both go through ActionBar.dp, so a subMenuOffset of 8 shifts the popup
        // by the pixel size of 8 dp.
        popup.setVerticalOffset(ActionBar.dp(getContext(), subMenuOffset));
        popup.setModal(true);
        // position indexes subItems because the adapter was filled from it in order. The popup is
        // dismissed before the id is sent, so a listener that opens something new starts with the
        // popup gone.
        popup.setOnItemClickListener((parent, view, position, id) -> {
            popup.dismiss();
            parentMenu.onItemClick((Integer) subItems.get(position).getTag());
        });
        popup.show();
    }

    /**
     * Turns this item into the bar's search button: a click opens a field across the bar whose
     * events go to searchListener.
     */
    public ActionBarMenuItem enableSearch() {
        // A second call keeps the views already built and added to the bar.
        if (searchContainer != null) {
            return this;
        }
        isSearchField = true;
        Context context = getContext();
        searchContainer = new LinearLayout(context);
        searchContainer.setOrientation(LinearLayout.HORIZONTAL);
        // Starts hidden; toggleSearch makes it visible.
        searchContainer.setVisibility(GONE);
        searchField = new EditText(context);
        searchField.setSingleLine(true);
        searchField.setTextColor(Color.WHITE);
        searchField.setHintTextColor(0x88ffffff);
        searchField.setBackgroundDrawable(null);
        searchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text set while the field is hidden, such as the clearing in toggleSearch,
                // reaches no listener.
                if (searchListener != null && searchContainer.getVisibility() == VISIBLE) {
                    searchListener.onTextChanged(searchField);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchField.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                // A hardware Enter arrives as a down event and an up event. Only the down event,
                // or an IME action with no event, calls onSearchPressed, and both events are
                // consumed.
                if (searchListener != null && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                    searchListener.onSearchPressed(searchField);
                }
                return true;
            }
            return false;
        });
        searchField.setOnClickListener(v -> {
            if (searchListener != null) {
                searchListener.onFieldClick(searchField);
            }
        });
        searchFieldCaption = new TextView(context);
        searchFieldCaption.setTextColor(Color.WHITE);
        searchFieldCaption.setGravity(Gravity.CENTER_VERTICAL);
        searchFieldCaption.setVisibility(GONE);
        searchContainer.addView(searchFieldCaption, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // The field takes whatever width the caption, progress spinner and clear button leave.
        searchContainer.addView(searchField, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
        searchProgress = new ProgressBar(context);
        searchProgress.setVisibility(GONE);
        int progressSize = ActionBar.dp(context, 24);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(progressSize, progressSize);
        progressParams.gravity = Gravity.CENTER_VERTICAL;
        searchContainer.addView(searchProgress, progressParams);
        ImageView clearButton = new ImageView(context);
        clearButton.setScaleType(ImageView.ScaleType.CENTER);
        clearButton.setColorFilter(Color.WHITE);
        clearButton.setImageResource(android.support.v7.appcompat.R.drawable.abc_ic_clear_material);
        clearButton.setOnClickListener(v -> {
            if (searchListener != null) {
                searchListener.onClearPressed();
            }
            // onClearPressed always comes first. A field with text is emptied, which reports the
            // change while the field is open, and an already empty field closes the search.
            if (searchField.length() != 0) {
                searchField.setText("");
            } else {
                toggleSearch();
            }
        });
        searchContainer.addView(clearButton, new LinearLayout.LayoutParams(ActionBar.dp(context, 48), LayoutParams.MATCH_PARENT));
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The container spans the bar, with 60 dp kept free at its start.
        params.leftMargin = ActionBar.dp(context, 60);
        // Added to the bar rather than to this item, because toggleSearch hides this item while
        // searching.
        parentMenu.parentActionBar.addView(searchContainer, params);
        return this;
    }

    public ActionBarMenuItem setSearchListener(SearchListener listener) {
        searchListener = listener;
        return this;
    }

    public EditText getSearchField() {
        return searchField;
    }

    /** Text shown before the search field, such as what the search is narrowed to; null hides it. */
    public void setSearchFieldCaption(CharSequence caption) {
        if (searchFieldCaption != null) {
            searchFieldCaption.setText(caption);
            searchFieldCaption.setVisibility(caption == null ? GONE : VISIBLE);
        }
    }

    /** Empties the search field and opens it. */
    public void resetSearch() {
        // Does nothing before enableSearch.
        if (searchContainer == null) {
            return;
        }
        // Clearing an open field reports the empty text to the listener; a closed field is opened
        // with no text.
        searchField.setText("");
        if (!isSearchFieldVisible()) {
            toggleSearch();
        }
    }

    public void setShowSearchProgress(boolean show) {
        if (searchProgress != null) {
            // Before enableSearch there is no spinner, so this does nothing.
            searchProgress.setVisibility(show ? VISIBLE : GONE);
        }
    }

    boolean isSearchFieldVisible() {
        return searchContainer != null && searchContainer.getVisibility() == VISIBLE;
    }

    /**
     * Opens the search field, or closes and empties it.
     */
    void toggleSearch() {
        if (searchContainer == null) {
            return;
        }
        InputMethodManager keyboard = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isSearchFieldVisible()) {
            // The container is hidden before the text is cleared, so the text watcher sends no
            // change for the clearing.
            searchContainer.setVisibility(GONE);
            setVisibility(VISIBLE);
            parentMenu.parentActionBar.setSearchActive(false);
            searchField.setText("");
            searchField.clearFocus();
            if (keyboard != null) {
                // The keyboard service may be missing, hence the null checks; the keyboard is
                // hidden using the field's window token.
                keyboard.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
            }
            if (searchListener != null) {
                searchListener.onSearchCollapse();
            }
        } else {
            searchContainer.setVisibility(VISIBLE);
            setVisibility(GONE);
            parentMenu.parentActionBar.setSearchActive(true);
            // Focus comes before showSoftInput, which shows the keyboard for the focused field.
            searchField.requestFocus();
            if (keyboard != null) {
                keyboard.showSoftInput(searchField, 0);
            }
            if (searchListener != null) {
                searchListener.onSearchExpand();
            }
        }
    }
}
