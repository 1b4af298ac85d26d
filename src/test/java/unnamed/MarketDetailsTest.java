package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelbenix.messenger.Fragment.DorsaMarketDetailsFragment;
import com.pelbenix.messenger.Fragment.DorsaMarketFragment;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Browsing the market beyond its lists: a section's title opens the whole module page by page, the services tab's
 * button opens the categories (from the server's /category.json), one of which lists its services, and an entry of
 * the fixed app catalogue opens its details, whose button opens the app's page.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketDetailsTest {
    @Test
    public void sectionTitleOpensTheModule() throws Exception {
        CallsSession session = new CallsSession();
        session.signIn("09120000171");
        RecyclerView list = ReflectionHelpers.getField(session.openTab(ServiceListFragment.class), "recyclerView");
        CallsSession.await(() -> list.findViewHolderForAdapterPosition(0) != null);
        TextView title = ((WrapSectionHolder) list.findViewHolderForAdapterPosition(0)).titleText;
        ServerTest.tap(title); // its list holds 2 of the 3

        MarketModuleFragment module = session.shown(MarketModuleFragment.class.getSimpleName());
        CallsSession.await(() -> module.moduleData.offers.size() == 3);
        assertEquals("Weather", module.moduleData.offers.get(2).title);
        int[] at = new int[2];
        title.getLocationInWindow(at); // the page covers the tab: a touch on its title's top, under the page's bar, opens no second page
        ServerTest.tapAt(title.getRootView(), at[0] + title.getWidth() / 2f, at[1] + 1);
        assertEquals(1, session.activity.getSupportFragmentManager().getBackStackEntryCount());

        // its cards lie within the window, none over another
        RecyclerView grid = module.getView().findViewById(R.id.rv);
        CallsSession.await(() -> grid.findViewHolderForAdapterPosition(2) != null);
        Rect[] cards = new Rect[3];
        for (int i = 0; i < 3; i++) {
            View card = grid.findViewHolderForAdapterPosition(i).itemView;
            CallsSession.assertOnScreen(card);
            card.getLocationInWindow(at);
            cards[i] = new Rect(at[0], at[1], at[0] + card.getWidth(), at[1] + card.getHeight());
        }
        assertFalse(Rect.intersects(cards[0], cards[1]) || Rect.intersects(cards[1], cards[2]) || Rect.intersects(cards[0], cards[2]));

        // the service not on the tab opens its details page from its cell
        ServerTest.tap(((ModuleItemHolder) grid.findViewHolderForAdapterPosition(2)).content);
        DetailsFragment details = session.shown(DetailsFragment.TAG);
        CallsSession.await(() -> details.recyclerView.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Weather", ((ProductViewHolder) details.recyclerView.findViewHolderForAdapterPosition(0)).nameText.getText().toString());
        CallsSession.assertOnScreen(((ProductViewHolder) details.recyclerView.findViewHolderForAdapterPosition(0)).nameText);
        ServerTest.tap(((ModuleItemHolder) grid.findViewHolderForAdapterPosition(0)).content); // the details page covers the grid
        assertEquals(2, session.activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void categoryListsItsServices() throws Exception {
        CallsSession session = new CallsSession();
        session.signIn("09120000172");
        session.openTab(ServiceListFragment.class);
        CallsSession.await(() -> Preferences.getString("CATEGORY_SERVICE", "[]").contains("paycharge"));
        ServerTest.tap(ReflectionHelpers.getField(session.activity, "navButton"));

        CategoryFragment categories = session.shown(CategoryFragment.TAG);
        RecyclerView grid = categories.getView().findViewById(R.id.category_recycler);
        CallsSession.await(() -> grid.findViewHolderForAdapterPosition(0) != null);
        assertEquals("paycharge", ((TextView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.category_item_txt_name)).getText().toString());
        ServerTest.tap(grid.findViewHolderForAdapterPosition(0).itemView);

        MarketListFragment market = session.shown(MarketListFragment.TAG);
        CallsSession.await(() -> market.sections.size() == 1);
        assertEquals(2, market.sections.get(0).offers.size());
    }

    @Test
    public void catalogueEntryDetailsOpenItsPage() throws Exception {
        CallsSession session = new CallsSession();
        MainActivity activity = session.signIn("09120000173");
        // the catalogue is a tab of flavors with the market tab; this build's flavor has none, so it is put in the frame
        activity.replaceFragment(R.id.composeFrame, new DorsaMarketFragment(), DorsaMarketFragment.TAG);
        RecyclerView grid = session.shown(DorsaMarketFragment.TAG).getView().findViewById(R.id.rv_dorsa_market);
        CallsSession.await(() -> grid.findViewHolderForAdapterPosition(1) != null);
        ServerTest.tap(grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rel_item));

        DorsaMarketDetailsFragment details = session.shown(DorsaMarketDetailsFragment.TAG);
        ServerTest.tap(details.getView().findViewById(R.id.btn_download));
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://www.market.example/moda.html", page.getDataString());
    }
}
