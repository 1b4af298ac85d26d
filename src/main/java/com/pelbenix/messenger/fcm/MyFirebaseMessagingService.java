/*
 * On each incoming FCM message, calls super and then SmsApp.postInitApplication, logging any
 * exception from that call instead of letting it escape the service.
 */
package com.pelbenix.messenger.fcm;

import com.pelbenix.messenger.app.SmsApp;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import unnamed.AppUtils;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        try {
            SmsApp.getInstance().postInitApplication();
        } catch (Exception e) {
            AppUtils.logException(e);
            AppUtils.logError(MyFirebaseMessagingService.class,"onMessageReceived");
        }
    }
}
