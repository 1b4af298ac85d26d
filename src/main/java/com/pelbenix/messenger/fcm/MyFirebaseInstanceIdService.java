package com.pelbenix.messenger.fcm;

import android.text.TextUtils;

import com.pelbenix.messenger.app.SmsApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import unnamed.AppUtils;
import unnamed.Preferences;
import unnamed.LocationPrefs;
import unnamed.TokenSync;
import unnamed.InstanceIdConfig;
import unnamed.InstanceIdToken;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {
    @Override
    public final void onTokenRefresh() {
        super.onTokenRefresh();
        try {
            FirebaseInstanceId instanceID = FirebaseInstanceId.a();
            InstanceIdToken token = instanceID.b();
            // A missing token, or one stale for the current app version, triggers a new token
            // request.
            if(token == null || token.needsRefresh(InstanceIdConfig.appVersion)) {
                FirebaseInstanceIdService.a(instanceID.a.a());
            }
            // The value comes from the token read above, so when none existed nothing is stored in
            // this call.
            String refreshedToken = token != null ? token.value : null;
            if (!TextUtils.isEmpty(refreshedToken)) {
                LocationPrefs.getInstance().put("FCM_TOKEN", refreshedToken);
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
