/*
 * Runs the app's background entry points against one test server started for the whole class. Each
 * test registers a new user and stores its sign-in values in Preferences, then drives a receiver,
 * service or job and polls until the MQTT connection or database reaches the expected state. After
 * each test the connection is disconnected and awaited until removed, so none carries over. The
 * last test serves an unsigned archive over a local HTTP server and checks that the update
 * download installs nothing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.Looper;

import com.pelbenix.messenger.JobService.GetServerAddressNew;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.services.NotificationsService;
import com.pelbenix.messenger.shared.KeepAliveService;
import com.pelbenix.messenger.task.DownloadService;
import com.sun.net.httpserver.HttpServer;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.StubServer;

/**
 * The background jobs against the stand-in server: the boot receiver, the screen and network receivers that the start
 * registers, and the server-address job each bring the MQTT connection up; the update download keeps its signature check.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest {
    /**
     * Shared by every test; started once before the class and stopped after it.
     */
    private static StubServer server;
    /**
     * Static, so every registration across the class gets a new number: the first call uses
     * "09125550001" and leaves the counter at 2.
     */
    private static int mobile = 1;
    private Application app;
    private JSONObject me;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ApiConfig.baseUrl = server.apiUrl();
        // Reset because statics outlive a test, so the app's post-init state starts fresh.
        SmsApp.postInitDone = false;
        MessageDatabase.close();
        MessageDatabase.getInstance(app); // at once: an earlier test's connection loss may still be cleaning up through it
        // The job helper gets a new provider bound to this test's application.
        JobQueueManager.jobHelper = new ConnectivityEventProvider(app);
        me = register();
        // The values a signed-in app keeps, all taken from the registration answer.
        Preferences.put("PROPERTY_TOKEN", me.getString("token"));
        Preferences.put("MQTT_CLIENTID", me.getString("clientId"));
        Preferences.put("MQTT_USERID", String.valueOf(me.getInt("userId")));
        Preferences.put("MQTT_SERVER_ADDRESS", me.getString("mqtt_server"));
    }

    private static JSONObject register() throws Exception {
        String number = "0912555000" + mobile++;
        Map<String, String> params = new HashMap<>();
        params.put("mobile", number);
        params.put("device_uniqid", "d" + number);
        // Registration takes two requests: the add call makes the server issue a code, which
        // lastCode reads back for the sign-in call.
        HttpClient.getInstance().requestSync(server.apiUrl() + "/user/add.json", 0, params);
        params.put("verification_code", server.lastCode(number));
        return new JSONObject(HttpClient.getInstance().requestSync(server.apiUrl() + "/user.json", 1, params).body)
                .getJSONObject("data");
    }

    /** Closes the connection as the app does, disconnected first (a connected client refuses close), so none outlives its test. */
    @After
    public void closeConnection() throws Exception {
        // The identifier is read before disconnecting so the wait below can look up that same
        // connection.
        String id = ConnectionManager.clientIdentifier;
        ConnectionManager.getInstance().disconnect();
        await(() -> ConnectionManager.getConnection(id) == null);
    }

    private static boolean connected() {
        return ConnectionManager.getInstance().isConnected(ConnectionManager.clientIdentifier);
    }

    /**
     * Polls for up to 60000 ms, idling the main looper each round so posted main-thread work runs,
     * and throws AssertionError once the deadline passes. A condition already true returns at
     * once.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** After a boot, as after a launch, a signed-in user's app connects and stores what a peer writes. */
    @Test
    public void bootCompletedStartsTheAppAndConnects() throws Exception {
        JSONObject peer = register();
        ServerTest.signedIn(me, "", null, "Me");
        JobQueueManager.jobManagers.clear(); // a process started by the boot has no job queues yet
        // The boot broadcast alone must start the app and bring the connection up.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        await(BackgroundServicesTest::connected);
        assertNotNull(JobQueueManager.getJobManager(JobQueueManager.queueIdTertiary)); // where arriving messages go
        MqttClient peerClient = ServerTest.connect(server, peer);
        ServerTest.send(peerClient, peer, me, "msgText", "after boot");
        // The peer's text counts as received only once some stored message carries it as data.
        await(() -> MessageDatabase.getAllMessages().stream().anyMatch(m -> "after boot".equals(m.data)));
        peerClient.disconnect();
    }

    @Test
    public void screenAndNetworkReceiversReconnect() throws Exception {
        // Post-init registers the screen and connectivity receivers, but not synchronously, hence
        // the wait.
        SmsApp.getInstance().postInitApplication();
        await(() -> !shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_ON)).isEmpty()
                && !shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).isEmpty());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        await(() -> !SmsApp.isScreenOn);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Screen on must both set the flag back and reconnect.
        await(() -> SmsApp.isScreenOn && connected());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // The live network info is kept so it can be restored at 660.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // With no active network the connection drops and its state reads NOINTERNET.
        await(() -> !connected()
                && ConnectionManager.getConnectionState(ConnectionManager.clientIdentifier) == ConnectionState.NOINTERNET);
        shadowOf(cm).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(BackgroundServicesTest::connected);
    }

    @Test
    public void messageLeftPendingIsSentWhenTheNotificationsServiceStarts() throws Exception {
        int peer = register().getInt("userId");
        // A local chatroom with the peer is saved first so the pending message has a chat to
        // belong to.
        GroupInfo2 chat = new GroupInfo2();
        chat.groupId = peer;
        chat.avatarType = peer;
        chat.hasLocalData = true;
        MessageDatabase.saveChatroom(chat);
        ChatMessage pending = new ChatMessage();
        pending.groupId = peer;
        pending.type = "msgText";
        pending.data = "written offline";
        pending.viewType = 2;
        pending.messageSender.id = me.getInt("userId");
        pending.updateState(-2, pending.serverId, pending.localId);
        MessageDatabase.saveMessage(pending, null);

        SmsApp.getInstance().postInitApplication();
        // A non-empty queue shows that post-init picked up the stored message.
        await(() -> !SmsApp.getInstance().messageQueue.isEmpty());
        // The service needs the user's own profile, so it is set before the service is created.
        ContactController.getInstance().myContact = new UserProfile();
        ContactController.getInstance().myContact.userId = me.getInt("userId");
        Robolectric.buildService(NotificationsService.class).create();
        await(() -> MessageDatabase.getMessageByLocalId(pending.localId).getState() >= 1);
    }

    @Test
    public void keepAliveServiceHandsItsBinderToEveryClient() {
        IBinder first = Robolectric.buildService(KeepAliveService.class).create().get().onBind(new Intent());
        assertNotNull(first);
        // Two separately created services return the same binder object.
        assertSame(first, Robolectric.buildService(KeepAliveService.class).create().get().onBind(new Intent()));
    }

    @Test
    public void serverAddressJobMovesTheConnectionToTheAnsweredAddress() throws Exception {
        // The address the server answered at registration is kept, then replaced so the first
        // connection uses another address.
        String answered = Preferences.getString("MQTT_SERVER_ADDRESS", "");
        Preferences.put("MQTT_SERVER_ADDRESS", "127.0.0.1:1");
        ConnectionManager.getInstance().connect();
        // Waits until the connection object exists and the connect attempt has ended.
        await(() -> ConnectionManager.getConnection(ConnectionManager.clientIdentifier) != null
                && !ConnectionManager.getInstance().connecting);

        GetServerAddressNew job = Robolectric.buildService(GetServerAddressNew.class).create().get();
        // The job runs synchronously here, with a run count of 0.
        job.onHandleWork(new Intent("Service.action.GETSERVERADDRESS").putExtra("Service.extra.PARAMRUNCOUNT", 0));
        // The job must have stored the answered address again, after which the connection comes up
        // there.
        assertEquals(answered, Preferences.getString("MQTT_SERVER_ADDRESS", ""));
        await(BackgroundServicesTest::connected);
    }

    @Test
    public void updateThatIsNotSignedAsTheAppIsNotInstalled() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // A zip with one small classes.dex entry carries no signature matching the app's.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("classes.dex"));
            out.write(new byte[]{1, 2, 3});
        }
        // Port 0 lets the system pick a free port, read back when building the url.
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, zip.size());
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(zip.toByteArray());
            }
        });
        files.start();
        try {
            Intent intent = new Intent(app, DownloadService.class)
                    .putExtra("apk_download_url", "http://127.0.0.1:" + files.getAddress().getPort() + "/app.apk")
                    .putExtra("version_code", 9);
            Robolectric.buildService(DownloadService.class).create().get().onHandleWork(intent);
        } finally {
            // Stopped in finally so the file server does not outlive a failing download.
            files.stop(0);
        }
        // Nothing is launched to install the download, the forced version code stays 0 and no apk
        // is left in the cache.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, Preferences.getInt("FORCE_DOWNLOADED_APK_VERSION_CODE", 0));
        assertFalse(new File(CacheDirectoryResolver.getCacheDirectory(app), AppSettings.getInstance().brand + ".apk").exists());
    }
}
