package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.ChatSession;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.tosan.PayGapFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * The scanner: a camera frame showing a QR code is decoded by zxing; from the pay menu, the pay screen for that
 * username (looked up with detect_identifier) opens, whose amount and review lead to the payment page; from the drawer,
 * the chat that the code's link names opens (the server resolves the text through /qrcode/<text>.json), and a private
 * group's link, once accepted, joins the group.
 */
@RunWith(RobolectricTestRunner.class)
public class QrScannerTest {
    @Test
    public void scannedUsernameOpensThePayScreen() throws Exception {
        CallsSession session = new CallsSession();
        JSONObject payee = CallsSession.register("09120000102", "payee_qr");
        MainActivity activity = session.signIn("09120000101");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        QrScannerFragment scanner = session.tapPayMenu(R.id.scan, QrScannerFragment.class.getSimpleName());
        scanner.surfaceChanged(((SurfaceView) ((ViewGroup) scanner.getView()).getChildAt(0)).getHolder(), 0, 1080, 1920);

        show(scanner, "payee_qr");

        CallsSession.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.composeFrame) instanceof PayGapFragment);
        Fragment pay = activity.getSupportFragmentManager().findFragmentById(R.id.composeFrame);
        assertEquals("payee_qr", pay.getArguments().getString("UserName"));
        assertEquals(String.valueOf(payee.getInt("userId")), pay.getArguments().getString("UserId"));

        // the pay screen's steps: the amount, its review (back to the amount and on again), then the payment page
        CallsSession.await(() -> pay.getView().findViewById(R.id.money_input) != null);
        ((EditText) pay.getView().findViewById(R.id.money_input)).setText("1000");
        ServerTest.tap(pay.getView().findViewById(R.id.rightBtn));
        CallsSession.await(() -> ((TextView) pay.getView().findViewById(R.id.usernameView)).getText().toString().equals("@payee_qr"));
        ServerTest.tap(pay.getView().findViewById(R.id.leftBtn));
        ServerTest.tap(pay.getView().findViewById(R.id.rightBtn));
        ServerTest.tap(pay.getView().findViewById(R.id.rightBtn));
        CallsSession.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Uri page = shadowOf(activity).getNextStartedActivity().getData();
        assertFalse(page.getQueryParameter("invoice_id").isEmpty());
    }

    /** A user scans, from the drawer's QR row, the code of another user's link as the drawer header shows it: that user's chat opens. */
    @Test
    public void scannedUserLinkOpensTheirChat() throws Exception {
        CallsSession session = new CallsSession();
        JSONObject owner = CallsSession.register("09120000104", "owner_qr");
        MainActivity activity = scanFromDrawer(session, "09120000103", "https://" + AppSettings.getInstance().domain + "/owner_qr"); // OwnQrCodeRunnable's link

        CallsSession.await(() -> activity.getSupportFragmentManager().findFragmentByTag("COMPOSE_TAG") != null);
        assertEquals(owner.getInt("userId"), activity.getSupportFragmentManager().findFragmentByTag("COMPOSE_TAG").getArguments().getInt("identifier"));
    }

    /** A user scans, from the drawer's QR row, the code of a private group's link as its info page shows it, and accepts to join: the server adds the user, and the group's chat is listed. */
    @Test
    public void scannedGroupLinkJoinsTheGroup() throws Exception {
        CallsSession session = new CallsSession();
        CallsSession.Phone owner = new CallsSession.Phone("09120000106");
        JSONObject group = ownersGroup(owner, "\"name\":\"Rose Garden\",\"access\":\"private\"");
        long groupId = group.getLong("groupId");
        MainActivity activity = scanFromDrawer(session, "09120000105", "https://" + ApiConfig.linkPrefix + group.getString("hash"));

        acceptJoin(owner, groupId, "Rose Garden");
        assertTrue(ChatSession.chatRow(activity.getSupportFragmentManager(), groupId).isShown());
    }

    /**
     * A user scans a public group's name link and accepts to join: the info of the group's chat, opened by its row and
     * info button, shows the group's link, and so it does again once the app starts anew and reads its chats from the store.
     */
    @Test
    public void joinedPublicGroupShowsItsLink() throws Exception {
        CallsSession session = new CallsSession();
        CallsSession.Phone owner = new CallsSession.Phone("09120000108");
        long groupId = ownersGroup(owner, "\"name\":\"Open Garden\",\"access\":\"public\",\"identifier\":\"opengarden\"").getLong("groupId");
        MainActivity activity = scanFromDrawer(session, "09120000107", "https://" + AppSettings.getInstance().domain + "/opengarden");
        acceptJoin(owner, groupId, "Open Garden");
        showsLinkInInfo(activity, groupId, ApiConfig.linkPrefix + "opengarden");

        ChatroomManager.clearAll(); // the app's process ends, as a restart ends it: the new start knows the chats only from its store
        showsLinkInInfo(Robolectric.buildActivity(MainActivity.class).setup().get(), groupId, ApiConfig.linkPrefix + "opengarden");
    }

    /** The new group that the owner makes with these fields of the form, as the server lists it. */
    private static JSONObject ownersGroup(CallsSession.Phone owner, String fields) throws Exception {
        owner.mqtt.publish("g/0", ("{\"type\":\"groupCreate\",\"identifier\":\"7\",\"data\":{\"type\":\"group\"," + fields + ",\"users\":[]}}").getBytes(), 1, false);
        JSONObject[] group = {null};
        CallsSession.await(() -> (group[0] = new JSONObject(ServerTest.call("GET", "/group.json", null, owner.user.getString("token"))).getJSONObject("data").getJSONArray("groups").optJSONObject(0)) != null);
        return group[0];
    }

    /** The join dialog that asks about the group titled so, accepted by a touch on its button: the server counts the user a member. */
    private static void acceptJoin(CallsSession.Phone owner, long groupId, String title) throws Exception {
        CallsSession.await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString().contains(title));
        ServerTest.tap(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        CallsSession.await(() -> new JSONObject(ServerTest.call("GET", "/group/" + groupId + ".json", null, owner.user.getString("token"))).getJSONObject("data").getInt("member_count") == 2);
    }

    /** The group's chat opened by a touch on its row, its info by a touch on the info button: the info shows the link. */
    private static void showsLinkInInfo(MainActivity activity, long groupId, String link) throws Exception {
        ServerTest.tap(ChatSession.chatRow(activity.getSupportFragmentManager(), groupId));
        CallsSession.await(() -> activity.getSupportFragmentManager().findFragmentByTag("COMPOSE_TAG") instanceof ComposeFragment
                && activity.getSupportFragmentManager().findFragmentByTag("COMPOSE_TAG").getView() != null);
        ComposeFragment chat = (ComposeFragment) activity.getSupportFragmentManager().findFragmentByTag("COMPOSE_TAG");
        ServerTest.tap(chat.actionIconFour);
        ArrayList<View> shown = new ArrayList<>();
        CallsSession.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // a frame
            shown.clear();
            activity.getWindow().getDecorView().findViewsWithText(shown, link, View.FIND_VIEWS_WITH_TEXT);
            shown.removeIf(view -> !view.isShown() || !link.contentEquals(((TextView) view).getText()));
            return !shown.isEmpty();
        });
    }

    /** The drawer layout signed in as mobile on a device with a camera; its QR row tapped and a QR code of text held in the scanner's box. */
    private static MainActivity scanFromDrawer(CallsSession session, String mobile, String text) throws Exception {
        Preferences.put("APP_STYLE", 0); // the drawer layout, as ChangeUXFragment stores it
        SmsApp.appStyle = 0;
        AppSettings.getInstance().videoEnabled = true; // a flavor whose drawer offers the scan row
        MainActivity activity = session.signIn(mobile);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        DrawerMenuAdapter drawer = ReflectionHelpers.getField(activity, "drawerAdapter");
        for (int i = 0; i < drawer.getCount(); i++) {
            if (((DrawerMenuItem) drawer.getItem(i)).id == ViewIds.drawer_qr) drawer.getView(i, null, ReflectionHelpers.getField(activity, "drawerList")).performClick();
        }
        QrScannerFragment scanner = session.shown(QrScannerFragment.class.getSimpleName());
        scanner.surfaceChanged(((SurfaceView) ((ViewGroup) scanner.getView()).getChildAt(0)).getHolder(), 0, 1080, 1920);
        show(scanner, text);
        return activity;
    }

    /** Holds a QR code of text in the scanner's box: a preview frame (its luminance plane) with the code drawn in. */
    private static void show(QrScannerFragment scanner, String text) throws Exception {
        ScannerCameraManager camera = ReflectionHelpers.getField(scanner, "cameraManager");
        Camera.Size size = camera.getPreviewSize();
        Rect box = camera.getPreviewFrameRect();
        int side = Math.min(box.width(), box.height()) * 9 / 10;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) frame[(box.centerY() - side / 2 + y) * size.width + box.centerX() - side / 2 + x] = 0;
            }
        }
        scanner.onPreviewFrame(frame, null);
    }
}
