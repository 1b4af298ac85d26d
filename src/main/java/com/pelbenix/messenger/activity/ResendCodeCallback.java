/*
 * Handles the reply to a request to send the verification code again, and both paths first dismiss
 * the login progress dialog. A successful reply of type IVR moves to page 2. Any other successful
 * reply, including an empty or unparsable body, moves to page 1, after the SMS whitelist and
 * verify text are stored when the type is sendSMS. An error with status 301 resets the current
 * page and returns to page 0. Other errors show a toast and, on the pin page, its retry control.
 */
package com.pelbenix.messenger.activity;

import android.text.TextUtils;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.Preferences;
import unnamed.HttpResponse;
import unnamed.ResponseCallback;

/**
 * Represents interface for callback action.
 */
final class ResendCodeCallback implements ResponseCallback {
	/**
	 * Represents loginActivity.
	 */
	final RegisterActivity$LoginActivity loginActivity;

	ResendCodeCallback(RegisterActivity$LoginActivity loginActivity) {
		this.loginActivity = loginActivity;
	}

	@Override
	public final void onSuccess(HttpResponse response) {
		// Hide progress
		RegisterActivity$LoginActivity.dismissProgressDialog(loginActivity);
		try {
			// check data
			if (!TextUtils.isEmpty(response.body)) {
				JSONObject jsonObject = new JSONObject(response.body);
				jsonObject = jsonObject.getJSONObject("data");
				// Unlike in PhoneSubmitCallback, type is required here; if it is missing,
				// getString throws and the flow still falls through to page 1.
				String type = jsonObject.getString("type");// type
				if ("IVR".equalsIgnoreCase(type)) {
					loginActivity.showPage(2, false, false);// activate IVR step
					return;
				} else if ("sendSMS".equalsIgnoreCase(type)) {// SMS
					if (jsonObject.has("whitelistSmsNumber")) {
						try {
							SmsApp.localeCodes = AppUtils.jsonArrayToStrings(jsonObject.getJSONArray("whitelistSmsNumber"));
						} catch (Exception e) {
						}
					}
					// save text verify
					Preferences.getInstance().put("SMS_VERIFY_TEXT", (Object) jsonObject.getString("message").replace("{:site_title}", loginActivity.registerActivity.getString(R.string.app_name)).replace("{:code}", "\\d+"));
				}
			}
		} catch (JSONException e) {
			// A missing message throws here too, so SMS_VERIFY_TEXT keeps its earlier value.
			AppUtils.logError();
		}
		// Reached for every successful response except the IVR type, whether or not parsing succeeded.
		loginActivity.showPage(1, false, false);
	}

	@Override
	public final void onError(HttpResponse response) {
		RegisterActivity$LoginActivity.dismissProgressDialog(loginActivity);//hide progress
		//Show phone number inquiry
		if (response.code == 301) {
			// Status 301 clears the page currently shown before returning to phone entry, and no
			// toast is shown.
			loginActivity.views[loginActivity.currentPage].reset();
			loginActivity.showPage(0, true, true);
			return;
		}
		// Check error from server
		if (response.error != null && response.error.getCause() instanceof UnknownHostException) {
			AppUtils.showToast(loginActivity.registerActivity.getString(R.string.no_network));
		} else {
			// Every non-network failure other than 301 shows this fixed string resource.
			AppUtils.showToast(loginActivity.registerActivity.getString(2131755717));
		}
		if (loginActivity.views[loginActivity.currentPage] instanceof RegisterActivity$LoginActivity$RegPinFragment) {
			((RegisterActivity$LoginActivity$RegPinFragment) loginActivity.views[loginActivity.currentPage]).showRetry();
		}
	}
}
