/*
 * Finds web links in message text and fetches link previews for them from the server. fetch sends
 * the encoded link to the open_graph endpoint, and OpenGraphResponseListener parses the reply into
 * a DraftSaver, attaches it to the message, stores a PreviewData in MessageDatabase and then tells
 * the ChatListener. requestOpenGraph wraps that chain and, once loaded, copies the stored image
 * URL onto the message before completing its callback. The single shared instance comes from the
 * lazy backed by OpenGraphHolder.
 */
package unnamed;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.LazyKt;
import kotlin.Lazy;
import android.text.TextUtils;
import android.util.Patterns;

import com.pelbenix.messenger.app.SmsApp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ControllerOpenGraph {
    /**
     * JSON keys read by parse: the reply holds a data object with an optional site object
     * (favicon, title, description) and an optional graph object (image).
     */
    private final String dataKey = "data";
    private final String siteKey = "site";
    private final String graphKey = "graph";
    private final String imageKey = "image";
    private final String titleKey = "title";
    private final String descriptionKey = "description";
    private final String faviconKey = "favicon";
    /**
     * Public so OpenGraphResponseListener can tag its log lines with it.
     */
    public final String tag = "ControllerOpenGraph";
    public static final OpenGraphCompanion Companion = new OpenGraphCompanion((byte) 0);

    /**
     * Kotlin's lazy with no mode argument initializes under a lock, so concurrent first calls
     * still get one instance.
     */
    private static final Lazy instanceLazy = LazyKt.lazy((Function0) InstanceFactory.INSTANCE);

    public static final Lazy getLazy() {
        return instanceLazy;
    }

    /**
     * Returns the link at zero-based position at among those found, or an empty string when at is
     * past the last one; a negative at makes links.get throw. Example: for "see x.org and y.org",
     * at 1 gives "y.org" and at 2 gives "".
     */
    public static String getUrlAt(String text, int at) {
        ArrayList<CharSequence> links = new ArrayList<>();
        Matcher matcher = Patterns.WEB_URL.matcher((CharSequence) text);

        while (matcher.find()) {
            int matchStart;
            // Skip matches that are the domain part of an e-mail address
            if ((matchStart = matcher.start()) > 0 && text.charAt(matchStart - 1) == '@') {
                continue;
            }

            matchStart = matcher.start();
            int matchEnd = matcher.end();
            links.add(text.subSequence(matchStart, matchEnd));
        }

        if (at < links.size()) {
            return links.get(at).toString();
        } else {
            return "";
        }
    }

    /**
     * Counts links by the same rule as getUrlAt, so countUrls(text) - 1 is the last index getUrlAt
     * can return a link for.
     */
    public static int countUrls(String text) {
        ArrayList<CharSequence> links = new ArrayList<>();
        Matcher matcher = Patterns.WEB_URL.matcher((CharSequence) text);

        while (matcher.find()) {
            int matchStart;
            // Skip matches that are the domain part of an e-mail address
            if ((matchStart = matcher.start()) > 0 && text.charAt(matchStart - 1) == '@') {
                continue;
            }

            matchStart = matcher.start();
            int matchEnd = matcher.end();
            links.add(text.subSequence(matchStart, matchEnd));
        }

        return links.size();
    }

    public final void fetch(String url, final ChatMessage message, ChatListener listener) throws UnsupportedEncodingException {
        // URLEncoder turns the link into a single query value, so its own ? and & characters do
        // not split the request; UTF-8 is supported by every Java runtime, so the declared
        // exception is not expected here.
        String request = ApiConfig.baseUrl + "/open_graph/get.json?url=" + URLEncoder.encode(url, "utf-8");
        (new HttpClient()).request(request, 0, (HttpCallback) (new OpenGraphResponseListener(this, message, url, listener)));
    }

    /**
     * The preview of a message's link (AppUtils.prepareMessage on a cache miss): fetched and stored, then the message
     * gets its image and the callback is told.
     */
    public final void requestOpenGraph(final String url, final ChatMessage message, final MessageCallback2 callback) {
        try {
            // The listener ignores its argument and reads the preview back from MessageDatabase by
            // url, so it relies on onSuccess having saved the PreviewData before onLoaded runs.
            fetch(url, message, new ChatListener() {
                @Override
                public void onLoaded(ChatMessage loaded) {
                    OpenGraphData data = MessageDatabase.getOpenGraphData(url);
                    if (data != null) {
                        message.openGraphImage = data.imageUrl;
                    }
                    callback.onComplete(message);
                }
            });
        } catch (UnsupportedEncodingException e) {
            EventLogger.logEvent(tag, e.toString());
        }
    }

    /**
     * Builds a DraftSaver from the reply; each field is set only when its key is present and not
     * JSON null, so absent parts keep DraftSaver's defaults. The draft is attached to the message
     * only when the whole read succeeds; on any exception the partly filled object is still
     * returned.
     */
    private final DraftSaver parse(String response, ChatMessage message) {
        DraftSaver id = new DraftSaver();

        try {
            JSONObject jsonObject = (new JSONObject(response)).getJSONObject(dataKey);
            if (jsonObject.has(siteKey) && !jsonObject.isNull(siteKey)) {
                JSONObject site = jsonObject.getJSONObject(siteKey);
                if (site.has(faviconKey) && !site.isNull(faviconKey)) {
                    id.favicon = site.getString(faviconKey);
                }

                if (site.has(titleKey) && !site.isNull(titleKey)) {
                    id.title = site.getString(titleKey);
                }

                if (site.has(descriptionKey) && !site.isNull(descriptionKey)) {
                    id.description = site.getString(descriptionKey);
                }
            }

            // graph is read only when it holds an object; an array under that key is skipped
            // instead of making getJSONObject throw.
            if (jsonObject.has(graphKey) && !jsonObject.isNull(graphKey) &&
                    !(jsonObject.get(graphKey) instanceof JSONArray)) {
                JSONObject graph = jsonObject.getJSONObject(graphKey);
                if (graph.has(imageKey) && !graph.isNull(imageKey)) {
                    id.setImage(graph.getString(imageKey));
                }
            }

            message.setDraft(id);
        } catch (Exception e) {
            EventLogger.logEvent(tag, "AN ERROR OCCURE IN PARSE RESPONSE : " + e);
        }
        EventLogger.logEvent(tag, "Server Parsed Successfully");
        return id;
    }

    /**
     * Initializer for instanceLazy: the lazy calls invoke once and caches the controller that
     * OpenGraphHolder built.
     */
    static final class InstanceFactory extends Lambda implements Function0 {
        public static final InstanceFactory INSTANCE;

        @Override
        public final Object invoke() {
            return OpenGraphHolder.get();
        }

        static {
            InstanceFactory factory = new InstanceFactory();
            INSTANCE = factory;
        }

        InstanceFactory() {
            super(0);
        }
    }

    /**
     * HTTP callback that carries the message, the requested url and the listener from fetch to the
     * reply handling.
     */
    public static final class OpenGraphResponseListener implements HttpCallback {
        final ControllerOpenGraph controller;
        final ChatMessage message;
        final String url;
        final ChatListener listener;

        @Override
        public void onSuccess(HttpResponse httpResponse) {
            EventLogger.logEvent(this.controller.tag, "Get Response From Server : " + httpResponse.body);
            DraftSaver id = this.controller.parse(httpResponse.body, this.message);
            // Only a reply with a non-empty title is saved and reported; otherwise nothing further
            // happens, and the listener gets neither onLoaded nor onError.
            if (!TextUtils.isEmpty((CharSequence) id.title)) {
                (new DraftSaver()).save(id.toJson());
                MessageDatabase dataManager = SmsApp.dataManager;
                PreviewData previewData = new PreviewData(this.url, id);
                // Stored before onLoaded so the listener can find the preview by the same url.
                MessageDatabase.save(previewData);
                if (this.listener != null) {
                    this.listener.onLoaded(this.message);
                }
            }

        }

        @Override
        public void onFailure(HttpResponse httpResponse) {
            EventLogger.logEvent(this.controller.tag, "CANT Get Response From Server : " + httpResponse.body);
            if (this.listener != null) {
                this.listener.onError();
            }

        }

        OpenGraphResponseListener(ControllerOpenGraph controller, ChatMessage message, String url, ChatListener listener) {
            this.controller = controller;
            this.message = message;
            this.url = url;
            this.listener = listener;
        }
    }
}
