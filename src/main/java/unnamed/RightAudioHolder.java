/*
 * Caches the views of an outgoing voice-message row for AudioMessageAdapter to rebind on
 * recycling; unlike the incoming holder, it has no name view and adds the sending image view.
 */
package unnamed;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rey.material.widget.ProgressView;

final class RightAudioHolder {

    ImageView imageView;
    LinearLayout rootLayout;
    TextView textView;
    RelativeLayout progressLayout;
    ProgressView progressView;
    TextView durationView;
    ImageButton playButton;
    ImageButton forwardButton;
    ImageButton replyButton;
    ImageButton deleteButton;
    SeekBar seekBar;
}
