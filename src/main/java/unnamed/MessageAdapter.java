/*
 * Binds chat messages to two row layouts chosen by each message's viewType. A viewType of 1 gives
 * a file row built on FileMessageHolder, 2 gives a media row built on MediaMessageHolder, and any
 * other value returns the convertView untouched. Each branch reuses the recycled row only when its
 * tag holds the matching holder type, and applies theme colours and fonts at inflation. It then
 * binds the text, a tinted bubble background and, from the message's JSON data, the file size,
 * extension and name. getFileExtension and phonesText are the static helpers behind that binding.
 */
package unnamed;

import com.pelbenix.messenger.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.pelbenix.messenger.app.SmsApp;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class MessageAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list, read by position on every bind; null counts as an empty list.
     */
    private List<ChatMessage> items = null;

    public MessageAdapter(Context context, List<ChatMessage> data) {
        this.context = context;
        items = data;
    }

    @Override
    public final int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public final Object getItem(int arg0) {
        return items.get(arg0);
    }

    @Override
    public final long getItemId(int arg0) {
        // The position is the id, so ids shift when messages are inserted or removed.
        return arg0;
    }

    @Override
    public final View getView(int index, View convertView, ViewGroup parent) {
        LayoutInflater inflater;

        // Values other than 1 and 2 match no case and fall through to the final return.
        switch (items.get(index).viewType) {
            case 1:
                FileMessageHolder fileHolder = null;

                try {
                    // Both layouts come from the same recycling pool, so a row built for a media
                    // message can arrive for a file message. The instanceof test forces a fresh
                    // inflate rather than a failing cast.
                    if (convertView == null || !(convertView.getTag() instanceof FileMessageHolder)) {
                        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        convertView = inflater.inflate(R.layout.messages_row_file, null);
                        fileHolder = new FileMessageHolder();
                        fileHolder.contentLayout = convertView.findViewById(R.id.container);
                        fileHolder.nameView = convertView.findViewById(R.id.name);
                        fileHolder.nameView.setTypeface(SmsApp.digitRegularFont);
                        fileHolder.replyLayout = convertView.findViewById(R.id.replyLayout);
                        fileHolder.captionView = convertView.findViewById(R.id.caption);
                        // The caption is made visible on each freshly built file row; its text is
                        // set again on every bind.
                        fileHolder.captionView.setVisibility(View.VISIBLE);
                        fileHolder.bodyLayout = convertView.findViewById(R.id.body_layout);
                        fileHolder.avatarView = convertView.findViewById(R.id.thumb);
                        fileHolder.extraView = convertView.findViewById(R.id.extra);
                        fileHolder.emojiView = convertView.findViewById(R.id.emoji);
                        fileHolder.progressView = convertView.findViewById(R.id.progress);
                        fileHolder.downloadButton = convertView.findViewById(R.id.download_button);
                        fileHolder.cancelButton = convertView.findViewById(R.id.cancel_button);
                        fileHolder.playButton = convertView.findViewById(R.id.play_button);
                        fileHolder.openButton = convertView.findViewById(R.id.open_button);
                        fileHolder.sizeView = convertView.findViewById(R.id.size);
                        fileHolder.sizeView.setTypeface(SmsApp.lightFont);
                        fileHolder.dateView = convertView.findViewById(R.id.date);
                        fileHolder.dateView.setTypeface(SmsApp.lightFont);
                        // Theme colours are applied only here at inflation, not when a row is
                        // reused.
                        fileHolder.captionView.setTextColor(ThemeManager.getColor("leftBalloonText"));
                        fileHolder.nameView.setTextColor(ThemeManager.getColor("baseBalloonText"));
                        fileHolder.sizeView.setTextColor(ThemeManager.getColor("listTitle"));
                        fileHolder.dateView.setTextColor(ThemeManager.getColor("listSubTitle"));
                        convertView.setTag(fileHolder);
                    } else {
                        fileHolder = (FileMessageHolder) convertView.getTag();
                    }

                    ChatMessage message = items.get(index);
                    // The caption lists every phone number known for the sender's contact, via
                    // phonesText.
                    fileHolder.captionView.setText(phonesText(ContactController.getInstance()
                            .getContactPhones(message.messageSender.id)));
                    fileHolder.nameView.setText(items.get(index).getText());
                    LinearLayout layout = fileHolder.contentLayout;

                    // setBackground exists from API 16 (Jelly Bean); older devices need the
                    // deprecated setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        layout.setBackground(AppUtils.getDrawable(R.drawable.leftbubble));
                    } else {
                        layout.setBackgroundDrawable(AppUtils.getDrawable(R.drawable.leftbubble));
                    }

                    // MULTIPLY tints the bubble drawable with the theme's left balloon colour.
                    layout.getBackground().setColorFilter(ThemeManager.getColor("leftBalloon"), PorterDuff.Mode.MULTIPLY);
                    // The cancel button carries its row's holder, so code that reads the button's
                    // tag can reach this row's views.
                    fileHolder.cancelButton.setTag(fileHolder);

                    // extra is JSON that must hold "filesize" as a numeric string and "filename".
                    // A JSONException or a non-numeric size is logged here and the size and name
                    // are cleared.
                    if (items.get(index).data != null) {
                        // Example: data {"filesize":"2048","filename":"Doc.PDF"} passes 2048 to
                        // formatFileSize, gives the extension "pdf" and sets fileName to
                        // "Doc.PDF". With null data none of this runs, and a reused row keeps its
                        // previous values.
                        try {
                            JSONObject information = new JSONObject(items.get(index).data);
                            String size = AppUtils.formatFileSize(Long.parseLong(information.getString("filesize")));
                            String ext = getFileExtension(information.getString("filename"));
                            fileHolder.dateView.setText(size + "  " + ext);
                            fileHolder.extension = ext;
                            fileHolder.fileName = information.has("filename") ? information.getString("filename") : "";
                            fileHolder.sizeView.setText(information.has("filename") ? information.getString("filename") : "");
                        } catch (JSONException | NumberFormatException exception) {
                            exception.printStackTrace();
                            fileHolder.dateView.setText("");
                            fileHolder.sizeView.setText("");
                            fileHolder.extension = null;
                            fileHolder.fileName = "";
                        }
                    }

                    return convertView;
                } catch (Exception exception) {
                    AppUtils.logError();
                }
                // Reached only after a caught exception, so the row returned below is whatever was
                // built before the failure.
                break;
            case 2:
                MediaMessageHolder mediaHolder = null;

                try {
                    if (convertView == null || !(convertView.getTag() instanceof MediaMessageHolder)) {
                        inflater = (LayoutInflater) context
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        convertView = inflater.inflate(R.layout.messages_row_media, null);

                        mediaHolder = new MediaMessageHolder();

                        mediaHolder.avatarView = convertView.findViewById(R.id.avatar);
                        // Here bodyLayout is the container view that carries the bubble
                        // background, while contentLayout is body_layout.
                        mediaHolder.bodyLayout = convertView.findViewById(R.id.container);
                        mediaHolder.titleView = convertView.findViewById(R.id.name);
                        mediaHolder.titleView.setTypeface(SmsApp.digitRegularFont);
                        mediaHolder.replyLayout = convertView.findViewById(R.id.replyLayout);
                        mediaHolder.contentLayout = convertView.findViewById(R.id.body_layout);
                        mediaHolder.imageView = convertView.findViewById(R.id.thumb);
                        mediaHolder.captionView = convertView.findViewById(R.id.extra);
                        mediaHolder.emojiView = convertView.findViewById(R.id.emoji);
                        mediaHolder.progressView = convertView.findViewById(R.id.progress);
                        mediaHolder.downloadButton = convertView.findViewById(R.id.cancel_button);
                        mediaHolder.cancelButton = convertView.findViewById(R.id.play_button);
                        mediaHolder.playButton = convertView.findViewById(R.id.open_button);
                        mediaHolder.openButton = convertView.findViewById(R.id.download_button);
                        mediaHolder.nameView = convertView.findViewById(R.id.size);
                        mediaHolder.nameView.setTypeface(SmsApp.lightFont);
                        mediaHolder.dateView = convertView.findViewById(R.id.date);
                        mediaHolder.dateView.setTypeface(SmsApp.lightFont);
                        mediaHolder.titleView.setTextColor(ThemeManager.getColor("baseBalloonText"));
                        mediaHolder.nameView.setTextColor(ThemeManager.getColor("listTitle"));
                        mediaHolder.dateView.setTextColor(ThemeManager.getColor("listSubTitle"));
                        convertView.setTag(mediaHolder);
                    } else {
                        mediaHolder = (MediaMessageHolder) convertView.getTag();
                    }

                    mediaHolder.titleView.setText(items.get(index).getText());
                    LinearLayout layout = mediaHolder.bodyLayout;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // The bubble shape depends on the previous message, read from
                        // MessageManager rather than from this adapter's list. Position 0, and any
                        // row after a file message (viewType 1), gets final_right; all others get
                        // real_right.
                        layout.setBackground(index > 0
                                ? AppUtils.getDrawable(MessageManager.getMessageAt(index - 1).viewType == 1 ? R.drawable.final_right : R.drawable.real_right)
                                : AppUtils.getDrawable(R.drawable.final_right));
                    } else {
                        layout.setBackgroundDrawable(index > 0
                                ? AppUtils.getDrawable(MessageManager.getMessageAt(index - 1).viewType == 1 ? R.drawable.final_right : R.drawable.real_right)
                                : AppUtils.getDrawable(R.drawable.final_right));
                    }

                    layout.getBackground().setColorFilter(ThemeManager.getColor("rightBalloon"), PorterDuff.Mode.MULTIPLY);
                    // The reply area is tagged with the send time and the download button with the
                    // holder, for code that reads these tags later.
                    mediaHolder.replyLayout.setTag(items.get(index).sentTime);
                    mediaHolder.downloadButton.setTag(mediaHolder);
                    // Highlighted messages get the first theme colour at alpha 0x33, which is 51
                    // of 255 or about 20% opacity; others get fully transparent black.
                    mediaHolder.replyLayout.setBackgroundColor(items.get(index).highlighted ? Color.argb(
                            Color.alpha(0x33000000),
                            Color.red(AppUtils.getThemeColors(context)[0]),
                            Color.green(AppUtils.getThemeColors(context)[0]),
                            Color.blue(AppUtils.getThemeColors(context)[0])
                    ) : Color.parseColor("#00000000"));

                    if (items.get(index).data != null) {
                        try {
                            JSONObject information = new JSONObject(items.get(index).data);
                            // Same parsing as the file row; here nameView shows the parsed file
                            // name.
                            String size = AppUtils.formatFileSize(Long.parseLong(information.getString("filesize")));
                            String ext = getFileExtension(information.getString("filename"));
                            mediaHolder.dateView.setText(size + "  " + ext);
                            mediaHolder.extension = ext;
                            mediaHolder.fileName = information.has("filename") ? information.getString("filename") : "";
                            mediaHolder.nameView.setText(mediaHolder.fileName);
                        } catch (JSONException | NumberFormatException exception) {
                            exception.printStackTrace();
                            mediaHolder.dateView.setText("");
                            mediaHolder.nameView.setText("");
                            mediaHolder.extension = null;
                            mediaHolder.fileName = "";
                        }
                    }

                    return convertView;
                } catch (Exception e) {
                    AppUtils.logError();
                }
                break;
        }

        // Also the result for unknown view types and after a caught error, which may be null.
        return convertView;
    }

    /**
     * Keeps the text after the last dot, cuts it at any query, '%' or '/', and lower-cases it.
     */
    private static String getFileExtension(final String input) {
        try {
            String name = input;

            // Everything from the first '?' is dropped first, so "Report.Final.PDF?v=2" becomes
            // "Report.Final.PDF" and yields "pdf".
            if (name.indexOf("?") >= 0) {
                name = name.substring(0, name.indexOf("?"));
            }

            // A name with no dot has no extension and returns null.
            if (name.lastIndexOf(".") == -1) {
                return null;
            } else {
                // Only the part after the last dot counts, so "archive.tar.gz" gives "gz".
                String ext = name.substring(name.lastIndexOf(".") + 1);

                if (ext.indexOf("%") >= 0) {
                    ext = ext.substring(0, ext.indexOf("%"));
                }
                // A dot inside a directory name leaves a path tail: "a.b/c" gives "b/c", which is
                // cut here to "b".
                if (ext.indexOf("/") >= 0) {
                    ext = ext.substring(0, ext.indexOf("/"));
                }
                return ext.toLowerCase();
            }
        } catch (Exception e) {
            // Any exception, such as a null input failing on indexOf, returns this fixed label
            // instead of an extension.
            final String unknown = "ناشناس";

            return unknown;
        }
    }

    /** The phone numbers of the profiles, one a line. */
    private static String phonesText(List<UserProfile> phones) {
        // An empty list gives "", and a newline goes only between numbers: profiles with mobiles
        // 111 and 222 give "111", a newline, then "222".
        StringBuilder text = new StringBuilder();
        for (UserProfile phone : phones) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(phone.mobile);
        }
        return text.toString();
    }
}
