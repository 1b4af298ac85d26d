package com.pelbenix.messenger.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Supplier;

import stubserver.StubServer;
import unnamed.ApiConfig;
import unnamed.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J4, J5, J8, J9 end to end against the stubs/ server: number, the code the server sent, a name,
 * then the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
        System.setProperty("messenger.api.url", server.apiUrl());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void newUserRegistersAndReachesMainScreen() {
        Preferences.clear(); // statics outlive a test: start from a fresh install
        ApiConfig.baseUrl = server.apiUrl(); // read once per JVM, maybe before this server started
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Intent permissions = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(permissions.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES").length >= 5);
        ((EditText) register.findViewById(R.id.et_code)).setText("+98");
        ((com.rey.material.widget.EditText) register.findViewById(R.id.country_code_field)).setText("9121234567");
        register.findViewById(R.id.broadcast_btn).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        String code = waitFor(() -> server.lastCode("+989121234567"));

        View pinPage = waitFor(() -> shown(register.getWindow().getDecorView(), R.id.broadcast_et));
        ((com.rey.material.widget.EditText) pinPage).setText(code);
        shown(register.getWindow().getDecorView(), R.id.broadcast_btn).performClick();
        Intent profile = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(RegUserInfoActivity.class.getName(), profile.getComponent().getClassName());

        Activity info = Robolectric.buildActivity(RegUserInfoActivity.class, profile).setup().get();
        ((com.rey.material.widget.EditText) info.findViewById(2131296767)).setText("Sara");
        info.findViewById(2131296501).performClick();
        Intent main = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(info.isFinishing());
    }

    /** Runs the main looper until the value shows (HTTP answers arrive on other threads). */
    private static <T> T waitFor(Supplier<T> value) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            if (result != null) {
                return result;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** The shown view of this id (the registration pages share ids), or null. */
    private static View shown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
