/*
 * Holds the views a pager adapter can reuse: active slots with their positions, scrap views keyed
 * by position, and per-type scrap arrays.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;

public final class ViewRecycleBin
{
    View[] activeViews = new View[0];

    int[] activeViewPositions = new int[0];

    SparseArray<View> scrapViews;

    int viewTypeCount;

    SparseArray<View>[] typedScrapViews;

    /**
     * Removes and returns the scrap view for the exact position if there is one; otherwise it
     * takes the last entry, which has the largest key. With keys 1 and 4, asking for 2 gets the
     * view at 4. Empty scrap gives null.
     */
    static View getScrapView(SparseArray<View> scrapViews, int position)
    {
        int size = scrapViews.size();
        if (size > 0)
        {
            // See if we still have a view for this position.
            for (int i=0; i<size; i++)
            {
                int fromPosition = scrapViews.keyAt(i);
                View view = scrapViews.get(fromPosition);
                if (fromPosition == position)
                {
                    scrapViews.remove(fromPosition);
                    return view;
                }
            }
            int index = size-1;
            View result = scrapViews.valueAt(index);
            scrapViews.remove(scrapViews.keyAt(index));
            return result;
        }
        return null;
    }
}
