package unnamed;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * A service of the market, from the services tab: tapping it opens its details page, whose button subscribes the
 * user on the server (the service's chat opens, and the page then shows it subscribed) and, pressed again and
 * confirmed, unsubscribes (the page opened again shows it so).
 */
@RunWith(RobolectricTestRunner.class)
public class MarketSubscribeTest {
    @Test
    public void detailsPageSubscribesThenUnsubscribes() throws Exception {
        CallsSession session = new CallsSession();
        MainActivity activity = session.signIn("09120000161");
        RecyclerView list = ReflectionHelpers.getField(session.openTab(ServiceListFragment.class), "recyclerView");

        DetailsFragment details = openFirstService(session, list);
        assertEquals(0, details.sections.get(0).offers.get(0).downloads);
        pressButton(details);
        // the server subscribes the user, and the service's chat opens; back from it and the page to the market
        session.shown("COMPOSE_SERVICE_TAG");
        activity.getSupportFragmentManager().popBackStack(DetailsFragment.TAG, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        details = openFirstService(session, list);
        assertEquals(1, details.sections.get(0).offers.get(0).downloads);

        pressButton(details);
        ServerTest.tap(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        activity.getSupportFragmentManager().popBackStack();
        DetailsFragment again = openFirstService(session, list);
        CallsSession.await(() -> {
            if (again.sections.size() == 1 && again.sections.get(0).offers.get(0).downloads == 0) return true;
            again.loadDetails(); // the leaving request may still be on its way: ask the server again
            return false;
        });
    }

    /** Taps the first service of the services tab and waits for its details page. */
    private static DetailsFragment openFirstService(CallsSession session, RecyclerView list) throws Exception {
        CallsSession.await(() -> session.activity.getSupportFragmentManager().findFragmentByTag(DetailsFragment.TAG) == null);
        CallsSession.await(() -> list.findViewHolderForAdapterPosition(0) != null
                && ((WrapSectionHolder) list.findViewHolderForAdapterPosition(0)).itemList.findViewHolderForAdapterPosition(0) != null);
        RecyclerView cells = ((WrapSectionHolder) list.findViewHolderForAdapterPosition(0)).itemList;
        ServerTest.tap(((ModuleItemHolder) cells.findViewHolderForAdapterPosition(0)).content);
        DetailsFragment details = session.shown(DetailsFragment.TAG);
        CallsSession.await(() -> details.sections.size() == 1 && details.recyclerView.findViewHolderForAdapterPosition(0) != null);
        return details;
    }

    /** The details page's subscribe button (the product page's download button). */
    private static void pressButton(DetailsFragment details) throws Exception {
        CallsSession.await(() -> details.recyclerView.findViewHolderForAdapterPosition(0) != null);
        ServerTest.tap(((ProductViewHolder) details.recyclerView.findViewHolderForAdapterPosition(0)).downloadButton);
    }
}
