/*
 * Second step after a failed payment: it receives the web token response and opens the web section
 * with the parsed token passed as X-Token in the bundle given to BrowserLauncher. On failure it
 * shows the body's message. Both paths then dismiss the parent PaymentCallback's dialog if it is
 * still showing.
 */
package com.pelbenix.messenger.adapter;

import android.net.Uri;
import android.os.Bundle;

import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.AppUtils;
import unnamed.BrowserLauncher;
import unnamed.HttpResponse;
import unnamed.MessageParser;
import unnamed.ResponseCallback;

final class MsgServiceAdapter$PaymentCallback$TokenCallback implements ResponseCallback {
    final MsgServiceAdapter$PaymentCallback paymentCallback;

    MsgServiceAdapter$PaymentCallback$TokenCallback(MsgServiceAdapter$PaymentCallback paymentCallback) {
        this.paymentCallback = paymentCallback;
    }

    @Override
    public final void onSuccess(HttpResponse httpResponse) {
        String parseToken = MessageParser.parseToken(httpResponse.body);
        // An empty token skips opening the page, but the dialog is still dismissed.
        if (!parseToken.isEmpty()) {
            String str = ApiConfig.webUrl + "?section=gap_app";
            Bundle bundle = new Bundle();
            bundle.putString("X-Token", parseToken);
            BrowserLauncher.openUrl(this.paymentCallback.adapter.context, Uri.parse(Uri.decode(str)), bundle);
        }
        if (this.paymentCallback.dialog != null && this.paymentCallback.dialog.isShowing()) {
            this.paymentCallback.dialog.dismiss();
        }
    }

    @Override
    public final void onFailure(HttpResponse httpResponse) {
        try {
            // A body without a message field throws, and the exception is only printed.
            AppUtils.showToast(new JSONObject(httpResponse.body).getString("message"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.paymentCallback.dialog != null && this.paymentCallback.dialog.isShowing()) {
            this.paymentCallback.dialog.dismiss();
        }
    }
}
