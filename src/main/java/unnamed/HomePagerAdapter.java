/*
 * Supplies a two-page pager holding the conversation list and a contact list, ordered by language,
 * and remembers which page is shown. The order is fixed once in the constructor. getItem and
 * getCount read from that list, and setPrimaryItem updates currentFragment as the pager settles on
 * a page.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;

public final class HomePagerAdapter extends FragmentPagerAdapter {

    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    public BaseFragment currentFragment;

    @Override
    public final Fragment getItem(int position) {
        return getFragmentAt(position);
    }

    public HomePagerAdapter(FragmentManager fm) {
        super(fm);
        fragments.clear();
        // With Persian, the conversation list is index 0 and contacts is index 1. Otherwise the
        // order is reversed, so callers using positions must check the language.
        if (SmsApp.isPersianLanguage) {
            fragments.add(new ConversationListFragment());
            fragments.add(new ForwardContactsFragment());
        } else {
            fragments.add(new ForwardContactsFragment());
            fragments.add(new ConversationListFragment());
        }
    }

    public final BaseFragment getFragmentAt(int position) {
        try {
            // An out-of-range position is caught and yields null instead of an exception.
            return fragments.get(position);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public final int getCount() {
        return fragments.size();
    }

    @Override
    public final void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (currentFragment != object) {
            currentFragment = (BaseFragment) object;
        }
        super.setPrimaryItem(container, position, object);
    }

}
