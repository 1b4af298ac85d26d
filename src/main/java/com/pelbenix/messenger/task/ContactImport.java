/*
 * Background job that imports the phone's contacts into MessageDatabase and then syncs them.
 * startImport enqueues the work under job id 103. onHandleWork stops early unless auto update is
 * enabled and contacts permission is held. It skips the import when SYS_CONTACT_IMPORTED is
 * already true, and it logs the elapsed time or the error.
 */
package com.pelbenix.messenger.task;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.ContactController;
import unnamed.EventLogger;
import unnamed.MessageDatabase;
import unnamed.Preferences;

public class ContactImport extends JobIntentService {


    public static void startImport(Context context){
        enqueueWork(context,
                ContactImport.class,
                 103,
                new Intent(context , ContactImport.class));
    }

    /**
     * Logs an event every time an instance is created.
     */
    public ContactImport(){
        EventLogger.logEvent("gap1" , "ContactImport");
    }
    @Override
    public void onHandleWork(@NonNull final Intent intent) {
        if (!AppSettings.getInstance().autoUpdateEnabled) {
            return;
        }
        if (!ContactController.getInstance().hasContactsPermission()) {
            return;
        }
        // Start time for the duration logged at the end, which is logged whether or not the import
        // ran.
        long s = System.currentTimeMillis();
        try {
            Preferences.init();
            if (!Preferences.getBoolean("SYS_CONTACT_IMPORTED", false)) {
                EventLogger.logEvent("gap1" , "ContactImport start ");
                MessageDatabase.importContacts(ContactController.getInstance().readPhoneContacts());
                ContactController.getInstance().syncContacts(null);
            }
            long e = System.currentTimeMillis();
            EventLogger.logEvent("gap1" , "ContactImport finished time :" + (e - s));
        } catch (Exception e) {
            AppUtils.logError();
        }
    }
}
