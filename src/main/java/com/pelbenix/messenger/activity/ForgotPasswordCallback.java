/*
 * Handles the server reply to a forgot-password request for one phone number on the login screen.
 * On success it reads an optional email from the JSON body and shows a dialog that can only be
 * left through its button. That button opens the recover step with the email and number in a
 * Bundle. The progress dialog is dismissed after every success reply, even when parsing fails. On
 * error it clears the submitting flag of the current page's view, taken as the password step,
 * reacts to a missing host or to code 301, and then toasts the server message.
 */
package com.pelbenix.messenger.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.gallery_picker.Actionbar.AlertDialog;

import java.net.UnknownHostException;

import org.json.JSONObject;

import unnamed.AlertDialogBuilder;
import unnamed.AppUtils;
import unnamed.HttpCallback;
import unnamed.HttpResponse;

final class ForgotPasswordCallback implements HttpCallback {
    final RegisterActivity$LoginActivity loginActivity;
    final String phoneNumber;

    ForgotPasswordCallback(RegisterActivity$LoginActivity activity, String phoneNumber) {
        this.loginActivity = activity;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public final void onSuccess(HttpResponse response) {
        try {
            JSONObject json = new JSONObject(response.body);
            // Stays empty unless the body has a non-null data.email; {"data":{"email":"x"}} gives
            // x, while {"data":null} or a missing key leaves it empty.
            String email = "";
            if (json.has("data") && !json.isNull("data")) {
                JSONObject data = json.getJSONObject("data");
                if (data.has("email") && !data.isNull("email")) {
                    email = data.getString("email");
                }
            }
            AlertDialogBuilder builder = new AlertDialogBuilder(this.loginActivity.getParentActivity());
            builder.setMessage(SmsApp.appContext.getString(R.string.ForgotSent, new Object[]{email}));
            String buttonText = SmsApp.appContext.getString(R.string.login);
            String number = this.phoneNumber;
            // email is reassigned above, so it is not effectively final and the lambda below needs
            // this copy.
            String emailPattern = email;
            DialogInterface.OnClickListener listener = (dialogInterface, i) -> {
                Bundle bundle = new Bundle();
                bundle.putString("email_pattern", emailPattern);
                bundle.putString("number", number);
                RegisterActivity$LoginActivity.openRecoverView(this.loginActivity, bundle);
            };
            AlertDialog.setPositiveButtonText(builder.dialog, buttonText);
            AlertDialog.setPositiveButtonListener(builder.dialog, listener);
            Dialog shownDialog = this.loginActivity.showDialog(builder.dialog);
            // With both flags off, neither a touch outside nor back closes the dialog, so the
            // positive button is the only way forward.
            if (shownDialog != null) {
                shownDialog.setCanceledOnTouchOutside(false);
                shownDialog.setCancelable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        RegisterActivity$LoginActivity.dismissProgressDialog(this.loginActivity);
    }

    @Override
    public final void onError(HttpResponse response) {
        ((RegisterActivity$LoginActivity$LoginActivityPasswordView) this.loginActivity.views[this.loginActivity.currentPage]).submitting = false;
        String message = "";
        int code = 0;
        try {
            JSONObject json = new JSONObject(response.body);
            if (json.has("message") && !json.isNull("message")) {
                message = json.getString("message");
            }
            if (json.has("code")) {
                code = json.getInt("code");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A network failure takes precedence over the server code; code 301 resets the current
        // view and sends the flow back to page 0.
        if (response.error != null && (response.error.getCause() instanceof UnknownHostException)) {
            AppUtils.showToast(this.loginActivity.context.getString(R.string.netWorkError));
        } else if (code == 301) {
            this.loginActivity.views[this.loginActivity.currentPage].reset();
            RegisterActivity$LoginActivity.openPage(this.loginActivity, 0, true);
        }
        // Runs after either branch; if the body held no message or failed to parse, message is the
        // empty string.
        AppUtils.showToast(message);
    }
}
