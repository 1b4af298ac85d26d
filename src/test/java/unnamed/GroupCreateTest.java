package unnamed;

import android.app.Application;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import java.util.Scanner;

import stubserver.StubServer;

/**
 * Against the stand-in server: CreateGroupFragment's request (GroupApi.sendRequestWithArray, a groupCreate on g/0)
 * is sent over MQTT, and the server's groupCreate answer brings the new group into ChatroomManager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GroupCreateTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
        System.setProperty(AppSettings.API_URL_PROPERTY, server.apiUrl());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    private static String call(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.apiUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
                Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    private static JSONObject register(String mobile) throws Exception {
        call("GET", "/user/add.json?mobile=" + mobile + "&device_uniqid=d" + mobile, null);
        return new JSONObject(call("POST", "/user.json",
                "mobile=" + mobile + "&device_uniqid=d" + mobile + "&verification_code=" + server.lastCode(mobile))).getJSONObject("data");
    }

    @Test
    public void createdGroupArrives() throws Exception {
        JSONObject me = register("09120000021");
        int peerId = register("09120000022").getInt("userId");
        MessageDatabase.getInstance(RuntimeEnvironment.getApplication());
        Preferences.init();
        Preferences.put("PROPERTY_TOKEN", me.getString("token"));
        Preferences.put("MQTT_CLIENTID", me.getString("clientId"));
        Preferences.put("MQTT_USERID", String.valueOf(me.getInt("userId")));
        Preferences.put("MQTT_SERVER_ADDRESS", me.getString("mqtt_server"));
        ContactController.getInstance().getMyContact().userId = me.getInt("userId");
        ConnectionManager.getInstance().setUseMqtt(true);
        ConnectionManager.getInstance().connect();
        await(() -> ConnectionManager.getInstance().isConnected(ConnectionManager.clientIdentifier));

        final AtomicBoolean sent = new AtomicBoolean();
        GroupApi.sendRequestWithArray(new RequestCallback() {
            @Override
            public void onSuccess(RequestResult result) {
                sent.set(true);
            }
        }, "Team", new JSONArray().put(peerId), null, "private", "our team");
        await(sent::get);
        await(() -> {
            for (GroupInfo2 group : ChatroomManager.getChatrooms().values()) {
                if ("Team".equals(group.title)) {
                    return true;
                }
            }
            return false;
        });
    }

    private static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }
}
