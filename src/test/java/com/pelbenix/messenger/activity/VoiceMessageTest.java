package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.json.JSONObject;
import org.junit.Test;

/** Holding the voice button records with the time shown; letting go uploads the recording and sends it as a voice message. */
public class VoiceMessageTest extends ChatSession {
    @Test
    public void heldVoiceButtonRecordsAndReleaseSendsIt() throws Exception {
        ComposeFragment chat = openChatWithPeer("09120000081", "09120000082");
        press(chat.bigAudioSend, android.view.MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, chat.c_recording_console.getVisibility());
        await(() -> chat.timerTextView.getText().toString().startsWith("00:02"));
        press(chat.bigAudioSend, android.view.MotionEvent.ACTION_UP);

        assertEquals(View.GONE, chat.c_recording_console.getVisibility());
        await(() -> lastOfType("msgVoice") != null && lastOfType("msgVoice").getState() >= 1);
        assertTrue(new JSONObject(lastOfType("msgVoice").data).getString("path").length() > 0);

        // held just over a minute (the looper's clock plays the time), it is sent as well
        unnamed.ChatMessage first = lastOfType("msgVoice");
        press(chat.bigAudioSend, android.view.MotionEvent.ACTION_DOWN);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(60, java.util.concurrent.TimeUnit.SECONDS);
        await(() -> chat.timerTextView.getText().toString().startsWith("01:00"));
        press(chat.bigAudioSend, android.view.MotionEvent.ACTION_UP);
        await(() -> lastOfType("msgVoice") != first && lastOfType("msgVoice").getState() >= 1);
    }

    /** A finger put down on (or lifted from) the view's centre where it shows, sent to its window. */
    private static void press(View view, int action) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS); // a frame
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertTrue(view.isShown() && view.getWidth() > 0);
        long time = android.os.SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
    }
}
