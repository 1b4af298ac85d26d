/*
 * Puts an audio message's title, duration and seek bar into the cell's mediaContainer. Each view
 * is created only once per helper and added again only when the container no longer holds it, so
 * binding can repeat on the same cell. bind must run before bindTitle, which writes into titleView
 * and durationView. setPlaying decides whether bindTitle resets the duration text.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelbenix.messenger.demo.Cell.BaseCell;

/**
 * Builds the music row of an audio cell inside the media container: the track title, a seek bar
 * and the duration, each attached once. The seek bar moves the player only for the track that
 * MusicController is playing.
 */
public final class AudioCellHelper {
    public BaseCell cell;
    public TextView titleView;
    public SeekBar progressView;
    public TextView durationView;
    private boolean playing;

    public AudioCellHelper(BaseCell cell) {
        this.cell = cell;
    }

    public final void bind() {
        if (titleView == null) {
            titleView = new TextView(cell.getContext());
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setMaxLines(1);
            // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the size is 12dp; the duration below uses
            // 9dp.
            titleView.setTextSize(1, 12);
            titleView.setTextColor(ThemeManager.getColor("baseBalloonText"));
        }
        // indexOfChild gives -1 when the view is absent; checking it keeps repeated binds from
        // adding a view that already has this parent.
        if (cell.mediaContainer.indexOfChild(titleView) == -1)
            cell.mediaContainer.addView(titleView, LayoutParamsFactory.create(170, 15.0F, 51, 50.0F, 0.0F, 0.0F, 0.0F));
        if (durationView == null) {
            durationView = new TextView(cell.getContext());
            durationView.setTextSize(1, 9);
            durationView.setTextColor(ThemeManager.getColor("baseBalloonText"));
        }
        if (cell.mediaContainer.indexOfChild(durationView) == -1)
            cell.mediaContainer.addView(durationView, LayoutParamsFactory.create(170, 10.0F, 83, 50.0F, 0.0F, 0.0F, 0.0F));
    }

    /** Shows the track title, and the duration unless the track is playing. */
    public final void bindTitle() {
        titleView.setText(cell.message.getAudioItem().title);
        // While playing, the shown duration text is kept rather than reset to the message's full
        // length.
        if (!playing)
            durationView.setText(AppUtils.formatDuration(cell.message.mediaDuration));
    }

    public final void bindWave() {
        if (progressView == null) {
            progressView = new SeekBar(cell.getContext());
            // Starts disabled, so touches don't move it.
            progressView.setEnabled(false);
            progressView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags seek, and only when MusicController's current item has this
                    // message's localId; progress is passed unchanged, so seekTo2 gets the bar's
                    // own units.
                    if (fromUser && MusicController.getInstance().getCurrentItem().localId == cell.message.localId)
                        MusicController.getInstance().seekTo2(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
        if (cell.mediaContainer.indexOfChild(progressView) == -1)
            cell.mediaContainer.addView(progressView, LayoutParamsFactory.create(170, 15.0F, 19, 45.0F, 0.0F, 0.0F, 0.0F));
    }

    /**
     * Call before bindTitle, which reads this flag.
     */
    public final void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
