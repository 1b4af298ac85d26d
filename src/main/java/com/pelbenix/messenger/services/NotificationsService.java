/*
 * A started, unbindable service. When created, it logs, asks the ConnectionManager singleton to
 * connect and notifies SmsApp. Its other callbacks only log, and START_STICKY asks the system to
 * recreate it after it is killed.
 */
package com.pelbenix.messenger.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.pelbenix.messenger.app.SmsApp;

import unnamed.ConnectionManager;
import unnamed.EventLogger;

public class NotificationsService extends Service {


    @Override
    public void onCreate() {
        EventLogger.logEvent("NotificationsService", "service started");
        // Connecting happens in onCreate, not onStartCommand, so repeated start commands do not
        // reconnect.
        ConnectionManager.getInstance().connect();
        SmsApp.getInstance().onNotificationsServiceStarted();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        EventLogger.logEvent("NotificationsService", "onStartCommand");
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        EventLogger.logEvent("NotificationsService", "onDestroy");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        EventLogger.logEvent("NotificationsService", "onTaskRemoved");

    }
}
