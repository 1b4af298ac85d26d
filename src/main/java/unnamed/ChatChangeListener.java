package unnamed;

import java.util.ArrayList;

/**
 * Hears the messages that MessageManager loaded for a chat (loadLatestMessages: the one message asked for, or none).
 */
public interface ChatChangeListener {
    void onLoadOver(ArrayList<ChatMessage> messages);
}
