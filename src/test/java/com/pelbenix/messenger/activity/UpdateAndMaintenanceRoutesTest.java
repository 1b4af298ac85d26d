/*
 * Checks the routing every BaseActivity performs at start, using IntroActivity as the entry point.
 * A stored token makes the user signed in. With the maintenance flag set, the start leads to the
 * maintenance screen, which ignores back and moves on to MainActivity once a ThreadEvent is
 * posted. With the flag cleared and a download id stored, the start leads instead to the forced
 * update screen, whose button opens the download address.
 */
package com.pelbenix.messenger.activity;

import android.content.Intent;
import android.os.Looper;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ApiConfig;
import unnamed.Preferences;
import unnamed.ThreadEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** J20: every BaseActivity sends a signed-in user to the maintenance screen while the flag stands, else to the forced update screen while a download is pending. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAndMaintenanceRoutesTest {

    @Test
    public void baseActivityRoutesToMaintenanceThenForcedUpdate() {
        Preferences.clear(); // statics outlive a test: start from a fresh install
        // Without a token neither route applies, since both are for signed-in users only.
        Preferences.put("PROPERTY_TOKEN", "token");
        Preferences.put("IsMaintenance", true);
        Robolectric.buildActivity(IntroActivity.class).setup();
        Intent maintenance = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MaintenanceActivity.class.getName(), maintenance.getComponent().getClassName());
        MaintenanceActivity screen = Robolectric.buildActivity(MaintenanceActivity.class, maintenance).setup().get();
        // Back must not finish the screen, so the user cannot get past maintenance this way.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        // Cleared so the next check sees only what the posted event starts, not the earlier
        // maintenance intent.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The event goes through the app's EventBus; idling the main looper delivers it to the
        // maintenance screen on the main thread.
        SmsApp.getImageLoader().post(new ThreadEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        Preferences.put("IsMaintenance", false);
        // Maintenance is off now, so a pending download id alone must route to the forced update
        // screen.
        Preferences.put("downloadId", 7L);
        Robolectric.buildActivity(IntroActivity.class).setup();
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ForceUpdateActivity.class.getName(), update.getComponent().getClassName());
        ForceUpdateActivity force = Robolectric.buildActivity(ForceUpdateActivity.class, update).setup().get();
        // The button starts an activity whose data is ApiConfig.downloadUrl.
        force.findViewById(R.id.bts_update).performClick();
        assertEquals(ApiConfig.downloadUrl, shadowOf(force).getNextStartedActivity().getDataString());
        Preferences.clear(); // no later test starts behind these routes
    }
}
