package com.pelbenix.messenger.Call.Functions;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.pelbenix.messenger.Call.Activity.SipCallActivity;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreListenerBase;

import unnamed.LinphoneManager;
import unnamed.Preferences;

/**
 * Keeps the SIP core (LinphoneManager) alive while calls may come and go, and opens the call screen for an incoming
 * call; CallLog starts and stops it.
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
        // An incoming call opens the call screen, with the caller the last msgCall named.
        LinphoneManager.getInstance().core.addListener(new LinphoneCoreListenerBase() {
            @Override
            public void callState(LinphoneCore core, LinphoneCall call, LinphoneCall.State state, String message) {
                if (state == LinphoneCall.State.IncomingReceived && !SipCallActivity.isActive()) {
                    startActivity(new Intent(LinphoneService.this, SipCallActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("CallFromNumber", call.getRemoteAddress().getUserName())
                            .putExtra("currentUserId", Preferences.getInt("PROPERTY_CALL_MESSAGE", 0)));
                }
            }
        });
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
