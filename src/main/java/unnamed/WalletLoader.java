/*
 * Reads the user's wallet record on a new thread started by the constructor. It uses the blocking
 * requestSync, so the wait happens off the calling thread. It stores the payment method and the
 * wallet activity flag in Preferences.
 */
package unnamed;

import android.text.TextUtils;

import com.pelbenix.messenger.app.SmsApp;

import java.util.Map;

import org.json.JSONObject;

public class WalletLoader {
    public WalletLoader() {
        new Thread(new Runnable() {
            @Override
            public final void run() {
                try {
                    HttpResponse r = HttpClient.getInstance().requestSync(ApiConfig.baseUrl + "/user/wallet.json", 0, (Map) null);
                    // A request error or an empty body ends the thread without writing anything.
                    if (r.error == null && !TextUtils.isEmpty(r.body)) {
                        JSONObject json = new JSONObject(r.body);
                        if (json.has("data") && !json.isNull("data")) {
                            json = json.getJSONObject("data");
                            if (json.has("payment_method") && !json.isNull("payment_method")) {
                                Preferences.getInstance().put("method_wallet", (Object) json.getString("payment_method"));
                            }
                            // SettingsUpdatedEvent is posted only when "activity" is present,
                            // after use_wallet is stored, so listeners see the new value.
                            if (json.has("activity") && !json.isNull("activity")) {
                                Preferences.getInstance().put("use_wallet", Boolean.valueOf(json.getBoolean("activity")));
                                SmsApp.getImageLoader().post(new SettingsUpdatedEvent());
                            }
                            // The update time is stored whenever
                            // "data" exists.
                            Preferences.getInstance().put("LAST_WALLET_UPDATE", Long.valueOf(System.currentTimeMillis()));
                        }
                    }
                } catch (Exception e) {
                    // On a parse error, values not yet written, including the update time, keep
                    // their old contents.
                    AppUtils.logError(WalletLoader.class, "wallet -> Success");
                }
            }
        }).start();
    }
}
