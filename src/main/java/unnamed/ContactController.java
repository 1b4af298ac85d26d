/*
 * Keeps an in-memory cache of user profiles keyed by user id and keeps it in step with the server,
 * the device phonebook and the local database. Reads go straight to the cache. Setters such as
 * setUsername change the cached profile, post an event through SmsApp.getImageLoader() and queue
 * the matching database write on TaskThreads.dbThread. Phonebook numbers are uploaded in pages of
 * 999, and each page's ContactPageCallback requests the next page; fetchContacts and the whitelist
 * load merge server profiles into the cache. Profile topic subscriptions are counted per id in
 * subscriberCounts and run on the shared contact queue thread.
 */
package unnamed;

import com.pelbenix.messenger.R;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactController
{
    /**
     * Volatile, so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile ContactController instance = null;
    /**
     * Shared user-id cache with initial capacity 100, load factor 1.0 and concurrency level 3.
     * Keys may be negative, because deleteContact stores an empty profile at the negated id as a
     * deleted marker. ContactFetchCallback and ContactPageCallback lock on this map while they
     * merge server data.
     */
    public final ConcurrentHashMap<Integer, UserProfile> contacts = new ConcurrentHashMap<Integer, UserProfile>(100, 1.0f, 3);
    /** The same cache under the names other classes use for it. */
    public final ConcurrentHashMap<Integer, UserProfile> contactsById = contacts;
    public final ConcurrentHashMap<Integer, UserProfile> users = contacts;
    /** Cleared on logout. */
    public String lastSyncHash = "";
    public UserProfile cachedContact;
    public ContactObserver contactObserver;
    /**
     * Holder objects registered through subscribeProfile; each holder is added at most once, and
     * unsubscribeProfile removes it.
     */
    public List<Object> holders;
    /**
     * For each profile id, the number of open subscriptions to its topic; the entry is dropped
     * when the count returns to zero and the topic is unsubscribed.
     */
    public HashMap<Integer, Integer> subscriberCounts;
    /**
     * Projection used only by the pre-API-23 probe query in hasContactsPermission.
     */
    private String[] phoneColumns;
    /**
     * The user's own profile. It may be null, and then getMyContact returns a fresh empty profile
     * that is not stored here.
     */
    public UserProfile myContact;
    public String searchQuery;

    /**
     * The single shared looper thread on which subscription changes and server-response parsing
     * run, so they happen in the order they were posted.
     */
    public static LooperThread getTaskQueue() {
        return TaskThreads.contactQueueThread;
    }

    /**
     * While myContact is null, each call makes a new UserProfile, so changes made to the returned
     * object are lost.
     */
    public final UserProfile getMyContact() {
        if (this.myContact != null) {
            return this.myContact;
        }
        return new UserProfile();
    }

    public final UserProfile getCurrentUser() {
        return getMyContact();
    }

    public final ConcurrentHashMap<Integer, UserProfile> getContactsById() {
        return this.contacts;
    }

    /**
     * Double-checked locking. The unlocked check skips the lock once the instance exists, and the
     * second check inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static ContactController getInstance() {
        if (instance == null) {
            synchronized (ContactController.class) {
                if (instance == null) {
                    instance = new ContactController();
                }
                return instance;
            }
        }
        return instance;
    }

    public ContactController() {
        this.phoneColumns = new String[]{"lookup", "data1", "data2", "data3"};
        this.holders = new ArrayList<Object>();
        this.subscriberCounts = new HashMap();
        this.searchQuery = "";
    }

    /**
     * Watches the phonebook Contacts URI and all its descendants, and delivers changes on
     * SmsApp.mainHandler; any failure is logged and not rethrown.
     */
    public final void registerObserver() {
        try {
            this.contactObserver = new ContactObserver(this, SmsApp.mainHandler);
            SmsApp.appContext.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, this.contactObserver);
        }
        catch (Exception e) {
            AppUtils.logException(new Exception("ContactsController -> registerContentObserver ->" + e.getMessage()));
        }
    }

    public final void addContacts(List<UserProfile> list) {
        for (UserProfile userProfile : list) {
            this.addContact(userProfile);
        }
    }

    /**
     * The first profile stored for an id wins. A null profile or an id that is already cached is
     * ignored, so this never refreshes an existing entry. The mobile-to-id index
     * SmsApp.fileTypeIds is filled only for positive ids with a non-empty mobile, and
     * getContactPhones reads it back.
     */
    public final void addContact(UserProfile userProfile) {
        if (userProfile == null || this.contacts.containsKey(userProfile.userId)) {
            return;
        }
        this.contacts.put(userProfile.userId, userProfile);
        if (!TextUtils.isEmpty(userProfile.mobile) && userProfile.userId > 0) {
            try {
                SmsApp.fileTypeIds.put(userProfile.mobile, userProfile.userId);
                return;
            }
            catch (Exception e) {
                AppUtils.logException(e);
                return;
            }
        }
    }

    /**
     * For a cached id, sets contactNickname on the cached profile to its display name, or to its
     * nickname when the display name is empty, and returns that same object. An uncached id gets a
     * new empty profile that is not added to the cache.
     */
    public final UserProfile getContact(int userId) {
        UserProfile userProfile;
        UserProfile userProfile2;
        block4: {
            block3: {
                userProfile2 = new UserProfile();
                if (!this.contacts.containsKey(userId)) break block3;
                userProfile = this.contacts.get(userId);
                userProfile.contactNickname = TextUtils.isEmpty(userProfile.getDisplayName()) ? userProfile.nickname : userProfile.getDisplayName();
                break block4;
            }
            userProfile = userProfile2;
        }
        return userProfile;
    }

    /**
     * Resolution order, traced for id 42. Ids 1 to 9 are reserved: 1 and 3 have titles and the
     * rest give "". A negative id, or a deleted marker at -42, gives the no-name string. The own
     * id gives the "my name" string. A cached profile gives fallbackName, then contactNickname,
     * then nickname, then the no-name string. Anything else gives "".
     */
    public final String getDisplayName(int userId) {
        if (userId > 0 && userId < 10) {
            if (userId == 1) {
                return SmsApp.appContext.getString(R.string.notify_title);
            }
            if (userId == 3) {
                return SmsApp.appContext.getString(R.string.service_notifications);
            }
            return "";
        }
        if (userId < 0 || this.contacts.containsKey(- userId)) {
            return SmsApp.appContext.getString(R.string.faNoName);
        }
        if (this.getMyContact().userId == userId) {
            return SmsApp.appContext.getString(R.string.myName);
        }
        if (this.contacts.containsKey(userId)) {
            UserProfile userProfile = this.contacts.get(userId);
            if (!TextUtils.isEmpty(userProfile.fallbackName)) {
                return userProfile.fallbackName;
            }
            if (!TextUtils.isEmpty(userProfile.contactNickname)) {
                return userProfile.contactNickname;
            }
            if (!TextUtils.isEmpty(userProfile.nickname)) {
                return userProfile.nickname;
            }
            return SmsApp.appContext.getString(R.string.faNoName);
        }
        return "";
    }

    /**
     * Uses the same guards as getDisplayName but has no reserved ids: a negative id or a deleted
     * marker gives null, then the own profile is checked, then the cached one, and otherwise the
     * result is null.
     */
    public final String getAvatarUri(int userId) {
        if (userId < 0 || this.contacts.containsKey(- userId)) {
            return null;
        }
        if (this.getMyContact().userId == userId) {
            return this.getMyContact().getAvatars().avatarUrl;
        }
        if (this.contacts.containsKey(userId)) {
            return this.contacts.get(userId).getAvatars().avatarUrl;
        }
        return null;
    }

    /**
     * Returns the avatar path, with the same null rules as getAvatarUri.
     */
    public final String getAvatarPath(int userId) {
        if (userId < 0 || this.contacts.containsKey(- userId)) {
            return null;
        }
        if (this.getMyContact().userId == userId) {
            return this.getMyContact().getAvatars().avatarPath;
        }
        if (this.contacts.containsKey(userId)) {
            return this.contacts.get(userId).getAvatars().avatarPath;
        }
        return null;
    }

    /**
     * Runs only when a token is stored and the phonebook-import flag is set; a null list is loaded
     * from the database. Example: 2500 profiles give ceil(2500/999.0) = 3 pages, so
     * ContactsSyncStartEvent is posted and page 0 starts. An empty list gives 0 pages, so the
     * local-sync flag is cleared and ContactsLoadedEvent is posted at once.
     */
    public final void syncContacts(List<UserProfile> list) {
        Preferences.getInstance();
        String token = Preferences.getString("PROPERTY_TOKEN", "");
        if (TextUtils.isEmpty(token)) {
            return;
        }
        Preferences.getInstance();
        if (!Preferences.getBoolean("SYS_CONTACT_IMPORTED", false)) {
            return;
        }
        if (list == null) {
            list = SmsApp.dataManager.loadContacts();
        }
        int pageCount = (int)Math.ceil(list.size() / 999.0f);
        if (pageCount > 0) {
            SmsApp.getImageLoader().post(new ContactsSyncStartEvent());
            this.uploadContactsBatch(list, 999, 0, 0);
            return;
        }
        Preferences.getInstance();
        Preferences.put("NEED_CONTACT_LOCAL_SYNC", Boolean.FALSE);
        SmsApp.getImageLoader().post(new ContactsLoadedEvent());
    }

    /**
     * Uploads page number page of list. ContactPageCallback calls back here with page+1, or with
     * the same page for a retry, so the pages go out one after another. Example with 2500 entries
     * and pageSize 999: page 0 covers indexes 0–998, page 1 covers 999–1997 and page 2 covers
     * 1998–2499. Page 3 finds 2500 <= 2997 and ends the chain by clearing NEED_CONTACT_LOCAL_SYNC.
     */
    public final void uploadContactsBatch(final List<UserProfile> list, final int pageSize, final int page, final int retryCount) {
        try {
            if (list.size() <= pageSize * page) {
                Preferences.getInstance();
                Preferences.put("NEED_CONTACT_LOCAL_SYNC", Boolean.FALSE);
                return;
            }
            ArrayList<UserProfile> arrayList = new ArrayList<UserProfile>(list.subList(pageSize * page, Math.min((page + 1) * pageSize, list.size())));
            HashMap<String, String> sendParams = new HashMap<String, String>();
            for (final UserProfile contactObj : arrayList) {
                // Parameters are keyed by mobile, so two entries with the same number in one page
                // collapse into one, carrying the later entry's name.
                sendParams.put("contacts[" + contactObj.mobile + "]", contactObj.fallbackName);
            }
            HttpClient.getInstance().request(ApiConfig.baseUrl + "/contact.json", 1, sendParams, new ContactPageCallback(this, list, pageSize, page, retryCount));
            return;
        }
        catch (Exception e) {
            AppUtils.logError();
            return;
        }
    }

    /**
     * Passes the start time to ContactFetchCallback, which parses the response and merges it on
     * the contact queue.
     */
    public final void fetchContacts() {
        final long currentTimeMillis = System.currentTimeMillis();
        EventLogger.logEvent("gap15", "getContacts start " + Thread.currentThread().getName());
        new HttpClient().request(ApiConfig.baseUrl + "/contact.json", 0, new ContactFetchCallback(this, currentTimeMillis));
    }

    public final void loadWhiteListAsync() {
        // Runs the blocking whitelist request on a new thread instead of the calling thread.
        new Thread(() -> this.loadWhiteList()).start();
    }

    private void loadWhiteList() {
        HttpResponse httpResponse = HttpClient.getInstance().requestSync(ApiConfig.baseUrl + "/contact/getWhiteList.json", 0, null);
        // An error or an empty body returns before the try block, so ContactsLoadedEvent is not
        // posted in that case.
        if (httpResponse.error != null || TextUtils.isEmpty(httpResponse.body)) {
            return;
        }
        try {
            try {
                List<UserProfile> dbList = SmsApp.dataManager.loadContacts();
                JSONObject jsonObject = new JSONObject(httpResponse.body);
                JSONArray jSONArray = jsonObject.getJSONObject("data").getJSONArray("whiteLists");
                ArrayList<UserProfile> arrayList = new ArrayList<UserProfile>();
                for (int i = 0; i < jSONArray.length(); i++) {
                    UserProfile userProfile = SmsApp.getGson().fromJson(jSONArray.getString(i), UserProfile.class);
                    // A profile that is already cached is skipped only when its cached copy is
                    // muted (see resetContactName); otherwise the server copy replaces it.
                    if (this.contacts.containsKey(userProfile.userId) && (!this.contacts.containsKey(userProfile.userId) || this.contacts.get(userProfile.userId).muted)) continue;
                    // The local name comes from the first database row that has the same mobile
                    // and a non-empty name.
                    for (UserProfile userProfile2 : dbList) {
                        if (!userProfile2.mobile.equals(userProfile.mobile) || TextUtils.isEmpty(userProfile2.fallbackName)) continue;
                        userProfile.fallbackName = userProfile2.fallbackName;
                        break;
                    }
                    // "-1" marks a whitelist profile; ContactListFragment lists just those.
                    userProfile.mobile = "-1";
                    arrayList.add(userProfile);
                    // A direct put rather than addContact, so an existing entry is replaced and
                    // the mobile-to-id index is not updated.
                    this.contacts.put(userProfile.userId, userProfile);
                }
                if (!arrayList.isEmpty()) {
                    SmsApp.dataManager.insertContacts(arrayList);
                }
            }
            catch (Exception e) {
                AppUtils.logError();
            }
        }
        finally {
            // Also posted when parsing failed partway, so listeners refresh after any response
            // that had a body.
            SmsApp.getImageLoader().post(new ContactsLoadedEvent());
        }
    }

    /**
     * Linear scan of the cache. When several profiles share the number, the one the map iterates
     * first is used; empty input or no match gives "".
     */
    public final String getNameByKey(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return "";
        }
        for (UserProfile personInfo : this.contacts.values()) {
            if (!mobile.equals(personInfo.mobile)) continue;
            return personInfo.getDisplayName();
        }
        return "";
    }

    /**
     * Looks up the phonebook display name by contact _id. Missing permission, no matching row or
     * any exception gives "".
     */
    public final String getContactName(long contactId) {
        String name = "";
        try {
            if (!this.hasContactsPermission()) {
                return "";
            }
            Cursor cursor = SmsApp.appContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts.DISPLAY_NAME}, "_id = ?", new String[]{String.valueOf(contactId)}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
                cursor.close();
                return name;
            }
            return name;
        }
        catch (Exception e) {
            AppUtils.logError(AppUtils.class, "getContactName");
            return name;
        }
    }

    /**
     * Phone lookup by number; when several phonebook entries match, the last row read wins. The
     * row's _id is stored in lastSeen and its name in fallbackName. Returns null when permission
     * is missing or nothing matches.
     */
    public final UserProfile findContactByPhone(String phone) {
        UserProfile userProfile = null;
        if (!this.hasContactsPermission()) {
            return null;
        }
        Cursor cursor = SmsApp.appContext.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone)), new String[]{"_id", ContactsContract.Data.DISPLAY_NAME, ContactsContract.Contacts.PHOTO_URI}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                userProfile = new UserProfile();
                userProfile.lastSeen = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                userProfile.fallbackName = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.DISPLAY_NAME));
                userProfile.setAvatarUrl(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.PHOTO_URI)));
            }
            cursor.close();
        }
        return userProfile;
    }

    public final void saveMyContact() {
        Preferences.getInstance();
        Preferences.put("MY_CONTACT", AppUtils.serializeToBase64(this.getMyContact()));
    }

    /**
     * One profile per distinct phone number of phonebook contact contactId. Only numbers whose normalized
     * form starts with "+" are kept. userId and isContact are set only when the number is in the
     * mobile-to-id index.
     */
    public final List<UserProfile> getContactPhones(long contactId) {
        ArrayList<UserProfile> arrayList = new ArrayList<UserProfile>();
        if (!this.hasContactsPermission()) return arrayList;
        try {
            // A set, so numbers that normalize to the same string produce only one profile.
            HashSet<String> normalizedPhoneNumbers = new HashSet<String>();
            String selection = "contact_id = " + contactId;
            Cursor cursor = SmsApp.appContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, selection, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String number = cursor.getString(cursor.getColumnIndex("data1"));
                    if (TextUtils.isEmpty(number)) continue;
                    String normalizedNumber = AppUtils.normalizePhone(number);
                    if (!normalizedNumber.startsWith("+")) continue;
                    normalizedPhoneNumbers.add(normalizedNumber);
                } while (cursor.moveToNext());
            }
            for (String normalized : normalizedPhoneNumbers) {
                UserProfile userProfile = new UserProfile();
                userProfile.mobile = normalized;
                if (SmsApp.fileTypeIds.containsKey(normalized)) {
                    userProfile.userId = SmsApp.fileTypeIds.get(normalized);
                    // isContact is true only when the id found in the index is also in the cache.
                    userProfile.isContact = this.contacts.containsKey(userProfile.userId);
                }
                arrayList.add(userProfile);
            }
            if (cursor != null) {
                cursor.close();
            }
            return arrayList;
        }
        catch (Exception e) {
            AppUtils.logError();
        }
        return arrayList;
    }

    @SuppressLint(value={"UseSparseArrays"})
    public final HashMap<Integer, UserProfile> readPhoneContacts() {
        HashMap<Integer, UserProfile> personInfoHashMap = new HashMap<Integer, UserProfile>();
        if (!this.hasContactsPermission()) {
            return personInfoHashMap;
        }
        try {
            String[] stringArray = new String[]{"contact_id", "raw_contact_id", "data1"};
            ContentResolver contentResolver = SmsApp.appContext.getContentResolver();
            ArrayList<Integer> arrayList = new ArrayList<Integer>();
            Cursor cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, stringArray, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String number = cursor.getString(2);
                        // Skips null and empty numbers, and numbers that normalize to an empty
                        // string; the normalized form is what gets stored.
                        if (number == null || number.length() == 0 || (number = AppUtils.normalizePhone(number)).length() == 0) continue;
                        Integer contactId = cursor.getInt(0);
                        // Keeps each contact id only once for the IN list of the second query.
                        if (!arrayList.contains(contactId)) {
                            arrayList.add(contactId);
                        }
                        UserProfile userProfile = personInfoHashMap.get(contactId);
                        if (userProfile == null) {
                            userProfile = new UserProfile();
                            userProfile.lastSeen = contactId;
                            userProfile.role = cursor.getInt(1);
                            personInfoHashMap.put(contactId, userProfile);
                        }
                        userProfile.addTag(number);
                    }
                }
                cursor.close();
            }
            String contactIds = TextUtils.join(",", arrayList);
            String[] stringArray2 = new String[]{"contact_id", "display_name"};
            cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, stringArray2, "contact_id IN (" + contactIds + ") AND " + "mimetype" + " = '" + "vnd.android.cursor.item/name" + "'", null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (true) {
                    if (!cursor.moveToNext()) break;
                    Integer contactId = cursor.getInt(0);
                    UserProfile userProfile = personInfoHashMap.get(contactId);
                    // Name rows for contacts that had no usable number are ignored.
                    if (userProfile == null) continue;
                    userProfile.fallbackName = cursor.getString(1);
                }
                cursor.close();
            }
        }
        catch (Exception e) {
            AppUtils.logError();
        }
        return personInfoHashMap;
    }

    /**
     * From API 23 the runtime permission check is used, where 0 means PERMISSION_GRANTED. On
     * earlier versions the probe query decides: a null cursor or no phone rows give false, while a
     * thrown error is logged and the method goes on to return true.
     */
    public final boolean hasContactsPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            return SmsApp.appContext.checkSelfPermission("android.permission.READ_CONTACTS") == 0;
        }
        // Before API 23, probe the contacts provider instead
        Cursor cursor = null;
        try {
            cursor = SmsApp.appContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, this.phoneColumns, null, null, null);
            if (cursor == null || cursor.getCount() == 0) {
                return false;
            }
        }
        catch (Throwable e) {
            AppUtils.logError();
        }
        finally {
            if (cursor != null) {
                try {
                    cursor.close();
                }
                catch (Exception e) {
                    AppUtils.logError();
                }
            }
        }
        return true;
    }

    /**
     * The listener gets the parsed profile, or an empty one, through ContactDetailsCallback; it is
     * not called when the request fails.
     */
    public final void fetchContactDetails(int userId, final ContactInfoListener contactInfoListener) {
        HttpClient.getInstance().request(ApiConfig.baseUrl + "/contact/" + userId + ".json", 0, new ContactDetailsCallback(this, contactInfoListener));
    }

    public final void subscribeProfile(int profileUserId, final GroupInfo2 groupInfo2, final Object holder) {
        // Queued on the contact queue with zero delay, like unsubscribeProfile, so the two run in
        // the order they were posted.
        getTaskQueue().postDelayed(() -> this.doSubscribeProfile(profileUserId, holder, groupInfo2), 0L);
    }

    private void doSubscribeProfile(int profileUserId, Object holder, GroupInfo2 groupInfo2) {
        block7 : {
            block6 : {
                try {
                    // Non-positive ids and the own id are never subscribed.
                    if (profileUserId <= 0 || profileUserId == this.getMyContact().userId) break block6;
                    String topic = "p/" + profileUserId + "/#";
                    // A holder that is already registered changes nothing, so each holder adds at
                    // most one to the count.
                    if (!this.holders.contains(holder)) {
                        this.holders.add(holder);
                        // With a group, the count rises only when the group did not already list
                        // the topic; with no group it always rises. Example: two holders with no
                        // group for id 42 leave the count at 2. The topic subscribe call runs for
                        // each newly registered holder either way.
                        if (groupInfo2 != null && !groupInfo2.members.contains(topic)) {
                            groupInfo2.addMember(topic);
                            this.subscriberCounts.put(profileUserId, this.subscriberCounts.get(profileUserId) != null ? 1 + this.subscriberCounts.get(profileUserId) : 1);
                        } else if (groupInfo2 == null) {
                            this.subscriberCounts.put(profileUserId, this.subscriberCounts.get(profileUserId) != null ? 1 + this.subscriberCounts.get(profileUserId) : 1);
                        }
                        new StringBuilder("userId=").append(profileUserId).append("   topic=").append(topic).append("    count=").append(this.subscriberCounts.get(profileUserId)).append("    holderList Count=").append(this.holders.size());
                        TopicSubscriber.getInstance().subscribe(topic);
                    }
                    break block6;
                }
                catch (Exception e) {
                    AppUtils.logError(ContactController.class, "contactController - > subProfile()");
                    break block7;
                }
            }
        }
    }

    public final void unsubscribeProfile(int profileUserId, final GroupInfo2 groupInfo2, final Object holder) {
        getTaskQueue().postDelayed(() -> this.doUnsubscribeProfile(profileUserId, groupInfo2, holder), 0L);
    }

    private void doUnsubscribeProfile(int profileUserId, GroupInfo2 groupInfo2, Object holder) {
        try {
            block9 : {
                if (profileUserId <= 0) break block9;
                if (profileUserId == this.getMyContact().userId) break block9;
                String topic = "p/" + profileUserId + "/#";
                // With a group, the count drops only when the group still listed the topic, and a
                // group without it leaves the count unchanged. The count never goes below 0, and
                // when it reaches 0 the topic is unsubscribed and its entry removed. Example: a
                // count of 2 goes to 1 and the topic stays subscribed; a count of 1 goes to 0 and
                // the topic is unsubscribed.
                if (groupInfo2 != null && groupInfo2.members.contains(topic)) {
                    groupInfo2.removeMember(topic);
                    if (this.subscriberCounts.containsKey(profileUserId)) {
                        this.subscriberCounts.put(profileUserId, this.subscriberCounts.get(profileUserId) - 1 >= 0 ? this.subscriberCounts.get(profileUserId) - 1 : 0);
                        if (this.subscriberCounts.get(profileUserId) == 0) {
                            TopicSubscriber.getInstance().unsubscribe(topic);
                            this.subscriberCounts.remove(profileUserId);
                        }
                    }
                } else if (groupInfo2 == null && this.subscriberCounts.containsKey(profileUserId)) {
                    this.subscriberCounts.put(profileUserId, this.subscriberCounts.get(profileUserId) - 1 >= 0 ? this.subscriberCounts.get(profileUserId) - 1 : 0);
                    if (this.subscriberCounts.get(profileUserId) == 0) {
                        TopicSubscriber.getInstance().unsubscribe(topic);
                        this.subscriberCounts.remove(profileUserId);
                    }
                }
                // The holder is released whatever happened to the count.
                if (this.holders.contains(holder)) {
                    this.holders.remove(holder);
                }
                new StringBuilder("userId=").append(profileUserId).append("   topic=").append(topic).append("    count=").append(this.subscriberCounts.get(profileUserId)).append("    holderList Count=").append(this.holders.size());
            }
            return;
        }
        catch (Exception e) {
            AppUtils.logError(ContactController.class, "contactController - > unsubProfile()");
            return;
        }
    }

    /**
     * Ignores id 0, cached ids and the own id. The cache gets the formatted mobile and name at
     * once, while the database insert queued on dbThread receives the values as they were passed
     * in.
     */
    public final void addGapContact(final int userId, final String gapMobile, final String gapName) {
        if (userId == 0) return;
        if (this.contacts.containsKey(userId)) return;
        if (userId == this.getMyContact().userId) {
            return;
        }
        new StringBuilder("userId=").append(userId).append("     gapName=").append(gapMobile);
        final UserProfile userProfile = new UserProfile(userId, AppUtils.formatText(gapMobile, false), AppUtils.formatText(gapName, false));
        this.contacts.put(userId, userProfile);
        TaskThreads.dbThread.postDelayed(() -> SmsApp.dataManager.insertGapContact(userId, gapMobile, gapName), 0L);
    }

    public static void saveContact(final UserProfile userProfile) {
        // Queues only the database save; the cache is not touched.
        TaskThreads.dbThread.postDelayed(() -> SmsApp.dataManager.saveContact(userProfile), 0L);
    }

    /**
     * Adds the profile to the cache only when its id is absent, so a cached profile is never
     * replaced; the database update covers only nickname and username.
     */
    public final void updateContact(final UserProfile userProfile) {
        if (!this.contacts.containsKey(userProfile.userId)) {
            this.addContact(userProfile);
        }
        TaskThreads.dbThread.postDelayed(() -> SmsApp.dataManager.updateNameAndUsername(userProfile.userId, userProfile.nickname, userProfile.username), 0L);
    }

    /**
     * The save is queued even when addContact ignored the profile because its id was already
     * cached, so the database may then hold fields that the cache does not.
     */
    public final void addAndPersist(final UserProfile userProfile) {
        this.addContact(userProfile);
        TaskThreads.dbThread.postDelayed(() -> SmsApp.dataManager.saveContact(userProfile), 0L);
    }

    /**
     * A cached profile gets status "now" when online and "" otherwise, stores lastSeen in
     * expireTime and triggers a ContactStatusEvent. The database update is queued whether or not
     * the id is cached.
     */
    public final void setLastSeen(final int userId, final long lastSeen, boolean online) {
        UserProfile userProfile;
        if (this.contacts.containsKey(userId)) {
            userProfile = this.contacts.get(userId);
            userProfile.status = online ? "now" : "";
            this.contacts.get(userId).expireTime = lastSeen;
            SmsApp.getImageLoader().post(new ContactStatusEvent(userId, online));
        }
        TaskThreads.dbThread.postDelayed(() -> SmsApp.dataManager.updateLastSeen(userId, lastSeen, online), 0L);
    }

    /**
     * In the cache, both name fields fall back to nickname and muted is set, which makes
     * fetchContacts and the whitelist load skip this id afterwards. ContactsLoadedEvent is posted
     * on dbThread after the database reset.
     */
    public final void resetContactName(final int userId) {
        if (this.contacts.containsKey(userId)) {
            this.contacts.get(userId).fallbackName = this.contacts.get(userId).nickname;
            this.contacts.get(userId).contactNickname = this.contacts.get(userId).nickname;
            this.contacts.get(userId).muted = true;
        }
        TaskThreads.dbThread.postDelayed(() -> {
            SmsApp.dataManager.resetContactName(userId);
            SmsApp.getImageLoader().post(new ContactsLoadedEvent());
        }, 0L);
    }

    /**
     * The own profile is saved to preferences under MY_CONTACT and never to the contacts table.
     * For others, an uncached id or an unchanged value means no update, event or write. username must
     * be non-null.
     */
    public final void setUsername(final int userId, final String username) {
        if (userId == this.getMyContact().userId) {
            if (username.equals(this.getMyContact().username)) return;
            this.myContact.username = username;
            Preferences.getInstance();
            Preferences.put("MY_CONTACT", AppUtils.serializeToBase64(this.getMyContact()));
            SmsApp.getImageLoader().post(new ContactAvatarEvent(userId, username));
            return;
        }
        if (!this.contacts.containsKey(userId)) return;
        if (username.equals(this.contacts.get(userId).username)) return;
        this.contacts.get(userId).username = username;
        SmsApp.getImageLoader().post(new ContactAvatarEvent(userId, username));
        TaskThreads.dbThread.postDelayed(() -> SmsApp.dataManager.updateUsername(userId, username), 0L);
    }

    /**
     * Follows the same rules as setUsername, applied to description.
     */
    public final void setDescription(final int userId, final String description) {
        if (userId == this.getMyContact().userId) {
            if (description.equals(this.getMyContact().description)) return;
            this.myContact.description = description;
            Preferences.getInstance();
            Preferences.put("MY_CONTACT", AppUtils.serializeToBase64(this.getMyContact()));
            SmsApp.getImageLoader().post(new ContactMembersEvent(userId, description));
            return;
        }
        if (!this.contacts.containsKey(userId)) return;
        if (description.equals(this.contacts.get(userId).description)) return;
        this.contacts.get(userId).description = description;
        SmsApp.getImageLoader().post(new ContactMembersEvent(userId, description));
        TaskThreads.dbThread.postDelayed(() -> SmsApp.dataManager.updateDescription(userId, description), 0L);
    }

    /**
     * The empty placeholder at -|userId| is the deleted marker read by getDisplayName, getAvatarUri and
     * getAvatarPath. For a negative userId that key is userId itself.
     */
    public final void deleteContact(final int userId) {
        this.contacts.remove(userId);
        this.contacts.put(- Math.abs(userId), new UserProfile());
        // The removal and the marker are already in the cache when these events are posted.
        SmsApp.getImageLoader().post(new GroupActionEvent("deleted", userId));
        SmsApp.getImageLoader().post(new ContactsLoadedEvent());
        TaskThreads.dbThread.postDelayed(() -> SmsApp.dataManager.deleteContact(userId), 0L);
    }

    /**
     * The id must be cached; otherwise get returns null and the call throws before the database
     * update is queued.
     */
    public final void setAvatar(final int userId, final String avatarUrl, final String avatarPath) {
        this.contacts.get(userId).setAvatarUrl(avatarUrl);
        this.contacts.get(userId).setAvatarPath(avatarPath);
        TaskThreads.dbThread.postDelayed(() -> SmsApp.dataManager.updateAvatar(userId, avatarUrl, avatarPath), 0L);
    }

    public static void addContactFull(final int userId, final String name, final String firstName, final String lastName) {
        // Inserts into the database only; the cache is not updated.
        TaskThreads.dbThread.postDelayed(() -> SmsApp.dataManager.insertFullContact(userId, name, firstName, lastName), 0L);
    }

    /**
     * Ids up to 10 are ignored, which covers the reserved ids of getDisplayName. Otherwise the
     * same rules as setUsername apply.
     */
    public final void setNickname(final int userId, final String nickname) {
        if (userId <= 10) {
            return;
        }
        if (userId == this.getMyContact().userId) {
            if (nickname.equals(this.getMyContact().nickname)) return;
            this.myContact.nickname = nickname;
            Preferences.getInstance();
            Preferences.put("MY_CONTACT", AppUtils.serializeToBase64(this.getMyContact()));
            // The event carries the group id that ChatroomManager.getGroupByServiceId returns for
            // this user.
            SmsApp.getImageLoader().post(new ContactNameEvent(ChatroomManager.getGroupByServiceId(userId).groupId, nickname, userId));
            return;
        }
        if (!this.contacts.containsKey(userId)) return;
        if (nickname.equals(this.contacts.get(userId).nickname)) return;
        this.contacts.get(userId).nickname = nickname;
        SmsApp.getImageLoader().post(new ContactNameEvent(ChatroomManager.getGroupByServiceId(userId).groupId, nickname, userId));
        TaskThreads.dbThread.postDelayed(() -> SmsApp.dataManager.updateNickname(userId, nickname), 0L);
    }

    public final void setStatus(final int userId, final String tag) {
        // The tag goes into the cache only for a cached id that is neither 0 nor the own id, while
        // the database call is queued for every id.
        if (userId != 0 && userId != this.getMyContact().userId && this.contacts.containsKey(userId)) {
            this.contacts.get(userId).addTag(tag);
        }
        TaskThreads.dbThread.postDelayed(() -> SmsApp.dataManager.addTag(userId, tag), 0L);
    }

    /**
     * Returns database contacts, plus, when databaseOnly is false, one entry per phonebook number not in the
     * database, copying that contact's ids and name. Entries are keyed by number, so a number
     * shared by two phonebook contacts keeps the later one.
     */
    public final List<UserProfile> getAllContacts(boolean databaseOnly) {
        HashMap<String, UserProfile> personInfoHashMap = SmsApp.dataManager.getAllContacts();
        HashMap<String, UserProfile> personInfoHashMap2 = new HashMap<String, UserProfile>();
        if (!databaseOnly) {
            for (Map.Entry<Integer, UserProfile> entry : this.readPhoneContacts().entrySet()) {
                UserProfile userProfile = entry.getValue();
                for (String number : userProfile.tags) {
                    if (personInfoHashMap.containsKey(number)) continue;
                    UserProfile userProfile2 = new UserProfile();
                    userProfile2.lastSeen = userProfile.lastSeen;
                    userProfile2.role = userProfile.role;
                    userProfile2.fallbackName = userProfile.fallbackName;
                    userProfile2.mobile = number;
                    personInfoHashMap2.put(number, userProfile2);
                }
            }
        }
        ArrayList<UserProfile> arrayList = new ArrayList<UserProfile>();
        arrayList.addAll(personInfoHashMap.values());
        arrayList.addAll(personInfoHashMap2.values());
        // Profiles with a non-zero userId come first, sorted by display name, followed by those
        // with userId 0, also sorted by display name. Example: "Zed" with id 5 sorts before "Amy"
        // with id 0.
        Collections.sort(arrayList, (left, right) -> {
            if (left.userId != 0 && right.userId != 0) {
                return left.getDisplayName().compareTo(right.getDisplayName());
            }
            if (left.userId != 0) {
                return -1;
            }
            if (right.userId != 0) {
                return 1;
            }
            return left.getDisplayName().compareTo(right.getDisplayName());
        });
        return arrayList;
    }
}
