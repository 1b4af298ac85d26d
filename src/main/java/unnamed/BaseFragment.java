package unnamed;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBar;

/**
 * Base of the app's screens: a support fragment that can build its own ActionBar, whose back
 * button reports id -1 to the listener the screen sets.
 */
public class BaseFragment extends Fragment {

    public ActionBar actionBar;

    /**
     * Makes actionBar, with a back button; the screen sets its title and listener and adds it to
     * its view.
     */
    public void createActionBar(Context context) {
        actionBar = new ActionBar(context);
        actionBar.setBackButtonImage(android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material);
    }
}
