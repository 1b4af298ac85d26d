/*
 * Lazily builds a three-view row in the cell's contentLayout: a 20x20 avatar at the top-left, a
 * one-line title beside it and a one-line subtitle against the bottom edge. Each view is created
 * once and kept in a public field, so callers fill in the image and text after bind. bind can run
 * on every rebind because a view is added only when indexOfChild reports it is not yet a child,
 * which prevents duplicate children.
 */
package unnamed;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.demo.Cell.BaseCell;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;

public final class AvatarTitleRow {

    public EmojiTextView titleView;
    public ImageView avatarView;
    public TextView subtitleView;
    public BaseCell cell;

    public AvatarTitleRow(BaseCell cell) {
        this.cell = cell;
    }

    /**
     * Views are added in the order avatar, title, subtitle, which sets their child order in
     * contentLayout. The title and subtitle start 25 units from the left, past the 20-wide avatar,
     * leaving a gap of 5.
     */
    public final void bind() {

        if (avatarView == null) {
            // Built as a SimpleDraweeView but stored in an ImageView field, so a caller that needs
            // Fresco-specific methods must cast it.
            avatarView = new SimpleDraweeView(cell.getContext());
        }

        if (cell.contentLayout.indexOfChild(avatarView) == -1) {
            cell.contentLayout.addView(avatarView, LayoutParamsFactory.create(20, 20f, Gravity.TOP | Gravity.LEFT,
                    0f, 0f, 0f, 0f));
        }

        // Styling runs only when the view is created, so a reused row keeps the theme colour it
        // read the first time.
        if (titleView == null) {
            titleView = new EmojiTextView(cell.getContext());
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            titleView.setTextColor(ThemeManager.getColor("listTitle"));
            titleView.setMaxLines(1);
            titleView.setGravity(Gravity.RIGHT);
            titleView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            titleView.setTextDirection(3);
            titleView.setLines(1);
        }

        if (cell.contentLayout.indexOfChild(titleView) == -1) {
            cell.contentLayout.addView(titleView, LayoutParamsFactory.create(150, 30f, Gravity.TOP | Gravity.LEFT,
                    25f, 0f, 0f, 0f));
        }

        // Unlike the title, the subtitle is a plain TextView that uses the app's regular typeface
        // rather than an emoji-aware view.
        if (subtitleView == null) {
            subtitleView = new TextView(cell.getContext());
            subtitleView.setEllipsize(TextUtils.TruncateAt.END);
            subtitleView.setTextColor(ThemeManager.getColor("listSubTitle"));
            subtitleView.setGravity(Gravity.RIGHT);
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            subtitleView.setTypeface(SmsApp.regularFont);
            subtitleView.setMaxLines(1);
            subtitleView.setLines(1);
            subtitleView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            subtitleView.setTextDirection(3);
        }

        // Bottom gravity keeps the subtitle against the lower edge while the title stays at the
        // top, and both are 150 wide.
        if (cell.contentLayout.indexOfChild(subtitleView) == -1) {
            cell.contentLayout.addView(subtitleView, LayoutParamsFactory.create(150, 20f, Gravity.BOTTOM | Gravity.LEFT,
                    25f, 0f, 0f, 0f));
        }
    }
}
