package unnamed;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.pelbenix.messenger.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * A service of the market, from the services tab: tapping it opens its details page, whose button subscribes the
 * user on the server (the page then shows it subscribed) and, pressed again and confirmed, unsubscribes.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketSubscribeTest {
    @Test
    public void detailsPageSubscribesThenUnsubscribes() throws Exception {
        CallsSession session = new CallsSession();
        MainActivity activity = session.signIn("09120000161");
        MainTabsAdapter tabs = ReflectionHelpers.getField(activity, "pagerAdapter");
        int tab = 0;
        while (!(tabs.getFragmentAt(tab) instanceof ServiceListFragment)) tab++;
        ((AHBottomNavigation) ReflectionHelpers.getField(activity, "bottomNavigation")).setCurrentItem(tab);
        ServiceListFragment services = (ServiceListFragment) tabs.getFragmentAt(tab);
        RecyclerView list = ReflectionHelpers.getField(services, "recyclerView");
        CallsSession.await(() -> list.findViewHolderForAdapterPosition(0) != null);
        RecyclerView cells = ((WrapSectionHolder) list.findViewHolderForAdapterPosition(0)).itemList;
        CallsSession.await(() -> cells.findViewHolderForAdapterPosition(0) != null);
        ((ModuleItemHolder) cells.findViewHolderForAdapterPosition(0)).content.performClick();

        DetailsFragment details = session.shown(DetailsFragment.TAG);
        CallsSession.await(() -> details.recyclerView.findViewHolderForAdapterPosition(0) != null);
        ((ProductViewHolder) details.recyclerView.findViewHolderForAdapterPosition(0)).downloadButton.performClick();
        try { CallsSession.await(() -> subscribed() == 1); } finally { System.out.println("DEBUG dialog=" + ShadowDialog.getLatestDialog() + " holder=" + details.recyclerView.findViewHolderForAdapterPosition(0) + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " sections=" + details.sections.size() + " type=" + details.sections.get(0).header.type + " dl=" + details.sections.get(0).offers.get(0).downloads + " items=" + details.sections.get(0).offers.get(0).items); }
        CallsSession.await(() -> details.sections.size() == 1 && details.sections.get(0).offers.get(0).downloads == 1);

        System.out.println("DEBUG2 visible=" + details.isVisible() + " attached=" + details.recyclerView.isAttachedToWindow() + " children=" + details.recyclerView.getChildCount() + " lr=" + details.recyclerView.isLayoutRequested() + " vis=" + details.recyclerView.getVisibility() + " h=" + details.recyclerView.getHeight() + " frags=" + activity.getSupportFragmentManager().getFragments() + " adapterCount=" + details.recyclerView.getAdapter().getItemCount());
        CallsSession.await(() -> details.recyclerView.findViewHolderForAdapterPosition(0) != null);
        ((ProductViewHolder) details.recyclerView.findViewHolderForAdapterPosition(0)).downloadButton.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        CallsSession.await(() -> subscribed() == 0);
        assertEquals(0, subscribed());
    }

    /** Whether the server holds this user subscribed to the first service, as its details page says. */
    private static int subscribed() throws Exception {
        String token = Preferences.getString("PROPERTY_TOKEN", "");
        JSONObject page = new JSONObject(CallsSession.call("GET", "/modules/service_detail/1.jsonp", null, token));
        return new JSONObject(page.getJSONArray("data").getJSONObject(0).getString("module_data")).getInt("downloads");
    }
}
