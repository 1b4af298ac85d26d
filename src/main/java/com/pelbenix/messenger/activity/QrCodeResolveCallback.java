package com.pelbenix.messenger.activity;

import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.GroupInfo2;
import unnamed.HttpCallback;
import unnamed.HttpResponse;
import unnamed.LinkResolver;

/**
 * Answer to a scanned QR code (/qrcode/<text>.json): read like a resolved link (a group, channel,
 * service or user) and opened the same way; a failure shows the server's message.
 */
final class QrCodeResolveCallback implements HttpCallback {
    final MainActivity activity;
    /** The scanned text. */
    final String scanned;

    QrCodeResolveCallback(MainActivity activity, String scanned) {
        this.activity = activity;
        this.scanned = scanned;
    }

    @Override
    public final void onSuccess(HttpResponse response) {
        try {
            Object data = LinkResolver.parseResponse(response.body);
            // a join asks for the group by the hash or name the scanned link ends in, as a followed link does
            String name = data instanceof GroupInfo2 ? new LinkResolver(scanned, null).extractIdentifier(scanned) : "";
            activity.onDetectionResult(data, name, new JSONObject(response.body).getInt("code"), "", -1L);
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
