package com.pelbenix.messenger.activity;

import unnamed.ContactInfoListener;
import unnamed.UserProfile;
import unnamed.MessageParser;

/**
 * Posts the updated contact.
 */
final class FirstContactDetailsListener implements ContactInfoListener {
	/**
	 * Represents activity.
	 */
	final RegisterActivity activity;

	FirstContactDetailsListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onContactLoaded(UserProfile c) {
		// Callback for the fetchContactDetails(3) and fetchContactDetails(1) requests.
		MessageParser.postUpdate(c, null);
	}
}
