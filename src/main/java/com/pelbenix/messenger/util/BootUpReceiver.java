package com.pelbenix.messenger.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelbenix.messenger.app.SmsApp;

import unnamed.ConnectionManager;
import unnamed.EventLogger;
import unnamed.AppUtils;

public class BootUpReceiver extends BroadcastReceiver {
	private final String tag = "BootUpReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			EventLogger.logEvent(tag, tag + " onReceive() ");

			// On legacy Android only the notifications service is started. Otherwise
			// post-initialisation runs in the background and then connects: the job queues that
			// arriving messages go to are made there.
			if (AppUtils.isLegacyAndroid()) {
				EventLogger.logEvent(tag, "BootUpReceiver Start service");
				AppUtils.runInBackground(BootUpReceiver::startService);
			} else {
				AppUtils.runInBackground(BootUpReceiver::shutdown);
				EventLogger.logEvent(tag, "BootUpReceiver DONT Start service");
			}
		} catch (Exception e) {
			// Failures are logged with the intent action and not rethrown.
			EventLogger.logEvent(tag, "AN ERROR OCCURE AT " + tag + " : " + intent.getAction());
		}
	}

	private static void startService() {
		SmsApp smsApp = SmsApp.getInstance();
		smsApp.startNotificationsService();
	}

	private static void shutdown() {
		SmsApp smsApp = SmsApp.getInstance();
		smsApp.postInitApplication();
		ConnectionManager.getInstance().connect();
	}
}
