package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.RemoteInput;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import com.pelbenix.messenger.demo.Cell.ConversationCell;

import unnamed.AppUtils;
import unnamed.ChatMessage;
import unnamed.ChatroomManager;
import unnamed.DrawerMenuItem;
import unnamed.MediaSession;
import unnamed.MessageDatabase;
import unnamed.MessageManager;
import unnamed.NavigationDrawerFragment;
import unnamed.UserProfile;

/**
 * J18, the intents MainActivity takes: a share backed out of on the forward screen leaves it for the chat list; a
 * shared text, picture, pictures (SEND_MULTIPLE), PDF, video and song reach the chat picked on the forward screen as
 * text, pictures, file, video and audio, the files uploaded: the peer gets paths the server serves them at; a contact's
 * VIEW from the phonebook and a gap:// link (through LinkResolver and the server) open the chat with that user; a reply
 * typed in a notification is sent to the closed chat, whose row shows it and its receipt leaves without a count; a
 * reply that started the shell is not sent again when a layout picked in Settings > Appearance > Graphics restarts the
 * shell with its intent.
 */
public class IncomingIntentsTest extends ChatSession {

    /** The phonebook's data rows as the device's contacts provider gives them: data1 is the number. */
    public static class Phonebook extends ContentProvider {
        static String number;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(new String[]{"data1"});
            rows.addRow(new Object[]{number});
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void sharedContactLinkAndNotificationReplyReachTheirScreens() throws Exception {
        signInWithPeerMessage("09120000901", "09120000902");
        int peerId = peer.getInt("userId");

        // a share the user backs out of: the forward screen's back brings the chat list back
        activity.onNewIntent(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "look at this"));
        await(() -> shown(ForwardFragment.TAG) != null && shown(ForwardFragment.TAG).getView() != null);
        tap(shown(ForwardFragment.TAG).getView().findViewById(R.id.back_button));
        await(() -> shown(ForwardFragment.TAG) == null);
        assertTrue(chatRow(activity.getSupportFragmentManager(), chatId).isShown());
        share(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "look at this"), "msgText", 1);
        MediaSession.device(); // the phone's storage, where the app keeps the pictures it sends
        // a picture goes as the app re-encodes it: the server serves a file at its path
        for (String served : share(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, picture("one.png")), "msgImage", 1)) {
            assertTrue(served.length() > 0);
        }
        for (String served : share(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/png").putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                new ArrayList<>(Arrays.asList(picture("two.png"), picture("three.png")))), "msgImage", 2)) {
            assertTrue(served.length() > 0);
        }
        assertEquals(Arrays.asList("%PDF-1.4\n%%EOF\n"), shareFile("application/pdf", "shared.pdf", "%PDF-1.4\n%%EOF\n", "msgFile"));
        assertEquals(Arrays.asList("video frames"), shareFile("video/mp4", "shared.mp4", "video frames", "msgVideo"));
        assertEquals(Arrays.asList("song frames"), shareFile("audio/mpeg", "shared.mp3", "song frames", "msgAudio"));

        // the peer is in the phonebook (as the contact sync leaves it), and the phonebook's entry is opened with the app
        UserProfile contact = new UserProfile();
        contact.userId = peerId;
        contact.mobile = AppUtils.normalizePhone("09120000902");
        MessageDatabase.saveContact(contact);
        Phonebook.number = "0912 000 0902";
        Robolectric.buildContentProvider(Phonebook.class).create("com.android.contacts");
        ComposeFragment before = compose();
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("content://com.android.contacts/data/1"),
                activity.getString(2131756161)));
        await(() -> compose() != before && compose() != null && compose().getArguments().getLong("chatRoomId") == chatId);

        setUsername(peer.getString("token"), "peerfriend");
        ComposeFragment contactChat = compose();
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("gap://@peerfriend")));
        await(() -> compose() != contactChat && compose() != null && compose().getArguments().getInt("identifier") == peerId);

        // replied from the notification with the chat closed (each chat opened above): its receipt leaves the row without a count
        while (compose() != null) {
            ComposeFragment open = compose();
            open.back();
            await(() -> compose() != open);
        }
        List<String> got = peerReceives();
        activity.onNewIntent(notificationReply("on my way"));
        await(() -> replies("on my way").size() == 1 && replies("on my way").get(0).getState() >= 2);
        await(() -> {
            ConversationCell row = (ConversationCell) chatRow(activity.getSupportFragmentManager(), chatId);
            return ChatroomManager.getGroup(chatId).badgeCount == 0 && MainShellTest.shows(row, "on my way") && row.unreadBadge.getVisibility() != View.VISIBLE;
        });

        // a reply whose intent starts the shell (it clears the task down to a new MainActivity)
        activity.finish();
        activity = Robolectric.buildActivity(MainActivity.class, notificationReply("see you")).setup().get();
        await(() -> replies("see you").size() == 1 && replies("see you").get(0).getState() >= 2);

        // Settings > Appearance > Graphics: the one-list layout picked restarts the shell with its intent, the reply's
        for (int i = 0; i < activity.bottomNavigation.getItemsCount(); i++) {
            if (activity.getString(2131755393).equals(activity.bottomNavigation.getItem(i).getTitle(activity))) tap(activity.bottomNavigation.getViewAtPosition(i));
        }
        View settingsRow = null;
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (!(page instanceof NavigationDrawerFragment)) continue;
            ListView menu = ReflectionHelpers.getField(page, "listView");
            for (int i = 0; i < menu.getChildCount(); i++) {
                Object item = menu.getItemAtPosition(menu.getFirstVisiblePosition() + i);
                if (item instanceof DrawerMenuItem && ((DrawerMenuItem) item).id == R.id.drawer_settings) settingsRow = menu.getChildAt(i);
            }
        }
        tap(settingsRow);
        await(() -> shown(SettingsFragment.TAG) != null && shown(SettingsFragment.TAG).getView() != null);
        scrollTo(shown(SettingsFragment.TAG).getView().findViewById(2131296432));
        tap(shown(SettingsFragment.TAG).getView().findViewById(2131296432));
        await(() -> shown(AppearanceSettingsFragment.TAG) != null && shown(AppearanceSettingsFragment.TAG).getView() != null);
        tap(shown(AppearanceSettingsFragment.TAG).getView().findViewById(R.id.rlChangeUx));
        activity.getSupportFragmentManager().executePendingTransactions();
        View ux = activity.getSupportFragmentManager().findFragmentById(2131296620).getView();
        tap(ux.findViewById(R.id.rb_ux3));
        tap(ux.findViewWithTag(1)); // done
        activity = Robolectric.buildActivity(MainActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // the chat opened from its row shows what the store holds: the reply once, and the peer has got it once
        tap(chatRow(activity.getSupportFragmentManager(), chatId));
        await(() -> compose() != null && lastOfType("msgText") != null && "see you".equals(lastOfType("msgText").data));
        assertEquals(1, replies("see you").size());
        assertEquals(1, MessageManager.getMessages().stream().filter(m -> "see you".equals(m.data)).count());
        await(() -> got.stream().filter(m -> m.contains("see you")).count() >= 1);
        assertEquals(1, got.stream().filter(m -> m.contains("see you")).count());
    }

    /** The intent of a notification's reply action to the chat, with text typed in it. */
    private Intent notificationReply(String text) {
        Intent reply = new Intent("notification" + System.nanoTime()).putExtra("chatRoomId", chatId);
        Bundle typed = new Bundle();
        typed.putCharSequence("key_text_reply", text);
        RemoteInput.addResultsToIntent(new RemoteInput[]{new RemoteInput.Builder("key_text_reply").build()}, reply, typed);
        return reply;
    }

    /** The messages of the chat with this text that the store holds. */
    private List<ChatMessage> replies(String text) {
        List<ChatMessage> replies = new ArrayList<>();
        for (ChatMessage m : MessageDatabase.getAllMessages()) if (text.equals(m.data) && m.groupId == chatId) replies.add(m);
        return replies;
    }

    /** Shares a file of this type, name and text as one message of msgType; what the server serves at the peer's copy's path. */
    private List<String> shareFile(String mime, String name, String text, String msgType) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return share(new Intent(Intent.ACTION_SEND).setType(mime).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file)), msgType, 1);
    }

    /**
     * Delivers a share to MainActivity, picks the chat's row on the forward screen, confirms and sends: count messages of
     * type reach the chat and the peer; what the server serves at the paths of the peer's copies (none for a text).
     */
    private List<String> share(Intent intent, String type, int count) throws Exception {
        List<String> got = peerReceives();
        int before = sent(type);
        activity.onNewIntent(intent);
        await(() -> shown(ForwardFragment.TAG) != null && shown(ForwardFragment.TAG).getView() != null);
        chatRow(shown(ForwardFragment.TAG).getChildFragmentManager(), chatId).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> compose() != null && compose().getView() != null && compose().frameLayoutForwardPanel.getVisibility() == View.VISIBLE);
        compose().iv_send.performClick();
        List<JSONObject> copies = new ArrayList<>();
        await(() -> {
            copies.clear();
            for (String m : got) if (m.startsWith("{") && type.equals(new JSONObject(m).optString("type"))) copies.add(new JSONObject(m));
            return sent(type) == before + count && copies.size() == count;
        });
        List<String> served = new ArrayList<>();
        for (JSONObject copy : copies) {
            if (!"msgText".equals(type)) {
                try (Scanner in = new Scanner(new URL(new JSONObject(copy.getString("data")).getString("path")).openStream(), "ISO-8859-1")) {
                    served.add(in.useDelimiter("\\A").next());
                }
            }
        }
        return served;
    }

    /** The messages of type in the chat that the server has taken. */
    private int sent(String type) throws Exception {
        int n = 0;
        for (ChatMessage m : MessageDatabase.getAllMessages()) {
            if (type.equals(m.type) && m.groupId == chatId && m.messageSender.id != peer.getInt("userId") && m.getState() >= 1) n++;
        }
        return n;
    }

    private Uri picture(String name) throws Exception {
        File picture = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(picture);
    }

    private void setUsername(String token, String username) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.apiUrl() + "/user/update.json").openConnection();
        c.setRequestMethod("PUT");
        c.setRequestProperty("X-Token", token);
        c.setDoOutput(true);
        c.getOutputStream().write(("username=" + username).getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
    }
}
