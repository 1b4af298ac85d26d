/*
 * Lazily builds a two-line row in the cell's contentLayout. A title 220 wide and 25 high sits at
 * the top, and a subtitle 220 wide and 15 high sits at the bottom, both starting 45 units from the
 * left. Both are left-aligned, vertically centred, single-line EmojiTextViewUnparsed views. Their
 * text sizes come from two dimension resources read through the application context. As in the
 * other rows, views are styled once on creation and added only when missing, so repeated bind
 * calls leave the layout unchanged.
 */
package unnamed;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.demo.Cell.BaseCell;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;

public final class TitleSubtitleRow {

    public EmojiTextViewUnparsed titleView;
    public EmojiTextViewUnparsed subtitleView;
    public BaseCell cell;

    public TitleSubtitleRow(BaseCell cell) {
        this.cell = cell;
    }

    public final void bind() {
        if (titleView == null) {
            titleView = new EmojiTextViewUnparsed(cell.getContext());
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            // getDimension already returns pixels, which is why the unit here is COMPLEX_UNIT_PX
            // rather than dip or sp.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    SmsApp.appContext.getResources().getDimension(2131165418));
            titleView.setTextColor(ThemeManager.getColor("listTitle"));
            titleView.setMaxLines(1);
            titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            titleView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            titleView.setTextDirection(3);
            titleView.setLines(1);
        }

        if (cell.contentLayout.indexOfChild(titleView) == -1) {
            cell.contentLayout.addView(titleView, LayoutParamsFactory.create(220, 25f, Gravity.TOP | Gravity.LEFT,
                    45f, 0f, 0f, 0f));
        }

        // The subtitle uses its own dimension resource and the listSubTitle colour. Its other
        // settings match the title's.
        if (subtitleView == null) {
            subtitleView = new EmojiTextViewUnparsed(cell.getContext());
            subtitleView.setEllipsize(TextUtils.TruncateAt.END);
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    SmsApp.appContext.getResources().getDimension(2131165417));
            subtitleView.setTextColor(ThemeManager.getColor("listSubTitle"));
            subtitleView.setMaxLines(1);
            subtitleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            subtitleView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            subtitleView.setTextDirection(3);
            subtitleView.setLines(1);
        }

        if (cell.contentLayout.indexOfChild(subtitleView) == -1) {
            cell.contentLayout.addView(subtitleView, LayoutParamsFactory.create(220, 15f, Gravity.BOTTOM | Gravity.LEFT,
                    45f, 0f, 0f, 0f));
        }
    }
}
