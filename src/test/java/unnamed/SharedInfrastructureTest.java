package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.pelbenix.messenger.activity.MainActivity;
import com.rey.material.app.SimpleDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The drawer footer asks the stand-in server for the app version through HttpClient; the parsed data's version is
 * stored by MessageParser (which wrote it as LocationPrefs) and shown by the next footer, which reads it as Preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedInfrastructureTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        System.setProperty("stubserver.appVersionCode", "7");
        ApiConfig.baseUrl = server.apiUrl();
    }

    @After
    public void stopServer() throws Exception {
        System.clearProperty("stubserver.appVersionCode");
        server.stop();
    }

    @Test
    public void serverVersionIsParsedStoredAndReadByTheNextFooter() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        VersionFooter footer = new VersionFooter(activity);
        footer.createView();
        assertEquals(View.GONE, footer.updateButton.getVisibility());
        long end = System.currentTimeMillis() + 60000;
        while (footer.updateButton.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, footer.updateButton.getVisibility());

        server.stop();
        VersionFooter next = new VersionFooter(activity);
        next.createView();
        assertEquals(View.VISIBLE, next.updateButton.getVisibility());
        // five touches on the version line (a drawer row) open the transport choice, also with no connection
        for (int i = 0; i < 5; i++) next.versionText.performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(choice instanceof SimpleDialog && choice.isShowing());
        choice.dismiss();
    }
}
