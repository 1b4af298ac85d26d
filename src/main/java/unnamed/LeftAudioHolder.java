/*
 * Caches the views of an incoming voice-message row, so AudioMessageAdapter can rebind a recycled
 * row without repeated lookups; timeView carries the sender's display name.
 */
package unnamed;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rey.material.widget.ProgressView;

final class LeftAudioHolder {

    LinearLayout rootLayout;
    TextView textView;
    RelativeLayout progressLayout;
    ProgressView progressView;
    TextView timeView;
    TextView durationView;
    ImageButton playButton;
    ImageButton forwardButton;
    ImageButton replyButton;
    ImageButton deleteButton;
    SeekBar seekBar;
}
