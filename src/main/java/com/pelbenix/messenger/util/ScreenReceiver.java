/*
 * Tracks screen on and off in SmsApp.isScreenOn. On screen-on it reconnects and, when the current
 * chat group has a pending chat, marks that group read up to its last message's server id.
 */
package com.pelbenix.messenger.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.pelbenix.messenger.app.SmsApp;

import unnamed.ChatroomManager;
import unnamed.ConnectionManager;
import unnamed.EventLogger;

public class ScreenReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		// The process id is logged for every broadcast, including actions other than the two
		// handled below.
		int currentPID = Process.myPid();
		EventLogger.logEvent("GapConnection", String.valueOf(currentPID));
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			SmsApp.isScreenOn = false;
			EventLogger.logEvent("GapConnection", "screen off");
		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			SmsApp.isScreenOn = true;
			EventLogger.logEvent("GapConnection", "screen on");
			ConnectionManager.getInstance().connect();
			if (ChatroomManager.getCurrentGroupId() > 0 && ChatroomManager.hasPendingChat()) {
				ChatroomManager.markReadUpTo(ChatroomManager.getCurrentGroupId(), ChatroomManager.getCurrentGroup().lastMessage.serverId);
				ChatroomManager.updateState(1L, ChatroomManager.getCurrentGroupId());
			}
		}
	}
}
