package com.pelbenix.messenger.gallery_picker.Cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import unnamed.ThemeManager;

/**
 * A settings list row of one line of text, with a divider under it when asked.
 */
public class TextSettingsCell extends FrameLayout {

    private final TextView textView;
    private final Paint dividerPaint = new Paint();
    private boolean needDivider;

    public TextSettingsCell(Context context) {
        super(context);
        // FrameLayout skips onDraw by default, so without this the divider would never be drawn.
        setWillNotDraw(false);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = Math.round(17 * density);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setSingleLine(true);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(pad, 0, pad, 0);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(48 * density)));
        dividerPaint.setColor(ThemeManager.getColor("cardviewDivider"));
    }

    public void setText(String text, boolean divider) {
        textView.setText(text);
        needDivider = divider;
        // Redraws so a changed divider flag shows at once.
        invalidate();
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDivider) {
            // Drawn on the last pixel row and inset by the cell's own padding, which is zero
            // unless set.
            canvas.drawLine(getPaddingLeft(), getHeight() - 1, getWidth() - getPaddingRight(), getHeight() - 1, dividerPaint);
        }
    }
}
