package unnamed;

import static org.junit.Assert.assertEquals;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.pelbenix.messenger.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The services tab: it lists the server's services market (/modules/services.jsonp). */
@RunWith(RobolectricTestRunner.class)
public class ServiceListTest {
    @Test
    public void servicesTabListsTheMarket() throws Exception {
        CallsSession session = new CallsSession();
        MainActivity activity = session.signIn("09120000131");
        MainTabsAdapter tabs = ReflectionHelpers.getField(activity, "pagerAdapter");
        int tab = 0;
        while (!(tabs.getFragmentAt(tab) instanceof ServiceListFragment)) tab++;
        ((AHBottomNavigation) ReflectionHelpers.getField(activity, "bottomNavigation")).setCurrentItem(tab);
        ServiceListFragment services = (ServiceListFragment) tabs.getFragmentAt(tab);

        CallsSession.await(() -> services.sections.size() == 1);
        assertEquals(3, services.sections.get(0).offers.size());
        assertEquals("Weather", services.sections.get(0).offers.get(2).title);
    }
}
