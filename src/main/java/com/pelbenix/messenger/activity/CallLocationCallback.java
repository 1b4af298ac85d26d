package com.pelbenix.messenger.activity;

import android.location.Location;

import unnamed.PermissionRequester;
import unnamed.Preferences;

/**
 * Location for the call started by startCall (both location requests): the call carries the latitude and longitude (the
 * last ones are kept for the dial pad as CALL_LATITUDE / CALL_LONGITUDE), or "0" and "0" when
 * there is none.
 */
class CallLocationCallback implements PermissionRequester.Callback {
    final MainActivity activity;

    CallLocationCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocation(Location location) {
        String latitude = String.valueOf(location.getLatitude());
        String longitude = String.valueOf(location.getLongitude());
        Preferences.put("CALL_LATITUDE", latitude);
        Preferences.put("CALL_LONGITUDE", longitude);
        Preferences.put("CALL_LAST_LOCATION_UPDATE_TIME", System.currentTimeMillis());
        place(latitude, longitude);
    }

    @Override
    public void onFailed() {
        place("0", "0");
    }

    private void place(String latitude, String longitude) {
        activity.placeCall(activity.incomingCall, latitude, longitude);
    }
}
