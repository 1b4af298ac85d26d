/*
 * Four tests, each signing in a fresh user on the class's shared session, check syncContacts, the
 * Contacts tab's list, the add-contact form and the dial pad's hand-off to that form. Users the
 * app should find are registered on the server first. Each test then waits with session.await for
 * ContactController's contactsById cache or the expected fragment. PhoneBook records every insert
 * in order so the form test can read the written rows back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.AddContactFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.rey.material.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Against the stand-in server: the phone book's numbers are uploaded to /contact.json and the users the server
 * knows among them land in ContactController's cache under their ids, with the phone book's name; the contacts tab
 * lists them; the add-contact form, opened from the app or with a number typed on the dial pad, writes the device's
 * phone book and syncs the new number.
 */
public class ContactSyncTest extends ContactsTest {
    @Test
    public void uploadedNumbersOfUsersBecomeContacts() throws Exception {
        // The friend must exist on the server before the upload, or the server has no user to
        // match the number to; register leaves the signed-in user unchanged.
        final int friendId = session.register("09120000012").getInt("userId");
        session.signIn("09120000011");
        // Set before syncing, as session.friend does.
        Preferences.put("SYS_CONTACT_IMPORTED", true);

        ContactController.getInstance().syncContacts(Collections.singletonList(new UserProfile("09120000012", "Sara")));
        // The cache is keyed by the server's user id, the one register returned, not by the
        // number.
        session.await(() -> ContactController.getInstance().contactsById.containsKey(friendId));
        UserProfile friend = ContactController.getInstance().contactsById.get(friendId);
        assertEquals("09120000012", friend.mobile);
        // The match carries the phone book's name over as fallbackName.
        assertEquals("Sara", friend.fallbackName);
    }

    @Test
    public void contactsTabListsSyncedContacts() throws Exception {
        MainActivity activity = session.signIn("09120000013");
        int friendId = session.friend("09120000014", "Reza");

        activity.replaceFragment(ViewIds.composeFrame, ComposeHostFragment.newInstance(new Bundle()), ComposeHostFragment.TAG);
        session.await(() -> session.shown(ComposeHostFragment.TAG) != null && session.shown(ComposeHostFragment.TAG).getView() != null);
        // find returns the first RecyclerView in a depth-first walk of the tab's views, taken here
        // as the contacts list.
        RecyclerView list = ContactsSession.find(session.shown(ComposeHostFragment.TAG).getView(), RecyclerView.class);
        // The adapter may still be null, so it is checked before the cast to MemberAdapter.
        session.await(() -> list.getAdapter() != null && ((MemberAdapter) list.getAdapter()).items.stream().anyMatch(u -> u.userId == friendId));
    }

    @Test
    public void addContactFormWritesThePhoneBookAndSyncs() throws Exception {
        MainActivity activity = session.signIn("09120000015");
        // Registered in the international form that the form's code and number must combine into.
        int friendId = session.register("+989120000016").getInt("userId");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // Registers PhoneBook for ContactsContract.AUTHORITY, so the form's inserts land in its
        // rows list.
        PhoneBook phoneBook = Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        Preferences.put("SYS_CONTACT_IMPORTED", true); // the phone book was imported once

        activity.openAddContactFragment();
        session.await(() -> session.shown(AddContactFragment.TAG) != null && session.shown(AddContactFragment.TAG).getView() != null);
        View form = session.shown(AddContactFragment.TAG).getView();
        ((EditText) form.findViewById(R.id.editName)).setText("Nima");
        ((TextView) form.findViewById(R.id.edtCountry)).setText("Iran");
        ((EditText) form.findViewById(R.id.edtCode)).setText("+98");
        ((EditText) form.findViewById(R.id.edtNumber)).setText("09120000016");
        // The check below reads rows without waiting, so the form's inserts must happen during
        // this click.
        form.findViewById(R.id.btn_confirm_info).performClick();

        // The third insert must hold the joined number: code "+98" and number "09120000016" give
        // "+989120000016", the registered user's number, so the sync below finds them.
        assertEquals("+989120000016", phoneBook.rows.get(2).getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
        session.await(() -> ContactController.getInstance().contactsById.containsKey(friendId));
        // The name typed into the form becomes the contact's fallbackName.
        assertEquals("Nima", ContactController.getInstance().contactsById.get(friendId).fallbackName);
    }

    @Test
    public void dialPadOffersATypedNumberToTheAddContactForm() throws Exception {
        Preferences.put("APP_STYLE", 0); // the drawer layout, as ChangeUXFragment stores it: its call log has the pad's button
        SmsApp.appStyle = 0;
        MainActivity activity = session.signIn("09120000017");
        CallsSession.openDialPad(activity);
        session.await(() -> session.shown(DialPadFragment.TAG) != null && session.shown(DialPadFragment.TAG).getView() != null);
        View pad = session.shown(DialPadFragment.TAG).getView();
        // Four keys in order; the form's number field must show them in the same order, "9123".
        for (int key : new int[]{R.id.num9, R.id.num1, R.id.num2, R.id.num3}) ServerTest.tap(pad.findViewById(key));
        ServerTest.tap(pad.findViewById(R.id.add_contact_layout));
        session.await(() -> session.shown(AddContactFragment.TAG) != null && session.shown(AddContactFragment.TAG).getView() != null);
        assertEquals("9123", ((EditText) session.shown(AddContactFragment.TAG).getView().findViewById(R.id.edtNumber)).getText().toString());
    }

    /** The device's contacts provider, as far as the add-contact form writes to it. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Every inserted ContentValues in insert order; index i holds the (i+1)-th insert.
         */
        final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // Ids count from 1: the first insert returns uri with id 1, the third with id 3.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Any query gets no cursor; only inserts are recorded.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Deletes and updates touch nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
