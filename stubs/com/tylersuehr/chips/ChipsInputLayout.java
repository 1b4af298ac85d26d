/*
 * Unlike the library's view, which offers a filterable list of chips to pick from and can show an
 * avatar in each chip, this one has no such list. Its chips are plain text views showing the
 * title, then the subtitle when detailed chips are on.
 */
package com.tylersuehr.chips;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the chip-input view of a library that no registry serves: the selected chips
 * flow in rows (at most maxRows shown) followed by a text input; with custom chips enabled, the
 * typed text becomes a chip on Enter; tapping a chip removes it.
 */
public class ChipsInputLayout extends ViewGroup {

    /** Told of every change of the typed text. */
    public interface OnChipsInputTextChangedListener {
        void onChipsInputTextChanged(CharSequence text);
    }

    /** A chip typed by the user. */
    private static final class CustomChip extends Chip {
        private final String title;

        CustomChip(String title) {
            this.title = title;
        }

        @NonNull
        @Override
        public String getTitle() {
            return title;
        }

        @Nullable
        @Override
        public String getSubtitle() {
            return null;
        }
    }

    private final List<Chip> selectedChips = new ArrayList<>();
    private final EditText input;
    private boolean hideKeyboardOnChipClick = true;
    /**
     * The library shows or hides chip avatars by this flag, but here it is only stored and never
     * read, since these chips have no avatar.
     */
    private boolean showChipAvatar = true;
    private boolean customChipsEnabled;
    private boolean showDetailedChips = true;
    private int maxRows = 2;
    private Typeface typeface;
    /**
     * The library colours its filter list with these values, but this view has no filter list, so
     * both are only stored.
     */
    private ColorStateList filterListBackgroundColor;
    private ColorStateList filterListTextColor;
    private OnChipsInputTextChangedListener textChangedListener;

    public ChipsInputLayout(Context context) {
        this(context, null);
    }

    public ChipsInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        input = new EditText(context);
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        input.setOnEditorActionListener((v, actionId, event) -> {
            boolean enter = actionId == EditorInfo.IME_ACTION_DONE
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN);
            if (enter && customChipsEnabled && !TextUtils.isEmpty(input.getText().toString().trim())) {
                addSelectedChip(new CustomChip(input.getText().toString().trim()));
                input.setText("");
                return true;
            }
            return false;
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textChangedListener != null) {
                    textChangedListener.onChipsInputTextChanged(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        addView(input);
    }

    public EditText getInputEditText() {
        return input;
    }

    public CharSequence getText() {
        return input.getText();
    }

    public List<? extends Chip> getSelectedChips() {
        return selectedChips;
    }

    public void addSelectedChip(Chip chip) {
        if (selectedChips.contains(chip)) {
            throw new IllegalArgumentException("Chip already exists in the data source!");
        }
        selectedChips.add(chip);
        addView(createChipView(chip), getChildCount() - 1);
    }

    private View createChipView(final Chip chip) {
        TextView view = new TextView(getContext());
        String text = chip.getTitle();
        if (showDetailedChips && !TextUtils.isEmpty(chip.getSubtitle())) {
            text += " · " + chip.getSubtitle();
        }
        view.setText(text + "  ×");
        if (typeface != null) {
            view.setTypeface(typeface);
        }
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.LTGRAY);
        background.setCornerRadius(pad * 2);
        view.setBackground(background);
        view.setTextColor(Color.BLACK);
        view.setOnClickListener(v -> {
            selectedChips.remove(chip);
            removeView(v);
            if (hideKeyboardOnChipClick) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindowToken(), 0);
                }
            }
        });
        return view;
    }

    public void setHideKeyboardOnChipClick(boolean hide) {
        hideKeyboardOnChipClick = hide;
    }

    public void setShowChipAvatarEnabled(boolean show) {
        showChipAvatar = show;
    }

    public void setCustomChipsEnabled(boolean enabled) {
        customChipsEnabled = enabled;
    }

    public void setShowDetailedChipsEnabled(boolean show) {
        showDetailedChips = show;
    }

    public void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
        requestLayout();
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        input.setTypeface(typeface);
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TextView) {
                ((TextView) getChildAt(i)).setTypeface(typeface);
            }
        }
    }

    public void setInputTextColor(ColorStateList color) {
        input.setTextColor(color);
    }

    public void setInputHintTextColor(ColorStateList color) {
        input.setHintTextColor(color);
    }

    public void setFilterListBackgroundColor(ColorStateList color) {
        filterListBackgroundColor = color;
    }

    public void setFilterListTextColor(ColorStateList color) {
        filterListTextColor = color;
    }

    public void setOnChipsInputTextChangedListener(OnChipsInputTextChangedListener listener) {
        textChangedListener = listener;
    }

    /** Lays the children out in rows; returns the height used, at most maxRows rows. */
    private int flow(int width, boolean place) {
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int rows = 1;
        int right = width - getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x + w > right && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
                rows++;
            }
            if (place) {
                child.layout(x, y, Math.min(x + w, right), y + h);
            }
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
        int rowsShown = Math.min(rows, maxRows);
        return getPaddingTop() + getPaddingBottom() + (y - getPaddingTop() + rowHeight) * rowsShown / rows;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childWidth = MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == input) {
                input.setMinWidth(width / 3);
            }
            child.measure(childWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        setMeasuredDimension(width, resolveSize(flow(width, false), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        flow(r - l, true);
    }
}
