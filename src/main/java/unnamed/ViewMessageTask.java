package unnamed;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Runs after a "view" of a message went out (SendMessageJob): the message counts as viewed for this session
 * (key "chat:message").
 */
public final class ViewMessageTask {
    public static final Set<String> viewed = Collections.synchronizedSet(new HashSet<String>());
    private final long messageId;
    private final String destination;
    private final long peerId;

    public ViewMessageTask(long messageId, String destination, long peerId) {
        this.messageId = messageId;
        this.destination = destination;
        this.peerId = peerId;
    }

    public void execute(Object params) {
        viewed.add(peerId + ":" + messageId);
        EventLogger.logEvent("SendMessage", "view sent -> " + destination + " " + messageId);
    }
}
