/*
 * Tests sending device songs from a chat's attach menu. Two audio rows are inserted into the
 * MediaStore, each with a file written on disk. The Audio entry of the attach dialog starts the
 * picker for a result; the test builds the picker from that intent, ticks both rows, presses Send
 * and feeds the result back to the chat activity itself. It then waits for two msgAudio messages
 * in a sent state and checks that the last one carries a path.
 */
package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.webkit.MimeTypeMap;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import unnamed.MediaSession;

/**
 * The attach menu's music: AudioSelectActivity lists the device's songs; the two ticked by touch and sent by its Send
 * go back to the chat, which uploads each and sends it as a msgAudio.
 */
public class AudioSelectActivityTest extends ChatSession {
    @Test
    public void sendsTheTickedDeviceSongFromTheAttachMenu() throws Exception {
        // Maps the mp3 extension to audio/mpeg in Robolectric's MimeTypeMap, so files named .mp3
        // resolve to an audio type.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp3", "audio/mpeg");
        for (String name : new String[] {"one", "two"}) {
            ContentValues song = new ContentValues();
            song.put(MediaStore.Audio.Media.DISPLAY_NAME, name + ".mp3");
            song.put(MediaStore.Audio.Media.RELATIVE_PATH, "Music/");
            song.put(MediaStore.Audio.Media.TITLE, name);
            song.put(MediaStore.Audio.Media.ARTIST, "Band");
            song.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
            song.put(MediaStore.Audio.Media.DURATION, 500);
            // The provider picks the file path; reading the new row's DATA column gives it, and
            // the tone bytes are written there so that each song has content.
            Uri row = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
            try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(row, null, null, null, null)) {
                c.moveToFirst();
                File file = new File(c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
                // The directory under the assigned path may not exist yet, and Files.write does
                // not create parents.
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), MediaSession.tone());
            }
        }
        ComposeFragment chat = openChatWithPeer("09120000381", "09120000382");

        tap(chat.ivAttach);
        tap(MediaSession.item(((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView(), RuntimeEnvironment.getApplication().getString(R.string.AttachAudio)));
        // Robolectric only records startActivityForResult, so the picker is built here from the
        // recorded intent, and its result is delivered by hand with receiveResult further down.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        AudioSelectActivity songs = Robolectric.buildActivity(AudioSelectActivity.class, picker.intent).setup().get();
        RecyclerView list = songs.recyclerView;
        // The child indices below assume exactly two laid-out rows, so the test waits for the
        // adapter and both children first.
        await(() -> songs.adapter != null && list.getChildCount() == 2);
        tap(list.getChildAt(0).findViewById(R.id.track_item));
        tap(list.getChildAt(1).findViewById(R.id.track_item));
        tap(songs.findViewById(R.id.sendTextView));
        shadowOf(activity).receiveResult(picker.intent, shadowOf(songs).getResultCode(), shadowOf(songs).getResultIntent());

        // One message is counted per ticked song once its state reaches 1, so 2 means both songs
        // were sent.
        await(() -> sentSongs() == 2);
        assertTrue(new JSONObject(lastOfType("msgAudio").data).getString("path").length() > 0);
    }

    /** The songs of the open chat sent to the server. */
    private static int sentSongs() {
        // Counts msgAudio entries whose state is at least 1; messages still in state 0 are left
        // out.
        int sent = 0;
        for (unnamed.ChatMessage m : unnamed.MessageManager.getMessages()) if ("msgAudio".equals(m.type) && m.getState() >= 1) sent++;
        return sent;
    }
}
