/*
 * Creates a message cell's text views on demand: the balloon text, whose color and gravity depend
 * on whether the message is outgoing, and a separate clickable link text. Each view is built once
 * per holder. It is added to the cell's text container only when not already in it, so both
 * methods can be called again on a reused cell.
 */
package unnamed;

import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.demo.Cell.BaseCell;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;

public final class MsgTextHolder {

    // <editor-fold defaultstate="collapsed" desc="Fields">
    public EmojiTextView balloonText;
    public TextView linkText;
    public BaseCell cell;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Constructor">
    public MsgTextHolder(BaseCell msgAdapter) {
        this.cell = msgAdapter;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Body">
    public final void addBalloonText() {

        if (this.balloonText == null) {
            this.balloonText = new EmojiTextView(cell.getContext());
            // Text color and size are applied only when the view is first created.
            this.balloonText.setTextColor((this.cell.isOutgoing() ? ThemeManager.getColor("rightBalloonText") : ThemeManager.getColor("leftBalloonText")));
            this.balloonText.setTextSize(1, SmsApp.messageTextSize);
        }

        if (this.cell.textContainer.indexOfChild(this.balloonText) == -1) {
            // Outgoing and incoming messages get different gravity values, with the same margins.
            this.cell.textContainer.addView(this.balloonText, LayoutParamsFactory.create(-2, -2, (this.cell.isOutgoing() ? 5 : 3), 8, 5, 8, 0));
        }
    }

    public final void addLinkText() {

        if (this.linkText == null) {
            this.linkText = new EmojiTextView(cell.getContext());
            this.linkText.setLinkTextColor(ThemeManager.getColor("linkText"));
            this.linkText.setTextColor(ThemeManager.getColor("linkText"));
            this.linkText.setClickable(true);
            // LinkMovementMethod makes the links respond to taps, and the auto-link mask turns
            // matching text into links when text is set.
            this.linkText.setMovementMethod(LinkMovementMethod.getInstance());
            this.linkText.setLinksClickable(true);
            this.linkText.setAutoLinkMask(1);
        }

        if (this.cell.textContainer.indexOfChild(this.linkText) == -1) {
            this.cell.textContainer.addView(
                    this.linkText, LayoutParamsFactory.create(-2, -2, 3, 8, 5, 8, 0));

        }
    }
    // </editor-fold>
}
