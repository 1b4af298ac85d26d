/*
 * Caches the views of a right text row, kept as the row view's tag so rebinding reuses them
 * without looking them up again.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;

final class TextRightViewHolder {
    EmojiTextView messageText;
    TextView timeView;
    ImageView iconView;
    LinearLayout balloon;
    RelativeLayout rootLayout;
}
