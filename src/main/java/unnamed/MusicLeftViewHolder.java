/*
 * Holds the views of one inflated left music row, kept as the row view's tag so a recycled row is
 * rebound without looking its views up again; fileName keeps the bound file name.
 */
package unnamed;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rey.material.widget.ProgressView;

final class MusicLeftViewHolder {
    TextView titleView, durationView, fileNameView, artistView, fileSizeView, timeView;
    LinearLayout balloon;
    ProgressView progressView;
    RelativeLayout rootLayout;
    ImageButton downloadButton, playButton, stopButton, nextButton;
    SeekBar seekBar;
    String fileName;
}
