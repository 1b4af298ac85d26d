/*
 * Builds a text message body inside the cell's messageContainer. bind picks one of three paths.
 * Emoji-only messages go to a single-emoji view. Data without an anchor tag goes to a plain text
 * view. Data with an anchor is split into the text before it, shown as plain text, and a clickable
 * link view whose tag keeps the raw anchor for LinkClickListener. Separately, a non-null message
 * header adds or refreshes a preview block (accent line, image, bold title and subtitle), and a
 * null header detaches that block. Views are created lazily and kept in fields, so a rebound cell
 * reuses them.
 */
package unnamed;

import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.demo.Cell.BaseCell;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;

public final class TextMessageBuilder {

    /**
     * The header preview block: a horizontal row holding the accent line, imageView and a column
     * with the title and subtitle.
     */
    private LinearLayout container;
    private EmojiTextView emojiView;
    private EmojiTextView textView;
    private SimpleDraweeView imageView;
    private EmojiTextView titleView;
    private EmojiTextView subtitleView;

    /**
     * Package-visible so LinkClickListener can read its tag when the link is clicked.
     */
    TextView linkView;
    BaseCell cell;

    public TextMessageBuilder(BaseCell cell) {
        this.cell = cell;
    }

    /**
     * Creates and attaches textView if needed, and leaves setting the text to the caller. The
     * colour follows the cell's direction and is chosen once, at creation. Width is MATCH_PARENT
     * when the message has a title or subtitle text and WRAP_CONTENT otherwise. This choice is
     * made only on the first add, so later binds keep the first width.
     */
    private void bindPlainText() {

        if (textView == null) {
            textView = new EmojiTextView(cell.getContext());
            textView.setTextColor(cell.isOutgoing() ? ThemeManager.getColor("rightBalloonText") : ThemeManager.getColor("leftBalloonText"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SmsApp.messageTextSize);
        }

        if (cell.messageContainer.indexOfChild(textView) == -1)
            if (!TextUtils.isEmpty(cell.message.titleText) || !TextUtils.isEmpty(cell.message.subtitleText))
                cell.messageContainer.addView(textView, LayoutParamsFactory.create(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        cell.isOutgoing() ? Gravity.RIGHT : Gravity.LEFT, 5, 5, 5, 0));
            else
                cell.messageContainer.addView(textView, LayoutParamsFactory.create(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        cell.isOutgoing() ? Gravity.RIGHT : Gravity.LEFT, 5, 5, 5, 0));
    }

    public final TextMessageBuilder bind() {
        // The emoji-only flag is checked before any inspection of the data, so it wins even if the
        // data contains markup.
        if (cell.message.onlyEmoji) {
            if (emojiView == null) {
                emojiView = new EmojiTextView(cell.getContext());
                emojiView.setTextColor(cell.isOutgoing() ? ThemeManager.getColor("rightBalloonText") : ThemeManager.getColor("leftBalloonText"));
            }

            if (cell.messageContainer.indexOfChild(emojiView) == -1) {
                // These values go straight to setMargins, so they are pixels: 20 left and right, 0
                // top and bottom. The other views get their margins through LayoutParamsFactory
                // instead.
                int rightMargin;
                int leftMargin;
                int topMargin = 0;
                int bottomMargin = 0;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = cell.isOutgoing() ? Gravity.RIGHT : Gravity.LEFT;
                rightMargin = 20;
                leftMargin = 20;
                layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
                cell.messageContainer.addView(emojiView, layoutParams);
            }

            // The emoji is set on every bind, so a reused view always shows the current message.
            emojiView.setSingleEmoji(cell.message.data);
        } else if (cell.message.data != null && !TextUtils.isEmpty(cell.message.data)) {
            // Any data containing <a href= takes the link path. Everything else is shown verbatim
            // in textView.
            if (!(cell.message.data.contains("<a href=") || cell
                    .message.data.contains("<a href="))) {
                bindPlainText();
                textView.setText(cell.message.data);
            } else {


                if (linkView == null) {
                    linkView = new EmojiTextView(cell.getContext());
                    linkView.setLinkTextColor(ThemeManager.getColor("linkText"));
                    linkView.setTextColor(ThemeManager.getColor("linkText"));
                    linkView.setClickable(true);
                    linkView.setMovementMethod(LinkMovementMethod.getInstance());
                    linkView.setLinksClickable(true);
                    linkView.setAutoLinkMask(1);
                }

                if (cell.messageContainer.indexOfChild(linkView) == -1) {
                    cell.messageContainer.addView(linkView, LayoutParamsFactory.create(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT,
                            8, 5, 8, 0));
                }

                // For data "see <a href='x'>go</a>", the part before "<a" trimmed is "see", which
                // goes to textView. The part after "<a href" is "='x'>go</a>", so linkView renders
                // Html.fromHtml("<a href='x'>go</a>") as "go". If the data starts with the anchor,
                // textView is not bound. Index 1 is all text after the first anchor start,
                // including any later anchors.
                if (!TextUtils.isEmpty(cell.message.data.split("<a")[0].trim())) {
                    bindPlainText();
                    textView.setText(cell.message.data.split("<a")[0].trim());
                }
                linkView.setText(Html.fromHtml("<a href" + cell.message.data.split("<a href")[1].trim()));
                // The tag keeps the untrimmed anchor text; LinkClickListener later splits it on >
                // and / to read ids.
                linkView.setTag("<a href" + cell.message.data.split("<a href")[1]);

                // A new click listener is set on every bind, and the link settings are reapplied
                // after setText.
                linkView.setOnClickListener(new LinkClickListener(this));
                linkView.setClickable(true);
                linkView.setMovementMethod(LinkMovementMethod.getInstance());
                linkView.setLinksClickable(true);
                linkView.setAutoLinkMask(1);
            }
        }

        if (cell.message.header != null) {
            try {
                if (container == null) {
                    container = new LinearLayout(cell.getContext());
                    container.setGravity(Gravity.CENTER_VERTICAL);
                    container.setOrientation(LinearLayout.HORIZONTAL);

                    // The accent line and imageView are created only together with the container,
                    // so imageView is non-null whenever container is.
                    View line = new View(cell.getContext());
                    line.setBackgroundColor(ThemeManager.getColor("primaryColor"));
                    container.addView(line, LayoutParamsFactory.create(2,
                            40, Gravity.LEFT, 8, 0, 0, 0));

                    imageView = new SimpleDraweeView(cell.getContext());
                }
                if (container.indexOfChild(imageView) == -1) {
                    container.addView(imageView, LayoutParamsFactory.create(40, 40, Gravity.LEFT, 8, 0, 0, 0));
                }

                // The text column is a new LinearLayout on every bind, while titleView and
                // subtitleView are reused from earlier binds.
                LinearLayout textColumn = new LinearLayout(cell.getContext());
                textColumn.setGravity(Gravity.CENTER_VERTICAL);
                textColumn.setOrientation(LinearLayout.VERTICAL);

                // The title uses the bold font, size 14 in sp, a single line and an end ellipsis.
                // Like the other views, it is styled only on creation.
                if (titleView == null) {
                    titleView = new EmojiTextView(cell.getContext());
                    titleView.setLines(1);
                    titleView.setMaxLines(1);
                    titleView.setTypeface(SmsApp.boldFont);
                    titleView.setTextColor(ThemeManager.getColor("defaultTitle"));
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    titleView.setEllipsize(TextUtils.TruncateAt.END);
                }
                if (textColumn.indexOfChild(titleView) == -1) {
                    textColumn.addView(titleView, LayoutParamsFactory.create(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                            Gravity.LEFT, 5, 0, 8, 0));
                }
                if (subtitleView == null) {
                    subtitleView = new EmojiTextView(cell.getContext());
                    subtitleView.setLines(1);
                    subtitleView.setMaxLines(1);
                    subtitleView.setTextColor(ThemeManager.getColor("defaultTitle"));
                    subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                }
                if (textColumn.indexOfChild(subtitleView) == -1) {
                    textColumn.addView(subtitleView, LayoutParamsFactory.create(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                            Gravity.LEFT, 5, 0, 8, 0));
                }
                if (container.indexOfChild(textColumn) == -1) {
                    container.addView(textColumn, LayoutParamsFactory.create(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                            Gravity.LEFT));
                }

                if (cell.messageContainer.indexOfChild(container) == -1) {
                    cell.messageContainer.addView(container, LayoutParamsFactory.create(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                            Gravity.LEFT));
                }

                // The header image is loaded from imageUrl with the header's callerContext, on
                // every bind.
                new ImageRequestBuilder()
                        .setUri(cell.message.header.imageUrl)
                        .setCallerContext(cell.message.header.callerContext)
                        .into(imageView);

                // Title and subtitle are HTML strings, so markup in them is rendered rather than
                // shown as text.
                titleView.setText(Html.fromHtml(cell.message.header.titleHtml));
                subtitleView.setText(Html.fromHtml(cell.message.header.subtitleHtml));

            } catch (Exception e) {
                cell.message.extra = null;
            }
        } else {
            // With no header, the block is detached but kept in its field, so a later header
            // reuses it.
            cell.messageContainer.removeView(container);
        }
        return this;
    }

}
