/*
 * Caches the views of one media message row for MessageAdapter, plus the file details parsed from
 * the message.
 */
package unnamed;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;
import com.rey.material.widget.ProgressView;

final class MediaMessageHolder
{
    TextView titleView;
    LinearLayout bodyLayout;
    RelativeLayout replyLayout;
    LinearLayout contentLayout;
    ImageView imageView;
    TextView captionView;
    EmojiTextView emojiView;
    ImageView avatarView;
    ImageButton downloadButton;
    ImageButton cancelButton;
    ImageButton playButton;
    ImageButton openButton;
    TextView nameView;
    TextView dateView;
    ProgressView progressView;
    /**
     * Lower-case extension parsed from the message data; null when parsing fails.
     */
    public String extension;
    /**
     * Raw file name from the data, or empty when parsing fails.
     */
    String fileName;
}
