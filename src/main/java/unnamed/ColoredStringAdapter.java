/*
 * ArrayAdapter of strings that restyles each TextView the base adapter builds, giving both the
 * closed view and the drop-down rows the regular app font. The closed view takes textColor when it
 * is set and a theme color otherwise, while drop-down rows always use the theme's default title
 * color.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelbenix.messenger.app.SmsApp;

import java.util.List;

public final class ColoredStringAdapter extends ArrayAdapter<String> {
    /** Text color of the selected item; 0 uses the theme color. */
    public int textColor = 0;
    /** Position of the chosen filter row; -1 while none is chosen. */
    public int selectedPosition = -1;

    public ColoredStringAdapter(Context context, List<String> strings) {
        // The layout resource must have a TextView as its root, because both view methods cast the
        // inflated view to TextView.
        super(context, 2131493249, strings);
    }

    @Override
    @NonNull
    public final View getView(int i, View view, @NonNull ViewGroup viewGroup) {
        TextView textView = (TextView) super.getView(i, view, viewGroup);
        textView.setTypeface(SmsApp.regularFont);
        // A textColor of 0 falls back to the theme's "differentTitle" color, so 0 can never be
        // used as a custom color.
        textView.setTextColor(this.textColor == 0 ? ThemeManager.getColor("differentTitle") : this.textColor);
        return textView;
    }

    @Override
    public final View getDropDownView(int i, View view, @NonNull ViewGroup viewGroup) {
        TextView textView = (TextView) super.getDropDownView(i, view, viewGroup);
        textView.setTypeface(SmsApp.regularFont);
        // textColor does not apply here, so rows in the open list look the same whatever color the
        // closed view has.
        textView.setTextColor(ThemeManager.getColor("defaultTitle"));
        return textView;
    }
}
