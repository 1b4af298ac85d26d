package com.pelbenix.messenger.Call.Functions;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.LinphoneManager;

/**
 * Keeps the SIP core (LinphoneManager) alive while calls may come and go; CallLog starts and stops it.
 */
public class LinphoneService extends Service {
    private static LinphoneService instance;

    public static boolean isRunning() {
        return instance != null;
    }

    public static LinphoneService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LinphoneManager.createAndStart(getApplicationContext());
        instance = this;
    }

    @Override
    public void onDestroy() {
        instance = null;
        LinphoneManager.destroy();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
