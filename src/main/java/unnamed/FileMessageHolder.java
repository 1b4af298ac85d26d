/*
 * Caches the views of one file message row for MessageAdapter, plus the file details it parses
 * from the message.
 */
package unnamed;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;
import com.rey.material.widget.ProgressView;

final class FileMessageHolder {
    TextView nameView;
    TextView sizeView;
    TextView dateView;
    LinearLayout contentLayout;
    RelativeLayout replyLayout;
    TextView captionView;
    LinearLayout bodyLayout;
    ImageView avatarView;
    TextView extraView;
    EmojiTextView emojiView;
    ImageButton downloadButton;
    ImageButton cancelButton;
    ImageButton playButton;
    ImageButton openButton;
    ProgressView progressView;
    /**
     * Lower-case extension taken from the message data; null when the name has no dot or parsing
     * fails.
     */
    public String extension;
    String fileName;
}
