/*
 * Handles the server reply to a submitted verification pin. On success it detaches the pin page
 * from its event bus, stores the pin, and passes the response to
 * RegisterActivity.handleLoginToApp. On error it reads the message, the code and a password flag
 * from the body. Code 301 sends the user back to the phone page, code 400 on a password account
 * moves to page 4, and anything else shows an error on the current page and raises the retry
 * count. REG_PIN_RETRY is shared with PhoneSubmitCallback, which sets it to 1 for each submitted
 * number.
 */
package com.pelbenix.messenger.activity;

import com.pelbenix.messenger.R;

import java.net.UnknownHostException;

import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.Preferences;
import unnamed.HttpResponse;
import unnamed.ResponseCallback;

/**
 * Represents interface for callback action.
 */
final class VerifyCodeCallback implements ResponseCallback {
	/**
	 * Represents loginActivity.
	 */
	final RegisterActivity$LoginActivity loginActivity;
	/**
	 * Represents pinCode.
	 */
	final String pinCode;

	VerifyCodeCallback(RegisterActivity$LoginActivity loginActivity, String pinCode) {
		this.loginActivity = loginActivity;
		this.pinCode = pinCode;
	}

	@Override
	public final void onSuccess(HttpResponse response) {
		// unregister event bus in RegPin fragment
		if (loginActivity.currentPage == 1 && loginActivity.views[loginActivity.currentPage] instanceof RegisterActivity$LoginActivity$RegPinFragment) {
			((RegisterActivity$LoginActivity$RegPinFragment) loginActivity.views[loginActivity.currentPage]).unregisterEventBus();
		}
		// store correct pin code
		Preferences.getInstance().put("PIN", (Object) pinCode);
		// now handle user sign in to app
		loginActivity.registerActivity.handleLoginToApp(response);
	}

	@Override
	public final void onError(HttpResponse response) {
		// These defaults stay when the body cannot be parsed: code 0 and no password, so only the
		// wrong-pin path below can run.
		String message = "";
		int code = 0;
		boolean hasPasword = false;
		// get message error
		try {
			JSONObject data = new JSONObject(response.body);
			if (data.has("message") && !data.isNull("message")) {
				message = data.getString("message");
			}
			if (data.has("code")) {
				code = data.getInt("code");
			}
			// When data is not an object, a toast from the top-level message or the unknown-error
			// string is shown at once, and a branch below may show a second one.
			if (data.has("data") && !data.isNull("data") && data.get("data") instanceof JSONObject) {
				data = data.getJSONObject("data");
				if (data.has("password") && !data.isNull("password") && data.get("password") instanceof Boolean) {
					hasPasword = data.getBoolean("password");
					// If password_hint is missing, getString throws after hasPasword is already
					// set, so the hint is not stored but the password route still applies.
					Preferences.getInstance().put("ACCOUNT_PASSWORD_HINT", (Object) (data.getString("password_hint") + " "));
				}
			} else {
				if (data.has("message") && !data.isNull("message")) {
					AppUtils.showToast(data.getString("message"));
				} else {
					AppUtils.showToast(loginActivity.registerActivity.getString(R.string.unknown_error));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Check error from server
		if (response.error != null && response.error.getCause() instanceof UnknownHostException) {
			// A network failure skips every branch below, including the retry count.
			AppUtils.showToast(loginActivity.registerActivity.getString(R.string.no_network));
		} else {
			// code 301 -> back to the phone number step
			if (code == 301) {
				AppUtils.showToast(message);
				// restore
				loginActivity.views[loginActivity.currentPage].reset();
				// unregister event bus and destroy request
				if (loginActivity.currentPage == 1 && loginActivity.views[loginActivity.currentPage] instanceof RegisterActivity$LoginActivity$RegPinFragment) {
					((RegisterActivity$LoginActivity$RegPinFragment) loginActivity.views[loginActivity.currentPage])
							.unregisterEventBus();
				}
				// Code 301 resets the current page and returns to phone entry without touching the
				// retry count.
				loginActivity.showPage(0, true, true);
				return;
			}
			// If client use password
			if (code == 400 && hasPasword) {
				// store correct pin code
				Preferences.getInstance().put("PIN", (Object) pinCode);
				// unregister event bus and destroy request
				if (loginActivity.currentPage == 1 && loginActivity.views[loginActivity.currentPage] instanceof RegisterActivity$LoginActivity$RegPinFragment) {
					((RegisterActivity$LoginActivity$RegPinFragment) loginActivity.views[loginActivity.currentPage])
							.unregisterEventBus();
				}
				// The pin is stored as in onSuccess before the password page 4 is shown.
				loginActivity.showPage(4, false, false);
				return;
			}
			// Each known page type restores its own error state; any other view type gets no error
			// display.
			if (loginActivity.views[loginActivity.currentPage] instanceof RegisterActivity$LoginActivity$RegPinFragment) {
				((RegisterActivity$LoginActivity$RegPinFragment) loginActivity.views[loginActivity.currentPage]).showCodeError(loginActivity.registerActivity.getString(R.string.wrong_code));
				if (((RegisterActivity$LoginActivity$RegPinFragment) loginActivity.views[loginActivity.currentPage]).nextButton != null) {
					((RegisterActivity$LoginActivity$RegPinFragment) loginActivity.views[loginActivity.currentPage]).nextButton.setProgress(-1);
					((RegisterActivity$LoginActivity$RegPinFragment) loginActivity.views[loginActivity.currentPage]).nextButton.setEnabled(true);
				}
			} else if (loginActivity.views[loginActivity.currentPage] instanceof RegisterActivity$LoginActivity$LoginActivityPasswordView) {
				((RegisterActivity$LoginActivity$LoginActivityPasswordView) loginActivity.views[loginActivity.currentPage]).showErrorState(false);
			} else if (loginActivity.views[loginActivity.currentPage] instanceof RegisterActivity$LoginActivity$LoginActivityRecoverView) {
				((RegisterActivity$LoginActivity$LoginActivityRecoverView) loginActivity.views[loginActivity.currentPage]).showErrorState(false);
			} else if (loginActivity.views[loginActivity.currentPage] instanceof RegisterActivity$LoginActivity$PasswordView) {
				RegisterActivity$LoginActivity$PasswordView passwordView = (RegisterActivity$LoginActivity$PasswordView) loginActivity.views[loginActivity.currentPage];
				if (passwordView.submitButton != null) {
					passwordView.submitButton.setProgress(-1);
					passwordView.submitButton.setEnabled(true);
				}
			}
			// check for recheck pin code
			int retryCount = Preferences.getInstance().getInt("REG_PIN_RETRY", 0);
			// After a phone submit the count starts at 1, so wrong pins raise it to 2, 3 and 4,
			// and the third wrong pin exceeds 3 and returns to page 0. If the key was never set,
			// getInt gives 0 and the fourth wrong pin does. Wrong entries on password pages count
			// too.
			Preferences.getInstance().put("REG_PIN_RETRY", Integer.valueOf(++retryCount));
			if (retryCount > 3) {
				loginActivity.views[loginActivity.currentPage].reset();
				// unregister event bus and destroy request
				if (loginActivity.currentPage == 1 && loginActivity.views[loginActivity.currentPage] instanceof RegisterActivity$LoginActivity$RegPinFragment) {
					((RegisterActivity$LoginActivity$RegPinFragment) loginActivity.views[loginActivity.currentPage]).unregisterEventBus();
				}
				loginActivity.showPage(0, true, true);
				return;
			}
		}
		// Reached after a network error and after a wrong pin that did not hit the limit; the pin
		// page refreshes its timer views.
		if (loginActivity.views[loginActivity.currentPage] instanceof RegisterActivity$LoginActivity$RegPinFragment) {
			((RegisterActivity$LoginActivity$RegPinFragment) loginActivity.views[loginActivity.currentPage]).updateTimerViews();
		}
	}
}
