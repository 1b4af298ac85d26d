package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.gallery_picker.Components.RecyclerListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The two-step password screens of Privacy against the stand-in server: the list (GalleryPickerFragment's first
 * MediaGalleryFragment) loads the state from /device/1.json, the form sends password, hint and email to
 * /user/setPassword.json, and once its dialog is closed the list shows the password as set.
 */
public class TwoStepPasswordTest extends ContactsTest {
    @Test
    public void passwordSetOnTheFormIsShownAsSetOnTheList() throws Exception {
        session.signIn("09120000041");
        MediaGalleryFragment list = loadedList(session.open(GalleryPickerFragment.newInstance()));
        assertEquals(0, list.passwordIndex);

        MediaGalleryFragment form = new MediaGalleryFragment(1); // as the password row opens it
        form.info = list.info;
        list.presentFragment(form);
        fill(form, "s3cret", "s3cret", "a hint", "me@example.com");
        // the progress dialog, then the confirmation that the server took it
        session.await(() -> ShadowDialog.getShownDialogs().size() == 2);
        ShadowDialog.getLatestDialog().dismiss();
        session.await(() -> !list.loading && list.info.status == 1);
        assertEquals("a hint", list.info.hint);
        assertEquals("me@example.com", list.info.unverifiedEmail);
        assertTrue(list.passwordIndexAlt >= 0);
    }

    /**
     * The change-password row while the recovery email is unverified: the form asks for the email again and sends it
     * all to /user/setPassword.json; afterwards the list asks for the password, refuses the old one and takes the new.
     */
    @Test
    public void passwordChangedWhileEmailUnverifiedOpensWithTheNewOne() throws Exception {
        GalleryPickerFragment picker = withPassword("09120000042", "old-one", "first hint");
        MediaGalleryFragment list = loadedList(picker);
        session.await(() -> !list.loading && list.info.status == 1 && list.verifyIndex >= 0); // the email waits for confirmation

        MediaGalleryFragment form = tap(picker, list, list.passwordIndexAlt);
        form.inputField.setText("new-one");
        form.onSubmit();
        form.inputField.setText("other");
        form.onSubmit(); // the confirmation differs: a toast, the form stays at that step
        assertEquals(SmsApp.appContext.getString(2131755125), ShadowToast.getTextOfLatestToast());
        fill(form, "new-one", "second hint", "me@example.com");
        confirmed(SmsApp.appContext.getString(2131755238));

        // the list opened again asks for the password: the old one is refused, the new one opens it
        picker = session.open(GalleryPickerFragment.newInstance());
        MediaGalleryFragment entry = (MediaGalleryFragment) picker.actionBarLayout.fragmentsStack.get(0);
        session.await(() -> !entry.loading && entry.info != null && !entry.locked);
        assertEquals("second hint", entry.inputField.getHint().toString());
        entry.inputField.setText("old-one");
        entry.onSubmit();
        session.await(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        entry.inputField.setText("new-one");
        entry.onSubmit();
        session.await(() -> entry.locked && entry.passwordIndexAlt >= 0);
    }

    /** Removing the password (its row, confirmed in the dialog; cancelled, nothing) leaves the account as before: the list offers to set one again. */
    @Test
    public void removedPasswordCanBeSetAgain() throws Exception {
        GalleryPickerFragment picker = withPassword("09120000043", "s3cret", "a hint");
        MediaGalleryFragment list = loadedList(picker);
        session.await(() -> !list.loading && list.info.status == 1);

        tapRow(list, list.deleteIndexAlt);
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getActionButton(DialogAction.NEGATIVE).performClick(); // cancelled: no removal request (its progress) follows
        ShadowLooper.idleMainLooper();
        assertSame(confirm, ShadowDialog.getLatestDialog());
        tapRow(list, list.deleteIndexAlt);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        session.await(() -> !list.loading && list.info != null && list.info.status != 1 && list.passwordIndex >= 0);
        fill(tap(picker, list, list.passwordIndex), "n3w", "n3w", "new hint", "me@example.com");
        confirmed(SmsApp.appContext.getString(2131755238));
        session.await(() -> !list.loading && list.info.status == 1 && "new hint".equals(list.info.hint));
    }

    /** Signs in and sets a password with a recovery email on the form of the two-step list's password row; the screens. */
    private static GalleryPickerFragment withPassword(String mobile, String password, String hint) throws Exception {
        session.signIn(mobile);
        GalleryPickerFragment picker = session.open(GalleryPickerFragment.newInstance());
        MediaGalleryFragment list = loadedList(picker);
        fill(tap(picker, list, list.passwordIndex), password, password, hint, "me@example.com");
        confirmed(SmsApp.appContext.getString(2131755238));
        return picker;
    }

    /** The two-step screens' list, once it has loaded the state from the server. */
    private static MediaGalleryFragment loadedList(GalleryPickerFragment picker) throws Exception {
        MediaGalleryFragment list = (MediaGalleryFragment) picker.actionBarLayout.fragmentsStack.get(0);
        session.await(() -> !list.loading && list.info != null);
        return list;
    }

    /** Taps the row at position on the shown list; the form it opens. */
    private static MediaGalleryFragment tap(GalleryPickerFragment picker, MediaGalleryFragment list, int position) throws Exception {
        tapRow(list, position);
        session.await(() -> picker.actionBarLayout.fragmentsStack.size() == 2);
        return (MediaGalleryFragment) picker.actionBarLayout.fragmentsStack.get(1);
    }

    /** Taps the row at position on the shown list, once a frame has laid it out. */
    private static void tapRow(MediaGalleryFragment list, int position) throws Exception {
        RecyclerListView rows = ContactsSession.find(list.fragmentView, RecyclerListView.class);
        session.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return !rows.isLayoutRequested() && rows.findViewHolderForAdapterPosition(position) != null;
        });
        View row = rows.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        ShadowLooper.idleMainLooper(ViewConfiguration.getDoubleTapTimeout() + 1, TimeUnit.MILLISECONDS); // a tap, not a double tap
        long now = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Types each input into the form and goes on, as the form's done button does. */
    private static void fill(MediaGalleryFragment form, String... inputs) {
        for (String input : inputs) {
            form.inputField.setText(input);
            form.onSubmit();
        }
    }

    /** Waits for the dialog that tells the server took the form, with this text, and closes it. */
    private static void confirmed(String content) throws Exception {
        session.await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView() != null
                && content.contentEquals(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText()));
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper(); // its dismiss listener closes the form
    }
}
