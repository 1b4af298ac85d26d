/*
 * Adds view recycling to a PagerAdapter. When a page is destroyed, its view is removed from the
 * pager and kept in a scrap array under its position; when a page is created, any scrap view is
 * handed to the subclass's getView to reuse. The page object is the view itself.
 * notifyDataSetChanged moves active views to scrap and trims scrap to the number of active slots,
 * then lets the pager refresh. The constructor sets up a single view type.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

abstract class RecyclingPagerAdapter extends PagerAdapter
{
    private final ViewRecycleBin recycleBin;

    public abstract View getView(final int position, View convertView);

    // This is the default recycle bin case, and just handles a view pager.
    RecyclingPagerAdapter()
    {
        this(new ViewRecycleBin());
    }

    private RecyclingPagerAdapter(ViewRecycleBin recycleBin)
    {
        this.recycleBin = recycleBin;

        // One SparseArray serves as both scrapViews and typedScrapViews[0], so the single-type and
        // typed paths store into the same scrap.
        SparseArray<View>[] typedScrapViews = new SparseArray[1];
        for (int i = 0; i <= 0; i++) {
            typedScrapViews[i] = new SparseArray<>();
        }
        recycleBin.viewTypeCount = 1;
        recycleBin.scrapViews = typedScrapViews[0];
        recycleBin.typedScrapViews = typedScrapViews;
    }

    @Override
    public void notifyDataSetChanged()
    {
        ViewRecycleBin recycleBin = this.recycleBin;
        View[] activeViews = recycleBin.activeViews;
        int[] activePositions = recycleBin.activeViewPositions;
        boolean multipleScraps = recycleBin.viewTypeCount > 1;
        SparseArray<View> scrapViews = recycleBin.scrapViews;
        // Each filled active slot is cleared to INVALID_POSITION and its view moved to scrap,
        // keyed by the slot index. A view whose stored position is negative is dropped instead.
        for (int i=activeViews.length-1; i>=0; i--)
        {
            View victim = activeViews[i];
            if (victim != null)
            {
                int which = activePositions[i];
                activeViews[i] = null;
                activePositions[i] = AdapterView.INVALID_POSITION;

                boolean hasId = which >= 0;
                if (hasId)
                {
                    if (multipleScraps) {
                        scrapViews = recycleBin.typedScrapViews[which];
                    }
                    scrapViews.put(i, victim);
                    victim.setAccessibilityDelegate(null);
                }
            }
        }

        int activeViewCount = recycleBin.activeViews.length;
        int scrapTypes = recycleBin.viewTypeCount;
        SparseArray<View>[] typedScrapViews = recycleBin.typedScrapViews;
        for (int i=0; i<scrapTypes; i++)
        {
            SparseArray<View> scrap = typedScrapViews[i];
            int scrapCount = scrap.size();
            // Scrap is trimmed from the highest keys down to the number of active slots. For
            // example, 5 scrap views with 2 slots lose the 3 largest keys, and with no slots all
            // scrap is cleared.
            int excess = scrapCount - activeViewCount;
            int size = scrapCount - 1;
            for (int j = 0; j < excess; j++) {
                scrap.remove(scrap.keyAt(size--));
            }
        }
        super.notifyDataSetChanged();
    }

    @Override
    @NonNull
    public final Object instantiateItem(@NonNull ViewGroup container, int position) {
        ViewRecycleBin recycleBin = this.recycleBin;
        View view = null;
        int viewTypeCount = recycleBin.viewTypeCount;
        SparseArray<View> scrapViews;
        // Single recycle bin for no adapter view types.
        if (viewTypeCount == 1) {
            scrapViews = recycleBin.scrapViews;
            // A view last shown at this position is preferred; failing that, any scrap view is
            // used, or null when scrap is empty.
            view = ViewRecycleBin.getScrapView(scrapViews, position);
        // Otherwise fall back to the first typed recycle bin.
        } else    {
            SparseArray<View>[] typedScrapViews = recycleBin.typedScrapViews;
            if (typedScrapViews.length > 0) {
                scrapViews = typedScrapViews[0];
                view = ViewRecycleBin.getScrapView(scrapViews, position);
            }
        }
        // getView gets null when nothing could be reused and must return a view, which is added to
        // the container and becomes the page's key.
        view = getView(position, view);
        container.addView(view);
        return view;
    }

    @Override
    public final void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object)
    {
        // Bookkeeping.
        View view = (View)object;
        // Removing the view first leaves it without a parent, which it needs before the container
        // can add it again when it is reused.
        container.removeView(view);

        ViewRecycleBin recycleBin = this.recycleBin;
        int viewTypeCount = recycleBin.viewTypeCount;
        SparseArray<View> scrapViews;
        // Single recycle bin for no adapter view types.
        if (viewTypeCount == 1) {
            scrapViews = recycleBin.scrapViews;
            // The view is stored under its position, so paging back to the same position gets the
            // same view back.
            scrapViews.put(position, view);
        } else {
            scrapViews = recycleBin.typedScrapViews[0];
            scrapViews.put(position, view);
        }
        view.setAccessibilityDelegate(null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

}
