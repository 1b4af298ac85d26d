package unnamed;

import static org.junit.Assert.assertEquals;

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
import java.util.Collections;
import java.util.Scanner;

import stubserver.StubServer;

/**
 * Against the stand-in server: the phone book's numbers are uploaded to /contact.json and the users the server
 * knows among them land in ContactController's cache under their ids, with the phone book's name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactSyncTest {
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
    public void uploadedNumbersOfUsersBecomeContacts() throws Exception {
        JSONObject me = register("09120000011");
        final int friendId = register("09120000012").getInt("userId");
        MessageDatabase.getInstance(RuntimeEnvironment.getApplication());
        Preferences.init();
        Preferences.put("PROPERTY_TOKEN", me.getString("token"));
        Preferences.put("SYS_CONTACT_IMPORTED", true);

        ContactController.getInstance().syncContacts(Collections.singletonList(new UserProfile("09120000012", "Sara")));
        long end = System.currentTimeMillis() + 15000;
        while (!ContactController.getInstance().contactsById.containsKey(friendId)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        UserProfile friend = ContactController.getInstance().contactsById.get(friendId);
        assertEquals("09120000012", friend.mobile);
        assertEquals("Sara", friend.fallbackName);
    }
}
