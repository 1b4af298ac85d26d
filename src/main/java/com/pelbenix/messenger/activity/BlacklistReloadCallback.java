package com.pelbenix.messenger.activity;

import unnamed.BlackListController;
import unnamed.DeviceCallback;

/**
 * Callback for the device settings request.
 */
final class BlacklistReloadCallback implements DeviceCallback {
	/**
	 * Represents activity.
	 */
	final RegisterActivity activity;

	BlacklistReloadCallback(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onError() {}

	@Override
	public final void onSuccess(String value) {
		// The string value is ignored. Any string result reloads the blacklist, while onError
		// does nothing.
		BlackListController.Companion.getInstance().loadBlacklist();
	}
}
