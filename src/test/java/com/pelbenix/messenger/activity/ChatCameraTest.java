package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

/** The camera preview of the attach menu opens the camera; the picture taken is uploaded and sent to the chat. */
public class ChatCameraTest extends ChatSession {
    @Test
    public void takenPictureIsUploadedAndSent() throws Exception {
        ComposeFragment chat = openChatWithPeer("09120000061", "09120000062");
        // the device's storage, with room for the picture
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        chat.ivAttach.performClick();
        chat.cameraView.performClick();
        await(() -> camera(chat) != null && camera(chat).shutterButton != null && camera(chat).shutterButton.getWidth() > 0);
        touch(camera(chat).shutterButton, 2, 2);

        await(() -> lastOfType("msgImage") != null && lastOfType("msgImage").getState() >= 1);
        assertTrue(new JSONObject(lastOfType("msgImage").data).getString("path").length() > 0);
    }

    private static CameraFragment camera(ComposeFragment chat) {
        return (CameraFragment) chat.getChildFragmentManager().findFragmentByTag(CameraFragment.TAG);
    }
}
