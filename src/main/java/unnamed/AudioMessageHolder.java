/*
 * Builds the audio-message views inside a chat cell: a waveform view and a one-line title view.
 * Each view is created once per holder and is added to the cell's media container only when it is
 * not already a child, so addViews can run again on a reused cell without duplicating views.
 * Touches on the waveform go to the shared MusicController, which is checked to see whether this
 * message is the one playing. Wave data comes from the message itself or, when it has none, from a
 * WaveTask that extracts it in the background and then calls applyWaveData.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;
import android.widget.TextView;

import com.pelbenix.messenger.demo.Cell.BaseCell;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;
import com.pelbenix.messenger.util.audiowave.AudioWaveView;

public final class AudioMessageHolder {

    // <editor-fold defaultstate="collapsed" desc="Fields">
    public TextView titleView;
    /**
     * Created and configured in addViews; applyWaveData expects addViews to have run first.
     */
    public AudioWaveView waveView;
    public BaseCell cell;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Constructor">
    public AudioMessageHolder(BaseCell cell) {
        this.cell = cell;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Body">
    public final void addViews() {
        // Setup, including the progress listener, runs only once per holder; later calls only put
        // the view back into the container.
        if (this.waveView == null) {
            this.waveView = new AudioWaveView(cell.getContext());
            this.waveView.setChunkWidth(AppUtils.dp(2.0F));
            this.waveView.setChunkHeight(AppUtils.dp(15.0F));
            this.waveView.setChunkRadius(AppUtils.dp((float) 1));
            this.waveView.setChunkSpacing(AppUtils.dp((float) 1));
            this.waveView.setMinChunkHeight(AppUtils.dp(0.5F));
            // Outgoing messages use the fixed color value -1, and incoming ones use the theme
            // color.
            this.waveView.setWaveColor(this.cell.isOutgoing() ? -1 : ThemeManager.getColor("widgetActivate"));
            this.waveView.setExpansionAnimated(false);
            setProgressListener();
        }

        // This is checked apart from creation, so a view that exists but is no longer in the
        // container is added back rather than built again.
        if (cell.mediaContainer.indexOfChild(this.waveView) == -1) {
            this.cell.mediaContainer.addView(this.waveView, LayoutParamsFactory.create(190, 30.0F, 51, 50.0F, 0.0F, 0.0F, 0.0F));
        }

        if (this.titleView == null) {
            this.titleView = new EmojiTextViewUnparsed(this.cell.getContext());
            this.titleView.setEllipsize(TextUtils.TruncateAt.END);
            this.titleView.setTextColor(ThemeManager.getColor("baseBalloonText"));
            this.titleView.setGravity(19);
            this.titleView.setTextSize(1, (float) 9);
            this.titleView.setMaxLines(1);
            this.titleView.setLines(1);
            this.titleView.setLayoutDirection(0);
            this.titleView.setTextDirection(3);
        }

        if (cell.mediaContainer.indexOfChild(this.titleView) == -1) {
            this.cell.mediaContainer.addView(this.titleView, LayoutParamsFactory.create(170, 10.0F, 83, 50.0F, 0.0F, 0.0F, 0.0F));
        }
    }

    /**
     * The listener is registered only on API 21 and later, and only when the message already has
     * wave data; otherwise the waveform gets no listener.
     */
    public final void setProgressListener() {
        if (Build.VERSION.SDK_INT >= 21 && this.cell.message.waveBytes != null) {
            this.waveView.setOnProgressListener(new ProgressCallback() {
                @Override
                public final void onComplete() {
                    // Progress updates stop only when the player's current item has this message's
                    // serverId and is playing.
                    if (MusicController.getInstance().getCurrentItem().serverId == cell.message.serverId && MusicController.getInstance().isPlaying2()) {
                        MusicController.getInstance().stopProgressUpdates();
                    }
                }

                @Override
                public final void onProgress(float percentage) {
                    // The seek is the player's duration scaled by the rounded percentage. With
                    // duration 200000 and percentage 42.6, the seek is 200000*43/100 = 86000. It
                    // is stored on the message whether or not this message is playing.
                    cell.message.setMediaSeek((float) ((MusicController.getInstance().getDuration2() * Math.round(percentage)) / 100));
                    if (MusicController.getInstance().getCurrentItem().serverId == cell.message.serverId && MusicController.getInstance().isPlaying2()) {
                        new StringBuilder("msgAdapter => onStopTrackingTouch  ").append(cell.message.getAudioItem().title).append("    ").append(percentage);
                        // The player's title is refreshed only when this message is the one
                        // playing.
                        MusicController.getInstance().setTitle(cell.message.getAudioItem().title);
                        return;
                    }
                    new StringBuilder("msgAdapter => onStopTrackingTouch else Position=").append(waveView.getProgress())
                            .append(" megId=").append(cell.message.serverId);
                }
            });
        }
    }

    /**
     * Any exception from setScaledData is printed and swallowed, leaving the waveform unchanged.
     */
    public final void applyWaveData() {
        try {
            waveView.setScaledData(cell.message.waveBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The voice file has arrived: a message without wave data gets it from the file, off the UI thread. */
    public final void onDownloaded() {
        // A null array and a zero-length array both count as missing. The zero delay just queues
        // the extraction on the shared background thread.
        if (cell.message.waveBytes == null || cell.message.waveBytes.length == 0) {
            TaskThreads.globalThread.postDelayed(new WaveTask(this), 0L);
        } else {
            applyWaveData();
        }
    }
    // </editor-fold>
}
