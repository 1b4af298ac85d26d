package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.pelbenix.messenger.emoji_library.ui.EmojiView;

/** One key of the emoji keyboard; its tag is the emoji, and a tap hands it to the keyboard. */
public class EmojiImageView extends ImageView {
    final EmojiView emojiView;

    public EmojiImageView(EmojiView emojiView, Context context) {
        super(context);
        this.emojiView = emojiView;
        int size = EmojiView.getEmojiSize(emojiView);
        setMinimumWidth(size);
        setMinimumHeight(size);
        setScaleType(ScaleType.CENTER);
        setOnClickListener(v -> {
            if (getTag() != null) emojiView.onEmojiClick(getTag().toString());
        });
    }
}
