/*
 * Shows one market module's entries, stickers or services, in a grid that grows a page at a time.
 * newInstance stores the title, module id and sticker flag as arguments, and onAttach copies them
 * into fields. onCreateView builds the action bar, the grid and its adapter, then starts the first
 * load. loadModules runs on the shared loader thread: it fetches one page synchronously, parses
 * it, and posts the new entries back to the main thread, where they are appended to the moduleData
 * shared with the adapter. The scroll listener asks for the next page only while hasMore is set;
 * each load clears it first, and only a full page sets it again.
 */
package unnamed;

import com.pelbenix.messenger.R;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelbenix.messenger.Market.RtlGridLayoutManager;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.ComposeServiceFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBar;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketModuleFragment extends BaseFragment {

    MainActivity activity;
    public static final String logTag = MarketModuleFragment.class.getSimpleName();

    /**
     * Only the request's title and moduleId are kept, and the three argument keys must match the
     * ones onAttach reads.
     */
    public static MarketModuleFragment newInstance(ModuleRequest request , boolean isSticker) {
        Bundle b = new Bundle();
        b.putString("Title", request.title);
        b.putString("ModuleId", request.moduleId);
        b.putBoolean("isSticker", isSticker);
        MarketModuleFragment f = new MarketModuleFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity)
            activity = (MainActivity) context;

        // Without arguments the fields keep their defaults: a null id and title and a false
        // sticker flag.
        if (getArguments() != null) {
            Bundle b = getArguments();
            moduleId = b.getString("ModuleId");
            isSticker = b.getBoolean("isSticker");
            title = b.getString("Title");
        }
    }

    /**
     * One-based page number for the next request. It is post-incremented while the URL is built,
     * so it advances before the response is known, whether or not the request succeeds.
     */
    int page = 1;
    /**
     * Entries asked for per request, and also the test for more pages: a reply of exactly 20
     * entries sets hasMore, while a reply of 19 ends paging.
     */
    private final int pageSize = 20;
    /**
     * Cleared at the start of every load, so scrolling cannot start a second load while one is
     * pending; only a full page sets it again.
     */
    boolean hasMore;
    /**
     * Passed to the adapter below as the same object, so entries appended to its offers show up
     * after notifyDataSetChanged. The header is replaced by each parsed page.
     */
    ProductEntry moduleData = new ProductEntry();
    String moduleId;
    boolean isSticker;
    View progressView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout fragmentView = (LinearLayout) inflater.inflate(R.layout.fragment_market_module, container, false);

        ActionBar actionBar = new ActionBar(activity);
        actionBar.setItemsColor(ThemeManager.getColor("actionBarDefaultIcon"), false);
        actionBar.setBackgroundColor(SmsApp.getPrimaryColor());
        actionBar.setOccupyStatusBar(Build.VERSION.SDK_INT >= 21);
        actionBar.setItemsBackgroundColor(0x40ffffff, false);
        actionBar.setBackButtonImage(R.drawable.back);
        actionBar.setTitle(title);
        actionBar.setActionBarMenuOnItemClick(new ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Item id -1 goes back. A parent compose screen is first resumed or its chat left,
                // and then the parent's child back stack is popped; without a parent, the
                // activity's back stack is popped.
                if (id == -1) {
                    try {
                        if (getParentFragment() != null) {
                            if (getParentFragment() instanceof ComposeFragment) {
                                ((ComposeFragment) getParentFragment()).resumeConversation();
                            } else if (getParentFragment() instanceof ComposeServiceFragment) {
                                ((ComposeServiceFragment) getParentFragment()).leaveChat();
                            }
                            getParentFragment().getChildFragmentManager().popBackStack();
                        } else {
                            activity.getSupportFragmentManager().popBackStack();
                        }
                    } catch (Exception e) {
                        new StringBuilder("back()").append(e.getMessage());
                    }
                }
            }
        });

        // Index 0 puts the action bar above the content inflated from the layout.
        fragmentView.addView(actionBar, 0, LayoutParamsFactory.createLinear(-1, -2));

        progressView = fragmentView.findViewById(R.id.progress);
        final RecyclerView recyclerView = (RecyclerView) fragmentView.findViewById(R.id.rv);
        final RtlGridLayoutManager manager = new RtlGridLayoutManager(activity, AppUtils.getColumnCount());
        manager.isLayoutRTL();
        recyclerView.setLayoutManager(manager);
        recyclerView.setNestedScrollingEnabled(true);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Fires when scrolling down brings the last item into view, because the child
                // count then equals the number of items from the first visible one to the end. For
                // example, 20 items with the first visible at 14 and 6 children gives 6 == 20 -
                // 14.
                if (dy > 0 && manager.getChildCount() == manager.getItemCount() - ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition()) {
                    // The offers check keeps a scroll made before the first page arrives from
                    // starting another load.
                    if (hasMore && moduleData.offers.size() > 0)
                        loadModules();
                }
            }
        });
        adapter = new ModuleListAdapter2(activity, moduleData, false);
        recyclerView.setAdapter(adapter);


        // Only openModule acts here. It adds a DetailsFragment over this screen, in the parent's
        // fragment_container when nested or in the activity's fragment_single otherwise, and puts
        // it on the back stack so that back returns here. commitAllowingStateLoss lets it commit
        // even after state was saved.
        adapter.navigator = new MarketListener() {
            @Override
            public void openModule(String titleText, String url) {
                if (getParentFragment() != null)
                    getParentFragment().getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right).add(R.id.fragment_container, DetailsFragment.newInstance(titleText, url), DetailsFragment.TAG).addToBackStack(DetailsFragment.TAG).commitAllowingStateLoss();
                else
                    activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right).add(R.id.fragment_single, DetailsFragment.newInstance(titleText, url), DetailsFragment.TAG).addToBackStack(DetailsFragment.TAG).commitAllowingStateLoss();

            }

            // Selection, item and link callbacks from the adapter are ignored on this screen.
            @Override
            public void onSelected(int position) {

            }

            @Override
            public void onModuleSelected(ProductEntry entry, int position) {
            }

            @Override
            public void onItemClick(View v, ModuleMeta meta) {
            }

            @Override
            public void onUrlClick(String title) {

            }
        };

        // The first page is requested as soon as the view exists; later pages come from the scroll
        // listener.
        loadModules();
        return fragmentView;
    }

    private String title;


    ModuleListAdapter2 adapter;

    final void loadModules() {
        hasMore = false;
        // Posted with no delay to the shared loader, so the blocking request below runs on the
        // loader's thread rather than the caller's.
        MarketModuleFragment.loader.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A visible fragment is always added, so this returns exactly when the fragment is
                // no longer added.
                if (!isVisible() && !isAdded())
                    return;

                // For sticker module 42 on page 1 this builds baseUrl +
                // "/modules/stickers/m42-to_count:0/m42-limit:20/m42-page:1.jsonp"; a services
                // module uses "services/" in its place.
                String request = ApiConfig.baseUrl + "/modules/" +
                        (isSticker ? "stickers/" : "services/") + "m" + moduleId +
                        "-to_count" + ":0" + "/m" + moduleId + "-limit:" + pageSize + "/m" + moduleId + "-page:" + page++ +
                        ".jsonp";

                HttpClient client = HttpClient.getInstance();

                HttpResponse response = client.requestSync(request, 0, (Map) null);

                // On an error or empty body, the server's "message" is toasted if the body parses.
                // The progress view is hidden in every case. hasMore stays false.
                if (response.error != null || TextUtils.isEmpty(response.body)) {
                    if (!TextUtils.isEmpty(response.body)) {
                        try {
                            JSONObject json = new JSONObject(response.body);
                            String message = json.getString("message");
                            AppUtils.showToast(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Views are only touched on the main thread, so hiding the progress view is
                    // posted to its handler.
                    SmsApp.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressView.setVisibility(View.GONE);
                        }
                    });
                    return;
                }

                JSONObject res;
                // Entries are collected here, off the main thread, and appended to moduleData only
                // in the posted runnable, so the adapter's list changes only on the main thread.
                final ArrayList parsed = new ArrayList();
                try {
                    res = new JSONObject(response.body);

                    // The expected shape is an object whose "data" array holds an item with
                    // "module" (the header) and "module_data" (this page's entries). Only the
                    // first array element is read.
                    if (res.has("data") && !res.isNull("data")) {
                        JSONArray array = res.getJSONArray("data");
                        if (array.length() > 0) {
                            JSONObject item = array.getJSONObject(0);
                            if (item.has("module") && !item.isNull("module")) {
                                // The header is parsed again on every page, and its kind is then
                                // set from the sticker flag.
                                moduleData.header = ModuleParser.parseModuleInfo(item.getJSONObject("module"));
                                if (isSticker) {
                                    moduleData.header.kind = 3;
                                } else {
                                    moduleData.header.kind = 6;
                                }
                            }
                            if (item.has("module_data") && !item.isNull("module_data")) {
                                JSONArray data = item.getJSONArray("module_data");
                                if (pageSize == data.length())
                                    hasMore = true;
                                for (int i = 0; i < data.length(); i++) {
                                    // Each entry is parsed using the header's type, so the header
                                    // must already be set when this loop runs.
                                    parsed.add(ModuleParser.parseModuleEntry(moduleData.header.type, data.getJSONObject(i)));
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A JSON error keeps whatever entries were parsed before it; they are still
                    // posted and appended below.
                    e.printStackTrace();
                }
                SmsApp.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressView.setVisibility(View.GONE);
                        moduleData.offers.addAll(parsed);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }, 0);
    }

    /**
     * Shared by every instance of this fragment, so all their loads are queued on the same
     * LooperThread.
     */
    public static volatile LooperThread loader = new LooperThread("MarketLoadMore");

}
