/*
 * Shows a searchable list of conversation entries above an empty-state placeholder. onCreateView
 * builds a frame holding a RecyclerView. The first time the page becomes visible,
 * setUserVisibleHint adds the placeholder and calls loadItems. That runs LoadItemsTask on the
 * database thread to fill items, then ShowItemsTask on the UI thread, which builds a fresh
 * ItemAdapter and picks which of the two views shows. filterItems and showAllItems then point that
 * adapter at a name-filtered subset or at the full list. Both read adapter and emptyView, so they
 * rely on a load having finished first.
 */
package unnamed;

import org.greenrobot.eventbus.Subscribe;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.WrapLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public final class ChatSearchFragment extends BaseFragment
{
    /**
     * ShowItemsTask replaces this with a new instance on every load; it stays null until the first
     * load finishes.
     */
    ItemAdapter adapter;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Full result of the last load. LoadItemsTask reassigns it from the database thread.
     */
    List<CallLogItem> items = new ArrayList<>();
    /**
     * Reused buffer for search results. Once filterItems has run, the adapter holds this very
     * list, not a copy.
     */
    private List<CallLogItem> filteredItems = new ArrayList<>();
    private FrameLayout rootLayout;
    RecyclerView recyclerView;
    NestedScrollView emptyView;

    @Override
    public final void onAttach(Context context)
    {
        super.onAttach(context);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootLayout = new FrameLayout(getActivity());
        rootLayout.setBackgroundColor(ThemeManager.getColor("windowBackground"));
        recyclerView = new RecyclerView(getActivity());
        recyclerView.setItemAnimator(null);
        // Created here, but attached to the RecyclerView only in ShowItemsTask, together with the
        // adapter.
        layoutManager = new WrapLinearLayoutManager(getActivity());
        rootLayout.addView(recyclerView);
        return rootLayout;
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        // Runs only when the page is visible and the current view has no empty view yet, so the
        // empty view and load are not rebuilt for the same view.
        if (isVisibleToUser && isVisible() && (emptyView == null || emptyView.getParent() != rootLayout))
        {
            // The placeholder fills the frame. A NestedScrollView with fillViewport keeps it full
            // height and still lets it scroll if it is taller than the screen.
            emptyView = new NestedScrollView(getActivity());
            emptyView.setFillViewport(true);
            FrameLayout.LayoutParams emptyViewLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            RelativeLayout noContentView = new RelativeLayout(getActivity());
            noContentView.setGravity(Gravity.CENTER);
            // The 50dp bottom padding lifts the centred image and text above the middle.
            noContentView.setPadding(0, 0, 0, AppUtils.dp(50));
            RelativeLayout.LayoutParams noContianerLayoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            noContentView.setLayoutParams(noContianerLayoutParams);

            RelativeLayout.LayoutParams contentImageLayoutParams = new RelativeLayout.LayoutParams(
                    AppUtils.dp(150), AppUtils.dp(150));
            contentImageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            ImageView contentImage = new ImageView(getActivity());
            AppUtils.setImage(contentImage, AppUtils.getDrawable(R.drawable.chat));
            // The image needs an id so that the text can be placed below it with the BELOW rule.
            contentImage.setId(R.id.content_image);

            TextView noContentText = new TextView(getActivity());
            noContentText.setText(getString(R.string.no_chat_found));
            noContentText.setTypeface(SmsApp.regularFont);
            noContentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            noContentText.setTextColor(Color.parseColor("#6e7186"));

            RelativeLayout.LayoutParams noContentLayoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            noContentLayoutParams.setMargins(0, AppUtils.dp(20), 0, 0);
            noContentLayoutParams.addRule(RelativeLayout.BELOW, contentImage.getId());
            noContentLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            noContentView.addView(contentImage, contentImageLayoutParams);
            noContentView.addView(noContentText, noContentLayoutParams);
            emptyView.addView(noContentView);
            rootLayout.addView(emptyView, emptyViewLayoutParams);
            // Loads only after the placeholder is attached, because ShowItemsTask toggles
            // emptyView's visibility.
            loadItems();
            // The isRegistered check stops a repeated visible hint from registering twice;
            // onDestroyView undoes the registration.
            if (!SmsApp.getImageLoader().isRegistered(this))
            {
                SmsApp.getImageLoader().register(this);
            }
        }
    }

    private void loadItems()
    {
        // A zero delay just queues the task on TaskThreads.dbThread, and the caller returns at
        // once.
        TaskThreads.dbThread.postDelayed(new LoadItemsTask(this), 0L);
    }

    public final void filterItems(String text)
    {
        // Matches names case-insensitively by substring, and entries with a null or empty name
        // never match. For example, "ALI" matches "Alice" and "Bali", and an empty query matches
        // every entry that has a name.
        filteredItems.clear();
        for (CallLogItem callLogItem : items)
        {
            if (!TextUtils.isEmpty(callLogItem.name) && callLogItem.name.toLowerCase().contains(text.toLowerCase()))
            {
                filteredItems.add(callLogItem);
            }
        }

        // Points the adapter at the shared filtered list, then shows the placeholder when nothing
        // matched.
        adapter.items = filteredItems;
        adapter.notifyDataSetChanged();
        if (adapter.getItemCount() == 0)
        {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        else
        {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public final void clearFilter()
    {
        // Empties the filtered list only. If the adapter currently shows that list, its count
        // drops too, but no change is notified.
        filteredItems.clear();
    }

    public final void showAllItems()
    {
        filteredItems.clear();
        // Restores the full loaded list without reading the database again.
        adapter.items = items;
        adapter.notifyDataSetChanged();
        if (adapter.getItemCount() == 0)
        {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        else
        {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onDestroyView()
    {
        if (SmsApp.getImageLoader().isRegistered(this))
        {
            SmsApp.getImageLoader().unregister(this);
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(MessageUpdateEvent3 messageUpdateEvent3)
    {
        // Any message update reloads the whole list. That builds a new adapter over items, so an
        // active search filter is dropped.
        loadItems();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(ContactUpdateEvent contactUpdateEvent)
    {
        // Contact changes take the same full reload path.
        loadItems();
    }
}
