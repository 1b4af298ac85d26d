/*
 * Response callback for a payment request shown behind a dialog. Success handling matches
 * DismissingCallback: a toast for code 200, then the dialog is dismissed. On failure with a
 * non-empty message, it either opens WalletActivity or requests a web token. The token request's
 * callback, TokenCallback, opens the web panel and dismisses this same dialog again only if it is
 * still showing.
 */
package com.pelbenix.messenger.adapter;

import android.content.Intent;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.activity.WalletActivity;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.ChatRow;
import unnamed.HttpClient;
import unnamed.HttpResponse;
import unnamed.ResponseCallback;

final class MsgServiceAdapter$PaymentCallback implements ResponseCallback {
    final MsgServiceAdapter adapter;
    final MaterialDialog dialog;
    final String gateway;
    final ChatRow payment;

    MsgServiceAdapter$PaymentCallback(MsgServiceAdapter adapter, MaterialDialog dialog, String gateway, ChatRow payment) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.gateway = gateway;
        this.payment = payment;
    }

    @Override
    public final void onSuccess(HttpResponse httpResponse) {
        try {
            JSONObject json = new JSONObject(AppUtils.objectToString(httpResponse.body));
            if (json.has("code") && json.getInt("code") == 200) {
                AppUtils.showToast(2131756281);
            }
        } catch (Exception ignored) {
        }
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    @Override
    public final void onFailure(HttpResponse httpResponse) {
        try {
            // The dialog is dismissed first so a parse error below cannot leave it open. The
            // message text only gates the next step and is not shown here.
            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            JSONObject json = new JSONObject(httpResponse.body);
            if (json.has("message") && !TextUtils.isEmpty(json.getString("message"))) {
                // Coin purchases on the store build go to the wallet; everything else opens the web panel
                if ("cafe_bazaar".equalsIgnoreCase(AppSettings.getInstance().flavor) && !TextUtils.isEmpty(this.gateway) && !"mihanpayment_force".equalsIgnoreCase(this.gateway) && WalletActivity.isAvailable() && "coin".equalsIgnoreCase(this.payment.text)) {
                    this.adapter.context.startActivity(new Intent(this.adapter.context, WalletActivity.class));
                } else {
                    new HttpClient().request(ApiConfig.baseUrl + "/user/getWebToken.json", 0, new MsgServiceAdapter$PaymentCallback$TokenCallback(this));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
