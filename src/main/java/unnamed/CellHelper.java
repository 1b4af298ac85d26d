package unnamed;

import com.pelbenix.messenger.demo.Cell.ConversationCell;

/**
 * What a conversation cell hands its taps to: a tap, a long press and a tap on the avatar.
 */
public interface CellHelper {
    void onCellClick(ConversationCell view);

    void onCellLongClick(ConversationCell view);

    void onAvatarClick(ConversationCell view);
}
