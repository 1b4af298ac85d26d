/*
 * Hosts a market list and its optional search. onAttach reads the nested "value" bundle.
 * onCreateView swaps its action bar into the layout and calls loadList, whose LoadResponseHandler
 * fills sections or searchSections. Helper classes in this package read and write its
 * package-private fields directly: sections, searchSections, adapter, views, url and dialog. It is
 * registered with SmsApp.getImageLoader() from onAttach to onDetach. During that time the two
 * @Subscribe handlers change offer state on the main thread and refresh visible rows.
 */
package unnamed;

import com.pelbenix.messenger.R;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBarMenuItem;
import com.pelbenix.messenger.view.WrapLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows market sections loaded from ApiConfig.baseUrl plus a path taken from the arguments. In
 * search mode it also fetches query results into a separate list, so the full list can be shown
 * again.
 */
public class MarketListFragment extends BaseFragment {

    public static final String TAG = "ael";

    /**
     * Set in onAttach; null before attach.
     */
    MainActivity activity;
    /**
     * Toggled by loadList, LoadResponseHandler and SearchTextCallback.
     */
    View emptyView, loadingView;
    ServiceListAdapter2 adapter;
    /**
     * The unfiltered base path; search requests append "?q=" to it without changing it.
     */
    String url;
    /**
     * Created once by showDialog and reused afterwards.
     */
    MaterialDialog dialog;

    /**
     * The full list; LoadResponseHandler appends to it, and onCreateView clears it before each
     * load.
     */
    List<ProductEntry> sections = new ArrayList<>();
    /**
     * Results of the last query; cleared on every load reply and when the search is cleared.
     */
    List<ProductEntry> searchSections = new ArrayList<>();
    RecyclerView recyclerView;

    private boolean isSearch;
    private String title;

    private ActionBarMenuItem searchMenuItem;

    public static MarketListFragment newInstance(Bundle args) {
        Bundle arguments = new Bundle();
        // The caller's bundle is nested under "value"; onAttach expects "result", "isSearch" and
        // "Title" inside it.
        arguments.putBundle("value", args);
        MarketListFragment fragment = new MarketListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (MainActivity) context;
        }

        // The check keeps a re-attach from registering this fragment twice.
        if (!SmsApp.getImageLoader().isRegistered(this)) {
            SmsApp.getImageLoader().register(this);
        }


        Bundle args = null;
        if (getArguments() != null)
            args = getArguments().getBundle("value");

        if (args != null) {

            url = args.getString("result");
            isSearch = args.getBoolean("isSearch", false);
            // Without "Title" a string resource is used; with no nested bundle at all, url stays
            // null.
            title = args.getString("Title", getString(2131755424));

        }

    }

    @Override
    public void onDetach() {

        if (SmsApp.getImageLoader().isRegistered(this)) {
            SmsApp.getImageLoader().unregister(this);
        }

        super.onDetach();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable
            ViewGroup container, @Nullable
                                     Bundle savedInstanceState) {

        View view = inflater.inflate(2131493039, container, false);
        loadingView = view.findViewById(R.id.loading);
        recyclerView = (RecyclerView) view.findViewById(R.id.module_recycler);
        emptyView = view.findViewById(R.id.empty);

        view.findViewById(R.id.parent).setBackgroundColor(ThemeManager.getColor("windowBackground"));

        // createActionBar sets up the inherited actionBar used below.
        createActionBar(activity);

        actionBar.setTitle(title);
        actionBar.setActionBarMenuOnItemClick(new DialogButtonCallback(this));

        // Without search mode searchMenuItem stays null, so goBack always pops straight away.
        if (isSearch) {

            ActionBarMenuItem item = actionBar.createMenu().addItem(0, 2131231528).enableSearch();
            item.searchListener = new SearchTextCallback(this);
            searchMenuItem = item;

            searchMenuItem.getSearchField().setHint(getString(2131755290));

        }

        View temp = view.findViewById(R.id.tempActionBar);
        temp.setVisibility(View.VISIBLE);

        // put the fragment's action bar in place of the layout placeholder
        ViewGroup parent = (ViewGroup) temp.getParent();
        int index = parent.indexOfChild(temp);

        // Removing first and inserting at the same index puts the action bar exactly where the
        // placeholder was among its siblings.
        parent.removeView(temp);
        parent.addView(actionBar, index);

        final LinearLayoutManager linearLayoutManager =
                new WrapLinearLayoutManager(activity);
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(true);

        adapter = new ServiceListAdapter2(activity);
        adapter.listener = new ItemActionListener(this);
        // LoadResponseHandler only appends, so a recreated view would otherwise show every section
        // twice.
        sections.clear();

        // The adapter is attached to recyclerView only when the reply arrives, so the list stays
        // empty until then.
        loadList(url);

        return view;
    }

    public final void goBack() {

        // The first back press closes an open search field; only a later press pops the fragment.
        if (searchMenuItem != null && actionBar.isSearchFieldVisible()) {
            actionBar.closeSearchField();
            return;
        }

        try {
            activity.getSupportFragmentManager().popBackStack();
        } catch (Exception e) {
            new StringBuilder("onBackPressed()").append(e.getMessage());
        }
    }

    void loadList(String url) {

        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

        // Method code 0; the handler gets the path without the base URL so it can test for "?q=".
        HttpClient.getInstance().request(ApiConfig.baseUrl + url, 0
                , new LoadResponseHandler(this, url));
    }

    final void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    final void showDialog() {

        if (dialog == null) {
            // The dialog is built on first use only; later calls re-show the same instance.
            dialog = AppUtils.createProgressDialog(activity, 2131756346).show();
        } else {
            dialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GroupActionEvent event) {

        // "groupJoin" maps to 1 and "groupKick" to 0; any other action passes -1 through
        // unchanged.
        int action = -1;
        if (event.action.equals("groupJoin")) {
            action = 1;
        } else if (event.action.equals("groupKick")) {
            action = 0;
        }

        // A positive chatId wins. Example: chatId 42 with action "groupJoin" gives
        // updateSubscriptionState("42", 1).
        String id = (event.chatId > 0) ? String.valueOf(event.chatId) : String.valueOf(event.id);
        updateSubscriptionState(id, action);

    }

    /**
     * Scans both lists and compares ids case-insensitively. A join is skipped for offers that have
     * items. Example: state 1 on an offer with 2 items changes nothing, while state 0 on the same
     * offer writes 0.
     */
    final void updateSubscriptionState(String id, int state) {
        for (int i = 0; i < sections.size(); i++) {
            for (int j = 0; j < sections.get(i).offers.size(); j++) {
                boolean isSubscribed = state == 1 && sections.get(i).offers.get(j).items != null
                        && sections.get(i).offers.get(j).items.size() > 0;
                if (sections.get(i).offers.get(j).id.equalsIgnoreCase(id) && !isSubscribed) {
                    sections.get(i).offers.get(j).downloads = state;
                    sections.get(i).offers.get(j).flags = state;

                    // Only a bound row for section i is refreshed; other rows show the new values
                    // when they are next bound.
                    ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                    if (holder != null)
                        adapter.refreshNestedAdapter(holder, j);
                }
            }
        }
        for (int i = 0; i < searchSections.size(); i++) {
            for (int j = 0; j < searchSections.get(i).offers.size(); j++) {
                boolean isSubscribed = state == 1 && searchSections.get(i).offers.get(j).items != null
                        && searchSections.get(i).offers.get(j).items.size() > 0;
                if (searchSections.get(i).offers.get(j).id.equalsIgnoreCase(id) && !isSubscribed) {
                    searchSections.get(i).offers.get(j).downloads = state;
                    searchSections.get(i).offers.get(j).flags = state;

                    // Search results share the same recyclerView, so section index i is looked up
                    // the same way.
                    ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                    if (holder != null)
                        adapter.refreshNestedAdapter(holder, j);
                }
            }
        }

        // Dismisses even when no id matched, which closes the subscribe dialog.
        dismissDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ResultEvent event) {

        // Any other status is ignored.
        if ("success".equalsIgnoreCase(event.status)) {
            for (int i = 0; i < sections.size(); i++) {
                for (int j = 0; j < sections.get(i).offers.size(); j++) {
                    // Unlike updateSubscriptionState, this marks every matching offer as
                    // subscribed, whether or not it has items.
                    if (sections.get(i).offers.get(j).id.equalsIgnoreCase(String.valueOf(event.id))) {
                        sections.get(i).offers.get(j).downloads = 1;
                        sections.get(i).offers.get(j).flags = 1;

                        ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                        if (holder != null)
                            adapter.refreshNestedAdapter(holder, j);
                    }
                }
            }

            for (int i = 0; i < searchSections.size(); i++) {
                for (int j = 0; j < searchSections.get(i).offers.size(); j++) {
                    if (searchSections.get(i).offers.get(j).id.equalsIgnoreCase(String.valueOf(event.id))) {
                        searchSections.get(i).offers.get(j).downloads = 1;
                        searchSections.get(i).offers.get(j).flags = 1;

                        ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                        if (holder != null)
                            adapter.refreshNestedAdapter(holder, j);
                    }
                }
            }

            dismissDialog();
        }
    }
}
