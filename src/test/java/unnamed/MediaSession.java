package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.demo.Cell.BaseCell;
import com.pelbenix.messenger.services.MusicPlayerService;
import com.pelbenix.messenger.services.NotificationsService;

import net.gotev.uploadservice.UploadService;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * The media tests' world: the stand-in server, a user signed in on the app (MainActivity started) and a peer on MQTT
 * whose received messages are kept; await turns the main looper and starts the services the app asked for, as the
 * device would.
 */
public final class MediaSession {
    final StubServer server;
    JSONObject me;
    JSONObject peer;
    MainActivity activity;
    MqttClient peerClient;
    final List<JSONObject> peerReceived = new CopyOnWriteArrayList<>();
    private int servicesSeen;

    MediaSession(StubServer server) {
        this.server = server;
    }

    byte[] call(String method, String url, String body) throws Exception {
        return call(method, url, body == null ? null : body.getBytes(StandardCharsets.UTF_8), null);
    }

    byte[] call(String method, String url, byte[] body, String contentType) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url.startsWith("http") ? url : server.apiUrl() + url).openConnection();
        c.setRequestMethod(method);
        JSONObject caller = peer != null ? peer : me;
        if (caller != null) c.setRequestProperty("Authorization", "Bearer " + caller.getString("token"));
        if (contentType != null) c.setRequestProperty("Content-Type", contentType);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) all.write(buffer, 0, n);
            return all.toByteArray();
        }
    }

    /** The peer's client (or the user's, without a peer) signs and uploads a file; the answer is its address. */
    String uploads(byte[] file, String name) throws Exception {
        JSONObject sign = new JSONObject(new String(call("GET", "/upload/sign.json?hash=x&size=" + file.length + "&type=msgAudio", null), StandardCharsets.UTF_8));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--b0\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(file);
        body.write("\r\n--b0--\r\n".getBytes(StandardCharsets.UTF_8));
        byte[] answer = call("POST", sign.getJSONObject("data").getJSONObject("file").getString("url"), body.toByteArray(), "multipart/form-data; boundary=b0");
        return new JSONObject(new String(answer, StandardCharsets.UTF_8)).getJSONObject("data").getString("path");
    }

    /** A small picture (p.png) uploaded by the peer's client (or the user's, without a peer); its address. */
    String uploadsPicture() throws Exception {
        return uploads(Files.readAllBytes(png("p.png").toPath()), "p.png");
    }

    /** Opens the chat; the peer sends the tone as an audio file under this name; the message, once the chat lists it. */
    ChatMessage receivesAudio(long chatId, String name) throws Exception {
        return receives(chatId, "msgAudio", tone(), name);
    }

    /** Opens the chat; the peer uploads the file and sends it as type under this name; the message, once the chat lists it. */
    ChatMessage receives(long chatId, String type, byte[] file, String name) throws Exception {
        activity.openCompose(new ChatOpenRequest(chatId, 0));
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("COMPOSE_TAG") != null);
        String url = uploads(file, name);
        peerSends(type, new JSONObject().put("path", url).put("filename", name).put("filesize", file.length).toString());
        await(() -> MessageManager.getMessages().size() > 0 && url.equals(MessageManager.getLastMessage().url));
        return MessageManager.getLastMessage();
    }

    /** The open chat's cell that shows message, once it is bound. */
    BaseCell cell(ChatMessage message) throws Exception {
        RecyclerView list = ((ComposeFragment) activity.getSupportFragmentManager().findFragmentByTag("COMPOSE_TAG")).chatList;
        int position = MessageManager.getMessages().indexOf(message);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return (BaseCell) list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The user taps the button of message's cell once it offers action ("download", "play"), as a finger does. */
    void taps(ChatMessage message, String action) throws Exception {
        await(() -> cell(message).findViewWithTag(action) != null);
        ServerTest.tap(cell(message).findViewWithTag(action));
    }

    /**
     * The user taps a received song's download button, and its play button once it is downloaded, unless it already
     * plays (MusicController starts a song the user fetched when its download connects, if the file is there by then).
     */
    void tapsToPlay(ChatMessage song) throws Exception {
        taps(song, "download");
        await(() -> cell(song).findViewWithTag("play") != null);
        if (!MusicController.getInstance().isPlaying()) taps(song, "play");
        await(() -> MusicController.getInstance().isPlaying());
    }

    /** A small picture: an 8x8 PNG in the app's cache. */
    static File png(String name) throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    /** A short audio file: half a second of a 440 Hz tone, 8 kHz 8-bit mono WAV. */
    public static byte[] tone() {
        int n = 4000;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(n);
        for (int i = 0; i < n; i++) b.put((byte) (128 + 100 * Math.sin(2 * Math.PI * 440 * i / 8000)));
        return b.array();
    }

    /** Signs a user in on the app, as RegisterActivity leaves one, and starts it. */
    void signIn(String mobile) throws Exception {
        device();
        me = ServerTest.register(server, mobile);
        ServerTest.signedIn(me, mobile, null, "Me");
        Preferences.put("SHOW_CALLS_TAB", false); // a user without the calls tab (the six-tab shell is start's open issue)
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> ConnectionManager.getInstance().isConnected(ConnectionManager.clientIdentifier));
    }

    /** The phone's part in media jobs: mounted storage with room on it, and the download service the app binds to. */
    public static void device() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind).create().get().onBind(bind));
    }

    /** Signs in; the peer connects and writes first, so the private chat exists. */
    long signInWithChat(String mobile, String peerMobile) throws Exception {
        JSONObject other = ServerTest.register(server, peerMobile);
        signIn(mobile);
        peer = other;
        peerClient = ServerTest.connect(server, peer);
        peerClient.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) throws Exception {
                if (message.toString().startsWith("{")) peerReceived.add(new JSONObject(message.toString()));
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        peerSends("msgText", "hello");
        await(() -> MessageDatabase.getAllMessages().size() == 1);
        long chatId = MessageDatabase.getAllMessages().get(0).groupId;
        // the chat list has the chat and its last message, as the user sees it before opening it (a chat opened
        // before its group is loaded has no last message, and its first load reads an empty window)
        await(() -> ChatroomManager.getGroup(chatId).draft.serverId > 0);
        return chatId;
    }

    void peerSends(String type, String data) throws Exception {
        ServerTest.send(peerClient, peer, me, type, data);
    }

    void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            List<Intent> started = shadowOf((Application) RuntimeEnvironment.getApplication()).getAllStartedServices();
            for (; servicesSeen < started.size(); servicesSeen++) {
                for (Class<? extends Service> service : Arrays.asList(UploadService.class, NotificationsService.class, MusicPlayerService.class)) {
                    if (service.getName().equals(started.get(servicesSeen).getComponent().getClassName()))
                        Robolectric.buildService(service, started.get(servicesSeen)).create().startCommand(0, 1);
                }
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); // the device's clock goes on as the real one
            Thread.sleep(50);
        }
    }

    void close() throws Exception {
        if (peerClient != null && peerClient.isConnected()) peerClient.disconnect();
    }

    /** The view under view that shows this text (a row of the chat's attach menu), or null. */
    public static View item(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = item(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** The device's pictures: each name a small PNG that the media store lists, read access granted. */
    static void devicePictures(String... names) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        for (String name : names) {
            android.content.ContentValues photo = new android.content.ContentValues();
            photo.put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, name);
            photo.put(android.provider.MediaStore.Images.Media.RELATIVE_PATH, "Pictures/");
            android.net.Uri row = RuntimeEnvironment.getApplication().getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
            try (android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(row, null, null, null, null)) {
                c.moveToFirst();
                File file = new File(c.getString(c.getColumnIndexOrThrow(android.provider.MediaStore.Images.Media.DATA)));
                file.getParentFile().mkdirs();
                Files.copy(png(name).toPath(), file.toPath());
            }
        }
    }

    /** The gallery's add button touched, the add menu's Photo item touched: the photo picker's grid, once it shows. */
    android.widget.GridView opensPicker(GalleryFragment gallery) throws Exception {
        ServerTest.tap(gallery.getView().findViewById(com.pelbenix.messenger.R.id.add));
        RecyclerView menu = ((com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getRecyclerView();
        await(() -> menu.findViewHolderForAdapterPosition(0) != null && menu.findViewHolderForAdapterPosition(0).itemView.isShown());
        ServerTest.tap(menu.findViewHolderForAdapterPosition(0).itemView);
        android.widget.GridView[] grid = {null};
        await(() -> (grid[0] = ContactsSession.find(activity.findViewById(com.pelbenix.messenger.R.id.container), android.widget.GridView.class)) != null
                && grid[0].getChildCount() > 0);
        return grid[0];
    }

    /**
     * A finger's tap on the grid's cell at position, where the grid shows it (under Robolectric the picker's cells are
     * attached without the window's info, so they report no place in it of their own).
     */
    static void tapsCell(android.widget.GridView grid, int position) {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
        int[] at = new int[2];
        grid.getLocationInWindow(at);
        ServerTest.tapAt(grid.getRootView(), at[0] + cell.getLeft() + cell.getWidth() / 2f, at[1] + cell.getTop() + cell.getHeight() / 2f);
    }
}
