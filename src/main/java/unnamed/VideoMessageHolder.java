/*
 * Builds the video view of a message cell. After preparing and refreshing the message, it creates
 * a thumbnail view and a duration-and-size label once per holder, adding each to the media
 * container only when absent. The thumbnail is given to the cell through the UI-thread helper. The
 * label text is filled from the message's JSON metadata, and the cell is tagged with the server
 * id. showVideo returns the holder so calls can be chained.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.demo.Cell.BaseCell;
import com.pelbenix.messenger.demo.Cell.CustomView.CustomImageView;

import org.json.JSONObject;

public final class VideoMessageHolder {

    // <editor-fold defaultstate="collapsed" desc="Fields">
    BaseCell cell;
    SimpleDraweeView thumbView;
    TextView durationView;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Constructor">
    public VideoMessageHolder(BaseCell cell) {
        this.cell = cell;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Body">
    public final VideoMessageHolder showVideo() {

        // Messages not yet marked prepared are prepared first.
        if (!cell.message.prepared) {
            AppUtils.prepareMessage(cell.message);
        }

        EventLogger.logEvent("createMsgVideoView()", "serverId=" + cell.message.serverId + "    ----------------------------------------------");

        new StringBuilder("width=").append(cell.message.mediaWidth).append("   height=").append(cell.message.mediaHeight);
        // The refresh comes before any sizing, since the thumbnail and its layout params read
        // mediaWidth and mediaHeight afterwards.
        AppUtils.refreshMessage(cell.message);

        new StringBuilder("width=").append(cell.message.mediaWidth).append("   height=").append(cell.message.mediaHeight);

        if (thumbView == null) {
            Context context = cell.getContext();
            if (ChatroomManager.getInstance().debugMode) {
                ChatroomManager.getInstance();
            }
            int width = cell.message.mediaWidth;
            int height = cell.message.mediaHeight;
            // The size is passed in at creation; the layout params below use the current media
            // size whenever the view is added again.
            thumbView = new CustomImageView(context, width, height);
        }
        new StringBuilder("msgGifThumbView width=").append(cell.message.mediaWidth).append("  height=").append(cell.message.mediaHeight);

        if (cell.mediaContainer.indexOfChild(this.thumbView) == -1) {
            cell.mediaContainer.addView(thumbView, LayoutParamsFactory.create(cell.message.mediaWidth, cell.message.mediaHeight, Gravity.CENTER, 0, 0, 0, 0));
        }

        if (durationView == null) {
            Context context = cell.getContext();
            durationView = new TextView(context);
            // setBackground exists from API 16; older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                durationView.setBackground(AppUtils.getDrawable(2131230967));
            } else {
                durationView.setBackgroundDrawable(AppUtils.getDrawable(2131230967));
            }

            durationView.setTextSize(1, (float) 10);
            durationView.setTextColor(SmsApp.getPrimaryDarkColor());
            durationView.setTypeface(SmsApp.digitRegularFont);
            durationView.setPadding(AppUtils.dp((float) 5), 0, AppUtils.dp((float) 5), 0);
            durationView.setGravity(Gravity.CENTER);
        }

        if (cell.mediaContainer.indexOfChild(this.durationView) == -1) {
            cell.mediaContainer.addView(durationView, LayoutParamsFactory.create(-2, -2, (Gravity.TOP | Gravity.LEFT), 3, 3, 3, 3));
        }

        // Only setThumb goes through the UI-thread helper; the view creation above runs on the
        // calling thread.
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cell.setThumb(thumbView);
            }
        });

        if (cell.message.metadata != null) {
            try {
                String videoInfo = cell.message.metadata;
                JSONObject jobj = new JSONObject(videoInfo);
                // A missing or null duration counts as 0 and produces no duration text.
                long duration = jobj.has("duration") && !jobj.isNull("duration") ? jobj.getLong("duration") : 0;
                // Clearing first keeps an earlier message's text out of a reused label.
                durationView.setText("");
                if (duration > 0) {
                    // The duration is multiplied by 1000 before formatting, so 75 becomes 75000.
                    duration = (long) Math.round(duration * 1000L);
                    // The trailing dash separates the duration from the size appended next, so the
                    // label reads duration, dash, size when both are present.
                    durationView.setText(AppUtils.formatDuration(duration) + " - ");
                }
                long fileSize = jobj.has("filesize") && !jobj.isNull("filesize") ? jobj.getLong("filesize") : 0;
                if (fileSize > 0) {
                    durationView.setText(durationView.getText() + AppUtils.formatFileSize(Long.parseLong(jobj.getString("filesize"))));
                }
            } catch (Exception e) {
                // Any parse error lands here; the label keeps whatever text was set before the
                // failure.
                AppUtils.logError(MusicController.class, "video left parse data");
            }
        }
        cell.setTag(cell.message.serverId);
        return this;
    }
    // </editor-fold>
}
