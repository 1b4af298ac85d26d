/*
 * Drives the signed-in MainActivity's settings screens under Robolectric and checks each outcome
 * where the app keeps it: a Preferences key, a static on SmsApp or ThemeManager, a fragment in a
 * container, a started intent or a notification channel. Each test first calls loggedInMain, which
 * clears the statics a previous test left behind and registers a fresh user, then swaps a screen
 * in with open and touches its views. The app-lock tests chain helpers in a fixed order: privacy
 * opens Privacy, lockSwitchedOn reaches the code entry, lockScreenOnReturn pauses and resumes the
 * controller so onResume raises the lock, and lockScreen looks that dialog up by tag. drawerRow,
 * nightModeSwitch and draw stand in for what a finger and drawn frames would do.
 */
package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.Typeface;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.pelbenix.messenger.Fragment.FingerprintAuthenticationDialogFragment;
import com.pelbenix.messenger.Fragment.PrivacyFragment;
import com.pelbenix.messenger.Fragment.PrivacySelectorFragment;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.TsNumberPicker;
import com.pelbenix.messenger.view.pinlockview.PinLockView;
import com.rey.material.widget.Switch;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.security.NoSuchProviderException;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import unnamed.AccountSessionsFragment;
import unnamed.ApiConfig;
import unnamed.AppUtils;
import unnamed.AppLockDialogFragment;
import unnamed.BlackListController;
import unnamed.CategoryManager;
import unnamed.ChatCategory;
import unnamed.ContactDetailsFragment;
import unnamed.ContactController;
import unnamed.ConversationListFragment;
import unnamed.DrawerMenuAdapter;
import unnamed.DrawerMenuItem;
import unnamed.GalleryFragment;
import unnamed.GalleryPickerFragment;
import unnamed.MessageDatabase;
import unnamed.NavigationDrawerFragment;
import unnamed.Preferences;
import unnamed.ServerTest;
import unnamed.ThemeItem;
import unnamed.ThemeManager;
import unnamed.UserProfile;

/**
 * Settings screens in the signed-in shell (drawer layout), each through its own views, touched where they show (a page
 * longer than the window scrolled to them first): Settings' rows (each opens its screen; keep connection,
 * auto-download, log out), Privacy's rows, language, cache, layout, appearance, theme, background, night mode,
 * notifications, categories, and the app lock (switched on from Privacy) (a PIN set on the passcode screen is the one the lock screen that MainActivity raises
 * on resume accepts, likewise a pattern drawn by touch; the lock delay; fingerprint up to the platform's key store). Each stored choice is checked where the app reads it.
 */
public class SettingsAndAppLockTest extends ServerTest {
    /**
     * Returns the controller rather than the activity, so tests that need lifecycle steps (pause,
     * resume, stop, restart) can drive them. The nickname "Settings " + mobile is what the
     * Settings header test reads back, e.g. "Settings 09120000067". The returned activity is built
     * against the test server, with the new user's token already stored.
     */
    static ActivityController<MainActivity> loggedInMain(String mobile) throws Exception {
        Preferences.clear(); // statics outlive a test: start from a fresh install and process
        // Both start flags go back to false so the app's start path runs again in this process;
        // lockScreenOnReturn later sets isStarted to true on purpose.
        SmsApp.isStarted = false;
        SmsApp.postInitDone = false;
        // These statics belong to the passcode screen's flow and would otherwise carry a request
        // code and result from an earlier test into this one.
        PasscodeLock_Fragment.requestCode = -1;
        PasscodeLock_Fragment.resultCode = "";
        // register returns the new account's JSON, whose token and userId are the only fields read
        // here.
        JSONObject me = register(server, mobile);
        Preferences.init();
        // With the token stored under PROPERTY_TOKEN, the activity built below starts signed in
        // instead of on a login path.
        Preferences.put("PROPERTY_TOKEN", me.getString("token"));
        UserProfile profile = new UserProfile();
        profile.userId = me.getInt("userId");
        profile.nickname = "Settings " + mobile;
        // The own contact is set on the singleton and saved, so screens that read the user's own
        // profile, such as the Settings header, find this user's id and nickname.
        ContactController.getInstance().myContact = profile;
        ContactController.getInstance().saveMyContact();
        // the drawer layout, as ChangeUXFragment stores it
        Preferences.put("APP_STYLE", 0);
        // The static is set alongside the stored key; tests that switch to the tab layout set the
        // same pair (value 1) before building another activity.
        SmsApp.appStyle = 0;
        // setup() takes the activity through create, start, resume and visible, so its views are
        // attached before any test touches them.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Swaps the fragment into container 2131296620 and returns it. commitNow runs the transaction
     * at once, so getView() is non-null on return. The replacement is not put on the back stack,
     * so screens that a fragment opens and that are later popped return to it. open(activity, new
     * Fragment()) is also used to leave a screen.
     */
    static <T extends Fragment> T open(MainActivity activity, T fragment) {
        activity.getSupportFragmentManager().beginTransaction().replace(2131296620, fragment).commitNow();
        return fragment;
    }

    @Test
    public void keepConnectionSwitchIsStoredWhereTheWatcherReadsIt() throws Exception {
        MainActivity activity = loggedInMain("09120000031").get();
        SettingsFragment settings = open(activity, SettingsFragment.newInstance());

        // The switch is looked up inside its row's view, not across the whole page, so the row id
        // scopes the search.
        Switch keepConnection = settings.getView().findViewById(2131296418).findViewById(2131297719);
        // The switch starts checked, so the tap below turns the setting off.
        assertTrue(keepConnection.isChecked());
        // The page is longer than the window, so the row is scrolled into view before the touch.
        scrollTo(keepConnection);
        tap(keepConnection);
        // AppForegroundWatcher and MqttMessageHandler read it so
        assertFalse(Preferences.getInstance().getBoolean("rabbitService", true));
    }

    @Test
    public void autoDownloadChoiceOnMobileDataIsStoredUnderTheDownloaderKeys() throws Exception {
        SettingsFragment settings = open(loggedInMain("09120000033").get(), SettingsFragment.newInstance());
        // The row sits below the window's fold and is scrolled to before it is touched.
        scrollTo(settings.getView().findViewById(2131296660));
        tap(settings.getView().findViewById(2131296660));
        MaterialDialog choice = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Indices 1 and 4 are set straight on the multi-choice dialog; the asserts below show they
        // map to the video and file keys while the image key stays off.
        choice.setSelectedIndices(new Integer[] {1, 4});
        choice.getActionButton(DialogAction.POSITIVE).performClick(); // keys of AutoDownloadDataType, read by the downloader
        assertTrue(Preferences.getBoolean("AUTO_DOWLOAD_DATA_VIDEO", false));
        assertTrue(Preferences.getBoolean("AUTO_DOWLOAD_DATA_FILE", false));
        // With a default of true, this passes only if the confirm wrote false for images, so a
        // choice that was not picked is stored and not just left out.
        assertFalse(Preferences.getBoolean("AUTO_DOWLOAD_DATA_IMAGE", true));
    }

    /**
     * Each row that Settings shows, touched where the page shows it once it is scrolled there: the sub-settings
     * open in the main frame (back returns to Settings), the links open in the browser, the Wi-Fi auto-download row
     * asks which media, the avatar opens the own profile's pictures.
     */
    @Test
    public void everySettingsRowOpensItsScreenAtATouch() throws Exception {
        // Each block below uses the same Settings instance; each sub-screen is popped before the
        // next row is touched, so the rows stay attached.
        MainActivity activity = loggedInMain("09120000045").get();
        SettingsFragment settings = open(activity, SettingsFragment.newInstance());
        // Each pair holds the row's id and the fragment class that row is expected to place in
        // container 2131296620.
        Object[][] screens = {{R.id.appearanceSettings, AppearanceSettingsFragment.class}, {R.id.notification, NotificationSettingsFragment.class},
                {R.id.privacy, PrivacyFragment.class}, {R.id.memory, CacheSetting_Fragment.class}, {R.id.language_settings, LanguageSettingsFragment.class}};
        for (Object[] screen : screens) {
            scrollTo(settings.getView().findViewById((int) screen[0]));
            tap(settings.getView().findViewById((int) screen[0]));
            // The row's click commits its transaction asynchronously; executing pending
            // transactions makes findFragmentById see the new screen.
            activity.getSupportFragmentManager().executePendingTransactions();
            assertTrue(((Class<?>) screen[1]).isInstance(activity.getSupportFragmentManager().findFragmentById(2131296620)));
            // Popping returns Settings to the container, so the next iteration's scrollTo and tap
            // hit views that are still shown.
            activity.getSupportFragmentManager().popBackStackImmediate();
        }
        // Each pair holds the row's id and a string resource id whose text must equal the browser
        // intent's data.
        int[][] links = {{R.id.help, 2131755793}, {R.id.rules, 2131756563}, {R.id.privacyPolicy, 2131756380}};
        for (int[] link : links) {
            scrollTo(settings.getView().findViewById(link[0]));
            tap(settings.getView().findViewById(link[0]));
            // getNextStartedActivity consumes the intent it returns, so each iteration reads only
            // the intent its own row started.
            Intent browser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(activity.getString(link[1]), browser.getDataString());
        }
        scrollTo(settings.getView().findViewById(R.id.wifi));
        tap(settings.getView().findViewById(R.id.wifi));
        // The Wi-Fi row shows a dialog rather than a screen; its title is compared with string
        // 2131756769.
        assertEquals(activity.getString(2131756769), ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
        // The dialog is dismissed so it is no longer showing when the avatar is touched and the
        // latest dialog is awaited below.
        ShadowDialog.getLatestDialog().dismiss();
        scrollTo(settings.drvAvatar);
        tap(settings.drvAvatar);
        activity.getSupportFragmentManager().executePendingTransactions();
        // The avatar replaces Settings in the same container with the profile's pictures.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(2131296620) instanceof GalleryFragment);
        ChatSession.awaitOn(() -> !ShadowDialog.getLatestDialog().isShowing()); // its pictures loaded from the server
    }

    @Test
    public void logOutClearsTheSessionAndClosesTheShell() throws Exception {
        MainActivity activity = loggedInMain("09120000034").get();
        // The log-out row is looked up once; its click asks for confirmation in a MaterialDialog.
        View logOut = open(activity, SettingsFragment.newInstance()).getView().findViewById(2131296671);
        scrollTo(logOut);
        tap(logOut);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Runs the work the confirmation posted to the main looper before the stored token and the
        // activity's state are read.
        ShadowLooper.idleMainLooper();
        // An empty token means the session is gone; the shell finishes rather than staying open
        // signed out.
        assertEquals("", Preferences.getString("PROPERTY_TOKEN", ""));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherLanguageIsStoredAndSettingsReopenAfterTheRestart() throws Exception {
        MainActivity activity = loggedInMain("09120000035").get();
        // The stored language is set to "fa" first, so choosing row 0 is a change and the screen's
        // restart path runs.
        Preferences.put("LANGUAGE", "fa");
        LanguageSettingsFragment language = open(activity, LanguageSettingsFragment.newInstance());
        ListView list = language.listViewLanguages;
        // getView with no recycled view builds row 0 as the adapter draws it, and that row's click
        // handler stores the choice.
        list.getAdapter().getView(0, null, list).performClick(); // English
        assertEquals("en", Preferences.getString("LANGUAGE", ""));
        assertTrue(activity.isFinishing());
        // The new activity is built from the intent the finishing one started, so any extras it
        // carries reach the restarted shell.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(restarted.getSupportFragmentManager().findFragmentByTag(SettingsFragment.TAG) instanceof SettingsFragment);
        // The default is true, so this passes only if the restarted shell wrote false after
        // reopening Settings.
        assertFalse(Preferences.getBoolean("LANGUAGE_CHANGED", true));
    }

    @Test
    public void clearingTheCacheEmptiesTheMediaFolderButKeepsNomedia() throws Exception {
        MainActivity activity = loggedInMain("09120000036").get();
        // A 100-byte image and a .nomedia marker are written to the Image folder, so the clear has
        // one file to delete and one it has to keep.
        File images = new File(SmsApp.mediaDirectory, "Image");
        images.mkdirs();
        Files.write(new File(images, "a.jpg").toPath(), new byte[100]);
        new File(images, ".nomedia").createNewFile();
        CacheSetting_Fragment cache = open(activity, new CacheSetting_Fragment());
        ListView items = cache.getView().findViewById(R.id.cacheItemList);
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // a frame lays the list out
        // Row 1's subtitle shows the Image folder's size, 100 bytes, formatted the way the screen
        // formats it.
        TextView photos = items.getChildAt(1).findViewById(R.id.subtitle);
        assertEquals(AppUtils.formatFileSize(100L), photos.getText().toString());
        // Only this row's checkbox is ticked, so the clear covers that one category.
        tap(items.getChildAt(1).findViewById(R.id.checkbox));
        tap(cache.getView().findViewById(R.id.btn_clear));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // After the confirm, the latest dialog is the one the clear shows while it runs.
        Dialog wait = ShadowDialog.getLatestDialog();
        ChatSession.awaitOn(() -> !wait.isShowing()); // the clear's last step, on the main thread, closes it
        // The same subtitle view is read again; it now reads zero bytes, and the files below show
        // the marker was kept.
        assertEquals(AppUtils.formatFileSize(0L), photos.getText().toString());
        assertFalse(new File(images, "a.jpg").exists());
        assertTrue(new File(images, ".nomedia").exists());
    }

    /** Appearance's Graphics row opens the layout picker, whose three choices show labelled; the one-list layout picked is the restarted shell's. */
    @Test
    public void oneListLayoutPickedFromAppearanceIsTheRestartedShells() throws Exception {
        MainActivity activity = loggedInMain("09120000037").get();
        // The layout row's click commits asynchronously, so pending transactions run before the
        // container's fragment is read.
        tap(open(activity, AppearanceSettingsFragment.newInstance()).getView().findViewById(R.id.rlChangeUx));
        activity.getSupportFragmentManager().executePendingTransactions();
        // Whatever fragment now fills container 2131296620 is the layout picker; its view is
        // searched for the three choices.
        View ux = activity.getSupportFragmentManager().findFragmentById(2131296620).getView();
        for (int choice : new int[] {R.id.rb_ux1, R.id.rb_ux2, R.id.rb_ux3}) {
            // Each choice has to show a non-empty label.
            assertFalse(((RadioButton) ux.findViewById(choice)).getText().toString().isEmpty());
        }
        tap(ux.findViewById(R.id.rb_ux3));
        // Picking the third choice shows its description in the description view.
        assertEquals(activity.getString(R.string.UX3Description), ((TextView) ux.findViewById(R.id.tv_ux_description)).getText().toString());
        tap(ux.findViewWithTag(1)); // done
        // The three choices are stored from zero, so rb_ux3 is stored as 2.
        assertEquals(2, (int) Preferences.getInstance().get("APP_STYLE", 0));
        // CHANGE_UX marks the change for the restarted shell, which is built below from the intent
        // the finishing one started.
        assertTrue(Preferences.getBoolean("CHANGE_UX", false));
        assertTrue(activity.isFinishing());
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // In the one-list layout, container 2131296633 holds the conversation list.
        assertTrue(restarted.getSupportFragmentManager().findFragmentById(2131296633) instanceof ConversationListFragment);
    }

    @Test
    public void messageTextSizeChosenInAppearanceIsStoredAndUsed() throws Exception {
        AppearanceSettingsFragment appearance = open(loggedInMain("09120000043").get(), AppearanceSettingsFragment.newInstance());
        tap(appearance.getView().findViewById(R.id.rlMessageSize));
        MaterialDialog size = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((TsNumberPicker) size.getCustomView()).setValue(20);
        size.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(20, (int) Preferences.getInstance().get("MSG_TEXT_SIZE", 0)); // SmsApp reads it at start
        // The static changes at once, not only the stored value, so views drawn before a restart
        // use the new size.
        assertEquals(20, SmsApp.messageTextSize);
    }

    @Test
    public void themeChosenInThePickerIsAppliedStoredAndTheShellRestarts() throws Exception {
        MainActivity activity = loggedInMain("09120000042").get();
        ChangeThemeFragment picker = open(activity, ChangeThemeFragment.newInstance());
        // Moves the theme pager one page ahead of where it opened.
        picker.mJazzy.setCurrentItem(picker.mJazzy.getCurrentItem() + 1);
        // The page index is reduced modulo the theme count, so with 5 themes page 6 maps to theme
        // 1.
        ThemeItem chosen = ThemeManager.themes.get(picker.mJazzy.getCurrentItem() % ThemeManager.themes.size());
        // The chosen theme must differ from the current one, or the assertSame after the done tap
        // would prove nothing.
        assertNotSame(chosen, ThemeManager.getCurrentTheme());
        picker.getView().findViewWithTag(1).performClick(); // done
        assertSame(chosen, ThemeManager.getCurrentTheme());
        // The theme's name is also kept in the "mainconfig" SharedPreferences under "theme".
        assertEquals(chosen.name, activity.getSharedPreferences("mainconfig", 0).getString("theme", null));
        // The colour ThemeManager now serves as primaryColor is the chosen theme's own.
        assertEquals(ThemeManager.readPrimaryColor(chosen), ThemeManager.getColor("primaryColor"));
        // The CHANGE_THEME flag and the finishing activity together show the shell restarts to
        // apply the theme.
        assertTrue(Preferences.getBoolean("CHANGE_THEME", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backgroundPickedIsTheOneTheChatShows() throws Exception {
        ChangeBackgroundFragment backgrounds = open(loggedInMain("09120000044").get(), ChangeBackgroundFragment.newInstance());
        ChatSession.awaitOn(() -> backgrounds.iv12.getDrawable() != null); // the last picture, decoded off the main thread
        // iv5 is only touched once the last picture has loaded, so the whole grid's loading has
        // finished.
        backgrounds.iv5.performClick();
        // CHAT_IMAGE_STATUS 1 marks a built-in picture as the chat background.
        assertEquals(1, (int) Preferences.getInstance().get("CHAT_IMAGE_STATUS", 0));
        // The background is identified by the resource it was made from, offset 2 from resource
        // 2131230843, not by comparing pixels.
        assertEquals(2131230843 + 2, shadowOf(SmsApp.getBackgroundDrawable()).getCreatedFromResId()); // the third picture
    }

    /** The switch of the drawer's night-mode row, the only drawer row that shows one. */
    private static Switch nightModeSwitch(View view) {
        // Searches the view tree depth first. Only a ListView whose HeaderViewListAdapter wraps a
        // DrawerMenuAdapter is read through its adapter; every other ViewGroup, other ListViews
        // included, has its children searched.
        if (view instanceof ListView && ((ListView) view).getAdapter() instanceof HeaderViewListAdapter
                && ((HeaderViewListAdapter) ((ListView) view).getAdapter()).getWrappedAdapter() instanceof DrawerMenuAdapter) {
            // The wrapped adapter is read so header and footer views are skipped and only menu
            // rows are built.
            DrawerMenuAdapter drawer = (DrawerMenuAdapter) ((HeaderViewListAdapter) ((ListView) view).getAdapter()).getWrappedAdapter();
            for (int i = 0; i < drawer.getCount(); i++) {
                // Each row is built by getView with no recycled view, so rows that are off screen
                // count as well.
                ViewGroup row = (ViewGroup) drawer.getView(i, null, (ListView) view);
                // A row's child 2 is its switch slot; the first row where it is VISIBLE is the
                // night-mode row.
                if (row.getChildAt(2).getVisibility() == View.VISIBLE) return (Switch) row.getChildAt(2);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Switch found = nightModeSwitch(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        // Returns null when no drawer list is in the tree or no row shows its switch.
        return null;
    }

    @Test
    public void nightModeFromTheDrawerAppliesDarkAndOffRestoresTheThemeBefore() throws Exception {
        MainActivity activity = loggedInMain("09120000046").get();
        // The theme before the change is kept, so turning night mode off can be checked against
        // it.
        ThemeItem before = ThemeManager.getCurrentTheme();
        nightModeSwitch(activity.getWindow().getDecorView()).setChecked(true);
        // themes.get(1) is the theme night mode applies; the activity finishes to restart with it.
        assertSame(ThemeManager.themes.get(1), ThemeManager.getCurrentTheme());
        assertTrue(activity.isFinishing());
        // A fresh activity with no intent stands in for the restart; it rebuilds the drawer from
        // stored state.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        Switch night = nightModeSwitch(restarted.getWindow().getDecorView());
        // The restarted drawer's switch shows checked, so night mode was stored and not only
        // applied.
        assertTrue(night.isChecked());
        night.setChecked(false);
        // Switching off restores the exact theme object held before, not a default.
        assertSame(before, ThemeManager.getCurrentTheme());
    }

    /** The night-mode row's label keeps the drawer open for its switch; a row tapped later closes the drawer again. */
    @Test
    public void rowTappedAfterTheNightModeRowClosesTheDrawer() throws Exception {
        MainActivity activity = loggedInMain("09120000048").get();
        // The drawer and its list are private to the activity and are read by reflection.
        DrawerLayout drawer = ReflectionHelpers.getField(activity, "drawerLayout");
        ListView rows = ReflectionHelpers.getField(activity, "drawerList");
        // The nav button starts opening the drawer; drawerRow advances its animation.
        tap(ReflectionHelpers.getField(activity, "navButton"));
        // Child 1 of the night-mode row is its label, not its switch.
        tap(drawerRow(drawer, rows, R.id.drawer_night_mode).getChildAt(1));
        // The settings row is looked up again after the night row's touch, which has to leave the
        // drawer open for this lookup to find the row shown.
        tap(drawerRow(drawer, rows, R.id.drawer_settings));
        assertFalse(drawer.isDrawerOpen(rows));
    }

    /** The shown row of the drawer item id, after frames drawn until the drawer is open (Robolectric draws none). */
    private static ViewGroup drawerRow(DrawerLayout drawer, ListView rows, int id) {
        // Advances the drawer up to 100 frames of 20 ms (2 s in all), calling computeScroll each
        // time so the slide goes on.
        for (int i = 0; i < 100 && !drawer.isDrawerOpen(rows); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        // Makes up to 10 passes; after each pass that fails, the list is dragged 48 px and
        // searched again.
        for (int tries = 0; tries < 10; tries++, drag(rows, 48)) {
            for (int i = 0; i < rows.getChildCount(); i++) {
                // A child's adapter position is the first visible position plus its index, so the
                // item matches the view even when the list is scrolled.
                Object item = rows.getItemAtPosition(rows.getFirstVisiblePosition() + i);
                // A row counts only if its bottom lies within the list's height, so a row cut off
                // at the bottom is not returned.
                if (item instanceof DrawerMenuItem && ((DrawerMenuItem) item).id == id && rows.getChildAt(i).getBottom() <= rows.getHeight())
                    return (ViewGroup) rows.getChildAt(i);
            }
        }
        // Reached after all 10 passes find no matching, fully shown row.
        throw new AssertionError("no shown row " + id);
    }

    @Test
    public void chatPreviewSwitchIsStoredWhereNotificationsReadIt() throws Exception {
        NotificationSettingsFragment notifications = open(loggedInMain("09120000038").get(), NotificationSettingsFragment.newInstance());
        Switch preview = notifications.getView().findViewById(R.id.swchatPreview);
        // The preview switch starts on, so the tap turns it off.
        assertTrue(preview.isChecked());
        scrollTo(preview);
        tap(preview);
        assertFalse(Preferences.getBoolean("chatNotifiPreview", true)); // InboxNotificationTask
    }

    @Test
    public void categoryAddedUnderMyCategoriesIsStoredAndSelected() throws Exception {
        MainActivity activity = loggedInMain("09120000039").get();
        CategorySettingsFragment categories = open(activity, new CategorySettingsFragment());
        // Categories are turned on by the user before My categories is opened.
        tap(categories.getView().findViewById(R.id.swCategoryEnabled));
        assertTrue(Preferences.getBoolean("CategoryEnabeldByUser", false));
        tap(categories.getView().findViewById(R.id.cardview_my_category));
        // Lets 250 ms of main-looper time pass so the opened screen's transaction and its view are
        // in place.
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        Fragment mine = activity.getSupportFragmentManager().findFragmentByTag("MY_CATEGORIES_TAG");
        mine.getView().findViewWithTag(1).performClick(); // add
        MaterialDialog name = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The new category's name is typed into the dialog's input and confirmed.
        name.getInputEditText().setText("Work");
        name.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        // After the confirm, the add screen fills container 2131296620.
        AddCategoryFragment add = (AddCategoryFragment) activity.getSupportFragmentManager().findFragmentById(2131296620);
        // The add screen's adapter appears later, so the loop idles the looper and sleeps 20 ms up
        // to 100 times (about 2 s).
        for (int i = 0; i < 100 && add.adapter == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Id 7 is put in the adapter's checked set directly rather than by touching a row.
        add.adapter.checkedIds.add(7L);
        add.iv_toolbar_done.performClick();
        // The category saved by the done tap becomes the selected one.
        ChatCategory added = CategoryManager.getSelectedCategory();
        assertEquals("Work", added.title);
        // The saved category is the last one the database loads, so it was stored, not only held
        // in memory.
        assertEquals(added.categoryId, MessageDatabase.loadCategories().get(MessageDatabase.loadCategories().size() - 1).categoryId);

        // back on My categories, the new row opens the category's list
        MyCategoriesFragment$CategoriesSettingsAdapter rows = ((MyCategoriesFragment) mine).adapter;
        // A row holder is made and bound by hand at the new category's index instead of being
        // found in the laid-out list.
        MyCategoriesFragment$CategoriesSettingsAdapter$ItemViewHolder row = (MyCategoriesFragment$CategoriesSettingsAdapter$ItemViewHolder)
                rows.onCreateViewHolder(((MyCategoriesFragment) mine).mRecyclerView, 0);
        rows.onBindViewHolder(row, CategoryManager.getCategories().indexOf(added));
        // Touching the bound row's name opens that category's detail screen.
        row.tvCategoryName.performClick();
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        // The detail screen's arguments carry the new category's id.
        assertEquals(added.categoryId, activity.getSupportFragmentManager().findFragmentByTag("CATEGORY_DETAIL_TAG").getArguments().getLong("CategoryId"));
    }

    /** The app lock's settings, opened with a lock set: they first ask for its code. */
    private static PasscodeLock_Fragment lockSettings(MainActivity activity, String code) {
        // Precondition: a lock code is already stored. Opening the lock settings first adds the
        // code entry screen; executing pending transactions makes it findable by its class's
        // simple name.
        PasscodeLock_Fragment passcode = open(activity, new PasscodeLock_Fragment());
        activity.getSupportFragmentManager().executePendingTransactions();
        ((EnterPass_Fragment) activity.getSupportFragmentManager().findFragmentByTag(EnterPass_Fragment.class.getSimpleName())).edt.setText(code);
        ShadowLooper.idleMainLooper();
        // The idle then runs whatever the check posted, and pending transactions run so the
        // settings behind the entry show.
        activity.getSupportFragmentManager().executePendingTransactions();
        return passcode;
    }

    @Test
    public void lockScreenOffersTheFingerprintWhereTheDeviceHasOne() throws Exception {
        ActivityController<MainActivity> controller = loggedInMain("09120000040");
        // A PIN lock is stored and switched on before the shell reaches the lock settings.
        Preferences.put("APP_LOCK", "2580");
        Preferences.put("APP_LOCK_ENABLED", true);
        // The fingerprint row needs all three: the system feature, detected hardware and a secure
        // keyguard.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ((ShadowFingerprintManager) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class))).setIsHardwareDetected(true);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        PasscodeLock_Fragment passcode = lockSettings(controller.get(), "2580");
        assertEquals(View.VISIBLE, passcode.mLayoutFingerprint.getVisibility()); // shown where the device has a reader
        // The fingerprint switch stores UNLOCK_WITH_FINGERPRINT true.
        tap(passcode.mSwitch_fingerprint);
        assertTrue(Preferences.getInstance().getBoolean("UNLOCK_WITH_FINGERPRINT", false));
        // isStarted true and a lock timestamp of 0 make the next resume treat the lock delay as
        // over, as lockScreenOnReturn does.
        SmsApp.isStarted = true;
        Preferences.put("APP_LOCK_TIMESTAMP", 0L);
        // the lock screen opens the fingerprint dialog, which asks the platform's AndroidKeyStore for a key: the JVM
        // has none, and that is where the platform answers
        RuntimeException noKeyStore = assertThrows(RuntimeException.class, () -> controller.pause().resume());
        // The failure's cause is a missing key-store provider, and its top frame lies in the
        // fingerprint dialog's class.
        assertTrue(noKeyStore.getCause() instanceof NoSuchProviderException);
        assertTrue(noKeyStore.getStackTrace()[0].getClassName().equals(FingerprintAuthenticationDialogFragment.class.getName()));
    }

    @Test
    public void pinSetOnPasscodeScreenUnlocksTheLockScreen() throws Exception {
        ActivityController<MainActivity> controller = loggedInMain("09120000032");
        MainActivity activity = controller.get();
        // The PIN is typed twice: once to enter it and once to confirm it.
        EditText code = lockSwitchedOn(activity).getView().findViewById(R.id.editPasscode);
        code.setText("2580");
        code.setText("2580");
        // The idle and pending transactions let the entry screen's handling of the second entry
        // finish before the stored flag is read.
        ShadowLooper.idleMainLooper();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(code.getTransformationMethod() instanceof PasswordTransformationMethod); // the PIN typed shows as dots
        assertTrue(Preferences.getInstance().getBoolean("APP_LOCK_ENABLED", false));

        // Leaving and returning raises the lock screen with the new PIN in force.
        AppLockDialogFragment lock = lockScreenOnReturn(controller);
        assertNotNull(lock);
        PinLockView pad = lock.getView().findViewById(R.id.pin_lock_view);
        // Eight keys are pressed: the wrong 1111 first, then 2580. The check before each key shows
        // the lock still stands, after the wrong four included.
        for (char c : "11112580".toCharArray()) {
            assertNotNull(lockScreen(activity)); // the wrong PIN leaves it locked
            // Keys 1 to 9 are keypad children 0 to 8, and 0 is child 10; so 2, 5, 8 are children
            // 1, 4, 7.
            tap(pad.getChildAt(c == '0' ? 10 : c - '1')); // the key, where the keypad shows it
        }
        // After the last correct key the lock dialog is gone.
        assertNull(lockScreen(activity));
        // The stored code is the PIN as typed.
        assertEquals("2580", Preferences.getInstance().getString("APP_LOCK", ""));
    }

    /** Privacy and security, from its Settings row. */
    private static PrivacyFragment privacy(MainActivity activity) {
        // Opens Settings, scrolls to its Privacy row and touches it, so Privacy is reached as a
        // user reaches it.
        View row = open(activity, SettingsFragment.newInstance()).getView().findViewById(R.id.privacy);
        scrollTo(row);
        tap(row);
        activity.getSupportFragmentManager().executePendingTransactions();
        // Privacy is looked up by its tag once the row's transaction has run.
        return (PrivacyFragment) activity.getSupportFragmentManager().findFragmentByTag(PrivacyFragment.TAG);
    }

    /** Privacy's rows show their labels, and a touch on each opens its screen over the list (back closes it). */
    @Test
    public void privacyRowsShowTheirLabelsAndOpenTheirScreens() throws Exception {
        MainActivity activity = loggedInMain("09120000070").get();
        PrivacyFragment privacy = privacy(activity);
        // Each row holds the clickable row id, its label's id, the label's expected string and the
        // class its screen must be.
        Object[][] rows = {{R.id.liSettingBlackList, R.id.lblSettingBlackList, R.string.block_list_title, BlackListFragment.class},
                {R.id.liSettingGroups, R.id.lblSettingGroups, R.string.TitleGroups, PrivacySelectorFragment.class},
                {R.id.liSettingPasscode, R.id.tv_passcode, R.string.app_lock, PasscodeLock_Fragment.class},
                {R.id.liSettingTwoStep, R.id.tv_2step, R.string.two_step_title, GalleryPickerFragment.class},
                {R.id.liSettingActiveSession, R.id.tv_active_session, R.string.active_sessions_title, AccountSessionsFragment.class}};
        for (Object[] row : rows) {
            // The label is scrolled to and must be shown, since the page can be longer than the
            // window.
            TextView label = privacy.getView().findViewById((int) row[1]);
            scrollTo(label);
            assertTrue(label.isShown());
            assertEquals(activity.getString((int) row[2]), label.getText().toString());
            tap(privacy.getView().findViewById((int) row[0]));
            // Privacy opens its screens in its own child fragment manager, so that manager's
            // transactions are run, not the activity's.
            privacy.getChildFragmentManager().executePendingTransactions();
            assertTrue(((Class<?>) row[3]).isInstance(privacy.getChildFragmentManager().findFragmentById(R.id.childFragmentContainer)));
            // The activity's back pops the child screen; the empty container confirms it closed
            // before the next row.
            activity.onBackPressed();
            privacy.getChildFragmentManager().executePendingTransactions();
            assertNull(privacy.getChildFragmentManager().findFragmentById(R.id.childFragmentContainer));
        }
    }

    /**
     * The block list, empty, says so; its add icon opens the contact picker, whose touched row blocks the contact; the
     * block list opened again shows the contact's row, whose touch opens the profile.
     */
    @Test
    public void contactPickedFromTheBlockListIsBlockedAndItsRowOpensTheProfile() throws Exception {
        MainActivity activity = loggedInMain("09120000071").get();
        // A second account is registered so there is a real user to block.
        int peerId = register(server, "09120000072").getInt("userId");
        Preferences.put("SYS_CONTACT_IMPORTED", true); // the phone book, read by the app's contact sync
        // Syncs one phone-book entry for the peer under the name "Peer", which the block list
        // shows later.
        ContactController.getInstance().syncContacts(Collections.singletonList(new UserProfile("09120000072", "Peer")));
        // Waits until the sync has mapped the peer's user id to a contact.
        ChatSession.awaitOn(() -> ContactController.getInstance().contactsById.containsKey(peerId));
        PrivacyFragment privacy = privacy(activity);
        tap(privacy.getView().findViewById(R.id.liSettingBlackList));
        privacy.getChildFragmentManager().executePendingTransactions();
        BlackListFragment blocked = (BlackListFragment) privacy.getChildFragmentManager().findFragmentById(R.id.childFragmentContainer);
        // With nothing blocked, the empty layout's first child is shown.
        assertTrue(blocked.emptyLayout.getChildAt(0).isShown());
        tap(blocked.imgActiobarMenu);
        privacy.getChildFragmentManager().executePendingTransactions();
        // The add icon opens the contact picker in Privacy's privacySelectorFrame.
        View picker = privacy.getChildFragmentManager().findFragmentById(R.id.privacySelectorFrame).getView();
        // Touching the first contact row's container picks that contact.
        tap(((ListView) picker.findViewById(R.id.contact_List)).getChildAt(0).findViewById(R.id.container));
        // The picker closes itself once the pick is handled.
        ChatSession.awaitOn(() -> privacy.getChildFragmentManager().findFragmentById(R.id.privacySelectorFrame) == null);
        // The peer's id is now on the block list.
        assertTrue(BlackListController.Companion.getInstance().isBlocked(peerId));

        // The block list's back closes it, so reopening below rebuilds it with the new entry.
        tap(blocked.imgActiobarBack);
        privacy.getChildFragmentManager().executePendingTransactions();
        tap(privacy.getView().findViewById(R.id.liSettingBlackList));
        privacy.getChildFragmentManager().executePendingTransactions();
        // The reopened block list's ListView is read after a frame lays it out.
        ListView rows = ((BlackListFragment) privacy.getChildFragmentManager().findFragmentById(R.id.childFragmentContainer)).listView;
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // a frame lays the list out
        assertEquals("Peer", ((TextView) rows.getChildAt(0).findViewById(R.id.rcl_tv_name)).getText().toString());
        // Touching the blocked contact's row opens its profile in the selector frame.
        tap(rows.getChildAt(0));
        privacy.getChildFragmentManager().executePendingTransactions();
        assertTrue(privacy.getChildFragmentManager().findFragmentById(R.id.privacySelectorFrame) instanceof ContactDetailFragment);
    }

    /** The app lock's screen from Privacy with its switch touched on: its code entry screen. */
    private static EnterPass_Fragment lockSwitchedOn(MainActivity activity) {
        // Opens Privacy, then its app-lock row; the lock settings open in Privacy's child
        // container.
        PrivacyFragment privacy = privacy(activity);
        tap(privacy.getView().findViewById(R.id.liSettingPasscode));
        privacy.getChildFragmentManager().executePendingTransactions();
        // With no lock stored, touching the lock switch opens the code entry screen on the
        // activity's own fragment manager.
        tap(((PasscodeLock_Fragment) privacy.getChildFragmentManager().findFragmentById(R.id.childFragmentContainer)).mSwitch);
        activity.getSupportFragmentManager().executePendingTransactions();
        // The entry screen is found by its class's simple name.
        return (EnterPass_Fragment) activity.getSupportFragmentManager().findFragmentByTag(EnterPass_Fragment.class.getSimpleName());
    }

    /** Back from the background with the lock delay over: the lock screen that MainActivity.onResume raises, or null. */
    private static AppLockDialogFragment lockScreenOnReturn(ActivityController<MainActivity> controller) {
        // isStarted true and a lock timestamp of 0 make onResume treat the delay as over; pause
        // then resume runs that path.
        SmsApp.isStarted = true;
        Preferences.put("APP_LOCK_TIMESTAMP", 0L);
        controller.pause().resume();
        return lockScreen(controller.get());
    }

    private static AppLockDialogFragment lockScreen(MainActivity activity) {
        // The lock dialog lives on the framework fragment manager, not the support one; pending
        // transactions run so a dialog just shown or just dismissed is reflected. A null result
        // means unlocked.
        activity.getFragmentManager().executePendingTransactions();
        return (AppLockDialogFragment) activity.getFragmentManager().findFragmentByTag(AppLockDialogFragment.class.getSimpleName());
    }

    /** A finger drawn over the dots (row * 3 + column) of the pattern grid, as the view receives it. */
    private static void draw(View grid, int... dots) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame lays the grid out
        // The down, move and up events share one start time t, each later event 1 ms apart.
        long t = SystemClock.uptimeMillis();
        // The grid is split into 3 by 3 cells; each dot is touched at its cell's centre.
        float cellWidth = grid.getWidth() / 3f, cellHeight = grid.getHeight() / 3f;
        // Sends dots.length + 1 events: down at the first dot, a move at each later dot, and up at
        // the last dot again (the index is clamped). For 0, 1, 2, 5, 8: down at 0, moves at 1, 2,
        // 5, 8, up at 8.
        for (int i = 0; i <= dots.length; i++) {
            int dot = dots[Math.min(i, dots.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // A dot's column is dot % 3 and its row dot / 3; dot 5 is column 2, row 1, so it is
            // touched at x = 2.5 × cell width, y = 1.5 × cell height.
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, (dot % 3 + 0.5f) * cellWidth, (dot / 3 + 0.5f) * cellHeight, 0));
        }
    }

    @Test
    public void patternSetOnPasscodeScreenUnlocksTheLockScreenAndAWrongOneDoesNot() throws Exception {
        ActivityController<MainActivity> controller = loggedInMain("09120000062");
        MainActivity activity = controller.get();
        EnterPass_Fragment enter = lockSwitchedOn(activity);
        enter.mSpinner.setSelection(1); // pattern
        // Draws the top row then down the right column: dots 0, 1, 2, 5, 8.
        draw(enter.mPatternLockView, 0, 1, 2, 5, 8);
        enter.getView().findViewWithTag(1).performClick(); // done
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(Preferences.getInstance().getBoolean("APP_LOCK_ENABLED", false));
        // The stored lock type is PATTERN rather than a PIN.
        assertEquals("PATTERN", Preferences.getInstance().getString("APP_LOCK_TYPE", ""));

        AppLockDialogFragment lock = lockScreenOnReturn(controller);
        // With a pattern lock, the lock screen hides its PIN pad.
        assertEquals(View.GONE, lock.getView().findViewById(R.id.pin_lock_view).getVisibility());
        // A wrong pattern (the left column, 0, 3, 6) leaves the lock up.
        draw(lock.getView().findViewById(R.id.pattern_lock_view), 0, 3, 6);
        assertNotNull(lockScreen(activity));
        // The pattern that was set dismisses the lock.
        draw(lock.getView().findViewById(R.id.pattern_lock_view), 0, 1, 2, 5, 8);
        assertNull(lockScreen(activity));
    }

    @Test
    public void fontChosenInAppearanceIsAppliedAndAppearanceReopensAfterTheRelaunch() throws Exception {
        MainActivity activity = loggedInMain("09120000065").get();
        AppearanceSettingsFragment appearance = open(activity, AppearanceSettingsFragment.newInstance());
        // The font object before the choice is kept so the change can be seen as a new object.
        Typeface before = SmsApp.regularFont;
        ((com.rey.material.widget.Spinner) appearance.getView().findViewById(R.id.spinnerMessageType)).performItemClick(null, 1, 1);
        assertEquals(1, (int) Preferences.getInstance().get("APP_FONT", 0)); // SmsApp.applyFonts reads it at start
        // The regular font is replaced at once, not only stored.
        assertNotSame(before, SmsApp.regularFont);
        // The shell is rebuilt from the intent the old one started and reopens Appearance, found
        // by its tag.
        MainActivity relaunched = Robolectric.buildActivity(MainActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(relaunched.getSupportFragmentManager().findFragmentByTag(AppearanceSettingsFragment.TAG) instanceof AppearanceSettingsFragment);
        // The default is true, so this passes only if the relaunched shell wrote false.
        assertFalse(Preferences.getBoolean("FONT_CHANGED", true));
    }

    @Test
    public void tabHiddenInAppearanceIsGoneFromTheRestartedShell() throws Exception {
        // The activity built here is not used; the call resets statics and signs in before the tab
        // layout is stored.
        loggedInMain("09120000063");
        Preferences.put("SHOW_CALLS_TAB", false); // the bottom bar holds five tabs at most
        // The tab layout is stored and mirrored in SmsApp.appStyle before the activity is built.
        Preferences.put("APP_STYLE", 1); // the layout with bottom tabs
        SmsApp.appStyle = 1;
        MainActivity tabs = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The bottom bar's item count before hiding a tab.
        int shown = tabs.bottomNavigation.getItemsCount();
        View contactsTab = open(tabs, AppearanceSettingsFragment.newInstance()).getView().findViewById(R.id.linearLayout_contactsTab);
        scrollTo(contactsTab);
        // Touching the contacts tab's row stores SHOW_CONTACTS_TAB false and restarts the shell.
        tap(contactsTab);
        assertFalse(Preferences.getBoolean("SHOW_CONTACTS_TAB", true));
        assertTrue(tabs.isFinishing());
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        // The restarted shell's bottom bar has one item fewer.
        assertEquals(shown - 1, restarted.bottomNavigation.getItemsCount());
    }

    /** On a phone turned sideways, the drawer page lengthened by two hidden tabs is scrolled to its end: each row shows its own item. */
    @Test
    @Config(qualifiers = "+land")
    public void drawerScrolledToItsEndShowsTheLastRowsOwnItem() throws Exception {
        loggedInMain("09120000049");
        // The tab layout is set before the activity is built, as in the test above.
        Preferences.put("APP_STYLE", 1); // the layout with bottom tabs, whose drawer page lists the menu
        SmsApp.appStyle = 1;
        MainActivity tabs = Robolectric.buildActivity(MainActivity.class).setup().get();
        View appearance = open(tabs, AppearanceSettingsFragment.newInstance()).getView();
        for (int tab : new int[]{R.id.linearLayout_contactsTab, R.id.linearLayout_sdpTab}) { // each hidden tab becomes a drawer row
            scrollTo(appearance.findViewById(tab));
            tap(appearance.findViewById(tab));
        }
        // The shell is rebuilt from the intent the last tap's restart started.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        for (int i = 0; i < restarted.bottomNavigation.getItemsCount(); i++) {
            // Taps each bottom item whose title matches string 2131755393.
            if (restarted.getString(2131755393).equals(restarted.bottomNavigation.getItem(i).getTitle(restarted))) tap(restarted.bottomNavigation.getViewAtPosition(i));
        }
        ListView menu = null;
        for (Fragment page : restarted.getSupportFragmentManager().getFragments()) {
            // The drawer page's list is private and is read by reflection.
            if (page instanceof NavigationDrawerFragment) menu = ReflectionHelpers.getField(page, "listView");
        }
        drag(menu, 600); // rows that leave at the top come back as the rows below
        // getCount includes the footer, so count - 2 is the last menu row's position; subtracting
        // the first visible position gives its child index. With 20 entries and position 12 first
        // shown, that is child 6.
        ViewGroup last = (ViewGroup) menu.getChildAt(menu.getCount() - 2 - menu.getFirstVisiblePosition()); // above the footer
        // The last row shows the night-mode label, and its child 2, the switch, is visible.
        assertEquals(restarted.getString(R.string.night_mod), ((TextView) last.getChildAt(1)).getText().toString());
        assertEquals(View.VISIBLE, last.getChildAt(2).getVisibility()); // its switch
    }

    @Test
    public void quickConversationAndPinnedChatRowsStoreWhereTheChatListReadsThem() throws Exception {
        View appearance = open(loggedInMain("09120000066").get(), AppearanceSettingsFragment.newInstance()).getView();
        // The quick-conversation row is near the top and is touched without scrolling.
        tap(appearance.findViewById(R.id.linearLayout_quick_conversation));
        assertTrue(Preferences.getInstance().getBoolean("CHAT_QUICK_CONVERSATION_ENABLE", false)); // ComposeServiceFragment
        scrollTo(appearance.findViewById(R.id.linearLayout_pinEnabled));
        // The pin row lies further down and is scrolled to first.
        tap(appearance.findViewById(R.id.linearLayout_pinEnabled));
        assertFalse(Preferences.getInstance().getBoolean("PinEnabledByUser", true)); // the chat list's pinned rows
        // With pinning off, the pin-title row is hidden.
        assertEquals(View.GONE, appearance.findViewById(R.id.linearLayout_pinTitleEnabled).getVisibility());
    }

    @Test
    public void soundVibrationAndLedChosenForChatsReachTheChatChannel() throws Exception {
        MainActivity activity = loggedInMain("09120000064").get();
        NotificationSettingsFragment notifications = open(activity, NotificationSettingsFragment.newInstance());
        View view = notifications.getView();
        // The chat sound row opens a list of sounds in a MaterialDialog.
        scrollTo(view.findViewById(R.id.liChatSound));
        tap(view.findViewById(R.id.liChatSound));
        MaterialDialog sounds = (MaterialDialog) ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame lays the list out
        // The row is found by where soundUris holds the empty string, not by a fixed position.
        sounds.getRecyclerView().findViewHolderForAdapterPosition(notifications.soundUris.indexOf("")).itemView.performClick(); // silent
        sounds.getActionButton(DialogAction.POSITIVE).performClick();
        ((com.rey.material.widget.Spinner) view.findViewById(R.id.spnVibreChat)).performItemClick(null, 2, 2); // long
        scrollTo(view.findViewById(R.id.liChatLed));
        tap(view.findViewById(R.id.liChatLed));
        // The colour chooser shows as a support fragment and is found among the activity's
        // fragments.
        ColorChooserDialog chooser = null;
        for (Fragment shown : activity.getSupportFragmentManager().getFragments()) {
            if (shown instanceof ColorChooserDialog) chooser = (ColorChooserDialog) shown;
        }
        GridView colours = chooser.getDialog().findViewById(com.afollestad.materialdialogs.commons.R.id.md_grid);
        // The colour at grid position 2 is built by the adapter and clicked.
        colours.getAdapter().getView(2, null, colours).performClick();
        ((MaterialDialog) chooser.getDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The chosen colour is stored as an ARGB int under chatledColor.
        assertEquals(0xFF00FF00, Preferences.getInstance().getInt("chatledColor", 0)); // MessageProcessor's light colour

        open(activity, new Fragment()); // leaving the screen rebuilds the channels
        NotificationChannel chats = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)
                .getNotificationChannel(Preferences.getString("PrivateChat_id", "1"));
        // The long vibration choice reaches the channel as ApiConfig.patternLong.
        assertArrayEquals(ApiConfig.patternLong, chats.getVibrationPattern());
        // The silent choice leaves the channel with an empty sound Uri.
        assertEquals("", chats.getSound().toString());
    }

    @Test
    public void settingsHeaderShowsTheOwnProfileAndItsMenuOpensTheProfileEditor() throws Exception {
        MainActivity activity = loggedInMain("09120000067").get();
        // The username is set on the in-memory contact before Settings opens, so the header shows
        // it prefixed with "@".
        ContactController.getInstance().getMyContact().username = "sara";
        SettingsFragment settings = open(activity, SettingsFragment.newInstance());
        assertEquals("Settings 09120000067", settings.currentNameText.getText().toString());
        assertEquals("@sara", settings.currentUsernameText.getText().toString());
        settings.getView().findViewWithTag(0).performClick(); // the menu
        // The menu's first item opens the profile editor in container 2131296620.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(2131296620) instanceof ContactDetailsFragment);
    }

    @Test
    public void lockDelayChosenAfterTheCodeKeepsTheLockAwayOnABriefTripAndSwitchingOffWipesIt() throws Exception {
        ActivityController<MainActivity> controller = loggedInMain("09120000068");
        // A PIN lock is stored and switched on before the shell reaches the lock settings.
        Preferences.put("APP_LOCK", "2580");
        Preferences.put("APP_LOCK_ENABLED", true);
        // Unlike lockScreenOnReturn, isStarted is left false here before the settings open.
        SmsApp.isStarted = false;
        PasscodeLock_Fragment passcode = lockSettings(controller.get(), "2580");
        passcode.mSpinner.setSelection(1); // after 5 minutes
        // The idle lets the spinner's selection handler store the delay.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The running-tasks list is faked so the top activity is a launcher, making the app look
        // as if it had left the foreground.
        ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
        front.topActivity = new ComponentName("com.android.launcher", "Home");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(front));
        controller.pause().stop(); // AppForegroundWatcher sets the lock's time
        // The stored lock time is in seconds; subtracting the current seconds should give about
        // 300 for 5 minutes. The 290 to 300 window allows for seconds passed since the stop: e.g.
        // stored 1000300 and now 1000001 gives 299.
        long delay = Preferences.getInstance().getLong("APP_LOCK_TIMESTAMP", 0L) - System.currentTimeMillis() / 1000L;
        assertTrue(delay > 290 && delay <= 300);
        // The app's own activity is put back on top before it restarts.
        front.topActivity = controller.get().getComponentName();
        controller.restart().resume();
        // Back within the delay, no lock screen is raised.
        assertNull(lockScreen(controller.get()));
        tap(passcode.mSwitch); // the lock off wipes its code
        assertFalse(Preferences.getInstance().getBoolean("APP_LOCK_ENABLED", true));
        // The code's key is removed from Preferences, not just emptied.
        assertFalse(Preferences.contains("APP_LOCK"));
    }
}
