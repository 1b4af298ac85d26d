package unnamed;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Scroll listener of a paged list: asks for the next page (onLoadMore) when the last visible item
 * comes within a few rows of the end, and reports the position, the bottom and idle scrolling.
 */
public abstract class PagingScrollListener extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 5;

    private final LinearLayoutManager layoutManager;
    /** The last page asked for; reset() puts it back to 0. */
    public int currentPage = 0;
    /** Type of the category whose list this pages. */
    public int type;
    private int previousTotal = 0;
    private boolean loading = true;

    public PagingScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        int total = layoutManager.getItemCount();
        onPageScrolled(currentPage, lastVisible);
        onScrolled(recyclerView);
        if (total < previousTotal) {
            previousTotal = total;
            loading = total == 0;
        }
        if (loading && total > previousTotal) {
            loading = false;
            previousTotal = total;
        }
        if (!loading && lastVisible + VISIBLE_THRESHOLD >= total) {
            currentPage++;
            onLoadMore(currentPage, total);
            loading = true;
        }
        if (!recyclerView.canScrollVertically(1)) {
            onReachedBottom(recyclerView);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            onScrollIdle(recyclerView);
        }
    }

    /** Starts counting pages again, for a list that was emptied or refilled. */
    public void reset() {
        currentPage = 0;
        previousTotal = 0;
        loading = true;
    }

    /** The next page is needed: page counts from 1, totalItemsCount is the list's size. */
    public void onLoadMore(int page, int totalItemsCount) {
    }

    /** After every scroll: the last page asked for and the last visible position. */
    public void onPageScrolled(int currentPage, int lastVisiblePosition) {
    }

    /** After every scroll; hands on to onScrollChanged. */
    public void onScrolled(RecyclerView recyclerView) {
        onScrollChanged(recyclerView);
    }

    public void onScrollChanged(RecyclerView recyclerView) {
    }

    public void onReachedBottom(RecyclerView recyclerView) {
    }

    public void onScrollIdle(RecyclerView recyclerView) {
    }
}
