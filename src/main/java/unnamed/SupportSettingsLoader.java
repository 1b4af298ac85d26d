/*
 * Asks the server, once per construction, whether the support section applies to this Android app
 * version. Any successful response shows the support drawer item and any error hides it; the body
 * is never read. Both outcomes record the update time and post SettingsUpdatedEvent so listeners
 * read the new flag.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

public final class SupportSettingsLoader {
    public SupportSettingsLoader() {
        new HttpClient().request(ApiConfig.baseUrl + "/Settings/getSectionActivity.json?os=android&section=support&version=" + AppUtils.getVersionName(), 0, new HttpCallback() {
            @Override
            public final void onSuccess(HttpResponse response) {
                Preferences.getInstance().put("SHOW_DRAWER_ITEM_SUPPORT", Boolean.valueOf(true));
                Preferences.getInstance().put("LAST_SERVER_SETTINGS_UPDATE", Long.valueOf(System.currentTimeMillis()));
                SmsApp.getImageLoader().post(new SettingsUpdatedEvent());
            }

            @Override
            public final void onError(HttpResponse response) {
                Preferences.getInstance().put("SHOW_DRAWER_ITEM_SUPPORT", Boolean.valueOf(false));
                Preferences.getInstance().put("LAST_SERVER_SETTINGS_UPDATE", Long.valueOf(System.currentTimeMillis()));
                SmsApp.getImageLoader().post(new SettingsUpdatedEvent());
            }
        });
    }
}
