/*
 * Loops on a SearchController's queue and routes each term by its form. The two view keywords
 * build a start view of top contacts and saved history entries. A term starting with @ launches an
 * online search on a replacement thread, and a term starting with # searches messages by hashtag.
 * Any other term goes to ChatroomManager.searchChatrooms, whose SearchResultCallback assembles the
 * results and starts further searches. Results go to the controller's listener or, when there is
 * none, are posted as a SearchResultEvent.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class SearchDispatcher implements Runnable {

    final SearchController controller;

    SearchDispatcher(SearchController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        String term;
        while (controller.running) {
            try {
                term = controller.queue.takeFirst();
                // Keywords match ignoring case, so typing either keyword in any case also opens
                // the start view.
                if (term.equalsIgnoreCase("GENERATEFIRSTVIEW")
                        || term.equalsIgnoreCase("FORWARDVIEW")) {
                    // Initial view: contacts row followed by the saved search history
                    List results = new ArrayList<>();
                    List<UserProfile> contactResults = SmsApp.dataManager.getTopContacts();
                    List<FileAttachment> forwardResults = new ArrayList<FileAttachment>();
                    // Each stored value is a Base64 string deserialized into a FileAttachment;
                    // entries keep the map's iteration order and are not sorted.
                    SharedPreferences prefs = SmsApp.appContext.getSharedPreferences("search_history", Context.MODE_PRIVATE);
                    Map<String, ?> keys = prefs.getAll();
                    for (Map.Entry<String, ?> entry : keys.entrySet()) {
                        String json = prefs.getString(entry.getKey(), null);
                        FileAttachment attach = (FileAttachment) AppUtils.deserializeFromBase64(json);
                        forwardResults.add(attach);
                    }

                    // Top contacts are wrapped into a single RecentContactsItem row under the
                    // contacts header, not listed one per row.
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

                    // Saved history follows under the usernames header, and an empty section gets
                    // no header.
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
                } else if (term.startsWith("@")) {
                    String search;
                    // Splitting "@alice" gives ["", "alice"], so index 1 is the name after the
                    // first @. A bare "@" yields an empty array, and the resulting exception is
                    // logged by the catch below.
                    String[] s = term.split("@");
                    search = s[1];
                    // Only a name passing validateUsername with 3 and true starts a search, and
                    // the previous online thread is interrupted before it is replaced.
                    if (AppUtils.validateUsername(search, 3, true)) {
                        controller.onlineThread.interrupt();
                        controller.onlineThread = new Thread(new OnlineSearchWorker(term, controller.listener));
                        controller.onlineThread.setName("worker-search-" + AppUtils.uniqueId());
                        controller.onlineThread.start();
                    }
                } else if (term.startsWith("#")) {
                    long chatId = -1;
                    // chatId stays -1 unless a chat is open; in that case the current group's id
                    // scopes the hashtag search.
                    if (com.pelbenix.messenger.activity.ComposeFragment.isChatActive)
                        chatId = ChatroomManager.getCurrentGroupId();
                    List<ChatMessage> messages =
                            SmsApp.dataManager.searchHashtag(term, chatId);
                    List results = new ArrayList<>();
                    if (messages.size() > 0) {
                        results.addAll(messages);
                    }
                    if (controller.listener != null) {
                        controller.listener.onResults(results);
                    } else {
                        SearchResultEvent g = new SearchResultEvent(results);
                        SmsApp.getImageLoader().post(g);
                    }
                } else {
                    // Plain terms are not delivered here; SearchResultCallback delivers them.
                    ChatroomManager.searchChatrooms(term, false,
                            new SearchResultCallback(this, term));

                }
            } catch (InterruptedException e) {
                // Interruption, such as the one from stop, ends the loop by clearing the shared
                // running flag.
                controller.running = false;
                e.printStackTrace();
            } catch (Exception ex) {
                EventLogger.logEvent("gap1", "ERROR :: " + ex.toString());
                ex.printStackTrace();
            }
        }
    }
}
