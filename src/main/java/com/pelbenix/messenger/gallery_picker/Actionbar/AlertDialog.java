/*
 * Builds its whole layout in onCreate from the message, button text and listener stored
 * beforehand. Those setters must therefore run before the dialog is first shown, because later
 * changes do not reach the views. A button appears only in the plain style and only when button
 * text was set.
 */
package com.pelbenix.messenger.gallery_picker.Actionbar;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A plain dialog of a message with an optional positive button; the progress style puts a
 * spinner before the message and has no button.
 */
public class AlertDialog extends Dialog {

    private final boolean progressStyle;
    private CharSequence message;
    private CharSequence positiveButtonText;
    private DialogInterface.OnClickListener positiveButtonListener;

    public AlertDialog(Context context, boolean progressStyle) {
        super(context);
        this.progressStyle = progressStyle;
        if (progressStyle) {
            // Neither the back key nor an outside touch closes a progress dialog, so the code that
            // shows it has to dismiss it.
            setCancelable(false);
        }
    }

    public void setMessage(CharSequence text) {
        message = text;
    }

    public static void setPositiveButtonText(AlertDialog dialog, CharSequence text) {
        dialog.positiveButtonText = text;
    }

    public static void setPositiveButtonListener(AlertDialog dialog, DialogInterface.OnClickListener listener) {
        dialog.positiveButtonListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; requesting a window feature after content is added
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        // 24 dp in pixels, so at density 2 the padding is 48 px.
        int pad = (int) (context.getResources().getDisplayMetrics().density * 24);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(progressStyle ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        if (progressStyle) {
            layout.addView(new ProgressBar(context));
        }
        TextView messageView = new TextView(context);
        messageView.setText(message);
        // This gap separates the spinner from the message; the vertical layout needs none.
        messageView.setPadding(progressStyle ? pad : 0, 0, 0, 0);
        layout.addView(messageView);
        if (!progressStyle && positiveButtonText != null) {
            Button button = new Button(context);
            button.setText(positiveButtonText);
            button.setOnClickListener(v -> {
                // The listener gets this dialog and BUTTON_POSITIVE. The dialog is dismissed
                // afterwards whether or not a listener was set.
                if (positiveButtonListener != null) {
                    positiveButtonListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
                }
                dismiss();
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.END;
            layout.addView(button, params);
        }
        setContentView(layout);
    }
}
