package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;

import android.app.RemoteInput;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import unnamed.AppUtils;
import unnamed.ChatMessage;
import unnamed.MessageDatabase;
import unnamed.UserProfile;

/**
 * J18, the intents MainActivity takes: a shared text and a shared picture open the forward screen with them; a
 * contact's VIEW from the phonebook and a gap:// link (through LinkResolver and the server) open the chat with that
 * user; a reply typed in a notification is sent to the chat.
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

        activity.onNewIntent(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "look at this"));
        await(() -> forwarded("look at this"));
        File picture = new File(activity.getCacheDir(), "shared.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.onNewIntent(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture)));
        await(() -> forwarded("file://" + picture.getPath()));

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

        Intent reply = new Intent("notification" + System.currentTimeMillis()).putExtra("chatRoomId", chatId);
        Bundle typed = new Bundle();
        typed.putCharSequence("key_text_reply", "on my way");
        RemoteInput.addResultsToIntent(new RemoteInput[]{new RemoteInput.Builder("key_text_reply").build()}, reply, typed);
        activity.onNewIntent(reply);
        await(() -> {
            for (ChatMessage m : MessageDatabase.getAllMessages()) {
                if ("on my way".equals(m.data) && m.groupId == chatId && m.getState() >= 1) return true;
            }
            return false;
        });
    }

    private boolean forwarded(String data) {
        ForwardFragment forward = (ForwardFragment) activity.getSupportFragmentManager().findFragmentByTag(ForwardFragment.TAG);
        return forward != null && data.equals(forward.getArguments().getString("data"));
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
