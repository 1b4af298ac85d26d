/*
 * Builds a modal dialog in code that shows the recording's file name, with two buttons whose taps
 * go straight to the DialogListener. The buttons do not close the dialog themselves, so the
 * listener or a caller of hide() has to.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbenix.messenger.R;

/**
 * The panel that MusicController shows after a voice recording: it names the recorded file and
 * asks whether to send it or throw it away.
 */
public class StickerPanel {
    private final Dialog dialog;

    public StickerPanel(Activity activity, String recordedPath, final DialogListener listener) {
        dialog = new Dialog(activity);
        // Back presses and outside taps cannot close it; one of the two buttons has to be tapped.
        dialog.setCancelable(false);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(activity);
        // Only the last path segment shows: /a/b/rec1.ogg shows rec1.ogg.
        name.setText(new java.io.File(recordedPath).getName());
        layout.addView(name);
        Button send = new Button(activity);
        send.setText(R.string.Yes);
        send.setOnClickListener(v -> listener.onSend());
        layout.addView(send);
        Button cancel = new Button(activity);
        cancel.setText(R.string.Cancel);
        cancel.setOnClickListener(v -> listener.onCancel());
        layout.addView(cancel);
        dialog.setContentView(layout);
    }

    public void show() {
        dialog.show();
    }

    public void hide() {
        dialog.dismiss();
    }
}
