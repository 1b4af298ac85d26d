/*
 * Serves canned JSON from an in-process HTTP server on a free local port and points the app's API
 * base URL at it. Each test then drives the app's request code while pumping Robolectric's main
 * looper until an answer lands. Every response is HTTP 200, so success or failure is told only by
 * the JSON envelope's code. The handler records each request's X-Token header for the tests to
 * compare.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.pelbenix.messenger.app.SmsApp;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The API answers through HttpClient on a local server: the category list that CategoryLoader
 * fetches and stores is the one CategoryListAdapter reads back (once under two store names), and
 * an error envelope reaches the caller's error branch with its code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CategoryCacheTest {
    private static HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread, hence the atomic holder;
     * it keeps only the latest request's header.
     */
    private static final AtomicReference<String> lastToken = new AtomicReference<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system choose a free port; its number is read back when the base URL is
        // built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            lastToken.set(exchange.getRequestHeaders().getFirst("X-Token"));
            String path = exchange.getRequestURI().getPath();
            // Any path other than /category.json, such as /group/5.json, gets the 403 envelope.
            String body = path.equals("/category.json")
                    ? "{\"code\":200,\"message\":\"ok\",\"data\":[{\"_id\":\"7\",\"name\":\"Animals\",\"icon\":{\"64\":\"http://127.0.0.1/a.png\"}}]}"
                    : "{\"code\":403,\"message\":\"not a member\",\"data\":{}}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The body length is known up front, so the response is sent with a fixed length.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    private static void pointAppAtServer() {
        SmsApp.appContext = RuntimeEnvironment.getApplication();
        ApiConfig.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static void idleUntil(AtomicReference<?> result) throws InterruptedException {
        // At most 500 rounds of idling the main looper and sleeping 10 ms, so roughly five seconds
        // before the assertion fails.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no answer from the server", result.get());
    }

    @Test
    public void fetchedCategoriesAreListedFromTheStore() throws Exception {
        pointAppAtServer();
        // The stored token is the one the server must later report in X-Token.
        Preferences.getInstance().put("PROPERTY_TOKEN", "tok-1");
        CategoryLoader.fetchCategory("stickers");
        AtomicReference<String> stored = new AtomicReference<>();
        // Polls the store instead of a callback: stored becomes "" once the CATEGORY_STICKER key
        // exists. After 500 fruitless rounds the loop just ends and the assertions below fail
        // instead.
        for (int i = 0; i < 500 && stored.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            stored.set(Preferences.contains("CATEGORY_STICKER") ? "" : null);
            Thread.sleep(10);
        }
        assertEquals("tok-1", lastToken.get());
        // Expects the one served entry back, with title taken from "name" and iconUrl from the
        // icon's "64" key.
        CategoryListAdapter adapter = new CategoryListAdapter(RuntimeEnvironment.getApplication(), true, null);
        assertEquals(1, adapter.categories.size());
        assertEquals("Animals", adapter.categories.get(0).title);
        assertEquals("http://127.0.0.1/a.png", adapter.categories.get(0).iconUrl);
    }

    @Test
    public void errorEnvelopeReachesTheErrorBranch() throws Exception {
        pointAppAtServer();
        AtomicReference<HttpResponse> failed = new AtomicReference<>();
        HttpClient.getInstance().request(ApiConfig.baseUrl + "/group/5.json", 0, new HttpCallback() {
            @Override
            public void onError(HttpResponse response) {
                failed.set(response);
            }
        });
        idleUntil(failed);
        assertEquals(403, failed.get().code);
        // The response body still carries the raw envelope, so its message parses back out.
        assertEquals("not a member", new org.json.JSONObject(failed.get().body).getString("message"));
    }
}
