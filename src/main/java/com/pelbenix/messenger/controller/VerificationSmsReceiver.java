package com.pelbenix.messenger.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.pelbenix.messenger.app.SmsApp;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.EventLogger;
import unnamed.Preferences;
import unnamed.ReceivedSmsEvent;
import unnamed.ReceiverManager;

/**
 * SMS receiver of the registration's code page: an SMS from one of the server's senders
 * (SmsApp.localeCodes, any sender when the server named none) whose text has the shape the server
 * announced (pref SMS_VERIFY_TEXT, the code as "\d+") posts its code as a ReceivedSmsEvent.
 */
public final class VerificationSmsReceiver extends BroadcastReceiver {
    final ReceiverManager receiverManager;

    public VerificationSmsReceiver(ReceiverManager receiverManager) {
        this.receiverManager = receiverManager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        String shape = Preferences.getString("SMS_VERIFY_TEXT", "");
        if (extras == null || extras.get("pdus") == null || TextUtils.isEmpty(shape)) {
            return;
        }
        // The announced text is literal around the code, so each part is quoted.
        String[] parts = shape.split(Pattern.quote("\\d+"), -1);
        StringBuilder regex = new StringBuilder(Pattern.quote(parts[0]));
        for (int i = 1; i < parts.length; i++) {
            regex.append("(\\d+)").append(Pattern.quote(parts[i]));
        }
        Pattern pattern = Pattern.compile(regex.toString());
        for (Object pdu : (Object[]) extras.get("pdus")) {
            SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu, extras.getString("format"));
            if (sms == null || sms.getMessageBody() == null) {
                continue;
            }
            if (SmsApp.localeCodes != null && SmsApp.localeCodes.length > 0 && !Arrays.asList(SmsApp.localeCodes).contains(sms.getOriginatingAddress())) {
                continue;
            }
            Matcher matcher = pattern.matcher(sms.getMessageBody());
            if (matcher.find() && matcher.groupCount() > 0) {
                EventLogger.logEvent("ControllerBroadcastReceiver", "verification sms");
                SmsApp.getImageLoader().post(new ReceivedSmsEvent(matcher.group(1)));
                return;
            }
        }
    }
}
