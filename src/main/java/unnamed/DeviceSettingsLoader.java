/*
 * Starts a request for the device record as soon as an instance is constructed, and nothing can
 * wait on it or observe it. On success the body is parsed and its "data" object entered. A
 * "sip_password" that is present and not null is stored in Preferences as SIP_PASSWORD. Parse
 * failures are logged, and an error response changes nothing.
 */
package unnamed;

import org.json.JSONObject;

public class DeviceSettingsLoader {
    public DeviceSettingsLoader() {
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
                    }
                } catch (Exception e) {
                    AppUtils.logError(DeviceSettingsLoader.class, "device -> Success");
                    AppUtils.logException(e);
                }
            }

            @Override
            public final void onError(HttpResponse response) {
            }
        });
    }
}
