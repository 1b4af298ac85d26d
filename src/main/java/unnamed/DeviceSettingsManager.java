/*
 * Keeps local privacy state in step with the server's device record through one shared instance.
 * fetchDeviceSettings requests the record and acts when the body has a "data" object: it writes
 * the SIP password, replaces the blocked-user list in SmsApp.dataManager and stores the
 * group-invite policy as a number, then hands the raw body to the caller. loadPrivacySettings
 * issues the same request.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DeviceSettingsManager {
    private static DeviceSettingsManager instance;

    public static DeviceSettingsManager getInstance() {
        if (instance == null) {
            instance = new DeviceSettingsManager();
        }
        return instance;
    }

    private DeviceSettingsManager() {}

    /** PrivacyFragment's name for fetchDeviceSettings: the privacy settings come with the device settings. */
    public final void loadPrivacySettings(DeviceCallback callback) {
        fetchDeviceSettings(callback);
    }

    public final void fetchDeviceSettings(final DeviceCallback callback) {
        new HttpClient().request(ApiConfig.baseUrl + "/device/1.json", 0, new HttpCallback() {
            @Override
            public final void onSuccess(HttpResponse response) {
                try {
                    JSONObject json = new JSONObject(response.body);
                    if (json.has("data")) {
                        json = json.getJSONObject("data");
                        if (json.has("sip_password") && !json.isNull("sip_password")) {
                            Preferences.getInstance().put("SIP_PASSWORD", (Object) json.getString("sip_password"));
                        }
                        int i;
                        if (json.has("block_users") && !json.isNull("block_users")) {
                            JSONArray jsonArray = json.getJSONArray("block_users");
                            // The list is cleared first so it ends up equal to the server's array.
                            // An empty array leaves no blocked users, while a missing or null key
                            // keeps the old list.
                            SmsApp.dataManager.clearBlockedUsers();
                            for (i = 0; i < jsonArray.length(); i++) {
                                SmsApp.dataManager.addBlockedUser(jsonArray.getInt(i));
                            }
                        }
                        if (json.has("group_invite_policy") && !json.isNull("group_invite_policy")) {
                            String group_invite_policy = json.getString("group_invite_policy");
                            // The policy text maps case-insensitively to 0 for "everybody", 1 for
                            // "my_contacts" and 2 for any other value, so "Nobody" is stored as 2.
                            i = 0;
                            if (!"everybody".equalsIgnoreCase(group_invite_policy)) {
                                i = "my_contacts".equalsIgnoreCase(group_invite_policy) ? 1 : 2;
                            }
                            Preferences.getInstance().put("RIVACY_SEC_GROUP", Integer.valueOf(i));
                        }
                        // Success is reported only when "data" was present and every step above
                        // parsed. A missing "data" key or a thrown exception ends with no callback
                        // at all, not even onError.
                        if (callback != null) {
                            callback.onSuccess(response.body);
                        }
                    }
                } catch (Exception e) {
                    AppUtils.logError(DeviceSettingsLoader.class, "device -> Success");
                    AppUtils.logException(e);
                }
            }

            @Override
            public final void onError(HttpResponse response) {
                // Transport errors reach the caller as onError with no details, and only if a
                // callback was given.
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }
}
