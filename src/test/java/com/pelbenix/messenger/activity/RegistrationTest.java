package com.pelbenix.messenger.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dd.processbutton.iml.ActionProcessButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.gallery_picker.Actionbar.AlertDialog;
import com.pelbenix.messenger.gallery_picker.Components.EditTextBoldCursor;

import org.json.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import stubserver.StubServer;
import unnamed.ApiConfig;
import unnamed.AppSettings;
import unnamed.ContactController;
import unnamed.HttpClient;
import unnamed.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J4, J5, J8, J9 end to end against the stubs/ server: number, the code the server sent, a name,
 * then the main screen; J5-J7: the code page's timer and resend, the password and recovery pages,
 * the national-code flavor's pages.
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
        RegisterActivity register = start();
        Intent permissions = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(permissions.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES").length >= 5);
        enterCode(register, sendNumber(register, "9121234567"));
        Intent profile = waitForStart(RegUserInfoActivity.class);

        Activity info = Robolectric.buildActivity(RegUserInfoActivity.class, profile).setup().get();
        ((com.rey.material.widget.EditText) info.findViewById(2131296767)).setText("Sara");
        info.findViewById(2131296501).performClick();
        Intent main = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(info.isFinishing());
    }

    /** The code page's timer: its first expiry sends the code again (by a call, for +98); after a resend fails, the retry link asks once more. */
    @Test
    public void codeTimerResendsAndRetryLinkAsksAgain() {
        RegisterActivity register = start();
        String first = sendNumber(register, "9121230001");
        View screen = register.getWindow().getDecorView();
        waitFor(() -> shown(screen, R.id.broadcast_et));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10500));
        assertTrue(((TextView) shown(screen, R.id.timer_txt)).getText().toString().matches("01:(19|20)")); // 80 s left, to the tick
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(80));
        String second = waitFor(() -> first.equals(server.lastCode("+989121230001")) ? null : server.lastCode("+989121230001"));
        assertEquals("IVR", Preferences.getString("LOGIN_TYPE", ""));

        ApiConfig.baseUrl = "http://127.0.0.1:1/v1"; // the server can't be reached
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        TextView retry = (TextView) waitFor(() -> shown(screen, R.id.retry_btn));
        assertEquals(register.getString(R.string.sms_me), retry.getText().toString());
        ApiConfig.baseUrl = server.apiUrl();
        retry.performClick();
        waitFor(() -> second.equals(server.lastCode("+989121230001")) ? null : true);
    }

    /** An account with a password: the code page leads to the password page, which refuses a wrong password and signs in with the right one. */
    @Test
    public void passwordPageSignsInAccountWithPassword() throws Exception {
        RegisterActivity register = passwordPage("+989121230002");
        View screen = register.getWindow().getDecorView();
        EditText password = (EditText) shown(screen, v -> v instanceof EditTextBoldCursor);
        ActionProcessButton submit = (ActionProcessButton) shown(screen, v -> v instanceof ActionProcessButton);
        password.setText("wrong");
        submit.performClick();
        waitFor(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()) && submit.isEnabled() ? true : null);
        assertTrue(password.isShown()); // still the password page
        password.setText("secret");
        submit.performClick();
        waitForStart(RegUserInfoActivity.class);
        assertEquals("+989121230002", ContactController.getInstance().getMyContact().mobile);
    }

    /** The password page's recovery link: the mailed code clears the password, and the stored code signs in. */
    @Test
    public void recoveryCodeClearsPasswordAndSignsIn() throws Exception {
        RegisterActivity register = passwordPage("+989121230003");
        View screen = register.getWindow().getDecorView();
        View passwordPage = shown(screen, v -> v instanceof EditTextBoldCursor);
        shown(screen, v -> v instanceof TextView && register.getString(R.string.recoveryPhone).contentEquals(((TextView) v).getText())).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog // the mail's dialog, after the progress one
                ? shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof Button) : null).performClick();
        waitFor(() -> passwordPage.isShown() ? null : true);
        ((EditText) shown(screen, v -> v instanceof EditTextBoldCursor)).setText(server.lastRecoveryCode("+989121230003"));
        shown(screen, v -> v instanceof ActionProcessButton).performClick();
        waitForStart(RegUserInfoActivity.class);
        assertEquals("+989121230003", ContactController.getInstance().getMyContact().mobile);
    }

    /** The national-code flavor: the national code gets a code, which the second page takes as the password. */
    @Test
    public void nationalCodeVariantSignsIn() {
        String flavor = AppSettings.getInstance().flavor;
        AppSettings.getInstance().flavor = "pas";
        try {
            RegisterActivity register = start();
            View screen = register.getWindow().getDecorView();
            ((EditText) shown(screen, v -> v instanceof EditTextBoldCursor)).setText("0012345678");
            shown(screen, v -> v instanceof ActionProcessButton).performClick();
            String code = waitFor(() -> server.lastCode("0012345678"));
            EditText password = (EditText) waitFor(() -> shown(screen, v -> v instanceof EditTextBoldCursor && ((EditText) v).length() == 0));
            password.setText(code);
            shown(screen, v -> v instanceof ActionProcessButton).performClick();
            waitForStart(RegUserInfoActivity.class);
            assertEquals("0012345678", Preferences.getString("PHONE_NUMBER", ""));
        } finally {
            AppSettings.getInstance().flavor = flavor;
        }
    }

    private static RegisterActivity start() {
        Preferences.clear(); // statics outlive a test: start from a fresh install
        ApiConfig.baseUrl = server.apiUrl(); // read once per JVM, maybe before this server started
        return Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    /** An account with the password "secret" and a recovery mail, signed in on another device; this one is at its password page. */
    private static RegisterActivity passwordPage(String mobile) throws Exception {
        Map<String, String> form = new HashMap<>();
        form.put("mobile", mobile);
        form.put("device_uniqid", "other");
        HttpClient.getInstance().requestSync(server.apiUrl() + "/user/add.json", 0, form);
        form.put("verification_code", server.lastCode(mobile));
        Preferences.put("PROPERTY_TOKEN", new JSONObject(HttpClient.getInstance().requestSync(server.apiUrl() + "/user.json", 1, form).body)
                .getJSONObject("data").getString("token"));
        form.clear();
        form.put("password", "secret");
        form.put("password_hint", "pet");
        form.put("email", "sara@example.com");
        HttpClient.getInstance().requestSync(server.apiUrl() + "/user/setPassword.json", 1, form);

        RegisterActivity register = start();
        enterCode(register, sendNumber(register, mobile.substring(3)));
        waitFor(() -> shown(register.getWindow().getDecorView(), v -> v instanceof EditTextBoldCursor));
        return register;
    }

    /** Types the number after +98 on the number page and confirms it; the code the server sent. */
    static String sendNumber(RegisterActivity register, String number) {
        ((EditText) register.findViewById(R.id.et_code)).setText("+98");
        ((com.rey.material.widget.EditText) register.findViewById(R.id.country_code_field)).setText(number);
        register.findViewById(R.id.broadcast_btn).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        return waitFor(() -> server.lastCode("+98" + number));
    }

    /** Types the code on the code page once it shows, and submits it. */
    static void enterCode(RegisterActivity register, String code) {
        View pinPage = waitFor(() -> shown(register.getWindow().getDecorView(), R.id.broadcast_et));
        ((com.rey.material.widget.EditText) pinPage).setText(code);
        shown(register.getWindow().getDecorView(), R.id.broadcast_btn).performClick();
    }

    /** The next started activity of this class (others started on the way are passed over). */
    static Intent waitForStart(Class<?> activity) {
        return waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && next.getComponent() != null && activity.getName().equals(next.getComponent().getClassName()) ? next : null;
        });
    }

    /** Runs the main looper until the value shows (HTTP answers arrive on other threads). */
    static <T> T waitFor(Supplier<T> value) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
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
    static View shown(View view, int id) {
        return shown(view, v -> v.getId() == id);
    }

    /** The first shown view that matches, or null. */
    static View shown(View view, Predicate<View> match) {
        if (match.test(view) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
