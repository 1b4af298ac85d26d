/*
 * Worker loop for a view-based search on a SearchController's queue. The FORWARDVIEW keyword
 * produces a start view that holds top contacts in one RecentContactsItem row. Any other term
 * looks up matching contacts and calls ChatroomManager.searchChatrooms with true;
 * ViewSearchCallback then combines the chatroom ids with those contacts and delivers the list.
 * Results reach the listener, or are posted as a SearchResultEvent when there is none.
 */
package unnamed;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.List;

public final class ViewSearchWorker implements Runnable {

    final SearchController controller;

    public ViewSearchWorker(SearchController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        String term;
        while (controller.running) {
            try {
                term = controller.queue.takeFirst();
                // Matched ignoring case; unlike SearchDispatcher, GENERATEFIRSTVIEW is not a
                // keyword here and is searched as a plain term.
                if (term.equalsIgnoreCase("FORWARDVIEW")) {
                    List results = new ArrayList<>();
                    List<UserProfile> contactResults = SmsApp.dataManager.getTopContacts();
                    List forwardResults = new ArrayList<>();

                    // Top contacts are grouped into one row under the contacts header, so with no
                    // top contacts the delivered list is empty.
                    if (contactResults.size() > 0) {
                        List<SectionHeader> header = new ArrayList<SectionHeader>();
                        String s = SmsApp.appContext.getString(R.string.contacts);
                        header.add(new SectionHeader(s));

                        List<RecentContactsItem> sli = new ArrayList<RecentContactsItem>();
                        RecentContactsItem ss = new RecentContactsItem(contactResults);
                        sli.add(ss);

                        results.addAll(header);
                        results.addAll(sli);
                    }

                    if (forwardResults.size() > 0) {
                        List<SectionHeader> header = new ArrayList<SectionHeader>();
                        String s = SmsApp.appContext.getString(R.string.usernames);
                        header.add(new SectionHeader(s));

                        results.addAll(header);
                        results.addAll(forwardResults);
                    }

                    if (controller.listener != null) {
                        controller.listener.onResults(results);
                    } else {
                        SearchResultEvent g = new SearchResultEvent(results);
                        SmsApp.getImageLoader().post(g);
                    }
                } else {
                    List results = new ArrayList<>();
                    final List searchResultsDetails = new ArrayList<>();

                    // Contacts are searched on this worker thread and passed to the callback,
                    // which places them after the chatroom-id section.
                    List<UserProfile> contactResults = SmsApp.dataManager.searchContacts(term, true);

                    ChatroomManager.searchChatrooms(term, true, new ViewSearchCallback(this, results, contactResults, searchResultsDetails));
                }

            } catch (InterruptedException e) {
                // Clearing the shared flag stops every worker loop on this controller at its next
                // check; other exceptions are logged and the loop goes on.
                controller.running = false;
                e.printStackTrace();
            } catch (Exception ex) {
                EventLogger.logEvent("gap1", "ERROR :: " + ex.toString());
                ex.printStackTrace();
            }
        }
    }
}
