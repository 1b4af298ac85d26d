/*
 * Handles the server reply to a submitted phone number. Both outcomes first stop the progress on
 * the page-0 submit button and re-enable it. On success it reads the login type, stores the number
 * and the verification data, and moves the login flow to the matching page. On error it picks a
 * toast from the network failure or the HTTP status. State shared with other callbacks lives in
 * Preferences, notably REG_PIN_RETRY, which VerifyCodeCallback increments on wrong pins.
 */
package com.pelbenix.messenger.activity;

import android.text.TextUtils;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.Preferences;
import unnamed.HttpResponse;
import unnamed.ResponseCallback;

/**
 * Represents interface for callback action.
 */
final class PhoneSubmitCallback implements ResponseCallback {
	/**
	 * Represents loginActivity.
	 */
	final RegisterActivity$LoginActivity loginActivity;
	/**
	 * Represents phoneNumber.
	 */
	final String phoneNumber;

	/**
	 * The number is kept so that it can be stored under PHONE_NUMBER once the server accepts it.
	 */
	PhoneSubmitCallback(RegisterActivity$LoginActivity loginActivity, String phoneNumber) {
		this.loginActivity = loginActivity;
		this.phoneNumber = phoneNumber;
	}

	@Override
	public final void onSuccess(HttpResponse response) {
		// Here you can hide the progress
		if (loginActivity.currentPage == 0 && loginActivity.views[loginActivity.currentPage] instanceof RegisterActivity$LoginActivity$RegNumFragment) {
			// The reset applies only while page 0 shows one of these two view types; on any other
			// page the buttons are left as they are. Progress 100 marks completion, unlike the -1
			// used in onError.
			RegisterActivity$LoginActivity$RegNumFragment fragment = (RegisterActivity$LoginActivity$RegNumFragment) loginActivity.views[loginActivity.currentPage];
			if (fragment.nextButton != null) {
				fragment.nextButton.setProgress(100);
				fragment.nextButton.setEnabled(true);
			}
		} else if (loginActivity.currentPage == 0 && loginActivity.views[loginActivity.currentPage] instanceof RegisterActivity$LoginActivity$NationalCodeView) {
			RegisterActivity$LoginActivity$NationalCodeView fragment = (RegisterActivity$LoginActivity$NationalCodeView) loginActivity.views[loginActivity.currentPage];
			if (fragment.submitButton != null) {
				fragment.submitButton.setProgress(100);
				fragment.submitButton.setEnabled(true);
			}
		}

		try {
			// An empty body skips everything below, so there is no toast and no page change, and
			// the user stays on page 0 with the button enabled.
			if (!TextUtils.isEmpty(response.body)) {
				JSONObject jsonObject = new JSONObject(response.body);
				// A missing code, or any code other than 200, counts as failure even though the
				// HTTP call succeeded, and no preference is written.
				if (!jsonObject.has("code") || jsonObject.getInt("code") != 200) {// check for error
					AppUtils.showToast(loginActivity.registerActivity.getString(R.string.unknown_error));
				} else {// successful
					String type;
					// From here fields come from the nested data object; if it is missing,
					// getJSONObject throws and the catch below only logs.
					jsonObject = jsonObject.getJSONObject("data");
					// check type
					if (jsonObject.has("type") && !jsonObject.isNull("type")) {
						type = jsonObject.getString("type");
						Preferences.getInstance().put("LOGIN_TYPE", (Object) type);
					} else {// default
						// Without a type the reply is treated as SMS, so the whitelist and verify
						// text are still read; LOGIN_TYPE keeps whatever value it held before.
						type = "sendSMS";
					}
					// check for ivr or sms
					if (!"IVR".equalsIgnoreCase(type)) {
						if (jsonObject.has("whitelistSmsNumber")) {
							try {
								// A malformed whitelist is swallowed so that the rest of the
								// success path still runs.
								SmsApp.localeCodes = AppUtils.jsonArrayToStrings(jsonObject.getJSONArray("whitelistSmsNumber"));
							} catch (Exception e) {
							}
						}
						// sms is verify text
						if (jsonObject.has("message") && !jsonObject.isNull("message")) {
							// The server text becomes a pattern: the site placeholder gets the app
							// name and the code placeholder the regex \d+, so "Code {:code} for
							// {:site_title}" becomes "Code \d+ for " followed by the app name.
							Preferences.getInstance().put("SMS_VERIFY_TEXT", (Object) jsonObject.getString("message").replace("{:site_title}", loginActivity.registerActivity.getString(R.string.app_name)).replace("{:code}", "\\d+"));
						}
					}
					// store phone number and reset pin retry counter
					Preferences.getInstance().put("PHONE_NUMBER", (Object) phoneNumber);
					// The pin retry counter restarts at 1 for each submitted number.
					// VerifyCodeCallback increments it on wrong pins.
					Preferences.getInstance().put("REG_PIN_RETRY", Integer.valueOf(1));
					// goto next level
					if ("pas".equalsIgnoreCase(AppSettings.getInstance().flavor)) {
						// With the pas flavor every type goes to page 1, including Gap and IVR.
						loginActivity.showPage(1, false, false);
					} else {
						// Otherwise Gap opens page 3, IVR page 2, and anything else, including the
						// default sendSMS, page 1.
						if ("Gap".equalsIgnoreCase(type)) {
							loginActivity.showPage(3, false, false);
						} else if ("IVR".equalsIgnoreCase(type)) {
							loginActivity.showPage(2, false, false);
						} else {
							loginActivity.showPage(1, false, false);
						}
					}
				}
			}
		} catch (Exception e) {
			// A failure after the button reset is only logged, and the user sees no toast.
			AppUtils.logError();
			AppUtils.logException(e);
		}
	}

	/**
	 * Sets progress to -1 on the same page-0 buttons that onSuccess handles, then chooses the
	 * message.
	 */
	@Override
	public final void onError(HttpResponse response) {
		// resume submit button
		// Here you can hide the progress
		if (loginActivity.currentPage == 0 && loginActivity.views[loginActivity.currentPage] instanceof RegisterActivity$LoginActivity$RegNumFragment) {
			RegisterActivity$LoginActivity$RegNumFragment fragment = (RegisterActivity$LoginActivity$RegNumFragment) loginActivity.views[loginActivity.currentPage];
			if (fragment.nextButton != null) {
				fragment.nextButton.setProgress(-1);
				fragment.nextButton.setEnabled(true);
			}
		} else if (loginActivity.currentPage == 0 && loginActivity.views[loginActivity.currentPage] instanceof RegisterActivity$LoginActivity$NationalCodeView) {
			RegisterActivity$LoginActivity$NationalCodeView fragment = (RegisterActivity$LoginActivity$NationalCodeView) loginActivity.views[loginActivity.currentPage];
			if (fragment.submitButton != null) {
				fragment.submitButton.setProgress(-1);
				fragment.submitButton.setEnabled(true);
			}
		}
		// Check error from server
		if (response.error != null && response.error.getCause() instanceof UnknownHostException) {// network error
			// A network failure is recognised only by an UnknownHostException cause. It takes
			// precedence over the status code, so no body is parsed.
			AppUtils.showToast(loginActivity.registerActivity.getString(R.string.no_network));
		} else {
			// error codes
			if (response.code >= 400 && response.code < 500) {
				// For 4xx the body decides the text. A data object with mobile shows that field
				// and resets REG_PIN_RETRY to 1, a data object without mobile shows nothing, and
				// otherwise the top-level message or the unknown-error string is shown.
				try {
					if (!TextUtils.isEmpty(response.body)) {
						JSONObject obj = new JSONObject(response.body);
						if (obj.has("data") && !obj.isNull("data") && obj.get("data") instanceof JSONObject) {
							obj = obj.getJSONObject("data");
							if (obj.has("mobile") && !obj.isNull("mobile")) {
								AppUtils.showToast(obj.getString("mobile"));
								Preferences.getInstance().put("REG_PIN_RETRY", Integer.valueOf(1));
							}
						} else {
							if (obj.has("message") && !obj.isNull("message")) {
								AppUtils.showToast(obj.getString("message"));
							} else {
								AppUtils.showToast(loginActivity.registerActivity.getString(R.string.unknown_error));
							}
						}
					} else {// unknown
						AppUtils.showToast(loginActivity.registerActivity.getString(R.string.unknown_error));
					}
				} catch (JSONException e) {
					AppUtils.logError();
					// An unparsable 4xx body shows no toast, only a logged exception carrying the
					// status code.
					AppUtils.logException(new Exception("add.json-" + response.code));
				}
			} else if (response.code >= 500) {
				AppUtils.logException(new Exception("add.json " + response.code));
				AppUtils.showToast(loginActivity.registerActivity.getString(R.string.server_error));
			} else {
				// Codes below 400 land here, for example a 3xx. The log line appends the error
				// message, or an empty string when response.error is null.
				AppUtils.logException(new Exception("add.json->" + response.code + " -> " + (response.error != null ? response.error.getMessage() : "")));
				AppUtils.showToast(loginActivity.registerActivity.getString(R.string.server_error));
			}
		}
	}
}
