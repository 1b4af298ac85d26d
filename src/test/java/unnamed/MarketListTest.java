package unnamed;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.pelbenix.messenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The market list: the pay menu's charge button opens the services of the "paycharge" category, as the server lists
 * them; a touched entry opens its details page.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketListTest {
    @Test
    public void chargeButtonListsTheCategorysServices() throws Exception {
        CallsSession session = new CallsSession();
        session.signIn("09120000121");
        MarketListFragment market = session.tapPayMenu(R.id.charge_service_search, MarketListFragment.TAG);
        CallsSession.await(() -> market.sections.size() == 1);
        assertEquals(2, market.sections.get(0).offers.size());
        assertEquals("Mobile top-up", market.sections.get(0).offers.get(0).title);
        assertEquals("Bill payment", market.sections.get(0).offers.get(1).title);

        // an entry touched where the list shows it opens its details page over the list
        RecyclerView list = market.getView().findViewById(R.id.module_recycler);
        RecyclerView cells = ((WrapSectionHolder) list.findViewHolderForAdapterPosition(0)).itemList;
        ServerTest.tap(((ModuleItemHolder) cells.findViewHolderForAdapterPosition(1)).content);
        DetailsFragment details = session.shown(DetailsFragment.TAG);
        CallsSession.await(() -> details.sections.size() == 1);
        assertEquals("Bill payment", details.sections.get(0).offers.get(0).title);
    }
}
