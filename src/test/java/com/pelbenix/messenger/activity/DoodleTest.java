/*
 * The test checks that a doodle goes out as its own picture, so it sends a camera picture first to
 * have an earlier message to tell apart. It opens a chat, reports storage as mounted with room,
 * presses the camera fragment's shutter and waits for that msgImage to reach state 1 or higher. It
 * then takes the attach dialog's neutral button, waits for the "doodle" fragment to be laid out,
 * draws one stroke and taps done. The newest msgImage must be a different object from the photo,
 * with a non-empty path unlike the photo's.
 */
package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.view.DrawingView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The attach menu's drawing: a stroke drawn on the doodle pad and done is uploaded and sent as a picture, its own file
 * (not the camera's picture sent just before it).
 */
public class DoodleTest extends ChatSession {
    @Test
    public void drawingIsSentAsPicture() throws Exception {
        ComposeFragment chat = openChatWithPeer("09120000071", "09120000072");
        // the device's storage, with room for the picture
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The directory reports 100000 total, free and available blocks, so a free-space check
        // before saving finds room.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        chat.ivAttach.performClick();
        chat.cameraView.performClick();
        // The camera fragment is null until it is added, and a touch at 2,2 only lands once the
        // shutter has a width.
        await(() -> camera(chat) != null && camera(chat).shutterButton != null && camera(chat).shutterButton.getWidth() > 0);
        touch(camera(chat).shutterButton, 2, 2);
        await(() -> lastOfType("msgImage") != null && lastOfType("msgImage").getState() >= 1);
        // Kept so the later wait can compare by identity and skip this earlier picture.
        unnamed.ChatMessage photo = lastOfType("msgImage");

        chat.ivAttach.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEUTRAL).performClick();
        // Width above zero means the pad is laid out, so the stroke's coordinates fall inside the
        // drawing view.
        await(() -> chat.getChildFragmentManager().findFragmentByTag("doodle") != null
                && chat.getChildFragmentManager().findFragmentByTag("doodle").getView() != null
                && chat.getChildFragmentManager().findFragmentByTag("doodle").getView().getWidth() > 0);
        android.view.View pad = chat.getChildFragmentManager().findFragmentByTag("doodle").getView();
        DrawingView drawing = pad.findViewById(R.id.fragment_doodle_drawing_view);
        // The three points make a single gesture, which the next assertion checks yields exactly
        // one path.
        touch(drawing, 10, 10, 40, 40, 80, 30);
        assertEquals(1, drawing.paths.size());
        tap(pad.findViewById(R.id.fragment_doodle_ic_done));

        // `!=` compares references, so this waits until a new msgImage replaces the photo as the
        // newest.
        await(() -> lastOfType("msgImage") != photo && lastOfType("msgImage").getState() >= 1);
        String path = new JSONObject(lastOfType("msgImage").data).getString("path");
        assertTrue(path.length() > 0);
        assertNotEquals(new JSONObject(photo.data).getString("path"), path);
    }

    /**
     * The fragment is looked up by its tag and is null before the shutter's screen is added.
     */
    private static CameraFragment camera(ComposeFragment chat) {
        return (CameraFragment) chat.getChildFragmentManager().findFragmentByTag(CameraFragment.TAG);
    }
}
