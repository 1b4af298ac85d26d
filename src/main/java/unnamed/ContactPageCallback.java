/*
 * Handles the reply to one page sent by uploadContactsBatch and drives the next request. On
 * success, the next page is requested right away on the calling thread, while the reply is parsed
 * separately on the contact queue under the cache lock. On failure, the status code decides
 * whether to skip the page, retry it or stop. Parsed profiles go into the cache, the mobile-to-id
 * index SmsApp.fileTypeIds and the database.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class ContactPageCallback implements HttpCallback {
    final ContactController owner;
    final List contacts;
    final int size;
    final int page;
    final int retries;
    ContactPageCallback(final ContactController owner, final List contacts, final int size, final int page, final int retries) {
        this.owner = owner;
        this.contacts = contacts;
        this.size = size;
        this.page = page;
        this.retries = retries;
    }
    @Override
    public final void onSuccess(final HttpResponse response) {
        ContactController.getTaskQueue().postDelayed(() -> {
            try {
                final JSONObject jsonObject = new JSONObject(response.body).getJSONObject("data").getJSONObject("contacts");
                final JSONArray names = jsonObject.names();
                final ArrayList list = new ArrayList();
                synchronized (owner.contacts) {
                    for (int i = 0; i < names.length(); i++) {
                        // Keys of the contacts object must parse as integers. A non-numeric key
                        // throws, which leaves earlier entries in the cache but skips the database
                        // update.
                        final int int1 = names.getInt(i);
                        final UserProfile userProfile = SmsApp.getGson().fromJson(jsonObject.getString(String.valueOf(int1)), UserProfile.class);
                        // A positive localId replaces userId as the cache key.
                        if (userProfile.localId > 0) {
                            userProfile.userId = userProfile.localId;
                        }
                        final Iterator<UserProfile> iterator = this.contacts.iterator();
                        while (iterator.hasNext()) {
                            final UserProfile userProfile2 = iterator.next();
                            // Unlike ContactFetchCallback, the name is taken from the first
                            // uploaded entry with the same mobile even when that name is empty.
                            if (userProfile2.mobile.equals(userProfile.mobile)) {
                                userProfile.fallbackName = userProfile2.fallbackName;
                                break;
                            }
                        }
                        list.add(userProfile);
                        this.owner.contacts.put(userProfile.userId, userProfile);
                        SmsApp.fileTypeIds.put(userProfile.mobile, userProfile.userId);
                    }
                }
                if (!list.isEmpty()) {
                    SmsApp.dataManager.updateContacts(list);
                }
            }
            catch (Exception ex) {
                AppUtils.logError();
            }
            finally {
                SmsApp.getImageLoader().post(new ContactsLoadedEvent());
                SmsApp.getImageLoader().post(new ContactUpdateEvent(false));
                Preferences.getInstance();
                Preferences.put("NEED_CONTACT_REMOTE_SYNC", Boolean.FALSE);
            }
        }, 0L);
        // Issued before the posted parse runs, so later pages go out however the parsing turns
        // out.
        this.owner.uploadContactsBatch(this.contacts, this.size, this.page + 1, 0);
    }
    @Override
    public final void onFailure(final HttpResponse httpJsonRequest) {
        // Codes 300–499 are logged and the page is skipped. For 500 and above, the page is retried
        // with retries+1 while retries < 3, so a page starting from 0 gets four attempts before it
        // is skipped. Anything below 300 posts ContactsLoadedEvent and ends the chain without
        // clearing NEED_CONTACT_LOCAL_SYNC.
        if (httpJsonRequest.code >= 300 && httpJsonRequest.code < 500) {
            AppUtils.logException(new Exception("ContactsController -> syncContacts -> Failed -> statusCode ->" + httpJsonRequest.code, httpJsonRequest.error));
            this.owner.uploadContactsBatch(this.contacts, this.size, this.page + 1, 0);
        }
        else if (httpJsonRequest.code >= 500) {
            if (this.retries < 3) {
                this.owner.uploadContactsBatch(this.contacts, this.size, this.page, this.retries + 1);
            }
            else {
                this.owner.uploadContactsBatch(this.contacts, this.size, this.page + 1, 0);
            }
        }
        else {
            SmsApp.getImageLoader().post(new ContactsLoadedEvent());
        }
    }
}
