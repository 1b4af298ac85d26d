/*
 * Binds a GIF message. It prepares the message once and refreshes it, then creates a
 * CustomImageView sized to the message's media dimensions and centres it in contentLayout. A small
 * "Gif" label is overlaid at the top-left. Two runnables are posted to the UI thread: Relayout
 * calls bind again, and ThumbnailLoad has the cell load the thumbnail into gifView. When message
 * data is present, the label is rewritten with the duration and file size read from JSON. Finally
 * the cell is tagged with the message's serverId.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbenix.messenger.demo.Cell.BaseCell;
import com.pelbenix.messenger.demo.Cell.CustomView.CustomImageView;

import org.json.JSONObject;

public final class GifMessageBuilder {

    CustomImageView gifView;
    TextView durationLabel;
    BaseCell cell;

    public GifMessageBuilder(BaseCell cell) {
        this.cell = cell;
    }

    public final GifMessageBuilder bind() {
        // The prepared flag means prepareMessage runs only for a message not yet prepared, while
        // refreshMessage runs on every bind.
        if (!cell.message.prepared) {
            AppUtils.prepareMessage(cell.message);
        }
        AppUtils.refreshMessage(cell.message);
        new StringBuilder("msgGifThumbView width=").append(cell.message.mediaWidth).append("  height=").append(cell.message.mediaHeight);
        if (gifView == null) {
            Context context = cell.getContext();
            if (ChatroomManager.getInstance().active) {
                ChatroomManager.getInstance();
            }
            // Size is fixed from mediaWidth and mediaHeight at creation; the layout params are set
            // only on the first add, so a later bind with other dimensions keeps the first size.
            gifView = new CustomImageView(context, cell.message.mediaWidth, cell.message.mediaHeight);
        }
        if (cell.contentLayout.indexOfChild(gifView) == -1) {
            cell.contentLayout.addView(gifView, LayoutParamsFactory.create(cell.message.mediaWidth, cell.message.mediaHeight, Gravity.CENTER, 3, 3, 3, 3));
        }
        // Label styling runs once: 10-size white text on a translucent black background with
        // horizontal padding of AppUtils.dp(5). The text starts as "Gif".
        if (durationLabel == null) {
            durationLabel = new TextView(cell.getContext());
            durationLabel.setBackgroundColor(Color.parseColor("#70000000"));
            durationLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            durationLabel.setTextColor(Color.WHITE);
            durationLabel.setPadding(AppUtils.dp(5), 0, AppUtils.dp(5), 0);
            durationLabel.setGravity(Gravity.CENTER);
            durationLabel.setText("Gif");
        }
        if (cell.contentLayout.indexOfChild(durationLabel) == -1) {
            cell.contentLayout.addView(durationLabel, LayoutParamsFactory.create(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT, 3, 3, 3, 3));
        }
        AppUtils.refreshMessage(cell.message);
        // These are posted rather than run inline, so the thumbnail load and the second bind
        // happen after this call returns.
        AppUtils.runOnUiThread(new Relayout(this));
        AppUtils.runOnUiThread(new ThumbnailLoad(this));
        if (cell.message.data != null) {
            try {
                JSONObject data = new JSONObject(cell.message.data);
                // The duration string is in seconds and is turned into milliseconds, e.g. "2.5"
                // becomes 2500. The filesize string must parse as a long. If either field is
                // missing or malformed, the exception skips setText and the label keeps its
                // current text.
                durationLabel.setText("Gif  " + AppUtils.formatDuration(Math.round(Double.parseDouble(data.getString("duration")) * 1000.0)) + " - " + AppUtils.formatFileSize(Long.parseLong(data.getString("filesize"))));
            } catch (Exception e2) {
                AppUtils.logError(MusicController.class, "video left parse data");
            }
        }
        // Tags the cell view with the message's serverId.
        cell.setTag(cell.message.serverId);
        return this;
    }

}
