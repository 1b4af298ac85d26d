package unnamed;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.List;

/**
 * The message part of a plain-text search: the stored text messages of every chat that contain the term, under a
 * "Messages" header, handed to the listener as an update (or posted as an event).
 */
final class MessageSearchWorker implements Runnable {
    final String term;
    final ResultsListener listener;

    MessageSearchWorker(String term, ResultsListener listener) {
        this.term = term;
        this.listener = listener;
    }

    @Override
    public final void run() {
        try {
            List<ChatMessage> found = new ArrayList<>();
            for (Long groupId : ChatroomManager.getChatrooms().keySet()) {
                found.addAll(SmsApp.dataManager.searchMessages(groupId, term, 20));
                // A newer term interrupts this worker; its results are dropped.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
            }
            if (found.isEmpty()) {
                return;
            }
            List results = new ArrayList<>();
            results.add(new SectionHeader(SmsApp.appContext.getString(R.string.messages)));
            results.addAll(found);
            if (listener != null) {
                listener.onSearchResultUpdate(results);
            } else {
                SmsApp.getImageLoader().post(new SearchResultEvent(results));
            }
        } catch (Exception e) {
            EventLogger.logEvent("gap1", "ERROR :: " + e);
        }
    }
}
