package com.pelbenix.messenger.activity;

import android.location.Location;

import com.afollestad.materialdialogs.MaterialDialog;

import unnamed.PermissionRequester;
import unnamed.Preferences;

/**
 * Location for the call started by startCall (requestLocationPrimary and requestLocationSecondary), closing the progress dialog:
 * the call carries the latitude and longitude (the last ones are kept for the dial pad as
 * CALL_LATITUDE / CALL_LONGITUDE), or "0" and "0" when there is none.
 */
final class MainActivity$10 implements PermissionRequester.Callback {
    final MainActivity activity;
    final MaterialDialog dialog;

    MainActivity$10(MainActivity activity, MaterialDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onLocation(Location location) {
        dialog.dismiss();
        String latitude = String.valueOf(location.getLatitude());
        String longitude = String.valueOf(location.getLongitude());
        Preferences.put("CALL_LATITUDE", latitude);
        Preferences.put("CALL_LONGITUDE", longitude);
        Preferences.put("CALL_LAST_LOCATION_UPDATE_TIME", System.currentTimeMillis());
        place(latitude, longitude);
    }

    @Override
    public final void onFailed() {
        dialog.dismiss();
        place("0", "0");
    }

    private void place(String latitude, String longitude) {
        activity.placeCall(activity.incomingCall, latitude, longitude);
    }
}
