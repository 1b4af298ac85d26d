package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * A message dialog set up field by field (ConversationListFragment's work-mode notice): title, message,
 * dismiss button, fonts, link colour and layout direction (1 = right to left), then show().
 */
public class DialogBuilder {

    private final Context context;
    private String title;
    private Typeface contentTypeface;
    private Typeface buttonTypeface;
    public String message;
    public String negativeText;
    public int linkTextColor;
    public int layoutDirection = View.LAYOUT_DIRECTION_LTR;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public DialogBuilder title(String title) {
        this.title = title;
        return this;
    }

    public DialogBuilder contentTypeface(Typeface typeface) {
        this.contentTypeface = typeface;
        return this;
    }

    public DialogBuilder buttonTypeface(Typeface typeface) {
        this.buttonTypeface = typeface;
        return this;
    }

    public MaterialDialog show() {
        MaterialDialog.Builder builder = AppUtils.createDialogBuilder(context).title(title).content(message)
                .negativeText(negativeText).linkColor(linkTextColor);
        if (buttonTypeface != null || contentTypeface != null) {
            // MaterialDialogs takes the title/button font and the content font together.
            builder.typeface(buttonTypeface, contentTypeface);
        }
        MaterialDialog dialog = builder.build();
        if (dialog.getWindow() != null) {
            dialog.getWindow().getDecorView().setLayoutDirection(layoutDirection);
        }
        dialog.show();
        return dialog;
    }
}
