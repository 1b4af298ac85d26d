/*
 * A short tone from MediaSession.tone() is written to the cache as a clip. ExoplayerActivity is
 * then opened on the clip's file URI with its VIEW action. The main looper is pumped until the
 * player is ready or ended, for at most a minute. The test then expects a duration of 500 and
 * play-when-ready set.
 */
package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.pelbenix.messenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/** The player opened on a local clip (the VIEW action the gallery and chat use) prepares it and plays it. */
@RunWith(RobolectricTestRunner.class)
public class ExoplayerActivityTest {
    @Test
    public void opensALocalClipAndPlaysIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The clip is opened from a file URI, so read access to storage is granted first.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File clip = new File(app.getCacheDir(), "tone.wav");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(unnamed.MediaSession.tone());
        }
        Intent intent = new Intent(app, ExoplayerActivity.class).setAction("com.google.android.exoplayer.demo.action.VIEW").setData(Uri.fromFile(clip));
        ActivityController<ExoplayerActivity> controller = Robolectric.buildActivity(ExoplayerActivity.class, intent).setup();
        Player player = ((PlayerView) controller.get().findViewById(R.id.player_view)).getPlayer();

        long end = System.currentTimeMillis() + 60000;
        // Ended also stops the loop because a clip this short may finish before the loop sees
        // ready. The 60000 ms deadline keeps a player that never prepares from hanging the test.
        while (player.getPlaybackState() != Player.STATE_READY && player.getPlaybackState() != Player.STATE_ENDED && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            // The pause gives the player's own threads time to load between runs of the main
            // looper.
            Thread.sleep(20);
        }
        // The player reports the duration in milliseconds.
        assertEquals(500, player.getDuration());
        assertEquals(true, player.getPlayWhenReady());
    }
}
