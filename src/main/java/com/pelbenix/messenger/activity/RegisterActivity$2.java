package com.pelbenix.messenger.activity;

import unnamed.ContactCallback;
import unnamed.Contact;
import unnamed.Downloader;

/**
 * Posts the updated contact.
 */
final class RegisterActivity$2 implements ContactCallback {
	/**
	 * Represents activity.
	 */
	final RegisterActivity activity;

	RegisterActivity$2(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onUserUpdated(Contact c) {
		// Callback for the fetchContactDetails(3) and fetchContactDetails(1) requests.
		Downloader.postUpdate(c, null);
	}
}
