/*
 * Feeds the gallery pager one detail fragment per item of the owning GalleryPagerFragment, reading
 * its items list directly, so the page count and contents follow that list.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.gallery_profile.GalleryProfileDetailItemsFragment;

import java.util.Locale;

final class GalleryPagerAdapter extends FragmentPagerAdapter {
    final GalleryPagerFragment owner;

    GalleryPagerAdapter(GalleryPagerFragment fragment, FragmentManager fm) {
        super(fm);
        this.owner = fragment;
    }

    @Override
    public final Fragment getItem(int position) {
        // The title reads as index, the localized from word, then total: position 2 of 5 items
        // gives "3 <from> 5".
        return GalleryProfileDetailItemsFragment.newInstance(
                String.format(Locale.getDefault(), "%1$d %2$s %3$d", (position + 1), owner.getString(R.string.from), owner.items.size()),
                owner.items.get(position),
                position);
    }

    @Override
    public final int getCount() {
        // A null list yields no pages.
        return owner.items == null ? 0 : owner.items.size();
    }
}
