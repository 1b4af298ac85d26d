package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.pelbenix.messenger.activity.MainActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * The calls, payments and market tests' world: the stand-in server, users registered on it, one of them signed in on
 * the app (MainActivity started, its own profile known); await lets the main looper's clock run.
 */
public final class CallsSession {
    private static StubServer server;
    public JSONObject me;
    public MainActivity activity;

    public CallsSession() throws Exception {
        if (server == null) {
            server = StubServer.start();
        }
        System.setProperty(AppSettings.API_URL_PROPERTY, server.apiUrl());
        ApiConfig.baseUrl = server.apiUrl();
    }

    public String mqttAddress() {
        return server.mqttAddress();
    }

    public static String call(String method, String path, String body, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.apiUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("X-Token", token);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** A user made by the app's own registration steps, with a username when one is given. */
    public static JSONObject register(String mobile, String username) throws Exception {
        call("GET", "/user/add.json?mobile=" + mobile + "&device_uniqid=d" + mobile, null, null);
        JSONObject user = new JSONObject(call("POST", "/user.json", "mobile=" + mobile + "&device_uniqid=d" + mobile
                + "&verification_code=" + server.lastCode(mobile), null)).getJSONObject("data");
        if (username != null) call("POST", "/user/update.json", "username=" + username, user.getString("token"));
        return user;
    }

    /** Registers the user, signs it in on the app as the login does, starts the app and waits for its MQTT link. */
    public MainActivity signIn(String mobile) throws Exception {
        return signIn(mobile, null);
    }

    public MainActivity signIn(String mobile, String username) throws Exception {
        me = register(mobile, username);
        Preferences.init();
        Preferences.put("PROPERTY_TOKEN", me.getString("token"));
        Preferences.put("MQTT_CLIENTID", me.getString("clientId"));
        Preferences.put("MQTT_USERID", String.valueOf(me.getInt("userId")));
        Preferences.put("MQTT_SERVER_ADDRESS", me.getString("mqtt_server"));
        Preferences.put("SHOW_CALLS_TAB", false); // a user setting: the bottom bar holds five tabs at most
        UserProfile mine = new UserProfile();
        mine.userId = me.getInt("userId");
        mine.mobile = mobile;
        mine.username = username;
        mine.nickname = "user " + mobile;
        ContactController.getInstance().myContact = mine;
        ContactController.getInstance().saveMyContact();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> ConnectionManager.getInstance().isConnected(ConnectionManager.clientIdentifier));
        return activity;
    }

    /** Taps the row with this id in the "more" tab (NavigationDrawerFragment) once the server turned the wallet on. */
    public void tapMoreRow(int id) throws Exception {
        new WalletLoader();
        await(() -> Preferences.getBoolean("use_wallet", false));
        MainTabsAdapter tabs = ReflectionHelpers.getField(activity, "pagerAdapter");
        int more = 0;
        while (!(tabs.getFragmentAt(more) instanceof NavigationDrawerFragment)) more++;
        ((AHBottomNavigation) ReflectionHelpers.getField(activity, "bottomNavigation")).setCurrentItem(more);
        NavigationDrawerFragment menu = (NavigationDrawerFragment) tabs.getFragmentAt(more);
        int[] row = {-1};
        await(() -> {
            for (int i = 0; menu.adapter != null && i < menu.adapter.getCount(); i++) {
                if (((DrawerMenuItem) menu.adapter.getItem(i)).id == id) row[0] = i;
            }
            return menu.listView != null && row[0] >= 0;
        });
        menu.adapter.getView(row[0], null, menu.listView).performClick();
    }

    /** The fragment of the app's screen under this tag, once its view is made. */
    @SuppressWarnings("unchecked")
    public <T extends Fragment> T shown(String tag) throws Exception {
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && activity.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
