package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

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
        return ServerTest.call(method, path, body, me == null ? null : me.getString("token"));
    }

    /** A new user by the app's own registration calls; the answer's data (clientId, token, mqtt_server, userId). */
    JSONObject register(String mobile) throws Exception {
        return ServerTest.register(server, mobile);
    }

    /** Registers a user, signs it in as RegisterActivity leaves it, starts the app (drawer layout), which connects over MQTT. */
    MainActivity signIn(String mobile) throws Exception {
        return signIn(mobile, 0);
    }

    /** As signIn(mobile), in a layout: 0 tabs and drawer, 1 bottom tabs, 2 drawer and one chat list. */
    MainActivity signIn(String mobile, int layout) throws Exception {
        me = register(mobile);
        ServerTest.signedIn(me, mobile, null, "Me");
        // the layout, as ChangeUXFragment stores it
        Preferences.put("APP_STYLE", layout);
        SmsApp.appStyle = layout;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> ConnectionManager.getInstance().isConnected(me.getString("clientId")));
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

    /** Puts fragment in the app's content frame, as the settings rows open their screens. */
    <T extends Fragment> T open(T fragment) {
        activity.getSupportFragmentManager().beginTransaction().replace(2131296620, fragment).commitNow();
        return fragment;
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

    /** The view of the app's window with this id that shows text, once a frame has laid it out. */
    View showing(int id, String text) throws Exception {
        ArrayList<View> found = new ArrayList<>();
        await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // a frame
            found.clear();
            activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            found.removeIf(view -> view.getId() != id || !view.isShown() || !text.contentEquals(((TextView) view).getText()));
            return !found.isEmpty();
        });
        return found.get(0);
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
