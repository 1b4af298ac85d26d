package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.view.DrawingView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The attach menu's drawing: a stroke drawn on the doodle pad and done is uploaded and sent as a picture. */
public class DoodleTest extends ChatSession {
    @Test
    public void drawingIsSentAsPicture() throws Exception {
        ComposeFragment chat = openChatWithPeer("09120000071", "09120000072");
        // the device's storage, with room for the picture
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        chat.ivAttach.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEUTRAL).performClick();
        await(() -> chat.getChildFragmentManager().findFragmentByTag("doodle") != null
                && chat.getChildFragmentManager().findFragmentByTag("doodle").getView() != null
                && chat.getChildFragmentManager().findFragmentByTag("doodle").getView().getWidth() > 0);
        android.view.View pad = chat.getChildFragmentManager().findFragmentByTag("doodle").getView();
        DrawingView drawing = pad.findViewById(R.id.fragment_doodle_drawing_view);
        touch(drawing, 10, 10, 40, 40, 80, 30);
        assertEquals(1, drawing.paths.size());
        pad.findViewById(R.id.fragment_doodle_ic_done).performClick();

        await(() -> lastOfType("msgImage") != null && lastOfType("msgImage").getState() >= 1);
        assertTrue(new JSONObject(lastOfType("msgImage").data).getString("path").length() > 0);
    }
}
