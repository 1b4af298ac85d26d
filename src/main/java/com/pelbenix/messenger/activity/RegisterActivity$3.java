package com.pelbenix.messenger.activity;

import unnamed.ContactCallback;
import unnamed.Contact;
import unnamed.Downloader;

/**
 * Posts the updated contact.
 */
final class RegisterActivity$3 implements ContactCallback {
	/**
	 * Represents activity.
	 */
	final RegisterActivity activity;

	RegisterActivity$3(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onUserUpdated(Contact c) {
		// Callback for the fetchContactDetails(1) request. Its body matches RegisterActivity$2.
		Downloader.postUpdate(c, null);
	}
}
