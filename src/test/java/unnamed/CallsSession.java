package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.pelbenix.messenger.Call.Activity.SipCallActivity;
import com.pelbenix.messenger.Call.Functions.LinphoneService;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.view.smarttablayout.SmartTabLayout;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONObject;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneProxyConfig;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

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

    /** A user made by the app's own registration steps, with a username when one is given. */
    public static JSONObject register(String mobile, String username) throws Exception {
        JSONObject user = ServerTest.register(server, mobile);
        if (username != null) ServerTest.call("POST", "/user/update.json", "username=" + username, user.getString("token"));
        return user;
    }

    /** Registers the user, signs it in on the app as the login does, starts the app and waits for its MQTT link. */
    public MainActivity signIn(String mobile) throws Exception {
        return signIn(mobile, null);
    }

    public MainActivity signIn(String mobile, String username) throws Exception {
        me = register(mobile, username);
        ServerTest.signedIn(me, mobile, username, "user " + mobile);
        if (AppMode.isModeOne()) Preferences.put("SHOW_CALLS_TAB", false); // a user setting: the bottom bar holds five tabs at most
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> ConnectionManager.getInstance().isConnected(ConnectionManager.clientIdentifier));
        return activity;
    }

    /** Touches the bottom bar's item of the tab that shows a fragment of this type; that fragment. */
    public <T extends Fragment> T openTab(Class<T> type) {
        return openTab(activity, type);
    }

    /** Touches the bottom bar's item of the activity's tab that shows a fragment of this type; that fragment. */
    public static <T extends Fragment> T openTab(MainActivity activity, Class<T> type) {
        MainTabsAdapter tabs = ReflectionHelpers.getField(activity, "pagerAdapter");
        int tab = 0;
        while (!type.isInstance(tabs.getFragmentAt(tab))) tab++;
        ServerTest.tap(((AHBottomNavigation) ReflectionHelpers.getField(activity, "bottomNavigation")).getViewAtPosition(tab));
        return type.cast(tabs.getFragmentAt(tab));
    }

    /** Opens the pay menu, as the drawer's electronic-banking row does, and taps its button with this id; the screen it opens. */
    public <T extends Fragment> T tapPayMenu(int id, String screen) throws Exception {
        String menu = PayMenuFragment.class.getSimpleName();
        activity.replaceFragmentWithAnimation(PayMenuFragment.newInstance(), menu, menu);
        ServerTest.tap(shown(menu).getView().findViewById(id));
        return shown(screen);
    }

    /** Taps the row with this id in the "more" tab (NavigationDrawerFragment) once the server turned the wallet on. */
    public void tapMoreRow(int id) throws Exception {
        new WalletLoader();
        await(() -> Preferences.getBoolean("use_wallet", false));
        NavigationDrawerFragment menu = openTab(NavigationDrawerFragment.class);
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

    /** A user the app knows from the phone book, synced as the app does. */
    public static void befriend(String mobile, String name) throws Exception {
        Preferences.put("SYS_CONTACT_IMPORTED", true);
        ContactController.getInstance().syncContacts(Collections.singletonList(new UserProfile(mobile, name)));
        await(() -> ContactController.getInstance().contactsById.values().stream().anyMatch(u -> mobile.equals(u.mobile)));
    }

    /** The signed-in user's call screen, once the app started it. */
    public SipCallActivity callScreen() throws Exception {
        Intent[] screen = {null};
        await(() -> (screen[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && SipCallActivity.class.getName().equals(screen[0].getComponent().getClassName()));
        return Robolectric.buildActivity(SipCallActivity.class, screen[0]).setup().get();
    }

    /**
     * Another user's phone as it appears over the stand-in: its MQTT link, and its SIP core, which registers the SIP
     * account a msgCall names for it (the sender's or the receiver's, on the server the msgCall names), as the app does.
     */
    public static final class Phone implements MqttCallback {
        public final JSONObject user;
        public final LinphoneCore sip = new LinphoneCore();
        public final MqttClient mqtt;
        /** The data of the last msgCall the server sent this phone. */
        public volatile JSONObject msgCall;

        public Phone(String mobile) throws Exception {
            user = register(mobile, null);
            mqtt = ServerTest.connect(server, user);
            mqtt.setCallback(this);
        }

        /** Calls the user with this id as the app does: a msgCall on u/<id>/<me>, its sender and receiver numbers. */
        public void call(int userId, String receiver) throws Exception {
            mqtt.publish("u/" + userId + "/" + user.getInt("userId"), ("{\"type\":\"msgCall\",\"data\":{\"method\":\"sip\",\"type\":\"voice\","
                    + "\"sender\":\"" + user.getString("mobile") + "\",\"receiver\":\"" + receiver + "\",\"deviceIdentifier\":\""
                    + user.getString("clientId") + "\"}}").getBytes(), 2, false);
        }

        /** Dials the receiver of its msgCall once the server answered it, as the app's call screen does. */
        public void dial() throws Exception {
            await(() -> msgCall != null);
            sip.inviteAddressWithParams(sip.interpretUrl(msgCall.getString("receiver")), null);
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            String text = new String(message.getPayload());
            if (!topic.startsWith("u/") || !text.contains("\"msgCall\"")) return;
            JSONObject m = new JSONObject(text);
            JSONObject data = m.getJSONObject("data");
            boolean caller = data.getString("sender").equals(user.getString("mobile"));
            JSONObject servers = data.getJSONObject("servers");
            sip.clearProxyConfigs();
            sip.addProxyConfig(new LinphoneProxyConfig("sip:" + data.getJSONObject(caller ? "from" : "to").getString("sip_username")
                    + "@" + servers.getString("address") + ":" + servers.getString("port")));
            msgCall = data;
        }

        @Override
        public void connectionLost(Throwable cause) {
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
        }
    }

    /** Lets the main looper's clock run until the condition holds; the SIP service the app starts is created, as on a device. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (LinphoneService.class.getName().equals(service.getComponent().getClassName())) {
                    Robolectric.buildService(LinphoneService.class, service).create();
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Fails unless the view shows whole on its window, once a frame has laid the window out. */
    public static void assertOnScreen(View view) {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // a frame
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0 || at[0] < 0 || at[1] < 0
                || at[0] + view.getWidth() > root.getWidth() || at[1] + view.getHeight() > root.getHeight()) {
            throw new AssertionError("not on the screen: " + view + " at " + at[0] + "," + at[1]);
        }
    }

    /** In the drawer layout: the strip's Calls tab touched where it shows, then the call log's button, which opens the dial pad. */
    public static void openDialPad(MainActivity activity) {
        MainTabsAdapter tabs = ReflectionHelpers.getField(activity, "pagerAdapter");
        int calls = 0;
        while (!(tabs.getFragmentAt(calls) instanceof ChatSearchFragment)) calls++;
        ServerTest.tap(((SmartTabLayout) activity.findViewById(2131298015)).getTabAt(calls));
        ServerTest.tap(activity.findViewById(ViewIds.fab_services));
    }
}
