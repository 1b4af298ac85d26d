package com.pelbenix.messenger.activity;

import unnamed.ContactInfoListener;
import unnamed.UserProfile;
import unnamed.MessageParser;

/**
 * Posts the updated contact.
 */
final class SecondContactDetailsListener implements ContactInfoListener {
	/**
	 * Represents activity.
	 */
	final RegisterActivity activity;

	SecondContactDetailsListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onContactLoaded(UserProfile c) {
		// Callback for the fetchContactDetails(1) request. Its body matches FirstContactDetailsListener.
		MessageParser.postUpdate(c, null);
	}
}
