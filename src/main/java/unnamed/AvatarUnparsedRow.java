/*
 * Same lazy, idempotent row pattern as AvatarTitleRow, but with a 40x40 avatar and both text lines
 * starting 45 units from the left, a gap of 5 past the avatar. Text is left-aligned. The subtitle
 * is an EmojiTextViewUnparsed, while the title is a regular EmojiTextView. Views are styled once
 * on creation and added only when they are not already children of contentLayout, so repeated bind
 * calls leave the layout unchanged.
 */
package unnamed;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.demo.Cell.BaseCell;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;

public final class AvatarUnparsedRow {

    public EmojiTextView titleView;
    public ImageView avatarView;
    public EmojiTextViewUnparsed subtitleView;
    public BaseCell cell;

    public AvatarUnparsedRow(BaseCell cell) {
        this.cell = cell;
    }

    /**
     * The order of the adds fixes the child order as avatar, title, subtitle. The title sits at
     * the top (height 20) and the subtitle at the bottom (height 20). The subtitle is 155 wide
     * against the title's 150.
     */
    public final void bind() {
        if (avatarView == null) {
            avatarView = new SimpleDraweeView(cell.getContext());
        }

        if (cell.contentLayout.indexOfChild(avatarView) == -1) {
            cell.contentLayout.addView(avatarView, LayoutParamsFactory.create(40, 40f, Gravity.TOP | Gravity.LEFT,
                    0f, 0f, 0f, 0f));
        }

        if (titleView == null) {
            titleView = new EmojiTextView(cell.getContext());
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            titleView.setTextColor(ThemeManager.getColor("listTitle"));
            titleView.setMaxLines(1);
            titleView.setGravity(Gravity.LEFT);
            titleView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            titleView.setTextDirection(3);
            titleView.setLines(1);
        }

        if (cell.contentLayout.indexOfChild(titleView) == -1) {
            cell.contentLayout.addView(titleView, LayoutParamsFactory.create(150, 20f, Gravity.TOP | Gravity.LEFT,
                    45f, 0f, 0f, 0f));
        }

        // The color, size and single-line limits are applied only here, at creation. Text content
        // is left to the caller through the public field.
        if (subtitleView == null) {
            subtitleView = new EmojiTextViewUnparsed(cell.getContext());
            subtitleView.setEllipsize(TextUtils.TruncateAt.END);
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            subtitleView.setTextColor(ThemeManager.getColor("listSubTitle"));
            subtitleView.setMaxLines(1);
            subtitleView.setGravity(Gravity.LEFT);
            subtitleView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            subtitleView.setTextDirection(3);
            subtitleView.setLines(1);
        }

        if (cell.contentLayout.indexOfChild(subtitleView) == -1) {
            cell.contentLayout.addView(subtitleView, LayoutParamsFactory.create(155, 20f, Gravity.BOTTOM | Gravity.LEFT,
                    45f, 0f, 0f, 0f));
        }
    }
}
