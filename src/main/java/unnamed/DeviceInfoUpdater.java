/*
 * When the device is online, each construction posts the app version name and the SDK level to the
 * device-info endpoint, with no retry. On success it stores the current version code in
 * preferences. A failure is ignored, so the stored code keeps its old value.
 */
package unnamed;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public final class DeviceInfoUpdater {

	private static final String updateUrl = ApiConfig.baseUrl + "/device/updateGapInfo.json";

	public DeviceInfoUpdater() {
		if (AppUtils.isOnline()) {
			Map<String,String> params = new HashMap<String, String>();
			params.put("app_version", String.valueOf(AppUtils.getVersionName()));
			params.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
			new HttpClient().request(updateUrl, 1, params, new HttpCallback() {
				@Override
				public final void onSuccess(HttpResponse response) {
					Preferences.init();
					Preferences.putValue("APP_VERSION_CODE",AppUtils.getVersionCode());
				}
				@Override
				public final void onFailure(HttpResponse response) { }
			});
		}
	}
}
