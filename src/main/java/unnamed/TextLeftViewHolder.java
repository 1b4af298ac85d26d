/*
 * Caches the views of a left text row, kept as the row's tag so rebinding skips findViewById.
 */
package unnamed;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;

final class TextLeftViewHolder {
    TextView senderView, timeView;
    EmojiTextView messageText;
    LinearLayout balloon;
    RelativeLayout rootLayout;
}
