/*
 * Runs a loop that takes queries from a SearchController's queue and builds one result list for
 * each query. Remote group-member matches go first under a global-search header, then local
 * contacts under a contacts header. Remote matches come from the controller's cache when that
 * query was seen before; otherwise they come from searchGroupUsers when a group id is set. Each
 * list goes to the controller's listener, or is posted as a SearchResultEvent when there is no
 * listener.
 */
package unnamed;

import android.text.TextUtils;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.List;

public final class QueryWorker implements Runnable {

    final SearchController controller;

    public QueryWorker(SearchController controlle) {
        this.controller = controlle;
    }

    @Override
    public final void run() {
        while (controller.running) {
            try {
                String q = controller.queue.takeFirst();
                List mList = new ArrayList<>();
                // Only queries longer than two characters reach remote search, so "ab" yields no
                // remote matches. The brace-less else binds to the cache check, so the network is
                // only used on a cache miss.
                if (q.length() > 2)
                    if (controller.searchCache.get(q) != null)
                        mList = SearchController.parseUsers(controller.searchCache.get(q));
                    else if (!TextUtils.isEmpty(controller.groupId))
                        mList = controller.searchGroupUsers(controller.groupId, q);

                List existsUsers;
                // An empty query lists every contact instead of searching them.
                if (TextUtils.isEmpty(q)) {
                    existsUsers = SmsApp.dataManager.loadContacts();

                } else {
                    existsUsers = SmsApp.dataManager.searchContacts(q, true);
                }


                if (mList.size() > 0) {
                    List<SectionHeader> header = new ArrayList<SectionHeader>();
                    String s = SmsApp.appContext.getString(R.string.global_search);
                    header.add(new SectionHeader(s));
                    // Inserting at index 0 puts the header before its matches, and a header is
                    // added only when its section has items.
                    mList.addAll(0, header);
                }
                if (existsUsers.size() > 0) {
                    List<SectionHeader> header = new ArrayList<SectionHeader>();
                    String s = SmsApp.appContext.getString(R.string.contacts);
                    header.add(new SectionHeader(s));
                    existsUsers.addAll(0, header);
                }
                // The remote section stays first and the contacts section second.
                mList.addAll(existsUsers);

                if (controller.listener != null) {
                    controller.listener.onResults(mList);
                } else {
                    SearchResultEvent g = new SearchResultEvent(mList);
                    SmsApp.getImageLoader().post(g);
                }
            } catch (InterruptedException e) {
                // Interruption clears the shared running flag and ends the loop; other exceptions
                // are logged and the next query is taken.
                controller.running = false;
                e.printStackTrace();
            } catch (Exception ex) {
                EventLogger.logEvent("gap1", "ERROR :: " + ex.toString());
                ex.printStackTrace();
            }
        }
    }
}
