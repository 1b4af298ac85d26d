/*
 * Builds a fixed layout of three child views in the constructor. Callers fill in the text and icon
 * through the static getters, since the fields are private. The parent PhotoPickerSearchCell is
 * kept in a field for code that uses this cell.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.gallery_picker.Components.PhotoPickerSearchCell;

/**
 * One search button of PhotoPickerSearchCell: an icon on a dark square at the left, a title and a
 * smaller subtitle beside it.
 */
public final class SearchCell extends FrameLayout {
    final PhotoPickerSearchCell parent;
    private final TextView titleView;
    private final TextView subtitleView;
    private final ImageView iconView;

    public SearchCell(PhotoPickerSearchCell parent, Context context) {
        super(context);
        this.parent = parent;
        // The icon square (0xff292929) is a little lighter than this background, so it stands out.
        setBackgroundColor(0xff1a1a1a);

        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        iconView.setBackgroundColor(0xff292929);
        // A 48 x 48 icon at the top left; the 51 in the text views' layout params is just past its
        // 48 width.
        addView(iconView, LayoutParamsFactory.create(48, 48, Gravity.LEFT | Gravity.TOP));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleView.setTextColor(Color.WHITE);
        titleView.setTypeface(SmsApp.mediumFont);
        // Single line with an end ellipsis, so a long title is cut off instead of wrapping onto a
        // second line.
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // The title and subtitle use the same layout params except for 8 versus 26, and they
        // differ in text size, 14 versus 10.
        addView(titleView, LayoutParamsFactory.create(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP, 51, 8, 4, 0));

        subtitleView = new TextView(context);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        subtitleView.setTextColor(0xff666666);
        subtitleView.setSingleLine(true);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(subtitleView, LayoutParamsFactory.create(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP, 51, 26, 4, 0));
    }

    /**
     * These static accessors are the only way other classes reach the private child views to set
     * their content.
     */
    public static TextView getTitleView(SearchCell cell) {
        return cell.titleView;
    }

    public static TextView getSubtitleView(SearchCell cell) {
        return cell.subtitleView;
    }

    public static ImageView getIconView(SearchCell cell) {
        return cell.iconView;
    }
}
