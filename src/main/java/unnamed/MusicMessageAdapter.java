/*
 * Adapts chat messages that carry audio to music balloon rows in a list. getView picks a right or
 * left layout by the message's viewType. It then either takes the holder from a recycled row's tag
 * or inflates the layout and fills a new holder. Last, it binds the title, balloon shape, theme
 * colors and the track details parsed from the message's JSON data. On every bind the download
 * button and seek bar are disabled, and the play button gets its row's holder as a tag. Binding
 * errors are logged rather than thrown.
 */
package unnamed;

import com.pelbenix.messenger.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelbenix.messenger.app.SmsApp;
import com.rey.material.widget.ProgressView;

import java.util.List;

import org.json.JSONObject;

public class MusicMessageAdapter extends BaseAdapter {
    private Context context = null;
    private List<ChatMessage> items = null;

    public MusicMessageAdapter(Context context, List<ChatMessage> items) {
        super();
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows instead of throwing.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so a row's id shifts when messages are inserted above it.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types: right rows are type 1 and every other viewType is type 0. The list then
        // hands getView only a recycled row of the matching type, which the getTag casts below
        // rely on.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // For example viewType 2 gives 1, while viewType 1 or 0 gives 0.
        return items.get(position).viewType == 2 ? 1 : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only viewType 2 and 1 are bound below; for any other value convertView is returned
        // unchanged.
        int messageType = items.get(position).viewType;

        try {
            MusicLeftViewHolder leftViewHolder;
            MusicRightViewHolder rightViewHolder;

            switch (messageType) {
                case 2: // right balloon
                    if (convertView != null) {
                        // A recycled right row already has its holder, fonts and colors from when
                        // it was inflated; only the per-message data below is rebound.
                        rightViewHolder = (MusicRightViewHolder) convertView.getTag();
                    } else {
                        LayoutInflater inflater = (LayoutInflater) this.context
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // Inflated with a null parent, so the XML root's layout params are not
                        // applied to the returned view.
                        convertView = inflater.inflate(R.layout.layout_list_item_right_music, null);

                        rightViewHolder = new MusicRightViewHolder();
                        rightViewHolder.iconView = (ImageView) convertView.findViewById(R.id.icon);
                        rightViewHolder.balloon = (LinearLayout) convertView.findViewById(R.id.balloon);
                        rightViewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
                        rightViewHolder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.root_layout);

                        rightViewHolder.progressView = (ProgressView) convertView.findViewById(R.id.download_loading);
                        rightViewHolder.downloadButton = (ImageButton) convertView.findViewById(R.id.download_button);
                        rightViewHolder.playButton = (ImageButton) convertView.findViewById(R.id.play_pause_button);
                        rightViewHolder.stopButton = (ImageButton) convertView.findViewById(R.id.stop_button);
                        rightViewHolder.nextButton = (ImageButton) convertView.findViewById(R.id.next_button);
                        rightViewHolder.seekBar = (SeekBar) convertView.findViewById(R.id.seek_bar);
                        rightViewHolder.durationView = (TextView) convertView.findViewById(R.id.duration);
                        // Fonts and text colors are set only here, at inflation; a recycled row
                        // keeps the ones it was built with.
                        rightViewHolder.durationView.setTypeface(SmsApp.lightFont);
                        rightViewHolder.fileNameView = (TextView) convertView.findViewById(R.id.file_name);
                        rightViewHolder.fileNameView.setTypeface(SmsApp.lightFont);
                        rightViewHolder.artistView = (TextView) convertView.findViewById(R.id.artist);
                        rightViewHolder.artistView.setTypeface(SmsApp.lightFont);
                        rightViewHolder.fileSizeView = (TextView) convertView.findViewById(R.id.file_size);
                        rightViewHolder.fileSizeView.setTypeface(SmsApp.lightFont);

                        rightViewHolder.titleView.setTextColor(ThemeManager.getColor("baseBalloonText"));
                        rightViewHolder.fileNameView.setTextColor(ThemeManager.getColor("listTitle"));
                        rightViewHolder.artistView.setTextColor(ThemeManager.getColor("listSubTitle"));
                        rightViewHolder.fileSizeView.setTextColor(ThemeManager.getColor("listSubTitle"));
                        rightViewHolder.durationView.setTextColor(ThemeManager.getColor("listSubTitle"));

                        convertView.setTag(rightViewHolder);
                    }

                    // Disabled on every bind, so a reused row never carries an enabled download
                    // button or seek bar over from its previous message.
                    rightViewHolder.downloadButton.setEnabled(false);
                    rightViewHolder.downloadButton.setClickable(false);
                    rightViewHolder.seekBar.setEnabled(false);
                    rightViewHolder.titleView.setText(items.get(position).getText());
                    // setBackground needs API 16 (Jelly Bean); older versions get the same
                    // drawable through setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // The shape depends on the message before this one, read from
                        // MessageManager. At position 0, or after a left message (viewType 1), the
                        // row gets cmp_right_curve; after any other message it gets
                        // cmp_right_balloon. For example, position 3 following a viewType 1
                        // message gets the curve.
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
                    // runs after setBackground so it acts on the current background.
                    rightViewHolder.balloon.getBackground().setColorFilter(ThemeManager.getColor("rightBalloon"), PorterDuff.Mode.MULTIPLY);

                    // The play button holds this row's holder as its tag, so a listener given only
                    // the button can reach the seek bar, progress view and fileName of the same
                    // row.
                    rightViewHolder.playButton.setTag(rightViewHolder);
                    // Without extra, the duration, size, name and artist views are cleared.
                    if (items.get(position).data != null) {
                        try {
                            // data is JSON with string fields duration and filesize and an object
                            // tags; a missing key or a non-numeric value throws and is caught
                            // below.
                            JSONObject extraObject = new JSONObject(items.get(position).data);
                            // duration is multiplied by 1000 and rounded to a long before
                            // formatting, e.g. "12.5" gives 12500 and "3.0004" gives 3000.
                            rightViewHolder.durationView.setText(AppUtils.formatDuration(Math.round(Double.parseDouble(extraObject.getString("duration")) * 1000)));
                            // filesize must parse as a long, so "2048" works while "2048.0"
                            // throws.
                            rightViewHolder.fileSizeView.setText(AppUtils.formatFileSize(Long.parseLong(extraObject.getString("filesize"))));
                            JSONObject tagsObject = extraObject.getJSONObject("tags");
                            // fileName falls back to the audio_file string when tags has no
                            // filename or it is empty, and that same value is shown in
                            // fileNameView.
                            rightViewHolder.fileName = (tagsObject.has("filename")
                                    && !TextUtils.isEmpty(tagsObject.getString("filename")))
                                    ? tagsObject.getString("filename")
                                    : context.getResources().getString(R.string.audio_file);
                            rightViewHolder.fileNameView.setText(rightViewHolder.fileName);
                            // Shows the artist from tags, or the unknown string when it is missing
                            // or empty.
                            rightViewHolder.artistView.setText((tagsObject.has("artist") && !TextUtils.isEmpty(tagsObject.getString("artist")))
                                    ? tagsObject.getString("artist")
                                    : context.getResources().getString(R.string.unknown));

                        } catch (Exception e) {
                            // A parse failure is only logged. Views set before the failing step
                            // keep their new text, and later ones keep what they showed before.
                            AppUtils.logError(MusicMessageAdapter.class, "onBindViewHolder -> music right");
                        }
                    } else {
                        rightViewHolder.durationView.setText("");
                        rightViewHolder.fileSizeView.setText("");
                        rightViewHolder.fileNameView.setText("");
                        rightViewHolder.artistView.setText("");
                    }

                    // A highlighted message tints the whole row with the first theme color at
                    // alpha 0x33 (51 of 255, about 20%). Otherwise the row is fully transparent,
                    // which also clears a tint left from the row's earlier use.
                    rightViewHolder.rootLayout.setBackgroundColor(items.get(position).highlighted
                            ? Color.argb(Color.alpha(0x33000000),
                            Color.red(AppUtils.getThemeColors(context)[0]),
                            Color.green(AppUtils.getThemeColors(context)[0]),
                            Color.blue(AppUtils.getThemeColors(context)[0]))
                            : Color.parseColor("#00000000"));

                    // Each bind resets the player controls to idle: the play icon on the download
                    // button, the seek bar at 0 and hidden, and the artist shown. A recycled row
                    // therefore shows none of its previous playback state.
                    rightViewHolder.downloadButton.setImageResource(R.drawable.ic_play_circle);
                    rightViewHolder.seekBar.setProgress(0);
                    rightViewHolder.artistView.setVisibility(View.VISIBLE);
                    rightViewHolder.seekBar.setVisibility(View.GONE);
                    // The root layout carries the message's serverId, so code holding the row can
                    // tell which message it shows.
                    rightViewHolder.rootLayout.setTag(items.get(position).serverId);
                    break;

                case 1: // left balloon
                    if (convertView != null) {
                        // A recycled left row already has its holder, fonts, colors and visible
                        // timeView from inflation.
                        leftViewHolder = (MusicLeftViewHolder) convertView.getTag();
                    } else {
                        LayoutInflater inflater = (LayoutInflater) this.context
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        convertView = inflater.inflate(R.layout.layout_list_item_left_music, null);

                        leftViewHolder = new MusicLeftViewHolder();
                        leftViewHolder.balloon = (LinearLayout) convertView.findViewById(R.id.balloon);
                        leftViewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
                        leftViewHolder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.root_layout);
                        leftViewHolder.timeView = (TextView) convertView.findViewById(R.id.time);
                        // Made visible once at inflation; a recycled row keeps it visible.
                        leftViewHolder.timeView.setVisibility(View.VISIBLE);

                        leftViewHolder.progressView = (ProgressView) convertView.findViewById(R.id.download_loading);
                        leftViewHolder.downloadButton = (ImageButton) convertView.findViewById(R.id.download_button);
                        leftViewHolder.playButton = (ImageButton) convertView.findViewById(R.id.play_pause_button);
                        leftViewHolder.stopButton = (ImageButton) convertView.findViewById(R.id.stop_button);
                        leftViewHolder.nextButton = (ImageButton) convertView.findViewById(R.id.next_button);
                        leftViewHolder.seekBar = (SeekBar) convertView.findViewById(R.id.seek_bar);
                        leftViewHolder.durationView = (TextView) convertView.findViewById(R.id.duration);
                        leftViewHolder.durationView.setTypeface(SmsApp.lightFont);
                        leftViewHolder.fileNameView = (TextView) convertView.findViewById(R.id.file_name);
                        leftViewHolder.fileNameView.setTypeface(SmsApp.lightFont);
                        leftViewHolder.artistView = (TextView) convertView.findViewById(R.id.artist);
                        leftViewHolder.artistView.setTypeface(SmsApp.lightFont);
                        leftViewHolder.fileSizeView = (TextView) convertView.findViewById(R.id.file_size);
                        leftViewHolder.fileSizeView.setTypeface(SmsApp.lightFont);

                        leftViewHolder.timeView.setTextColor(ThemeManager.getColor("leftBalloonText"));
                        leftViewHolder.titleView.setTextColor(ThemeManager.getColor("baseBalloonText"));
                        leftViewHolder.fileNameView.setTextColor(ThemeManager.getColor("listTitle"));
                        leftViewHolder.artistView.setTextColor(ThemeManager.getColor("listSubTitle"));
                        leftViewHolder.durationView.setTextColor(ThemeManager.getColor("listSubTitle"));
                        leftViewHolder.fileSizeView.setTextColor(ThemeManager.getColor("listSubTitle"));

                        convertView.setTag(leftViewHolder);
                    }
                    // timeView gets the sender's display name, looked up by messageSender.id on
                    // each bind. A null messageSender throws here and is logged by the outer
                    // catch.
                    leftViewHolder.timeView.setText(ContactController.getInstance().getDisplayName(items.get(position).messageSender.id));
                    leftViewHolder.downloadButton.setEnabled(false);
                    leftViewHolder.downloadButton.setClickable(false);

                    leftViewHolder.seekBar.setEnabled(false);
                    leftViewHolder.titleView.setText(items.get(position).getText());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // Left balloons always use cmp_left_balloon, whatever message comes before
                        // them.
                        leftViewHolder.balloon.setBackground(AppUtils.getDrawable(R.drawable.cmp_left_balloon));
                    } else {
                        leftViewHolder.balloon.setBackgroundDrawable(AppUtils.getDrawable(R.drawable.cmp_left_balloon));
                    }
                    leftViewHolder.balloon.getBackground().setColorFilter(ThemeManager.getColor("leftBalloon"), PorterDuff.Mode.MULTIPLY);

                    new StringBuilder("left Music downloadId= ").append(items.get(position).downloadId);
                    leftViewHolder.playButton.setTag(leftViewHolder);
                    // Without data, the duration, size, name and artist views are not touched
                    // here.
                    if (items.get(position).data != null) {
                        try {
                            JSONObject extraObject = new JSONObject(items.get(position).data);
                            // Logs the raw duration string and, after formatting, the displayed
                            // text under the same event key.
                            EventLogger.logEvent("rrn", extraObject.getString("duration"));

                            leftViewHolder.durationView.setText(AppUtils.formatDuration(Math.round(Double.parseDouble(extraObject.getString("duration")) * 1000)));
                            leftViewHolder.fileSizeView.setText(AppUtils.formatFileSize(Long.parseLong(extraObject.getString("filesize"))));

                            EventLogger.logEvent("rrn", leftViewHolder.durationView.getText().toString());

                            JSONObject tagsObject = extraObject.getJSONObject("tags");
                            // fileName comes from a top-level filename key of the JSON, not from
                            // tags, and is empty when that key is absent. The name shown below
                            // comes from tags.
                            leftViewHolder.fileName = (extraObject.has("filename")) ? extraObject.getString("filename") : "";
                            // Shows the tags filename, or the audio_file string when it is missing
                            // or empty.
                            leftViewHolder.fileNameView.setText((tagsObject.has("filename") && !TextUtils.isEmpty(tagsObject.getString("filename")))
                                    ? tagsObject.getString("filename")
                                    : context.getResources().getString(R.string.audio_file));
                            leftViewHolder.artistView.setText((tagsObject.has("artist") && !TextUtils.isEmpty(tagsObject.getString("artist")))
                                    ? tagsObject.getString("artist")
                                    : context.getResources().getString(R.string.unknown));

                        } catch (Exception e) {
                            // As in the right branch, a failure leaves views set before it updated
                            // and later ones unchanged.
                            AppUtils.logError(MusicMessageAdapter.class, "onBindViewHolder -> music left");
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            // Any other exception, such as a failed cast of a recycled tag, is logged, and the row
            // is returned as far as it was bound.
            AppUtils.logError();
        }
        return convertView;
    }
}
