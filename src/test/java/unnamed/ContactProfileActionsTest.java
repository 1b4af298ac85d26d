package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.Call.Activity.SipCallActivity;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.rey.material.widget.Switch;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/**
 * A contact's profile against the stand-in server: the fab invites a phone-book contact who is no user by SMS (the
 * number row's menu dials them), as does the invite button of their row in the Contacts tab; the voice button calls a
 * user and the call-history row opens the calls with them, a screen over the shell whose back brings the profile back;
 * the mute switch mutes the chat with them, and the report menu and the report-abuse row report them. The buttons and
 * rows are touched where the profile shows them.
 */
public class ContactProfileActionsTest extends ContactsTest {
    @Test
    public void fabInvitesAPhoneBookContactBySms() throws Exception {
        MainActivity activity = session.signIn("09120000051");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(PhoneNumbers.class, ContactsContract.AUTHORITY);

        activity.openContactDetail(new ContactDetailRequest(7, 0));
        View profile = profile();
        ServerTest.tap(profile.findViewById(R.id.fab_btn_primary));
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms", sms.getData().getScheme());
        assertEquals("+989120000052", sms.getData().getSchemeSpecificPart());
        assertTrue(sms.getStringExtra("sms_body").contains(ApiConfig.downloadUrl));

        // the number row's menu: its second item dials the number on the phone
        session.await(() -> profile().findViewById(R.id.phoneNumberList) != null);
        android.widget.ListView phones = profile().findViewById(R.id.phoneNumberList);
        phones.getAdapter().getView(0, null, phones).findViewById(R.id.callIcon).performClick();
        RecyclerView menu = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        menu.measure(0, 0);
        menu.layout(0, 0, 1000, 1000);
        menu.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent dial = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertTrue(dial.getData().toString().endsWith("9120000052"));
    }

    @Test
    public void contactsTabRowInvitesAPhoneBookContactBySms() throws Exception {
        MainActivity activity = session.signIn("09120000061", 1);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(PhoneBookContact.class, ContactsContract.AUTHORITY);

        // the Contacts tab, its switch turned off to list the phone book's contacts who are no users too
        ComposeHostFragment tab = CallsSession.openTab(activity, ComposeHostFragment.class);
        session.await(() -> tab.getView() != null);
        ServerTest.tap(ContactsSession.find(tab.getView(), Switch.class));
        View row = (View) session.showing(R.id.item_member_name, "Nima").getParent();
        ServerTest.tap(row.findViewById(R.id.item_member_action));
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms", sms.getData().getScheme());
        assertTrue(sms.getData().getSchemeSpecificPart().endsWith("9120000062"));
    }

    @Test
    public void voiceButtonCallsTheUserAndHistoryRowOpensTheCalls() throws Exception {
        MainActivity activity = session.signIn("09120000053");
        int friendId = session.friend("09120000054", "Ali");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);

        activity.openContactDetail(new ContactDetailRequest(0, friendId));
        ServerTest.tap(profile().findViewById(R.id.fab_btn_voice_call));
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(SipCallActivity.class.getName(), call.getComponent().getClassName());
        assertTrue(call.getStringExtra("CallToNumber").endsWith("9120000054"));

        ServerTest.tap(settingsRow(R.id.ll_call_history));
        session.await(() -> session.shown("CALL_HISTORY_TAG") != null && session.shown("CALL_HISTORY_TAG").getView() != null);
        View history = session.shown("CALL_HISTORY_TAG").getView();
        // the history covers the shell: a touch on its empty part, over the shell's chat row, opens no chat
        int screens = activity.getSupportFragmentManager().getBackStackEntryCount();
        MainTabsAdapter tabs = ReflectionHelpers.getField(activity, "pagerAdapter");
        ServerTest.tap(((ConversationListFragment) tabs.currentFragment).recyclerView.getChildAt(0));
        assertEquals(screens, activity.getSupportFragmentManager().getBackStackEntryCount());
        // its back brings the profile back
        ServerTest.tap(history.findViewById(R.id.Iv_Back));
        session.await(() -> session.shown("CALL_HISTORY_TAG") == null && profile().isShown());
    }

    @Test
    public void muteSwitchMutesTheChatOnServerAndInTheDatabase() throws Exception {
        MainActivity activity = session.signIn("09120000055");
        JSONObject friend = session.register("09120000056");
        int friendId = friend.getInt("userId");
        Preferences.put("SYS_CONTACT_IMPORTED", true);
        ContactController.getInstance().syncContacts(Collections.singletonList(new UserProfile("09120000056", "Reza")));
        MqttClient friendsPhone = ServerTest.connect(session.server, friend);
        ServerTest.send(friendsPhone, friend, session.me, "msgText", "hello");
        session.await(() -> ContactController.getInstance().contactsById.containsKey(friendId) && MessageDatabase.getAllMessages().size() == 1);
        long chatId = MessageDatabase.getAllMessages().get(0).groupId;
        // the profile offers mute only for a chat the chat list already holds
        session.await(() -> ChatroomManager.getGroupByServiceId(friendId).groupId == chatId);

        activity.openContactDetail(new ContactDetailRequest(0, friendId));
        ((Switch) settingsRow(R.id.mute_switch)).setChecked(true);
        session.await(() -> new JSONObject(session.call("GET", "/group.json", null)).getJSONObject("data").getJSONArray("groups").getJSONObject(0).getBoolean("mute"));
        session.await(() -> MessageDatabase.isMuted(chatId));
        friendsPhone.disconnect();
    }

    @Test
    public void reportMenuAndAbuseRowReportTheUser() throws Exception {
        MainActivity activity = session.signIn("09120000057");
        int friendId = session.friend("09120000058", "Nazi");

        activity.openContactDetail(new ContactDetailRequest(0, friendId));
        Toolbar toolbar = profile().findViewById(R.id.toolbar);
        session.await(() -> toolbar.getMenu().findItem(R.id.menu_report) != null);
        toolbar.getMenu().performIdentifierAction(R.id.menu_report, 0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        session.await(() -> session.device().getJSONArray("block_users").toString().equals("[" + friendId + "]"));
        session.await(() -> toolbar.getMenu().findItem(R.id.menu_report) == null);

        session.await(() -> Preferences.getString("ABUSE_SECTIONS_LIST", "").contains("sections"));
        ServerTest.tap(settingsRow(R.id.ln_report_abuse));
        MaterialDialog reasons = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertNotNull(reasons.getItems());
        reasons.getRecyclerView().measure(0, 0);
        reasons.getRecyclerView().layout(0, 0, 1000, 1000);
        reasons.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performClick();
        session.await(() -> activity.getString(R.string.abuse_report_sent).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The device's contacts provider holding one contact, who is no user: every row is its number. */
    public static class PhoneNumbers extends ContactSyncTest.PhoneBook {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor rows = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            rows.addRow(new Object[]{"+989120000052"});
            return rows;
        }
    }

    /** The device's contacts provider holding one contact, Nima, who is no user: their number and their name. */
    public static class PhoneBookContact extends ContactSyncTest.PhoneBook {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            if (ContactsContract.CommonDataKinds.Phone.CONTENT_URI.equals(uri)) {
                MatrixCursor rows = new MatrixCursor(new String[]{"contact_id", "raw_contact_id", "data1"});
                rows.addRow(new Object[]{8, 8, "+989120000062"});
                return rows;
            }
            MatrixCursor rows = new MatrixCursor(new String[]{"contact_id", "display_name"});
            rows.addRow(new Object[]{8, "Nima"});
            return rows;
        }
    }

    private View profile() throws Exception {
        session.await(() -> session.shown("CONTACT_DETAIL_TAG") != null && session.shown("CONTACT_DETAIL_TAG").getView() != null);
        return session.shown("CONTACT_DETAIL_TAG").getView();
    }

    /** The row with this id of the profile's settings card (mute, block, gallery, call history, report abuse), scrolled into view as a user does. */
    private View settingsRow(int id) throws Exception {
        return ServerTest.dragTo(profile().findViewById(R.id.lst_Address_list), () -> session.shown("CONTACT_DETAIL_TAG").getView().findViewById(id));
    }
}
