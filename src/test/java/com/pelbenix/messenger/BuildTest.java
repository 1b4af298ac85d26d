/*
 * Checks under Robolectric that a string resolves through the generated R class and that an
 * EmptyCell measures to the height it was given and to an exact width.
 */
package com.pelbenix.messenger;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.View;

import com.pelbenix.messenger.demo.Cell.EmptyCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The build's parts meet: generated R and the aapt2 resource APK under Robolectric, and a first-commit view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildTest {

    @Test
    public void resourceApkAndFirstCommitView() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals("Messenger", ctx.getString(R.string.app_name));
        EmptyCell cell = new EmptyCell(ctx);
        cell.setHeight(24);
        // The width spec is EXACTLY 100, so the measured width must be 100; the height spec 0
        // carries size 0, so the 24 can only come from setHeight.
        cell.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), 0);
        assertEquals(24, cell.getMeasuredHeight());
        assertEquals(100, cell.getMeasuredWidth());
    }
}
