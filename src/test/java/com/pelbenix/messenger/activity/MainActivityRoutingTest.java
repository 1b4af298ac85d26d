package com.pelbenix.messenger.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.pelbenix.messenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2, J3: the launcher without a login token sends a new user to the intro (Next turns the page, Skip leads to the registration), one who gave a number to the registration. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityRoutingTest {

    @Test
    public void withoutTokenRoutesToIntroThenRegistration() {
        Preferences.clear(); // statics outlive a test: start from a fresh install
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(first.isFinishing());
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, next).setup().get();
        intro.findViewById(R.id.buttonNext).performClick();
        assertEquals(1, ((ViewPager) intro.findViewById(R.id.viewPagerIntro)).getCurrentItem());
        intro.findViewById(R.id.buttonSkip).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());

        Preferences.init();
        Preferences.put("PHONE_NUMBER", "+989121234567");
        Robolectric.buildActivity(MainActivity.class).setup();
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
    }
}
