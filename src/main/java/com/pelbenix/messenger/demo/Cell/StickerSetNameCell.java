package com.pelbenix.messenger.demo.Cell;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/** The header row of a sticker pack in the sticker panel: the pack's title and an icon. */
public class StickerSetNameCell extends FrameLayout {
    private final TextView textView;
    private final ImageView iconView;

    public StickerSetNameCell(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        iconView = new ImageView(context);
        iconView.setVisibility(GONE);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    /** Shows text; a non-zero icon resource shows that icon at the end. */
    public void setText(CharSequence text, int icon) {
        textView.setText(text);
        if (icon != 0) {
            iconView.setImageResource(icon);
            iconView.setVisibility(VISIBLE);
        } else {
            iconView.setVisibility(GONE);
        }
    }

    public void setOnIconClickListener(View.OnClickListener listener) {
        iconView.setOnClickListener(listener);
    }
}
