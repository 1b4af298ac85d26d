package unnamed;

import com.pelbenix.messenger.demo.Cell.ConversationCell;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewTyping;

/**
 * Ends a chat row's typing display when no new typing event came in time: drops the chat's pending
 * handler and shows the last message again.
 */
public final class TypingRunnable implements Runnable {
    private final ConversationCell cell;
    private final EmojiTextViewTyping textView;
    private final String groupId;

    public TypingRunnable(ConversationCell cell, EmojiTextViewTyping textView, String groupId) {
        this.cell = cell;
        this.textView = textView;
        this.groupId = groupId;
    }

    @Override
    public void run() {
        ConversationAdapter.getHandlers().remove(Integer.parseInt(groupId));
        textView.stopTyping();
        if (cell.item != null)
            cell.setLastMessageText(cell.item);
    }
}
