package com.pelbenix.messenger.activity;

import android.text.TextUtils;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.FlagPrefs;
import unnamed.HttpResponse;
import unnamed.ResponseCallback;

/**
 * Represents interface for callback action.
 */
final class RegisterActivity$LoginActivity$5 implements ResponseCallback {
	/**
	 * Represents loginActivity.
	 */
	final RegisterActivity$LoginActivity loginActivity;

	RegisterActivity$LoginActivity$5(RegisterActivity$LoginActivity loginActivity) {
		this.loginActivity = loginActivity;
	}

	@Override
	public final void onSuccess(HttpResponse response) {
		// Hide progress
		loginActivity.dismissProgress();
		try {
			// check data
			if (!TextUtils.isEmpty(response.body)) {
				JSONObject jsonObject = new JSONObject(response.body);
				jsonObject = jsonObject.getJSONObject("data");
				// data and type are required. If either is missing, the error is reported and step
				// 1 is still shown.
				String type = jsonObject.getString("type");// type
				if ("IVR".equalsIgnoreCase(type)) {
					loginActivity.showStep(2, false);// activate IVR step
				} else if ("sendSMS".equalsIgnoreCase(type)) {// SMS
					if (jsonObject.has("whitelistSmsNumber")) {
						try {
							SmsApp.localeCodes = AppUtils.jsonArrayToList(jsonObject.getJSONArray("whitelistSmsNumber"));
						} catch (Exception e) {
						}
					}
					// save text verify
					FlagPrefs.getInstance().put("SMS_VERIFY_TEXT", (Object) jsonObject.getString("message").replace("{:site_title}", loginActivity.activity.getString(R.string.app_name)).replace("{:code}", "\\d+"));
				}
			}
		} catch (JSONException e) {
			AppUtils.reportError();
		}
		// Reached for every successful response, whether or not parsing succeeded.
		loginActivity.showStep(1, false);
	}

	@Override
	public final void onError(HttpResponse response) {
		loginActivity.dismissProgress();//hide progress
		//Show phone number inquiry
		if (response.statusCode == 301) {
			loginActivity.views[loginActivity.currentIndex].restore();
			loginActivity.showStep(0, true);
			return;
		}
		// Check error from server
		if (response.error != null && response.error.getCause() instanceof UnknownHostException) {
			AppUtils.showMessage(loginActivity.activity.getString(R.string.no_network));
		} else {
			AppUtils.showMessage(loginActivity.activity.getString(2131755717));
		}
		if (loginActivity.views[loginActivity.currentIndex] instanceof RegisterActivity$LoginActivity$RegPinFragment) {
			((RegisterActivity$LoginActivity$RegPinFragment) loginActivity.views[loginActivity.currentIndex]).showRetry();
		}
	}
}
