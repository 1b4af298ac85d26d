/*
 * Supplies a view pager with the pages of one FavoriteFragment; each page and the page count come
 * from FavoriteFragment.getFragments on the fragment given to the constructor.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelbenix.messenger.activity.FavoriteFragment;

public final class FavoritePagerAdapter extends FragmentPagerAdapter {

    final FavoriteFragment favoriteFragment;

    public FavoritePagerAdapter(FavoriteFragment favoriteFragment, FragmentManager fm) {
        super(fm);
        this.favoriteFragment = favoriteFragment;
    }

    @Override
    public Fragment getItem(int position) {
        // Each entry is cast to Fragment, so every index below getCount must hold one.
        return (Fragment) FavoriteFragment.getFragments(favoriteFragment)
                .get(position);
    }

    @Override
    public int getCount() {
        return FavoriteFragment.getFragments(favoriteFragment)
                .size();
    }

}
