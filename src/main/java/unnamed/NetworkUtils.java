package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network checks and the clean-up of SIP account fields.
 */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    /** The value without surrounding or inner white space, as a SIP user or host needs it. */
    public static String normalize(String value) {
        return value == null ? "" : value.replaceAll("\\s", "");
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
