/*
 * Reports to the job queue whether messaging is reachable, as 1 (connected) or 0 (not). It
 * combines doze state, the system's active network and the live MQTT connection. The constructor
 * registers broadcast receivers whose callbacks recompute the status and push it to the listener
 * stored by setListener. Status is pushed only when one of those broadcasts arrives, and only if a
 * listener is set at that moment.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.PowerManager;

import com.birbit.android.jobqueue.network.NetworkEventProvider;
import com.birbit.android.jobqueue.network.NetworkUtil;

public final class ConnectivityEventProvider implements NetworkEventProvider, NetworkUtil {
    private Context context;
    private NetworkEventProvider.Listener listener;

    public ConnectivityEventProvider(Context context) {
        this.context = context;
        // On API 23 and above, device idle mode changes also trigger a push. Every API level
        // registers a receiver for the custom "MQTTISCONNECT" action, so both branches set up that
        // same receiver.
        if (Build.VERSION.SDK_INT >= 21) {
            if (Build.VERSION.SDK_INT >= 23) {
                context.registerReceiver(new BroadcastReceiver() {
                    @Override
                    public final void onReceive(Context context, Intent intent) {
                        ConnectivityEventProvider.this.notifyNetworkChange(context);
                    }
                }, new IntentFilter("android.os.action.DEVICE_IDLE_MODE_CHANGED"));
            }
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("MQTTISCONNECT");
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public final void onReceive(Context context, Intent intent) {
                    ConnectivityEventProvider.this.notifyNetworkChange(context);
                }
            }, intentFilter);
            return;
        }
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("MQTTISCONNECT");
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                ConnectivityEventProvider.this.notifyNetworkChange(context);
            }
        }, intentFilter2);
    }

    /**
     * Uses the context delivered with the broadcast to evaluate status. Nothing is reported while
     * no listener is set.
     */
    final void notifyNetworkChange(Context context) {
        if (this.listener != null) {
            this.listener.onNetworkChange(getNetworkStatus(context));
        }
    }

    @Override
    public final int getNetworkStatus(Context context) {
        boolean isIdleRestricted;
        EventLogger.logEvent("gap9", "getNetworkStatus");
        // in doze mode without a battery optimization exemption the network counts as unavailable
        if (Build.VERSION.SDK_INT >= 23) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // Example: an idle device with the app not exempt returns 0 without checking the
            // network. An idle device with the app exempt continues to the checks below.
            isIdleRestricted = powerManager.isDeviceIdleMode() && !powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
        } else {
            isIdleRestricted = false;
        }
        if (isIdleRestricted) {
            EventLogger.logEvent("gap9", "isDisConnected");
            return 0;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        if (connectivityManager != null) {
            try {
                // No active network gives 0. An exception here is only printed and evaluation
                // moves on to the MQTT check, as it does when the ConnectivityManager is null.
                if (connectivityManager.getActiveNetworkInfo() == null) {
                    EventLogger.logEvent("gap9", "isDisConnected");
                    return 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // Returning 1 needs the current client's connection to have a listener that reports
            // isConnected. A missing listener, a disconnected one, or any exception during the
            // lookup gives 0.
            if (ConnectionManager.getInstance().getConnection(ConnectionManager.getInstance().clientIdentifier).listener == null
                    || !ConnectionManager.getInstance().getConnection(ConnectionManager.getInstance().clientIdentifier).listener.isConnected()) {
                EventLogger.logEvent("gap9", "isDisConnected");
                return 0;
            }
            EventLogger.logEvent("gap9", "isConnected");
            return 1;
        } catch (Exception e2) {
            EventLogger.logEvent("gap9", "isDisConnected");
            return 0;
        }
    }

    @Override
    public final void setListener(NetworkEventProvider.Listener listener) {
        this.listener = listener;
    }
}
