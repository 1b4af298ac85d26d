package com.pelbenix.messenger.activity;

import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.HttpCallback;
import unnamed.HttpResponse;
import unnamed.LinkResolver;

/**
 * Answer to a scanned QR code (/qrcode/<text>.json): read like a resolved link (a group, channel,
 * service or user) and opened the same way; a failure shows the server's message.
 */
final class MainActivity$17 implements HttpCallback {
    final MainActivity activity;

    MainActivity$17(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(HttpResponse response) {
        try {
            Object data = LinkResolver.parseResponse(response.body);
            activity.onDetectionResult(data, "", new JSONObject(response.body).getInt("code"), "", -1L);
        } catch (Exception e) {
            AppUtils.logException(e);
            activity.onDetectionResult(null, "", 500, "", -1L);
        }
    }

    @Override
    public final void onFailure(HttpResponse response) {
        try {
            JSONObject json = new JSONObject(response.body);
            activity.onDetectionResult(json.getString("message"), "", json.getInt("code"), "", -1L);
        } catch (Exception e) {
            activity.onDetectionResult(null, "", 500, "", -1L);
        }
    }
}
