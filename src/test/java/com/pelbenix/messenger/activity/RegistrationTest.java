package com.pelbenix.messenger.activity;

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
import static unnamed.ServerTest.tap;

/**
 * J4, J5, J8, J9 end to end against the stubs/ server, by touches where the controls show: a country picked from the
 * picker, the number, the code the server sent, the avatar's picture picker, a name, then the main screen; J5-J7: the
 * code page's timer and resend, the password and recovery pages, the national-code flavor's pages.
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
        // the country picker: another country picked where its row shows, then Iran, further down the list
        pickCountry(register, "Afghanistan");
        assertEquals("+93", ((EditText) register.findViewById(R.id.et_code)).getText().toString());
        pickCountry(register, "Iran");
        enterCode(register, sendNumber(register, "9121234567"));
        Intent profile = waitForStart(RegUserInfoActivity.class);

        RegUserInfoActivity info = Robolectric.buildActivity(RegUserInfoActivity.class, profile).setup().get();
        // the avatar offers the device's pictures, which open over the page
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(info.findViewById(2131296962));
        tap(shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof TextView && info.getString(2131755459).contentEquals(((TextView) v).getText())));
        waitFor(() -> info.getSupportFragmentManager().findFragmentById(2131296627) instanceof unnamed.PhotoPickerFragment ? true : null);
        info.onBackPressed();
        waitFor(() -> info.getSupportFragmentManager().findFragmentById(2131296627) == null ? true : null);
        ((com.rey.material.widget.EditText) info.findViewById(2131296767)).setText("Sara");
        tap(info.findViewById(2131296501));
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
        // the server's answer reaches the page after the server keeps the code: the timer starts again
        waitFor(() -> ((TextView) shown(screen, R.id.timer_txt)).getText().toString().startsWith("01:") ? true : null);

        ApiConfig.baseUrl = "http://127.0.0.1:1/v1"; // the server can't be reached
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        TextView retry = (TextView) waitFor(() -> shown(screen, R.id.retry_btn));
        assertEquals(register.getString(R.string.sms_me), retry.getText().toString());
        ApiConfig.baseUrl = server.apiUrl();
        tap(retry);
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
        tap(submit);
        waitFor(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()) && submit.isEnabled() ? true : null);
        assertTrue(password.isShown()); // still the password page
        password.setText("secret");
        tap(submit);
        waitForStart(RegUserInfoActivity.class);
        assertEquals("+989121230002", ContactController.getInstance().getMyContact().mobile);
    }

    /** The password page's recovery link: the mailed code clears the password, and the stored code signs in. */
    @Test
    public void recoveryCodeClearsPasswordAndSignsIn() throws Exception {
        RegisterActivity register = passwordPage("+989121230003");
        View screen = register.getWindow().getDecorView();
        View passwordPage = shown(screen, v -> v instanceof EditTextBoldCursor);
        tap(shown(screen, v -> v instanceof TextView && register.getString(R.string.recoveryPhone).contentEquals(((TextView) v).getText())));
        tap(waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog // the mail's dialog, after the progress one
                ? shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof Button) : null));
        waitFor(() -> passwordPage.isShown() ? null : true);
        ((EditText) shown(screen, v -> v instanceof EditTextBoldCursor)).setText(server.lastRecoveryCode("+989121230003"));
        tap(shown(screen, v -> v instanceof ActionProcessButton));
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
            tap(shown(screen, v -> v instanceof ActionProcessButton));
            String code = waitFor(() -> server.lastCode("0012345678"));
            EditText password = (EditText) waitFor(() -> shown(screen, v -> v instanceof EditTextBoldCursor && ((EditText) v).length() == 0));
            password.setText(code);
            tap(shown(screen, v -> v instanceof ActionProcessButton));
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

    /** Opens the number page's country picker, scrolls its list a page at a time to the country of this name and touches its row. */
    private static void pickCountry(RegisterActivity register, String name) {
        tap(register.findViewById(R.id.et_country));
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View list = shown(picker, v -> v instanceof android.support.v7.widget.RecyclerView);
        tap(waitFor(() -> {
            View row = shown(picker, v -> v instanceof TextView && name.contentEquals(((TextView) v).getText()) && below(v) <= below(list));
            if (row == null) list.scrollBy(0, list.getHeight() / 2);
            return row;
        }));
    }

    /** Where the view's bottom edge lies in its window. */
    private static int below(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1] + view.getHeight();
    }

    /** Types the number after the country's code (+98) on the number page and confirms it; the code the server sent. */
    static String sendNumber(RegisterActivity register, String number) {
        ((com.rey.material.widget.EditText) register.findViewById(R.id.country_code_field)).setText(number);
        tap(register.findViewById(R.id.broadcast_btn));
        tap(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        return waitFor(() -> server.lastCode("+98" + number));
    }

    /** Types the code on the code page once it shows, and submits it. */
    static void enterCode(RegisterActivity register, String code) {
        View pinPage = waitFor(() -> shown(register.getWindow().getDecorView(), R.id.broadcast_et));
        ((com.rey.material.widget.EditText) pinPage).setText(code);
        tap(shown(register.getWindow().getDecorView(), R.id.broadcast_btn));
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
