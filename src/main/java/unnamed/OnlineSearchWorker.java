package unnamed;

import android.text.TextUtils;

import com.pelbenix.messenger.app.SmsApp;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The online part of a search: asks /search/identifier.json for users and public groups and channels whose identifier
 * starts with the term (less its "@"). What "@name" finds is shown in place of the earlier results; what a plain term
 * finds is added to its local results. The listener gets it (or it is posted as an event).
 */
final class OnlineSearchWorker implements Runnable {
    final String term;
    final ResultsListener listener;

    OnlineSearchWorker(String term, ResultsListener listener) {
        this.term = term;
        this.listener = listener;
    }

    @Override
    public final void run() {
        try {
            boolean named = term.startsWith("@");
            HttpResponse response = new HttpClient().requestSync(ApiConfig.baseUrl + "/search/identifier.json?q=" + URLEncoder.encode(named ? term.substring(1) : term, "utf-8"), 0, (Map) null);
            if (response.error != null || TextUtils.isEmpty(response.body)) {
                return;
            }
            JSONArray found = new JSONObject(response.body).getJSONArray("data");
            List results = new ArrayList<>();
            for (int i = 0; i < found.length(); i++) {
                // Each entry has the shape of detect_identifier's data: {type, data}.
                Object item = LinkResolver.parseResponse("{\"code\":200,\"data\":" + found.getJSONObject(i) + "}");
                if (item != null) {
                    results.add(item);
                }
                // a user the app doesn't know is kept (stored and cached), as their profile looks them up
                if (item instanceof UserProfile && !ContactController.getInstance().contactsById.containsKey(((UserProfile) item).userId)) {
                    MessageParser.postUpdate((UserProfile) item, null);
                }
            }
            // A newer term interrupts this worker; its results are dropped.
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            if (listener != null && named) {
                listener.onSearchResult(results);
            } else if (listener != null) {
                if (!results.isEmpty()) listener.onSearchResultUpdate(results);
            } else {
                SmsApp.getImageLoader().post(new SearchResultEvent(results));
            }
        } catch (Exception e) {
            EventLogger.logEvent("gap1", "ERROR :: " + e);
        }
    }
}
