/*
 * Merges the server contact list requested by fetchContacts into the cache and the database. The
 * response is parsed on the contact queue thread while holding the lock on the cache map, which
 * ContactPageCallback also takes, so the two merges never interleave. Each server profile whose
 * cached copy is not muted takes the first non-empty local name stored for the same mobile and
 * replaces its cache entry. The kept profiles are then inserted into the database in one batch,
 * and ContactsLoadedEvent is posted whatever the outcome.
 */
package unnamed;

import android.text.TextUtils;

import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class ContactFetchCallback implements HttpCallback {
    final ContactController owner;
    final long startMillis;

    ContactFetchCallback(final ContactController owner, final long startMillis) {
        this.owner = owner;
        this.startMillis = startMillis;
    }

    @Override
    public final void onSuccess(final HttpResponse response) {
        ContactController.getTaskQueue().postDelayed(() -> {
            try {
                new StringBuilder("getContacts response time :").append(System.currentTimeMillis() - this.startMillis);
                final long currentTimeMillis = System.currentTimeMillis();
                final JSONArray jsonArray = new JSONObject(response.body).getJSONObject("data").getJSONArray("contacts");
                final ArrayList<UserProfile> list = new ArrayList<UserProfile>();
                synchronized (owner.contacts) {
                    final List<UserProfile> dbList = SmsApp.dataManager.loadContacts();
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        final UserProfile userProfile = SmsApp.getGson().fromJson(jsonArray.getString(i), UserProfile.class);
                        // Skips an id only when it is cached and its cached copy is muted.
                        if (owner.contacts.containsKey(userProfile.userId) && (!owner.contacts.containsKey(userProfile.userId) || owner.contacts.get(userProfile.userId).muted)) {
                            continue;
                        }
                        for (final UserProfile userProfile2 : dbList) {
                            if (userProfile2.mobile.equals(userProfile.mobile) && !TextUtils.isEmpty((CharSequence)userProfile2.fallbackName)) {
                                userProfile.fallbackName = userProfile2.fallbackName;
                                break;
                            }
                        }
                        list.add(userProfile);
                        owner.contacts.put(userProfile.userId, userProfile);
                    }
                }
                new StringBuilder("getContacts parse json time :").append(System.currentTimeMillis() - currentTimeMillis).append(",size:").append(list.size());
                if (!list.isEmpty()) {
                    SmsApp.dataManager.insertContacts(list);
                }
            } catch (Exception ex) {
                AppUtils.logError();
            } finally {
                SmsApp.getImageLoader().post(new ContactsLoadedEvent());
                EventLogger.logEvent("gap15", "getContacts finished");
            }
        }, 0L);
    }

    /**
     * Nothing is posted on failure, so listeners get no ContactsLoadedEvent for a failed fetch.
     */
    @Override
    public final void onFailure(final HttpResponse httpJsonRequest) {}
}
