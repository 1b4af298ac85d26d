/*
 * Reacts to connectivity-change broadcasts by starting a worker thread that reconnects when the
 * network is up, or, when it is down, closes any SIP call screen, disconnects the client, marks it
 * NOINTERNET and interrupts the MQTT command threads. onReceive only filters and schedules; the
 * background call then creates a fresh Thread that runs the shared task.
 */
package com.pelbenix.messenger.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.pelbenix.messenger.Call.Activity.SipCallActivity;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.ConnectionManager;
import unnamed.ConnectionState;
import unnamed.EventLogger;
import unnamed.AppUtils;
import unnamed.LinphoneManager;
import unnamed.Preferences;
import unnamed.MqttCommands;

public class NetworkChangeReceiver extends BroadcastReceiver {
	boolean running = false;
	private Lock lock = new ReentrantLock();
	Thread thread;
	Runnable task = new Runnable() {
		@Override
		public void run() {
			running = true;

			if (AppUtils.isNetworkAvailable()) {
				ConnectionManager.getInstance().retryPolicy.reset();

				EventLogger.logEvent("GapConnection", "online");
				ConnectionManager.getInstance().connect();

				Preferences.init();
				String token = Preferences.getString("PROPERTY_TOKEN", "");

				// An empty stored token triggers a new FCM token fetch once connectivity returns.
				if (TextUtils.isEmpty(token))
					AppUtils.fetchFcmToken();
			} else {
				EventLogger.logEvent("GapConnection", "Offline");
				try {
					if (SipCallActivity.isActive()) {
						if (LinphoneManager.getCore() != null) {
							if (LinphoneManager.getInstance().getCurrentCall() != null)
								LinphoneManager.getCallManager().terminateCall();
							SipCallActivity.getInstance().back();
						} else {
							SipCallActivity.getInstance().back();
							return;
						}
					}
					ConnectionManager.getInstance().disconnectClient(ConnectionManager.getInstance().clientIdentifier);
					ConnectionManager.getInstance().setConnectionState(ConnectionManager.getInstance().clientIdentifier, ConnectionState.NOINTERNET);
				} catch (Exception e) {
					e.printStackTrace();

					EventLogger.logEvent("GapConnection", "ERROR Offline-> " + e.toString());
					// NOINTERNET is still set when disconnecting throws, so the offline state is
					// recorded either way.
					ConnectionManager.getInstance().setConnectionState(ConnectionManager.getInstance().clientIdentifier, ConnectionState.NOINTERNET);
				}

				try {
					synchronized (MqttCommands.getInstance().threads) {
						Iterator<Map.Entry<String, Thread>> iter = MqttCommands.getInstance().threads.entrySet().iterator();
						while (iter.hasNext()) {
							Map.Entry<String, Thread> entry = iter.next();
							entry.getValue().interrupt();
							// Removing through the iterator while holding the map's lock avoids
							// ConcurrentModificationException; every entry is interrupted and then
							// dropped.
							iter.remove();
						}
					}

				} catch (Exception e) {
				}
			}

			running = false;
		}
	};

	@Override
	public void onReceive(Context context, Intent intent) {
		EventLogger.logEvent("network", "NetworkChangeReceiver");
		try {
			if (!intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
				return;

			// A broadcast that finds the lock already held is dropped; the lock is released in
			// finally right after scheduling, so it covers only this step and not the worker's
			// run.
			if (!lock.tryLock())
				return;

			AppUtils.runInBackground(this::startWorker);
		} catch (Exception e) {
			EventLogger.logEvent("network", e.toString());
		} finally {
			if (((ReentrantLock) lock).isHeldByCurrentThread())
				lock.unlock();
		}
	}

	private void startWorker() {
		thread = new Thread(task);
		thread.start();
	}
}
