/*
 * Checks the video quality screen against a clip whose size comes only from Robolectric's media
 * metadata shadow. The screen is built from an intent carrying the clip's uri and a rotation. The
 * test reads its quality steps through static accessors, then fills in the caption and sends. With
 * no smaller copy written, the result intent must hand back the untouched source path.
 */
package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * The video quality screen offers the steps up to the video's own height, and sending without a
 * written smaller copy hands the caller the source with the caption (error_original set).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TranscodeAvtivityTest {
    @Test
    public void offersQualitiesUpToTheVideoAndSendsTheSourceUnconverted() {
        String path = "/sdcard/clip.mp4";
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        Intent intent = new Intent().putExtra("uri", "file://" + path).putExtra("rotation", 90);
        TranscodeAvtivity activity = Robolectric.buildActivity(TranscodeAvtivity.class, intent).setup().get();

        // Four steps with a 720 ceiling, matching the height rather than the 1280 width, and index
        // 3 is the last step, so the highest quality is selected at the start.
        assertEquals(4, TranscodeAvtivity.getQualityCount(activity));
        assertEquals(720, TranscodeAvtivity.getMaxResolution(activity));
        assertEquals(3, TranscodeAvtivity.getQualityIndex(activity));

        // The content view's first child is the screen's layout: child 1 is the caption field and
        // child 2 the send control.
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) layout.getChildAt(1)).setText("holiday");
        layout.getChildAt(2).performClick();

        // The result is read straight after the click, so sending the unconverted source needs no
        // background work.
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(result.getBooleanExtra("error_original", false));
        assertEquals(path, result.getStringExtra("source"));
        assertEquals("holiday", result.getStringExtra("caption"));
    }
}
