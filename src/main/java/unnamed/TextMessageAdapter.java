/*
 * Adapts chat messages to text balloon rows: viewType 2 builds a right balloon, and viewType 1 a
 * left balloon showing the sender's name. getView reuses a recycled row's holder from its tag, or
 * inflates the layout and fills a new holder with font, size and theme colors. It then binds the
 * message text, title and balloon background on every call. The right balloon's shape also depends
 * on the message before it, read from MessageManager. Failures while binding are logged, not
 * thrown.
 */
package unnamed;

import com.pelbenix.messenger.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;

import java.util.List;

public final class TextMessageAdapter extends BaseAdapter {

    private Context context = null;
    private List<ChatMessage> items = null;

    public TextMessageAdapter(Context context, List<ChatMessage> items) {
        super();
        this.context = context;
        this.items = items;
    }

    @Override
    public final int getCount() {
        // A null list counts as zero rows, so the list shows nothing instead of failing.
        return items != null ? items.size() : 0;
    }

    @Override
    public final Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final int getViewTypeCount() {
        // Three view types match getItemViewType's values 0, 1 and 2, so the list only hands back
        // a recycled row of the same kind, which the getTag casts below rely on.
        return 3;
    }

    @Override
    public final int getItemViewType(int i) {
        int viewType = items.get(i).viewType;
        // viewType 1 and 2 pass through, and any other value shares type 0; for example viewType 5
        // gives 0.
        return viewType == 1 || viewType == 2 ? viewType : 0;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        // Only viewType 1 and 2 are bound; for any other value convertView is returned unchanged.
        int messageType = items.get(position).viewType;

        try {
            TextRightViewHolder rightViewHolder;
            TextLeftViewHolder leftViewHolder;
            switch (messageType) {
                case 2: // right balloon
                    if (convertView != null)
                        rightViewHolder = (TextRightViewHolder) convertView.getTag();
                    else {
                        LayoutInflater inflater = (LayoutInflater) this
                                .context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        convertView = inflater.inflate(R.layout.layout_list_item_right_text_msg, null);

                        rightViewHolder = new TextRightViewHolder();
                        rightViewHolder.messageText = (EmojiTextView) convertView.findViewById(R.id.message);
                        rightViewHolder.messageText.setTypeface(SmsApp.lightFont);
                        // Size in dip from SmsApp.messageTextSize, applied only at inflation. A recycled
                        // row keeps the size and colors it was created with.
                        rightViewHolder.messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SmsApp.messageTextSize);

                        rightViewHolder.balloon = (LinearLayout) convertView.findViewById(R.id.balloon);
                        rightViewHolder.iconView = (ImageView) convertView.findViewById(R.id.icon);
                        rightViewHolder.timeView = (TextView) convertView.findViewById(R.id.title);
                        rightViewHolder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.root_layout);

                        rightViewHolder.messageText.setTextColor(ThemeManager.getColor("rightBalloonText"));
                        rightViewHolder.timeView.setTextColor(ThemeManager.getColor("baseBalloonText"));

                        convertView.setTag(rightViewHolder);

                    }
                    // Html.fromHtml parses data as HTML and toString keeps only its text, so
                    // "<b>hi</b>" is shown as plain hi.
                    rightViewHolder.messageText.setText(Html.fromHtml(items.get(position).data).toString());
                    rightViewHolder.timeView.setText(items.get(position).getText());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // The shape follows the message before this one in MessageManager. At
                        // position 0, or after a left message (viewType 1), the row gets
                        // cmp_right_curve; after any other message it gets cmp_right_balloon. For
                        // example, position 4 after a viewType 1 message gets the curve.
                        rightViewHolder.balloon.setBackground(position > 0 ? (
                                MessageManager.getMessageAt(position - 1).viewType == 1
                                        ? AppUtils.getDrawable(R.drawable.cmp_right_curve) : AppUtils.getDrawable(R.drawable.cmp_right_balloon)
                        )  : AppUtils.getDrawable(R.drawable.cmp_right_curve));
                    } else {
                        rightViewHolder.balloon.setBackgroundDrawable(position > 0 ? (
                                MessageManager.getMessageAt(position - 1).viewType == 1
                                        ? AppUtils.getDrawable(R.drawable.cmp_right_curve) : AppUtils.getDrawable(R.drawable.cmp_right_balloon)
                        )  : AppUtils.getDrawable(R.drawable.cmp_right_curve));
                    }
                    // MULTIPLY blends the rightBalloon theme color into the drawable just set; it
                    // must follow setBackground to act on the current background.
                    rightViewHolder.balloon.getBackground().setColorFilter(ThemeManager.getColor("rightBalloon"), PorterDuff.Mode.MULTIPLY);

                    // A highlighted message tints the row with the first theme color at alpha 0x33
                    // (51 of 255, about 20%). Otherwise the row is fully transparent, which also
                    // clears a tint left from the row's earlier use.
                    rightViewHolder.rootLayout.setBackgroundColor(items.get(position).highlighted
                            ? Color.argb(Color.alpha(0x33000000),
                            Color.red(AppUtils.getThemeColors(context)[0]),
                            Color.green(AppUtils.getThemeColors(context)[0]),
                            Color.blue(AppUtils.getThemeColors(context)[0]))
                            : Color.parseColor("#00000000"));

                    // The root layout carries the message's serverId, so code holding the row can
                    // tell which message it shows.
                    rightViewHolder.rootLayout.setTag(items.get(position).serverId);

                    break;
                case 1: // left balloon
                    if (convertView != null)
                        leftViewHolder = (TextLeftViewHolder) convertView.getTag();
                    else {
                        LayoutInflater inflater = (LayoutInflater) this
                                .context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        convertView = inflater.inflate(R.layout.layout_list_item_left_text_msg, null);

                        leftViewHolder = new TextLeftViewHolder();
                        leftViewHolder.messageText = (EmojiTextView) convertView.findViewById(R.id.message);
                        leftViewHolder.messageText.setTypeface(SmsApp.lightFont);
                        leftViewHolder.messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SmsApp.messageTextSize);
                        leftViewHolder.balloon = (LinearLayout) convertView.findViewById(R.id.balloon);
                        leftViewHolder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.root_layout);
                        leftViewHolder.timeView = (TextView) convertView.findViewById(R.id.time);
                        leftViewHolder.timeView.setVisibility(View.VISIBLE);
                        leftViewHolder.senderView = (TextView) convertView.findViewById(R.id.title);

                        leftViewHolder.messageText.setTextColor(ThemeManager.getColor("leftBalloonText"));
                        leftViewHolder.senderView.setTextColor(ThemeManager.getColor("baseBalloonText"));
                        leftViewHolder.timeView.setTextColor(ThemeManager.getColor("defaultTitle"));

                        convertView.setTag(leftViewHolder);
                    }
                    // In this layout timeView shows the sender's display name, looked up by
                    // messageSender.id on each bind, while senderView below shows getText().
                    leftViewHolder.timeView.setText(ContactController.getInstance().getDisplayName(items.get(position).messageSender.id));
                    leftViewHolder.messageText.setText(Html.fromHtml(items.get(position).data).toString());
                    leftViewHolder.senderView.setText(items.get(position).getText());
                    // Left balloons always use cmp_left_balloon, unlike right ones, whose shape
                    // depends on the previous message.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        leftViewHolder.balloon.setBackground(AppUtils.getDrawable(R.drawable.cmp_left_balloon));
                    } else {
                        leftViewHolder.balloon.setBackgroundDrawable(AppUtils.getDrawable(R.drawable.cmp_left_balloon));
                    }
                    leftViewHolder.balloon.getBackground().setColorFilter(ThemeManager.getColor("leftBalloon"), PorterDuff.Mode.MULTIPLY);

                    break;
            }
        } catch (Exception e) {
            // Any exception during binding is logged, and the row is returned as far as it was
            // bound.
            AppUtils.logError();
        }
        return convertView;
    }
}
