package unnamed;

import android.widget.EditText;

import com.pelbenix.messenger.MaterialSearchView.MaterialSearchView;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.activity.SearchFragment;

import org.junit.Test;

/**
 * Against the stand-in server: text typed into the toolbar search shows the search screen with the contacts whose
 * names match it.
 */
public class SearchTest extends ContactsTest {
    @Test
    public void toolbarSearchFindsContactsByName() throws Exception {
        MainActivity activity = session.signIn("09120000061");
        int friendId = session.friend("09120000062", "Sara");

        MaterialSearchView searchView = ContactsSession.find(activity.getWindow().getDecorView(), MaterialSearchView.class);
        searchView.showSearch(false);
        session.await(() -> session.shown("SearchFragmentTag") != null);
        ContactsSession.find(searchView, EditText.class).setText("Sar");
        session.await(() -> session.shown("SearchFragmentTag") != null
                && ((SearchFragment) session.shown("SearchFragmentTag")).adapter.results.stream()
                .anyMatch(item -> item instanceof UserProfile && ((UserProfile) item).userId == friendId));
    }
}
