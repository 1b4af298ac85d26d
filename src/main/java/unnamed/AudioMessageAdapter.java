/*
 * Binds chat messages to voice-message rows: viewType 1 becomes an incoming row from
 * chat_listview_item_left_voice, and viewType 2 becomes an outgoing row from
 * chat_listview_item_right_voice. Each row's views are found once and cached in a LeftAudioHolder
 * or RightAudioHolder kept as the view's tag, so a recycled row only has its per-message state
 * rebound. Both kinds show the message text, a duration read from the message's JSON metadata, and
 * a disabled play button and seek bar, all tinted with ThemeManager colors. Outgoing rows also
 * pick their bubble shape from the previous message and shade the row while the message is
 * selected.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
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

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.rey.material.widget.ProgressView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class AudioMessageAdapter extends BaseAdapter {

    private Context context;
    /**
     * Backing list, read live on every call; a null list makes getCount report 0, so the list view
     * never asks for a position in it.
     */
    private List<ChatMessage> items = null;

    public AudioMessageAdapter(Context context, List<ChatMessage> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        if (items != null)
            return items.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = items.get(position).viewType;
        // Maps viewType 1 to slot 0 and viewType 2 to slot 1, and every other value shares slot 2,
        // which keeps each result inside the 0 to 2 range that getViewTypeCount promises; for
        // example, viewType 7 gives 2.
        return viewType == 1 ? 0 : (viewType == 2 ? 1 : 2);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only viewType 1 and 2 have cases; for any other value no view is built or bound, and
        // convertView is returned as passed in.
        switch (items.get(position).viewType) {
            case 1: {
                LeftAudioHolder holder;
                try {
                    // A recycled view in this slot was inflated from the same layout, because
                    // getItemViewType keeps the two row kinds in separate slots, so its tag casts
                    // to LeftAudioHolder.
                    if (convertView == null) {
                        LayoutInflater inflater = (LayoutInflater) context
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // Inflated with no parent, so the layout params of the XML root are not
                        // applied.
                        convertView = inflater.inflate(R.layout.chat_listview_item_left_voice, null);
                        holder = new LeftAudioHolder();
                        holder.rootLayout=(LinearLayout)convertView.findViewById(R.id.rootLayout);
                        holder.textView=(TextView)convertView.findViewById(R.id.text);
                        holder.progressLayout= (RelativeLayout) convertView.findViewById(R.id.progressLayout);
                        holder.timeView = (TextView) convertView.findViewById(R.id.time);
                        holder.timeView.setVisibility(View.VISIBLE);

                        holder.progressView = (ProgressView) convertView.findViewById(R.id.progressBar);
                        holder.playButton = (ImageButton) convertView.findViewById(R.id.playLocalMusicButton);
                        holder.forwardButton = (ImageButton) convertView.findViewById(R.id.forwardButton);
                        holder.replyButton= (ImageButton) convertView.findViewById(R.id.replyButton);
                        holder.deleteButton= (ImageButton) convertView.findViewById(R.id.deleteButton);
                        holder.seekBar = (SeekBar) convertView.findViewById(R.id.localeMusicBar);
                        holder.durationView= (TextView) convertView.findViewById(R.id.txtLocalMusicLength);
                        holder.durationView.setTypeface(SmsApp.lightFont);

                        // Font and theme colors are set only when the row is created; a recycled
                        // row keeps the colors it was given then.
                        holder.textView.setTextColor(ThemeManager.getColor("baseBalloonText"));
                        holder.timeView.setTextColor(ThemeManager.getColor("defaultTitle"));
                        holder.durationView.setTextColor(ThemeManager.getColor("defaultTitle"));

                        convertView.setTag(holder);
                    } else
                        holder = (LeftAudioHolder) convertView.getTag();
                    // timeView holds the sender's display name, looked up by messageSender.id
                    // through ContactController, not a time.
                    holder.timeView.setText(ContactController.getInstance().getDisplayName(items.get(position).messageSender.id));
                    // Playback controls are disabled on every bind, so a recycled row never keeps
                    // them enabled from an earlier message.
                    holder.playButton.setEnabled(false);
                    holder.playButton.setClickable(false);
                    holder.seekBar.setEnabled(false);
                    holder.textView.setText(items.get(position).getText());

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        holder.rootLayout.setBackground(AppUtils.getDrawable(R.drawable.message_round_left));
                    else
                        holder.rootLayout.setBackgroundDrawable(AppUtils.getDrawable(R.drawable.message_round_left));
                    // Tints the bubble drawable by multiplying its colors with the theme's
                    // leftBalloon color.
                    holder.rootLayout.getBackground().setColorFilter(ThemeManager.getColor("leftBalloon"), PorterDuff.Mode.MULTIPLY);

                    // The holder is stored on the forward button, so a handler that is given only
                    // the button can reach the rest of the row.
                    holder.forwardButton.setTag(holder);

                    // Cleared first, so a recycled row shows no stale duration when metadata is
                    // null or cannot be read.
                    holder.durationView.setText("");
                    if(items.get(position).metadata != null){
                        try {
                            JSONObject obj = new JSONObject(items.get(position).metadata);
                            // duration is read as a string, treated as seconds and converted to
                            // rounded milliseconds; for example, "12.5" gives 12500 for
                            // AppUtils.formatDuration. A value that is not a number throws
                            // NumberFormatException, which this inner catch does not take, so the
                            // outer catch logs it and the duration stays empty.
                            holder.durationView.setText(AppUtils.formatDuration(Math.round(Double.parseDouble(obj.getString("duration")) * 1000)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    // Any failure while binding is only logged, and the row is still returned as
                    // far as it was bound.
                    AppUtils.logError();
                }
                break;
            }
            case 2: {
                RightAudioHolder holder;
                try {
                    if (convertView == null) {
                        LayoutInflater inflater = (LayoutInflater) context
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        convertView = inflater.inflate(R.layout.chat_listview_item_right_voice, null);
                        holder = new RightAudioHolder();

                        holder.imageView=(ImageView)convertView.findViewById(R.id.sending);
                        holder.rootLayout=(LinearLayout)convertView.findViewById(R.id.rootLayout);
                        holder.textView=(TextView)convertView.findViewById(R.id.text);
                        holder.progressLayout= (RelativeLayout) convertView.findViewById(R.id.progressLayout);

                        holder.progressView = (ProgressView) convertView.findViewById(R.id.progressBar);
                        holder.playButton = (ImageButton) convertView.findViewById(R.id.playLocalMusicButton);
                        holder.forwardButton = (ImageButton) convertView.findViewById(R.id.forwardButton);
                        holder.replyButton= (ImageButton) convertView.findViewById(R.id.replyButton);
                        holder.deleteButton= (ImageButton) convertView.findViewById(R.id.deleteButton);
                        holder.seekBar = (SeekBar) convertView.findViewById(R.id.localeMusicBar);
                        holder.durationView= (TextView) convertView.findViewById(R.id.txtLocalMusicLength);
                        holder.durationView.setTypeface(SmsApp.lightFont);

                        holder.textView.setTextColor(ThemeManager.getColor("baseBalloonText"));
                        holder.durationView.setTextColor(ThemeManager.getColor("defaultTitle"));

                        convertView.setTag(holder);
                    } else
                        holder = (RightAudioHolder) convertView.getTag();

                    holder.playButton.setEnabled(false);
                    holder.playButton.setClickable(false);
                    holder.seekBar.setEnabled(false);
                    holder.textView.setText(items.get(position).getText());

                    // The bubble shape depends on the message just above it: after an incoming
                    // message (viewType 1), or at position 0, message_round_right_and_receive is
                    // used, and otherwise message_round_right. The previous message is read from
                    // MessageManager.getMessageAt, not from items. The two branches differ only in
                    // the setter, because setBackground needs API 16 and setBackgroundDrawable
                    // covers older versions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        holder.rootLayout.setBackground(position > 0 ? (MessageManager.getMessageAt(position - 1).viewType
                                == 1 ? AppUtils.getDrawable(R.drawable.message_round_right_and_receive) : AppUtils.getDrawable(R.drawable.message_round_right)): AppUtils.getDrawable(R.drawable.message_round_right_and_receive));
                    else
                        holder.rootLayout.setBackgroundDrawable(position > 0 ? (MessageManager.getMessageAt(position - 1).viewType
                                == 1 ? AppUtils.getDrawable(R.drawable.message_round_right_and_receive) : AppUtils.getDrawable(R.drawable.message_round_right)): AppUtils.getDrawable(R.drawable.message_round_right_and_receive));
                    holder.rootLayout.getBackground().setColorFilter(ThemeManager.getColor("rightBalloon"), PorterDuff.Mode.MULTIPLY);

                    holder.forwardButton.setTag(holder);

                    // A selected message shades the row with the first theme color at alpha 0x33
                    // (51 of 255); for a theme color of 0xFF2196F3, the shade is 0x332196F3. An
                    // unselected row gets full transparency, which also clears the shade from a
                    // recycled row.
                    holder.progressLayout.setBackgroundColor(items.get(position).selected ? Color.argb(Color.alpha(0x33000000), Color.red(AppUtils.getThemeColors(context)[0]),
                            Color.green(AppUtils.getThemeColors(context)[0]), Color.blue(AppUtils.getThemeColors(context)[0])) : Color.parseColor("#00000000"));

                    holder.durationView.setText("");

                    if(items.get(position).metadata != null){
                        try {
                            JSONObject obj = new JSONObject(items.get(position).metadata);
                            holder.durationView.setText(AppUtils.formatDuration(Math.round(Double.parseDouble(obj.getString("duration")) * 1000)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Resets the play icon and seek position, so a recycled row does not show
                    // another message's playback state.
                    holder.playButton.setImageResource(R.drawable.ic_play_arrow_black_24dp);
                    holder.seekBar.setProgress(0);

                } catch (Exception e) {
                    AppUtils.logError();
                }
                break; }
        }
        return convertView;
    }

}
