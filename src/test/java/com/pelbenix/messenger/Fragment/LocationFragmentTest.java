package com.pelbenix.messenger.Fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.pelbenix.messenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A location opened from a chat shows its coordinates and its distance from the user's last known
 * position, and the directions button hands the place to a maps app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationFragmentTest {
    @Test
    public void showsThePlaceItsDistanceAndOpensDirections() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // Fresco's native loader looks in the app's library folder, which Robolectric leaves unset.
        activity.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(activity);
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(35.70);
        here.setLongitude(51.40);
        here.setTime(1000L);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(here);
        Intent maps = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:35.710000,51.400000?q=35.710000,51.400000"));
        ResolveInfo mapsApp = new ResolveInfo();
        mapsApp.activityInfo = new android.content.pm.ActivityInfo();
        mapsApp.activityInfo.packageName = "maps.app";
        mapsApp.activityInfo.name = "Maps";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(maps, mapsApp);

        LocationFragment fragment = LocationFragment.newInstance(35.71, 51.40, LocationFragment.DEFAULT_ZOOM);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        assertEquals("35.710000, 51.400000", ((TextView) fragment.getView().findViewById(R.id.locationPath)).getText().toString());
        assertEquals("1.1 km", ((TextView) fragment.getView().findViewById(R.id.distanceTextView)).getText().toString());
        fragment.getView().findViewById(R.id.directionBtn).performClick();
        assertEquals(maps.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }
}
