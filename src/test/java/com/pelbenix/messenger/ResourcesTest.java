package com.pelbenix.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The literal resource ids of the code resolve to the resources pinned to them in values/public.xml. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    @Test
    public void pinnedLiteralsResolveToTheirResources() {
        Context ctx = RuntimeEnvironment.getApplication();
        // SettingsFragment sets its title with getString(2131756558).
        assertEquals("Settings", ctx.getString(2131756558));
        assertEquals(2131756558, R.string.settings_title);

        // FingerprintAuthenticationDialogFragment inflates 2131492986 and binds mIcon and mTvStatus.
        View root = LayoutInflater.from(ctx).inflate(2131492986, null, false);
        assertTrue(root.findViewById(R.id.mIcon) instanceof ImageView);
        assertTrue(root.findViewById(R.id.mTvStatus) instanceof TextView);
    }
}
