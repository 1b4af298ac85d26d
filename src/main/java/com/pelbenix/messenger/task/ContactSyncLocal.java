/*
 * Background job that copies changes from the device address book into the local contact table.
 * startSync enqueues it under job id 104. It runs only with auto update enabled, contacts
 * permission held and NEED_CONTACT_LOCAL_SYNC set. It gathers every number that starts with "+"
 * after normalising and compares it with MessageDatabase.getAllContacts(). It then saves new
 * contacts and updates renamed ones. When anything changed, it flags a remote sync, calls
 * syncContacts if online, refreshes the database and posts a ContactsLoadedEvent.
 */
package com.pelbenix.messenger.task;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.text.TextUtils;

import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.ContactController;
import unnamed.ContactsLoadedEvent;
import unnamed.MessageDatabase;
import unnamed.Preferences;
import unnamed.UserProfile;

public class ContactSyncLocal extends JobIntentService {


    public static void startSync(Context context){
        enqueueWork(context ,
                ContactSyncLocal.class,
                104,
                new Intent(context , ContactSyncLocal.class));
    }
        @Override
    public void onHandleWork(@NonNull final Intent intent) {
        try {
            if (!AppSettings.getInstance().autoUpdateEnabled) {
                return;
            }
            if (!ContactController.getInstance().hasContactsPermission()) {
                return;
            }
            Preferences.init();
            if (!Preferences.getBoolean("NEED_CONTACT_LOCAL_SYNC", false)) {
                return;
            }

            // Keyed by normalised phone number; when two address-book entries share a number, the
            // one read later replaces the earlier one.
            final HashMap<String, UserProfile> phoneMap = new HashMap<>();
            ContentResolver cr = SmsApp.appContext.getContentResolver();
            String[] PROJECTION = new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER};
            String sortOrder = ContactsContract.Contacts.DISPLAY_NAME + " ASC";
            Uri uri = ContactsContract.Contacts.CONTENT_URI;
            Cursor cursor = cr.query(uri, PROJECTION, null, null,sortOrder);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        int id;
                        String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        // A HAS_PHONE_NUMBER value that is not numeric throws here. The outer
                        // catch then ends the whole run before NEED_CONTACT_LOCAL_SYNC is cleared,
                        // so the next run starts over.
                        if (( Integer.parseInt(hasPhone)) > 0) {
                            id = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                            Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                    new String[]{String.valueOf(id)}, null);
                            if (pCur != null) {
                                while (pCur.moveToNext()) {
                                    String phone = AppUtils.normalizePhone(pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                                    // Only numbers that still start with "+" after normalisation
                                    // are kept; an empty result or a number without "+" is
                                    // skipped.
                                    if (!TextUtils.isEmpty(phone) && phone.startsWith("+")) {
                                        UserProfile contact = new UserProfile();
                                        contact.mobile = phone;
                                        // The name comes from the outer contact row, so every
                                        // number of one contact gets the same name.
                                        contact.fallbackName = cursor.getString(cursor.getColumnIndex(
                                                ContactsContract.Contacts.DISPLAY_NAME));
                                        phoneMap.put(phone, contact);
                                    }
                                }
                                pCur.close();
                            }
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            final List<UserProfile> newContacts = new ArrayList<>();
            final List<UserProfile> updateList = new ArrayList<>();

            final HashMap<String, UserProfile> contacts = MessageDatabase.getAllContacts();
            // Each device number is sorted into one case. Stored and muted: left alone. Stored
            // with a different fallbackName: queued for update. Not stored: queued as new. For
            // example, a stored "+15550001" named "Ann" that the device now calls "Anna" is
            // updated.
            for (Map.Entry<String, UserProfile> entry : phoneMap.entrySet()) {
                final String phone = entry.getKey();
                if (contacts.containsKey(phone)) {
                    if (contacts.get(phone).muted) {
                        continue;
                    }
                    final UserProfile contact1 = entry.getValue();
                    final UserProfile contact2 = contacts.get(phone);
                    if (!TextUtils.equals(contact1.fallbackName, contact2.fallbackName)) {
                        updateList.add(contact1);
                    }
                } else {
                    newContacts.add(entry.getValue());
                }
            }
            if (!newContacts.isEmpty()) {
                for (UserProfile contact : newContacts) {
                    if (!TextUtils.isEmpty(contact.mobile))
                        MessageDatabase.saveContact(contact);
                }
            }
            if (!updateList.isEmpty()) {
                for (UserProfile contact : updateList) {
                    MessageDatabase.updateContact(contact.mobile, contact);
                }
            }

            Preferences.init();
            // Cleared before the empty check, so a run that found no changes also turns the flag
            // off.
            Preferences.putValue("NEED_CONTACT_LOCAL_SYNC", false);
            if (updateList.isEmpty() && newContacts.isEmpty()) {
                return;
            }
            Preferences.init();
            // The remote-sync flag is set even when offline; syncContacts gets the updated and new
            // entries only when online.
            Preferences.putValue("NEED_CONTACT_REMOTE_SYNC", true);
            if(AppUtils.isOnline()) {
                final List<UserProfile> sync = new ArrayList<>();
                sync.addAll(updateList);
                sync.addAll(newContacts);
                ContactController.getInstance().syncContacts(sync);
            }
            MessageDatabase.refreshDatabase();
            SmsApp.getImageLoader().post(new ContactsLoadedEvent());
        } catch (Exception e) {
            // An exception before the flag is cleared leaves NEED_CONTACT_LOCAL_SYNC set.
            AppUtils.logError(ContactSyncLocal.class , "onHandleIntent");
        }
    }
}
