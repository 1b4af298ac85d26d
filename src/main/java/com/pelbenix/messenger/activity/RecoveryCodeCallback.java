/*
 * Handles an HTTP reply for the login screen. Success goes straight on to verifyCode with the
 * phone number and PIN stored in Preferences, and failure marks the recover page as failed and
 * toasts the server's message.
 */
package com.pelbenix.messenger.activity;

import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.HttpCallback;
import unnamed.HttpResponse;
import unnamed.Preferences;

final class RecoveryCodeCallback implements HttpCallback {
    final RegisterActivity$LoginActivity loginActivity;

    RecoveryCodeCallback(RegisterActivity$LoginActivity activity) {
        this.loginActivity = activity;
    }

    @Override
    public final void onSuccess(HttpResponse response) {
        RegisterActivity$LoginActivity activity = this.loginActivity;
        Preferences.getInstance();
        // Both values fall back to "-1" when not stored, and the password argument is null.
        String phoneNumber = Preferences.getString("PHONE_NUMBER", "-1");
        Preferences.getInstance();
        RegisterActivity$LoginActivity.verifyCode(activity, phoneNumber, Preferences.getString("PIN", "-1"), null);
    }

    @Override
    public final void onError(HttpResponse response) {
        // Only page 5, and only when it holds a recover view, gets the error state, which also
        // clears the typed code.
        if (this.loginActivity.currentPage == 5) {
            if (this.loginActivity.views[this.loginActivity.currentPage] instanceof RegisterActivity$LoginActivity$LoginActivityRecoverView) {
                ((RegisterActivity$LoginActivity$LoginActivityRecoverView) this.loginActivity.views[this.loginActivity.currentPage]).showErrorState(true);
            }
        }
        // Stays null when the body lacks a non-null message or is not valid JSON.
        String message = null;
        try {
            JSONObject json = new JSONObject(response.body);
            if (json.has("message")) {
                if (!json.isNull("message")) {
                    message = json.getString("message");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppUtils.showToast(message);
    }
}
