package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a new FCM token to the server with the device's info, once: SENT_FCM_TOKEN_TO_SERVER is
 * set only on success, so a failed send is tried again at the next sync.
 */
public final class TokenSync {

	public static void sync() {
		Preferences.init();
		if (Preferences.getBoolean("SENT_FCM_TOKEN_TO_SERVER", false) || !AppUtils.isOnline()) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("fcm_token", Preferences.getString("FCM_TOKEN", ""));
		new HttpClient().request(ApiConfig.baseUrl + "/device/updateGapInfo.json", 1, params, new HttpCallback() {
			@Override
			public final void onSuccess(HttpResponse response) {
				Preferences.init();
				Preferences.putValue("SENT_FCM_TOKEN_TO_SERVER", Boolean.TRUE);
			}

			@Override
			public final void onFailure(HttpResponse response) { }
		});
	}
}
