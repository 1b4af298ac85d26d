package com.pelbenix.messenger.activity;

import unnamed.ContactInfoListener;
import unnamed.UserProfile;
import unnamed.MessageParser;

/**
 * Posts the updated contact.
 */
final class RegisterActivity$2 implements ContactInfoListener {
	/**
	 * Represents activity.
	 */
	final RegisterActivity activity;

	RegisterActivity$2(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onContactLoaded(UserProfile c) {
		// Callback for the fetchContactDetails(3) and fetchContactDetails(1) requests.
		MessageParser.postUpdate(c, null);
	}
}
