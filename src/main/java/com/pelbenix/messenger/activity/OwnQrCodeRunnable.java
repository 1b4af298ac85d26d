package com.pelbenix.messenger.activity;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.widget.ImageView;

import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.ContactController;
import unnamed.QrCodeGenerator;

/**
 * Run on the QR worker from the drawer header: draws the QR code of the user's own link
 * (https://<domain>/<username>) and shows it in a dialog on the main thread.
 */
public final class OwnQrCodeRunnable implements Runnable {
    final MainActivity activity;

    public OwnQrCodeRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            String link = "https://" + AppSettings.getInstance().domain + "/" + ContactController.getInstance().getMyContact().username;
            final Bitmap bitmap = QrCodeGenerator.generate(link);
            activity.runOnUiThread(() -> {
                if (activity.isFinishing()) {
                    return;
                }
                ImageView image = new ImageView(activity);
                image.setImageBitmap(bitmap);
                new AlertDialog.Builder(activity).setView(image).show();
            });
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
