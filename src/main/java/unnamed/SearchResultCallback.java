/*
 * Receives chatroom-search ids for a plain term and builds the result list: the ids under a
 * usernames header, then contacts matching the term under a contacts header. After delivering the
 * list to the listener, or as a SearchResultEvent, it replaces the controller's message-search
 * thread. For a term that passes username validation, it also replaces the online-search thread.
 */
package unnamed;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.List;

final class SearchResultCallback implements IdListCallback {

    final SearchDispatcher outer;
    final String term;

    SearchResultCallback(SearchDispatcher outerClass, String term) {
        this.outer = outerClass;
        this.term = term;
    }

    @Override
    public final void onResult(List<Long> paramList) {
        List results = new ArrayList<>();
        if (paramList.size() > 0) {
            List<SectionHeader> header = new ArrayList<SectionHeader>();
            String s = SmsApp.appContext.getString(R.string.usernames);
            header.add(new SectionHeader(s));
            results.addAll(header);
            results.addAll(paramList);
        }

        // Contacts are searched whatever the id count, so an empty id list still shows contact
        // matches.
        List<UserProfile> existsUsers = SmsApp.dataManager.searchContacts(term, true);

        if (existsUsers.size() > 0) {
            List<SectionHeader> header = new ArrayList<SectionHeader>();
            String s = SmsApp.appContext.getString(R.string.contacts);
            header.add(new SectionHeader(s));
            results.addAll(header);
            results.addAll(existsUsers);
        }

        if (outer.controller.listener != null) {
            outer.controller.listener.onResults(results);
        } else {
            SearchResultEvent g = new SearchResultEvent(results);
            SmsApp.getImageLoader().post(g);
        }


        // The old message thread is interrupted before a new MessageSearchWorker starts, and the
        // unique suffix keeps thread names distinct.
        outer.controller.messageThread.interrupt();
        outer.controller.messageThread =
                new Thread(new MessageSearchWorker(term, outer.controller.listener));

        outer.controller.messageThread.setName("worker-message-search-" + AppUtils.uniqueId());

        outer.controller.messageThread.start();

        // Unlike the @ branch, this passes the whole term and false as the third argument.
        if (AppUtils.validateUsername(term, 3, false)) {
            outer.controller.onlineThread.interrupt();
            outer.controller.onlineThread = new Thread(new OnlineSearchWorker(term, outer.controller.listener));

            outer.controller.onlineThread.setName("worker-online-search-" + AppUtils.uniqueId());
            outer.controller.onlineThread.start();
        }
    }
}
