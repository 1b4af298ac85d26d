package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
 * The attach menu's music: AudioSelectActivity lists the device's songs; the one ticked and sent goes back to the chat,
 * which uploads it and sends it as a msgAudio.
 */
public class AudioSelectActivityTest extends ChatSession {
    @Test
    public void sendsTheTickedDeviceSongFromTheAttachMenu() throws Exception {
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp3", "audio/mpeg");
        ContentValues song = new ContentValues();
        song.put(MediaStore.Audio.Media.DISPLAY_NAME, "song.mp3");
        song.put(MediaStore.Audio.Media.RELATIVE_PATH, "Music/");
        song.put(MediaStore.Audio.Media.TITLE, "Song");
        song.put(MediaStore.Audio.Media.ARTIST, "Band");
        song.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        song.put(MediaStore.Audio.Media.DURATION, 500);
        Uri row = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(row, null, null, null, null)) {
            c.moveToFirst();
            File file = new File(c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), MediaSession.tone());
        }
        ComposeFragment chat = openChatWithPeer("09120000381", "09120000382");

        chat.ivAttach.performClick();
        MediaSession.item(((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView(), RuntimeEnvironment.getApplication().getString(R.string.AttachAudio)).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        AudioSelectActivity songs = Robolectric.buildActivity(AudioSelectActivity.class, picker.intent).setup().get();
        await(() -> songs.adapter != null);
        RecyclerView list = songs.recyclerView;
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.track_item).performClick();
        songs.findViewById(R.id.sendTextView).performClick();
        shadowOf(activity).receiveResult(picker.intent, shadowOf(songs).getResultCode(), shadowOf(songs).getResultIntent());

        await(() -> lastOfType("msgAudio") != null && lastOfType("msgAudio").getState() >= 1);
        assertTrue(new JSONObject(lastOfType("msgAudio").data).getString("path").length() > 0);
    }
}
