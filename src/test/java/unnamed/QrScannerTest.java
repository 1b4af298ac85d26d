package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.tosan.PayGapFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/**
 * The scanner: a camera frame showing a QR code is decoded by zxing; from the pay menu, the pay screen for that
 * username (looked up with detect_identifier) opens; from the drawer, the chat that the code's link names opens (the
 * server resolves the text through /qrcode/<text>.json).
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
    }

    /** A user scans, from the drawer's QR row, the code of another user's link as the drawer header shows it: that user's chat opens. */
    @Test
    public void scannedUserLinkOpensTheirChat() throws Exception {
        CallsSession session = new CallsSession();
        JSONObject owner = CallsSession.register("09120000104", "owner_qr");
        Preferences.put("APP_STYLE", 0); // the drawer layout, as ChangeUXFragment stores it
        SmsApp.appStyle = 0;
        AppSettings.getInstance().videoEnabled = true; // a flavor whose drawer offers the scan row
        MainActivity activity = session.signIn("09120000103");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        DrawerMenuAdapter drawer = ReflectionHelpers.getField(activity, "drawerAdapter");
        for (int i = 0; i < drawer.getCount(); i++) {
            if (((DrawerMenuItem) drawer.getItem(i)).id == ViewIds.drawer_qr) drawer.getView(i, null, ReflectionHelpers.getField(activity, "drawerList")).performClick();
        }
        QrScannerFragment scanner = session.shown(QrScannerFragment.class.getSimpleName());
        scanner.surfaceChanged(((SurfaceView) ((ViewGroup) scanner.getView()).getChildAt(0)).getHolder(), 0, 1080, 1920);
        show(scanner, "https://" + AppSettings.getInstance().domain + "/owner_qr"); // MainActivity$18's link

        CallsSession.await(() -> activity.getSupportFragmentManager().findFragmentByTag("COMPOSE_TAG") != null);
        assertEquals(owner.getInt("userId"), activity.getSupportFragmentManager().findFragmentByTag("COMPOSE_TAG").getArguments().getInt("identifier"));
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
