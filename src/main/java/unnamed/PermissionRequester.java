package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

/**
 * Gets the device's location for a call once its permissions are granted: the last known fix, or
 * with fresh set a new one (one update from the network, else the GPS provider if fine location is
 * granted). The callback hears the location, or onFailed when the permissions are missing or no
 * provider answers.
 */
public final class PermissionRequester {

    /** Told the outcome of request. */
    public interface Callback {
        void onLocation(Location location);

        void onFailed();
    }

    private final Activity activity;
    private final boolean fresh;

    public PermissionRequester(Activity activity, boolean fresh) {
        this.activity = activity;
        this.fresh = fresh;
    }

    @SuppressLint("MissingPermission")
    public void request(String[] permissions, final Callback callback) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
                String provider = manager == null ? null : manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER
                        : manager.isProviderEnabled(LocationManager.GPS_PROVIDER) && ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ? LocationManager.GPS_PROVIDER : null;
                if (provider == null) {
                    callback.onFailed();
                    return;
                }
                Location last = manager.getLastKnownLocation(provider);
                if (!fresh && last != null) {
                    callback.onLocation(last);
                    return;
                }
                manager.requestSingleUpdate(provider, new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        callback.onLocation(location);
                    }

                    @Override
                    public void onStatusChanged(String name, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String name) {
                    }

                    @Override
                    public void onProviderDisabled(String name) {
                        callback.onFailed();
                    }
                }, Looper.getMainLooper());
                return;
            }
        }
        callback.onFailed();
    }
}
