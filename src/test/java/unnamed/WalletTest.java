package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Browser;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The wallet: the server's /user/wallet.json turns the wallet row of the "more" tab on; tapping it fetches a web
 * token and opens the web wallet in the browser with that token.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    @Test
    public void walletRowShownByTheServerOpensTheWebWallet() throws Exception {
        CallsSession session = new CallsSession();
        MainActivity activity = session.signIn("09120000051");
        session.tapMoreRow(R.id.drawer_wallet);
        CallsSession.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApiConfig.webUrl + "?section=gap_app", browser.getDataString());
        assertFalse(browser.getBundleExtra(Browser.EXTRA_HEADERS).getString("X-Token").isEmpty());
    }
}
