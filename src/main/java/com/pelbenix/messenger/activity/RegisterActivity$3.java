package com.pelbenix.messenger.activity;

import unnamed.ContactInfoListener;
import unnamed.UserProfile;
import unnamed.MessageParser;

/**
 * Posts the updated contact.
 */
final class RegisterActivity$3 implements ContactInfoListener {
	/**
	 * Represents activity.
	 */
	final RegisterActivity activity;

	RegisterActivity$3(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onContactLoaded(UserProfile c) {
		// Callback for the fetchContactDetails(1) request. Its body matches RegisterActivity$2.
		MessageParser.postUpdate(c, null);
	}
}
