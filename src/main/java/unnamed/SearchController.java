/*
 * Holds the state the search workers share: a blocking deque of pending terms, the running flag
 * their loops test, a cache of raw group-search responses keyed by query, the optional results
 * listener, and the threads used for online and message searches. start launches a
 * SearchDispatcher on a thread named Search, and enqueue feeds it terms. stop clears the cache and
 * the queue and interrupts the threads. searchGroupUsers fetches the members of a group that match
 * a query, and parseUsers turns a response body into UserProfile objects.
 */
package unnamed;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SearchController {

    String tag = "ControllerSearch";
    public String groupId;
    public Thread searchThread;
    /**
     * Every worker loop on this controller checks this flag, and a worker sets it false when
     * interrupted.
     */
    public boolean running = true;
    /**
     * Maps a query to the raw response body, which QueryWorker parses again on a repeated query
     * instead of sending a new request.
     */
    HashMap<String, String> searchCache = new HashMap<>();
    /**
     * These start as unstarted threads, so they can be interrupted and replaced without a null
     * check.
     */
    Thread onlineThread = new Thread();
    Thread messageThread = new Thread();
    /**
     * Workers take terms from the front, and putLast keeps them in arrival order.
     */
    BlockingDeque<String> queue;
    private final String identifierUrl = ApiConfig.baseUrl + "/search/identifier.json";
    private final String usersInGroupUrl = ApiConfig.baseUrl + "/search/usersInGroup.json";
    public Runnable searchRunnable;
    /** The forward view's worker (SearchFragment). */
    public Runnable searchTask;

    /**
     * Null when the no-argument constructor is used; workers then post results as a
     * SearchResultEvent instead.
     */
    ResultsListener listener;

    public SearchController() {
        queue = new LinkedBlockingDeque<>();
    }

    public SearchController(ResultsListener listener) {
        this.listener = listener;
        queue = new LinkedBlockingDeque<>();
    }

    /**
     * Does nothing once stop has set the queue to null.
     */
    public final void enqueue(String name) throws InterruptedException {
        if (queue != null) {
            queue.putLast(name);
        }
    }

    public final void start() {
        searchRunnable = new SearchDispatcher(this);
        searchThread = new Thread(searchRunnable);
        searchThread.setName("Search");
        searchThread.start();
    }

    /**
     * The group id and query are URL-encoded as UTF-8 before being appended. An error or an empty
     * body yields an empty list.
     */
    final List<UserProfile> searchGroupUsers(String groupId, String query) throws UnsupportedEncodingException {
        String url;
        List<UserProfile> users = new ArrayList<>();
        String urlParams = "?group_id=" + URLEncoder.encode(groupId, "utf-8") +
                "&q=" + URLEncoder.encode(query, "utf-8");
        url = usersInGroupUrl + urlParams;
        final HttpClient cr = new HttpClient();
        HttpResponse response = cr.requestSync(url, 0, (Map) null);

        if (response.error == null && !TextUtils.isEmpty(response.body)) {
            try {
                // The body is cached before parsing, so a later identical query in QueryWorker
                // reads it from here.
                searchCache.put(query, response.body);
                return parseUsers(response.body);
            } catch (JSONException e) {
                e.printStackTrace();
                EventLogger.logEvent("gap1", "ERROR OCCURE IN TASK SEARCH :: " + e.toString());
                return users;
            }
        }
        return users;
    }

    /**
     * Returns an empty list when code is not 200, and a missing field throws JSONException. The
     * data value is read as a string and parsed again as a JSONArray.
     */
    static List<UserProfile> parseUsers(String data) throws JSONException {
        List<UserProfile> items = new ArrayList<>();
        JSONObject jOnj = new JSONObject(data);
        int code = jOnj.getInt("code");
        if (code == 200) {
            JSONArray userArray = new JSONArray(jOnj.getString("data"));

            for (int i = 0; i < userArray.length(); i++) {
                JSONObject userJson = userArray.getJSONObject(i);
                UserProfile userProfile = new UserProfile();
                userProfile.userId = userJson.getInt("id");
                userProfile.username = userJson.getString("username");
                userProfile.contactNickname = userJson.getString("nickname");
                JSONObject profile = userJson.getJSONObject("avatars");
                // The 128 avatar becomes the path and the 512 avatar becomes the URL.
                userProfile.setAvatarPath(profile.getString("128"));
                userProfile.setAvatarUrl(profile.getString("512"));
                userProfile.expireTime = userJson.getInt("last_activity");
                items.add(userProfile);
            }
        }
        return items;
    }

    public final void stop() {
        searchCache.clear();
        if (queue != null) {
            queue.clear();
            // Setting the queue to null turns later enqueue calls into no-ops.
            queue = null;
        }
        // The search thread is interrupted only while running. Its blocked takeFirst then throws
        // InterruptedException, and the worker clears running.
        if (running && searchThread != null) {
            searchThread.interrupt();
        }
        if (onlineThread != null) {
            onlineThread.interrupt();
        }
        if (messageThread != null) {
            messageThread.interrupt();
        }
        System.gc();
    }

    /**
     * The member search of a group (SetAdminFragment): a QueryWorker on this controller's queue.
     */
    public final class SearchTask implements Runnable {
        @Override
        public void run() {
            // Runs the worker loop on the calling thread, sharing this controller's queue and
            // listener.
            new QueryWorker(SearchController.this).run();
        }
    }
}
