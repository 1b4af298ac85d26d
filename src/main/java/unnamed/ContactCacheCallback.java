/*
 * On error, stores the reported message in a caller-supplied map under the captured message's
 * sender id, prints each map entry to standard output, then forwards the error to the delegate if
 * there is one. Success is ignored.
 */
package unnamed;

import java.util.Map;
import java.util.Set;

final class ContactCacheCallback implements MessageListener {
    final Map contactMap;
    final ChatMessage contact;
    final MessageListener delegate;

    ContactCacheCallback(Map contactMap, ChatMessage contact, MessageListener delegate) {
        this.contactMap = contactMap;
        this.contact = contact;
        this.delegate = delegate;
    }

    @Override
    public final void onError(ChatMessage message) {
        // Map.put replaces any earlier entry for the same sender id, so the map holds at most one
        // message per sender.
        this.contactMap.put(this.contact.senderId, message);
        StringBuilder sb = new StringBuilder();
        sb.append("run:Contact cacheNewMessageContact Size= ");
        sb.append(this.contactMap.size());
        for (Map.Entry entry : (Set<Map.Entry>) this.contactMap.entrySet()) {
            System.out.println(entry.getKey() + "/" + entry.getValue());
        }
        if (this.delegate != null) {
            this.delegate.onError(message);
        }
    }

    @Override public final void onSuccess(ChatMessage message) {}
}
