package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The services tab: it lists the server's services market (/modules/services.jsonp). */
@RunWith(RobolectricTestRunner.class)
public class ServiceListTest {
    @Test
    public void servicesTabListsTheMarket() throws Exception {
        CallsSession session = new CallsSession();
        session.signIn("09120000131");
        ServiceListFragment services = session.openTab(ServiceListFragment.class);

        CallsSession.await(() -> services.sections.size() == 1);
        assertEquals(2, services.sections.get(0).offers.size()); // the first of the market's 3 (MarketDetailsTest opens them all)
        assertEquals("Bill payment", services.sections.get(0).offers.get(1).title);
    }
}
