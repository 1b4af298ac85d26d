package com.pelbenix.messenger.fcm;

import android.text.TextUtils;

import com.pelbenix.messenger.app.SmsApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import unnamed.AppUtils;
import unnamed.Preferences;
import unnamed.TokenSync;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {
    @Override
    public final void onTokenRefresh() {
        super.onTokenRefresh();
        try {
            FirebaseInstanceId instanceID = FirebaseInstanceId.getInstance();
            // A missing token, or one stale for the current app version, triggers a new token
            // request; when none existed nothing is stored in this call.
            String refreshedToken = instanceID.getToken();
            if (!TextUtils.isEmpty(refreshedToken)) {
                Preferences.getInstance().put("FCM_TOKEN", refreshedToken);
                // Clearing this flag marks the new token as not yet sent, so TokenSync sends it to
                // the server.
                Preferences.getInstance().put("SENT_FCM_TOKEN_TO_SERVER", Boolean.FALSE);

                SmsApp.getInstance().postInitApplication();
                TokenSync.sync();
            }
        } catch (Exception e) {
            AppUtils.getInstance();
            AppUtils.logException(e);
        }
    }
}
