package unnamed;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import stubserver.StubServer;

/**
 * A test class against the stand-in server: the server for the class, the app pointed at it; and the steps every
 * session takes on it: a user registered by the app's own calls, left signed in as RegisterActivity leaves one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
        System.setProperty(AppSettings.API_URL_PROPERTY, server.apiUrl());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    /** A call to the stand-in server that the app is pointed at, with the token when one is given; the answer's body. */
    public static String call(String method, String path, String body, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty(AppSettings.API_URL_PROPERTY) + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("X-Token", token);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
                Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** A new user on server by the app's own registration calls; the answer's data (clientId, token, mqtt_server, userId). */
    public static JSONObject register(StubServer server, String mobile) throws Exception {
        String form = "mobile=" + URLEncoder.encode(mobile, "UTF-8") + "&device_uniqid=d" + URLEncoder.encode(mobile, "UTF-8");
        call("GET", "/user/add.json?" + form, null, null);
        return new JSONObject(call("POST", "/user.json", form + "&verification_code=" + server.lastCode(mobile), null)).getJSONObject("data");
    }

    /** Leaves user signed in on the app as RegisterActivity does (token, MQTT login, own profile); the app starts after. */
    public static void signedIn(JSONObject user, String mobile, String username, String nickname) throws Exception {
        Preferences.init();
        Preferences.put("PROPERTY_TOKEN", user.getString("token"));
        Preferences.put("MQTT_CLIENTID", user.getString("clientId"));
        Preferences.put("MQTT_USERID", String.valueOf(user.getInt("userId")));
        Preferences.put("MQTT_SERVER_ADDRESS", user.getString("mqtt_server"));
        UserProfile profile = new UserProfile();
        profile.userId = user.getInt("userId");
        profile.mobile = mobile;
        profile.username = username;
        profile.nickname = nickname;
        ContactController.getInstance().myContact = profile;
        ContactController.getInstance().saveMyContact();
    }

    /** A plain MQTT client of server, logged in as user (another user's phone). */
    public static MqttClient connect(StubServer server, JSONObject user) throws Exception {
        MqttClient client = new MqttClient(server.mqttAddress(), user.getString("clientId"), new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName(String.valueOf(user.getInt("userId")));
        options.setPassword(user.getString("token").toCharArray());
        client.connect(options);
        return client;
    }

    /** A message of this type from one user's client to another user, as the app publishes it. */
    public static void send(MqttClient client, JSONObject from, JSONObject to, String type, String data) throws Exception {
        JSONObject m = new JSONObject().put("type", type).put("identifier", from.getString("clientId") + ":" + System.nanoTime()).put("data", data);
        client.publish("u/" + from.getInt("userId") + "/" + to.getInt("userId"), m.toString().getBytes(StandardCharsets.UTF_8), 1, false);
    }

    /**
     * A finger's tap where view shows once a frame has laid its window out: down and up at the view's centre, sent to
     * the window's root as the device sends them, so that the touch lands on whatever holds that point.
     */
    public static void tap(View view) {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // a frame
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float[] half = {view.getWidth() / 2f, view.getHeight() / 2f};
        view.getMatrix().mapVectors(half); // from the corner where a turned view (android:rotation) has it, to its centre
        float x = at[0] + half[0], y = at[1] + half[1];
        View root = view.getRootView();
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0 || y >= root.getHeight()) throw new AssertionError("not on the screen: " + view);
        tapAt(root, x, y);
    }

    /** A finger's tap at x, y of the window that root is the root of: down and up, as the device sends them. */
    public static void tapAt(View root, float x, float y) {
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getPressedStateDuration(), TimeUnit.MILLISECONDS); // a list's item click waits that long
    }

    /**
     * A finger's drag over the shown part of view, up by dy pixels from near its bottom (down from near its top where
     * dy is below 0), in small steps as the device sends them, held still before it lifts so that no fling follows.
     */
    public static void drag(View view, int dy) {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // a frame
        Rect shown = new Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(shown)) throw new AssertionError("not on the screen: " + view);
        View root = view.getRootView();
        float x = shown.exactCenterX(), y = dy > 0 ? shown.bottom - 2 : shown.top + 2;
        long down = SystemClock.uptimeMillis(), at = down;
        root.dispatchTouchEvent(MotionEvent.obtain(down, at, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int moved = 0; moved < Math.abs(dy); moved += 10) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, at += 20, MotionEvent.ACTION_MOVE, x, y -= 10 * Integer.signum(dy), 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, at += 500, MotionEvent.ACTION_MOVE, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(down, at, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    /** Drags page up, as a user scrolls, until the view that find gives shows whole; that view. */
    public static View dragTo(View page, Supplier<View> find) {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // a frame lays the page out
            View view = find.get();
            Rect shown = new Rect();
            if (view != null && view.isShown() && view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight()
                    && shown.width() == view.getWidth()) return view;
            drag(page, 100);
        }
        throw new AssertionError("not reached by scrolling " + page);
    }

    /**
     * Drags the scrolling page that holds view, up or down, until view shows whole in the page, as a user scrolls to a
     * row below or above the window's part of it.
     */
    public static void scrollTo(View view) {
        View page = view;
        while (!(page instanceof ScrollView)) {
            if (!(page.getParent() instanceof View)) throw new AssertionError("no scrolling page holds " + view);
            page = (View) page.getParent();
        }
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // a frame
            int[] at = new int[2], top = new int[2];
            view.getLocationInWindow(at);
            page.getLocationInWindow(top);
            int dy = at[1] < top[1] ? top[1] - at[1] : Math.min(0, top[1] + page.getHeight() - at[1] - view.getHeight());
            if (dy == 0) return;
            drag(page, -Integer.signum(dy) * Math.min(page.getHeight() / 3, Math.max(Math.abs(dy), 24) + ViewConfiguration.get(page.getContext()).getScaledTouchSlop()));
        }
        throw new AssertionError("the page does not scroll to " + view);
    }
}
