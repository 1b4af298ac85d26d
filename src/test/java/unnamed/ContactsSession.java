package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * The contacts tests' world: users registered on the stand-in server by the app's own registration calls, one of them
 * signed in on the app (MainActivity started, connected over MQTT); await turns the main looper
 * and starts the services the app asked for, as the device would, until a condition holds.
 */
final class ContactsSession {
    final StubServer server;
    JSONObject me;
    MainActivity activity;

    ContactsSession(StubServer server) {
        this.server = server;
        System.setProperty(AppSettings.API_URL_PROPERTY, server.apiUrl());
    }

    String call(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.apiUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (me != null) c.setRequestProperty("X-Token", me.getString("token"));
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

    /** A new user by the app's own registration calls; the answer's data (clientId, token, mqtt_server, userId). */
    JSONObject register(String mobile) throws Exception {
        String form = "mobile=" + URLEncoder.encode(mobile, "UTF-8") + "&device_uniqid=d" + URLEncoder.encode(mobile, "UTF-8");
        call("GET", "/user/add.json?" + form, null);
        return new JSONObject(call("POST", "/user.json", form + "&verification_code=" + server.lastCode(mobile))).getJSONObject("data");
    }

    /** Registers a user, signs it in as RegisterActivity leaves it, starts the app (drawer layout), which connects over MQTT. */
    MainActivity signIn(String mobile) throws Exception {
        me = null; // registration calls carry no earlier user's token
        me = register(mobile);
        Preferences.init();
        Preferences.put("PROPERTY_TOKEN", me.getString("token"));
        Preferences.put("MQTT_CLIENTID", me.getString("clientId"));
        Preferences.put("MQTT_USERID", String.valueOf(me.getInt("userId")));
        Preferences.put("MQTT_SERVER_ADDRESS", me.getString("mqtt_server"));
        UserProfile profile = new UserProfile();
        profile.userId = me.getInt("userId");
        profile.mobile = mobile;
        profile.nickname = "Me";
        ContactController.getInstance().myContact = profile;
        ContactController.getInstance().saveMyContact();
        // the drawer layout, as ChangeUXFragment stores it
        Preferences.put("APP_STYLE", 0);
        SmsApp.appStyle = 0;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> ConnectionManager.getInstance().isConnected(ConnectionManager.clientIdentifier));
        return activity;
    }

    /** The signed-in user's device settings on the server (block_users, group_invite_policy). */
    JSONObject device() throws Exception {
        return new JSONObject(call("GET", "/device/1.json", null)).getJSONObject("data");
    }

    /** A user whom the phone book knows under name, synced as the app does, so that the app has the contact. */
    int friend(String mobile, String name) throws Exception {
        int id = register(mobile).getInt("userId");
        Preferences.put("SYS_CONTACT_IMPORTED", true);
        ContactController.getInstance().syncContacts(Collections.singletonList(new UserProfile(mobile, name)));
        await(() -> ContactController.getInstance().contactsById.containsKey(id));
        return id;
    }

    /** Types text into the open input dialog and confirms it. */
    void answer(String text) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(text);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    Fragment shown(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
            if (started != null) {
                Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started)
                        .create().startCommand(0, 1);
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }
}
