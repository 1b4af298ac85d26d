package com.pelbenix.messenger.activity;

import unnamed.ActionBarMenuListener;

/**
 * Handles the dialog button; the positive button confirms.
 */
final class LoginMenuListener extends ActionBarMenuListener {
	/**
	 * Represents loginActivity.
	 */
	final RegisterActivity$LoginActivity loginActivity;

	LoginMenuListener(RegisterActivity$LoginActivity loginActivity) {
		this.loginActivity = loginActivity;
	}

	@Override
	public final void onDialogButton(int which) {
		// -1 is DialogInterface.BUTTON_POSITIVE. Negative and neutral buttons are ignored.
		if (which == -1) {
			loginActivity.onBackPressed();
		}
	}
}
