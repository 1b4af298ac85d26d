/*
 * Holds one Volley request queue, created with the application context on the first add, and tags
 * every request it queues with a fixed tag.
 */
package unnamed;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.pelbenix.messenger.app.SmsApp;

public final class VolleyManager {

    private static VolleyManager instance;
    private final String requestTag = "Gap_Request_Tag";
    RequestQueue requestQueue;

    public VolleyManager() {

    }

    /**
     * Synchronized so that concurrent first calls share one instance.
     */
    public static synchronized VolleyManager getInstance() {
        if (instance == null) {
            instance = new VolleyManager();
        }
        return instance;
    }

    private RequestQueue getRequestQueue() {
        // The queue is created on the first addToQueue call.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(SmsApp.appContext);
        }
        return requestQueue;
    }

    public final <T> void addToQueue(Request<T> request) {
        // Every request gets the same tag, so a cancelAll with this tag on the queue would cancel
        // all of them.
        request.setTag(requestTag);
        getRequestQueue().add(request);
    }
}
