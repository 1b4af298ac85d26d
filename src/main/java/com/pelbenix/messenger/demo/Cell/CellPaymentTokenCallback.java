/*
 * Handles the response to a payment token request. On success it parses a token from the body and,
 * if one is found, opens the invoice page in a browser with the token sent as an X-Token header.
 * The URL carries invoiceId and sign as query parameters and is decoded before it is parsed. Both
 * success and failure dismiss the progress dialog if it is still showing.
 */
package com.pelbenix.messenger.demo.Cell;

import android.net.Uri;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;

import unnamed.ApiConfig;
import unnamed.BrowserLauncher;
import unnamed.HttpCallback;
import unnamed.HttpResponse;
import unnamed.MessageParser;

public final class CellPaymentTokenCallback implements HttpCallback {
    final BaseCell cell;
    final boolean useAltHost;
    final String invoiceId;
    final String sign;
    /**
     * May be null; both dismiss checks test for that first.
     */
    final MaterialDialog progressDialog;

    public CellPaymentTokenCallback(BaseCell cell, boolean useAltHost, String invoiceId, String sign, MaterialDialog progressDialog) {
        this.cell = cell;
        this.useAltHost = useAltHost;
        this.invoiceId = invoiceId;
        this.sign = sign;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void onSuccess(HttpResponse response) {
        String token = MessageParser.parseToken(response.body);
        // An empty token skips the browser but still dismisses the dialog below.
        if (!token.isEmpty()) {
            String defaultHost = ApiConfig.webUrl;
            String url = (useAltHost ? ApiConfig.webUrl : defaultHost) + "?section=gap_app&invoice_id=" + invoiceId + "&sign=" + sign;
            Bundle headers = new Bundle();
            headers.putString("X-Token", token);
            BrowserLauncher.open(cell.getContext(), Uri.parse(Uri.decode(url)), headers);
        }

        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public final void onFailure(HttpResponse response) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
