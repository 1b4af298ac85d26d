/*
 * Handles the result of a request made while a dialog is showing. On success it shows a fixed
 * toast only when the JSON body's code is 200. On failure it shows the body's message field. Both
 * paths dismiss the dialog if it is still showing.
 */
package com.pelbenix.messenger.adapter;

import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.HttpResponse;
import unnamed.ResponseCallback;

final class MsgServiceAdapter$DismissingCallback implements ResponseCallback {
    final MsgServiceAdapter adapter;
    final MaterialDialog dialog;

    MsgServiceAdapter$DismissingCallback(MsgServiceAdapter adapter, MaterialDialog dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public final void onSuccess(HttpResponse httpResponse) {
        try {
            // A parse failure or a missing code is swallowed, so the dismiss below still runs; a
            // code other than 200 shows nothing.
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
            // The dialog is dismissed before parsing, so a malformed failure body cannot leave it
            // on screen.
            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            JSONObject json = new JSONObject(httpResponse.body);
            if (json.has("message") && !TextUtils.isEmpty(json.getString("message"))) {
                AppUtils.showToast(json.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
