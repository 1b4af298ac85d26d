/*
 * Caches the views of an inflated right music row, kept as the row view's tag. fileName holds the
 * name last shown in fileNameView, or the audio_file fallback text.
 */
package unnamed;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rey.material.widget.ProgressView;

final class MusicRightViewHolder {
    TextView titleView, durationView, fileNameView, artistView, fileSizeView;
    ImageView iconView;
    LinearLayout balloon;
    ProgressView progressView;
    RelativeLayout rootLayout;
    ImageButton downloadButton, playButton, stopButton, nextButton;
    SeekBar seekBar;
    String fileName;
}
