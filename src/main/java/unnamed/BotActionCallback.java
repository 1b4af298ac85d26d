package unnamed;

import com.pelbenix.messenger.demo.Cell.BotCell;

/** A tap on an inline button of a bot message; row is the button's row data. */
public interface BotActionCallback {
    void onBotAction(ChatRow row, BotCell botCell);
}
