/*
 * Attaches FourthFragment to a bare Robolectric FragmentActivity and checks a text view's color
 * against the theme. It then builds the fragment's action bar, hangs a listener on it and clicks
 * the bar's image child to see which id the listener gets.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.tosan.FourthFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A first-commit screen is shown through BaseFragment, and the back button of the action bar that
 * BaseFragment builds reaches a screen listener that overrides a later name of the click (as
 * AddContactFragment's onDialogResult does) with id -1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseFragmentTest {

    @Test
    public void screenShownAndBackReachesListener() {
        // The static app context is filled with Robolectric's application before any fragment code
        // runs.
        SmsApp.appContext = RuntimeEnvironment.getApplication();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FourthFragment fragment = FourthFragment.newInstance();
        // commitNow runs the transaction at once, so getView() below already returns the created
        // view.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();

        TextView success = fragment.getView().findViewById(2131297953);
        assertNotNull(success);
        assertEquals(ThemeManager.getColor("defaultTitle"), success.getCurrentTextColor());

        // Builds actionBar; the listener can only be set after this call, since the field is
        // filled here.
        fragment.createActionBar(activity);
        // A one-slot array lets the anonymous listener write back; it stays 0 if the listener
        // never runs.
        int[] clicked = {0};
        fragment.actionBar.setActionBarMenuOnItemClick(new ActionBarMenuListener() {
            @Override
            public void onDialogResult(int result) {
                clicked[0] = result;
            }
        });
        ((ViewGroup) fragment.getView()).addView(fragment.actionBar, 0);
        View back = null;
        // Keeps the last ImageView child; if there is none, back stays null and the click below
        // throws.
        for (int i = 0; i < fragment.actionBar.getChildCount(); i++) {
            if (fragment.actionBar.getChildAt(i) instanceof ImageView) {
                back = fragment.actionBar.getChildAt(i);
            }
        }
        back.performClick();
        assertEquals(-1, clicked[0]);
    }
}
