package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Browser;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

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
        new WalletLoader();
        CallsSession.await(() -> Preferences.getBoolean("use_wallet", false));
        MainTabsAdapter tabs = ReflectionHelpers.getField(activity, "pagerAdapter");
        int more = 0;
        while (!(tabs.getFragmentAt(more) instanceof NavigationDrawerFragment)) more++;
        ((AHBottomNavigation) ReflectionHelpers.getField(activity, "bottomNavigation")).setCurrentItem(more);
        NavigationDrawerFragment menu = (NavigationDrawerFragment) tabs.getFragmentAt(more);
        CallsSession.await(() -> menu.listView != null && row(menu) >= 0);

        menu.adapter.getView(row(menu), null, menu.listView).performClick();
        CallsSession.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApiConfig.webUrl + "?section=gap_app", browser.getDataString());
        assertFalse(browser.getBundleExtra(Browser.EXTRA_HEADERS).getString("X-Token").isEmpty());
    }

    private static int row(NavigationDrawerFragment menu) {
        for (int i = 0; menu.adapter != null && i < menu.adapter.getCount(); i++) {
            if (((DrawerMenuItem) menu.adapter.getItem(i)).id == R.id.openDrawerWallet) return i;
        }
        return -1;
    }
}
