/*
 * Shows a pull-to-refresh list of service or sticker sections loaded from a server path and cached
 * in Preferences, with search when the fragment hosts its own action bar. loadServices picks
 * between the cache and fetchServices. parseLater hands the JSON to a background thread, and
 * parseResponse rebuilds sections and posts them back for refreshList. Search fills searchResults,
 * which, while non-empty, replaces sections in the adapter and decides what adapter positions
 * index. Taps reach listener, which navigates to detail screens, adds or removes stickers, or
 * subscribes and unsubscribes over HTTP; callbacks and @Subscribe handlers then mutate the shared
 * models, refresh visible rows and close progressDialog.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.ComposeServiceFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBarMenu;
import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBarMenuItem;
import com.pelbenix.messenger.view.WrapLinearLayoutManager;
import com.rey.material.widget.ProgressView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * isSticker and isToolbar are read from the arguments in onAttach, so newInstance is how the
 * fragment is configured; onCreateView relies on both flags and activity being set by then.
 */
public class ServiceListFragment extends BaseFragment {

    public static final String TAG = "aeo";

    ProgressView progressView;
    private RecyclerView recyclerView;
    /**
     * Shown when the adapter has no rows after a load or search; each fetch hides it while its
     * request is in flight.
     */
    TextView emptyView;
    /**
     * Receives taps from ServiceListAdapter2 once onCreateView assigns it to the adapter. Its
     * callbacks read the fragment's fields, so they assume the view and activity exist.
     */
    MarketListener listener = new MarketListener() {
      @Override
      public void onSelected(int position) {
        // position indexes the search results while they are shown, and sections otherwise.
        MarketModuleFragment fragment = MarketModuleFragment.newInstance((searchResults.size() > 0 ? searchResults : sections).get(position).header, isSticker);
        // Nested in a parent fragment, screens go into the parent's container; otherwise they go
        // into the activity's composeFrame. commitAllowingStateLoss also commits after the state
        // is saved, at the risk of the transaction being lost on restore.
        if (getParentFragment() != null) {
          getParentFragment().getChildFragmentManager().beginTransaction()
              .add(R.id.container, fragment, MarketModuleFragment.class.getSimpleName())
              .addToBackStack(MarketModuleFragment.class.getSimpleName())
              .commitAllowingStateLoss();
        } else {
          activity.getSupportFragmentManager().beginTransaction()
              .add(R.id.composeFrame, fragment, MarketModuleFragment.class.getSimpleName())
              .addToBackStack(MarketModuleFragment.class.getSimpleName())
              .commitAllowingStateLoss();
        }
      }

      @Override
      public void onModuleSelected(ProductEntry item, int position) {
        // Offer taps branch on the section's header type. Sticker types are added, removed or
        // opened in detail. Service and group types either subscribe or ask before unsubscribing.
        final ModuleInfo info = item.offers.get(position);
        if ("Stickers".equalsIgnoreCase(item.header.type) || "SearchSticker".equalsIgnoreCase(item.header.type)) {

          // A status of "yes" marks an installed sticker set. Removing it leaves the progress
          // dialog showing; the StickerUpdateEvent handler closes it once an update matches an
          // offer.
          if (!TextUtils.isEmpty(info.status) && "yes".equalsIgnoreCase(info.status)) {
            // One dialog, built with the same R.string.deleting text, is created on first use and
            // reused for every action in this listener.
            if (progressDialog == null) {
              progressDialog = AppUtils.createProgressDialog(activity, R.string.deleting).show();
            } else {
              progressDialog.show();
            }

            StickerManager.removeSticker(info.groupName, -1);
            return;
          }


          // A sticker with a timestamp but a count of 0 opens its detail page instead of being
          // added. For example, id 42 opens /modules/sticker_detail/42.jsonp, titled with the
          // offer's type.
          if (info.timestamp > 0 && info.count == 0) {
            String title = info.type;
            String url = "/modules/sticker_detail/" + info.id + ".jsonp";

            if (getParentFragment() != null) {
              getParentFragment().getChildFragmentManager().beginTransaction()
                  .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_in_left_out, R.anim.slide_in_right, R.anim.slide_in_right_out)
                  .add(R.id.container, DetailsFragment.newInstance(title, url), DetailsFragment.TAG)
                  .addToBackStack(DetailsFragment.TAG).commitAllowingStateLoss();
            } else {
              activity.getSupportFragmentManager().beginTransaction()
                  .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_in_left_out, R.anim.slide_in_right, R.anim.slide_in_right_out)
                  .add(R.id.composeFrame, DetailsFragment.newInstance(title, url), DetailsFragment.TAG)
                  .addToBackStack(DetailsFragment.TAG).commitAllowingStateLoss();

            }
          } else {
            // Every other uninstalled sticker, for example one whose timestamp is 0, is added by
            // group name, and the dialog waits for the StickerUpdateEvent.
            if (progressDialog == null) {
              progressDialog = AppUtils.createProgressDialog(activity, R.string.deleting).show();
            } else {
              progressDialog.show();
            }
            StickerManager.addSticker(info.groupName);
          }
        } else if (("Services".equalsIgnoreCase(item.header.type) || "SearchService".equalsIgnoreCase(item.header.type))
            ? item.offers.get(position).downloads == 0
            : ("Groups".equalsIgnoreCase(item.header.type) && item.offers.get(position).flags == 0)) {
          // not subscribed yet: subscribe directly
          if (progressDialog == null) {
            progressDialog = AppUtils.createProgressDialog(activity, R.string.deleting).show();
          } else {
            progressDialog.show();
          }
          // For the two service types, downloads of 0 means not yet subscribed; for Groups, flags
          // of 0 means the same. Any other type, or a non-zero value, goes to the confirm dialog
          // instead. The request sends the offer id as service_id.
          HttpClient.getInstance().request(ApiConfig.baseUrl + "/subscribes.json", 1, new HashMap<String, Object>() {{
            put("service_id", info.id);
          }}, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
              // A reply whose data carries service_id goes to applyStatus with 1, which also
              // closes the dialog. A group_id goes to AppUtils.onGroupJoined. A body without
              // service_id reaches no dismissProgress call on this path.
              if (!TextUtils.isEmpty(response.body)) {
                try {
                  JSONObject jsonObject = new JSONObject(response.body);
                  JSONObject data;
                  if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                    data = jsonObject.getJSONObject("data");
                    if (data.has("service_id") && !data.isNull("service_id")) {
                      String service_id = data.getString("service_id");
                      applyStatus(service_id, 1);
                    }
                    if (data.has("group_id") && !data.isNull("group_id")) {
                      int group_id = data.getInt("group_id");
                      AppUtils.onGroupJoined(group_id);
                    }
                  }
                } catch (JSONException e) {
                  e.printStackTrace();
                }
              }
            }

            @Override
            public void onError(HttpResponse response) {
              // The server's message field is toasted when the error body parses. Parse failures
              // are swallowed so that the code check and the dismissal below still run.
              try {
                JSONObject jsonObject = new JSONObject(response.body);
                AppUtils.showToast(jsonObject.getString("message"));
              } catch (Exception e) {
                e.printStackTrace();
              }
              // A response code of 264 also shows the network error text, after any server
              // message.
              if (response.code == 264) {
                AppUtils.showToast(activity.getString(R.string.sms_network_error));
              }
              dismissProgress();
            }
          });
        } else {
          // already subscribed: ask before unsubscribing
          String title = getString(R.string.premium);
          // The extra note is added only when the offer has a non-empty items list. A null or
          // empty list keeps the plain premium text.
          if (!(info.items == null || !(info.items.size() > 0))) {
            title += getString(R.string.youCanSubscribeInGroup);
          }
          // Only the positive button leads to confirmSubscribe. The negative button has no
          // handler.
          AppUtils.createDialogBuilder(activity)
              .title(R.string.serviceDetails)
              .content(title)
              .positiveText(R.string.join)
              .negativeText(R.string.cancel)
              .onPositive((dialog, which) -> confirmSubscribe(info, dialog, which)).show();
        }

      }

      @Override
      public void onItemClick(View view, ModuleMeta meta) {
      }

      @Override
      public void onUrlClick(String Url) {
      }

      @Override
      public void openModule(String title, String url) {
        // Chooses the container the same way onSelected does, adding slide animations and a
        // DetailsFragment for the given title and url.
        if (getParentFragment() != null) {
          getParentFragment().getChildFragmentManager().beginTransaction()
              .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_in_left_out, R.anim.slide_in_right, R.anim.slide_in_right_out)
              .add(R.id.container, DetailsFragment.newInstance(title, url), DetailsFragment.TAG)
              .addToBackStack(DetailsFragment.TAG).commitAllowingStateLoss();
        } else {
          activity.getSupportFragmentManager().beginTransaction()
              .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_in_left_out, R.anim.slide_in_right, R.anim.slide_in_right_out)
              .add(R.id.composeFrame, DetailsFragment.newInstance(title, url), DetailsFragment.TAG)
              .addToBackStack(DetailsFragment.TAG).commitAllowingStateLoss();
        }
      }


      // Sends a request to /subscribes/<id>.json. On success, applyStatus resets the offer's
      // downloads and flags to 0 and closes the dialog. Errors are reported as in the subscribe
      // path.
      private void confirmSubscribe(ModuleInfo item, MaterialDialog dialog, DialogAction action) {
        if (progressDialog == null) {
          progressDialog = AppUtils.createProgressDialog(activity, R.string.deleting).show();
        } else {
          progressDialog.show();
        }
        HttpClient.getInstance().request(ApiConfig.baseUrl + "/subscribes/" + item.id + ".json", 3, new HttpCallback() {
          @Override
          public void onSuccess(HttpResponse response) {
            applyStatus(item.id, 0);
          }

          @Override
          public void onError(HttpResponse response) {
            try {
              JSONObject jsonObject = new JSONObject(response.body);
              AppUtils.showToast(jsonObject.getString("message"));
            } catch (Exception e) {
              e.printStackTrace();
            }
            if (response.code == 264) {
              AppUtils.showToast(activity.getString(R.string.sms_network_error));
            }
            dismissProgress();
          }
        });
      }
    };

    private final int initialPage = 1;
    /**
     * Set in onAttach from the context. Used for fragment transactions, dialogs and layout
     * managers, so it must be attached before onCreateView.
     */
    MainActivity activity;

    /**
     * Created on the first action and reused. dismissProgress, applyStatus and the event handlers
     * close it.
     */
    MaterialDialog progressDialog;
    ServiceListAdapter2 adapter;
    WrapLinearLayoutManager layoutManager;
    SwipeRefreshLayout refreshLayout;
    /**
     * True when the fragment builds its own action bar with search and a category item. False when
     * embedded: the list then loads on first visibility, and parseResponse appends the trailing
     * category entry.
     */
    boolean isToolbar;
    /**
     * Full parsed list. Replaced only on the main thread, in the post made by parseResponse.
     */
    List<ProductEntry> sections = new ArrayList<>();
    /**
     * When non-empty, this is what the adapter shows, so listener positions and holder lookups
     * index it instead of sections.
     */
    List<ProductEntry> searchResults = new ArrayList<>();
    private ActionBarMenuItem searchItem;
    boolean isSticker;
    /**
     * Defaults to the services endpoint. onAttach switches it for stickers, and fetchServices
     * appends it to ApiConfig.baseUrl.
     */
    private String path = "/modules/services.jsonp";

    /**
     * The flags go into the arguments Bundle, so they are available again when the system
     * recreates the fragment.
     */
    public static ServiceListFragment newInstance(boolean isSticker, boolean isToolbar) {
        ServiceListFragment fragment = new ServiceListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSticker", isSticker);
        bundle.putBoolean("isToolbar", isToolbar);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Runs after onAttach, so isToolbar, isSticker and activity are already set.
        View view = inflater.inflate(R.layout.market_service_fragment, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        progressView = (ProgressView) view.findViewById(R.id.progress);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshfeeds);
        emptyView = (TextView) view.findViewById(R.id.emptyView);
        view.findViewById(R.id.parent).setBackgroundColor(ThemeManager.getColor("marketBackground"));
        emptyView.setTextColor(ThemeManager.getColor("defaultTitle"));
        // Any failure while building the action bar or the list is logged, and the view is still
        // returned and loaded.
        try {
            if (isToolbar) {
                createActionBar(activity);
                actionBar.setTitle(isSticker ? getString(R.string.sticker) : getString(R.string.services));
                actionBar.setActionBarMenuOnItemClick(new ActionBarMenuListener() {
                    @Override
                    public void onMenuItemClick(int id) {
                        // -1 is the back item and 1 is the add-category item added to the menu
                        // below; the search item's id 0 falls through both tests.
                        if (id == -1) {
                            back();
                        } else if (id == 1) {
                            if (getParentFragment() != null) {
                                getParentFragment().getChildFragmentManager().beginTransaction()
                                        .add(R.id.container, CategoryFragment.newInstance(isSticker), CategoryFragment.TAG)
                                        .addToBackStack(CategoryFragment.TAG)
                                        .commitAllowingStateLoss();
                            } else {
                                activity.getSupportFragmentManager().beginTransaction()
                                        .add(R.id.composeFrame, CategoryFragment.newInstance(isSticker), CategoryFragment.TAG)
                                        .addToBackStack(CategoryFragment.TAG)
                                        .commitAllowingStateLoss();
                            }
                        }
                    }
                });
                ActionBarMenu menu = actionBar.createMenu();
                // Search events reach searchListener rather than the menu click listener.
                searchItem = menu.addItem(0, R.drawable.ic_action_search).enableSearch();
                searchItem.searchListener = new SearchListener() {
                    @Override
                    public void onSearchStarted() {
                        enterSearch();
                    }

                    @Override
                    public void onSearchEnded() {
                        exitSearch();
                    }

                    @Override
                    public void onSearchTextChanged(EditText editText) {
                        // Typing runs a light search with deep false. Submitting passes true,
                        // which uses a lower length threshold and hides the keyboard.
                        search(editText.getText().toString(), false);
                    }

                    @Override
                    public void onSearchSubmitted(EditText editText) {
                        search(editText.getText().toString(), true);
                    }
                };
                searchItem.getSearchField().setHint(getString(R.string.searchInMessages));
                // The category item appears when contacts are enabled in AppSettings, or always
                // for stickers.
                if (AppSettings.getInstance().contactsEnabled || isSticker) {
                    menu.addItem(1, R.drawable.ic_add_category);
                }

                // replace the placeholder toolbar with the action bar at the same position
                View toolbar = view.findViewById(R.id.toolbar);
                View toolbarShadow = toolbar;
                toolbarShadow.setVisibility(View.VISIBLE);
                ViewGroup parent = (ViewGroup) toolbarShadow.getParent();
                int index = parent.indexOfChild(toolbarShadow);
                parent.removeView(toolbarShadow);
                parent.addView(actionBar, index);
            }
            layoutManager = new WrapLinearLayoutManager(activity);
            // Auto-measure lets the layout manager size the list by its contents.
            layoutManager.setAutoMeasureEnabled(true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setNestedScrollingEnabled(true);
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            adapter = new ServiceListAdapter2(activity);
            // Passing true removes and recycles any views bound to a previous adapter.
            recyclerView.swapAdapter(adapter, true);
            adapter.listener = listener;
            refreshLayout.setOnRefreshListener(() -> refresh());
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Scrolling down hides the keyboard. Pull-to-refresh is enabled only while the
                    // first item is fully visible, so a pull mid-list scrolls instead. This can
                    // enable the layout again during a search, which is why enterSearch also
                    // raises the trigger distance.
                    if (dy > 0) {
                        AppUtils.hideKeyboard(recyclerView);
                    }
                    if (refreshLayout != null && layoutManager != null) {
                        refreshLayout.setEnabled(layoutManager.findFirstCompletelyVisibleItemPosition() == 0);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logException(e);
        }
        Preferences.init();
        // In toolbar mode the list loads right away. Embedded, it loads now if already marked
        // visible, and otherwise waits for setUserVisibleHint.
        if (isToolbar || getUserVisibleHint()) {
            loadServices();
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only when the view is visible and nothing has been loaded yet. A hint that arrives
        // before the view exists is handled by the getUserVisibleHint check in onCreateView.
        if (isVisible() && isVisibleToUser) {
            if (sections.size() == 0) {
                loadServices();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // A host activity must be a MainActivity, or this cast throws.
            activity = (MainActivity) context;
        }
        // Registration here pairs with unregistration in onDetach, so the @Subscribe handlers
        // receive events only while attached. The isRegistered check avoids a second registration
        // on re-attach.
        if (!SmsApp.getImageLoader().isRegistered(this))
            SmsApp.getImageLoader().register(this);
        if (getArguments() != null) {
            isSticker = getArguments().getBoolean("isSticker");
            isToolbar = getArguments().getBoolean("isToolbar");
            if (isSticker) {
                path = "/modules/stickers.jsonp";
            }
        }
    }

    @Override
    public void onDetach() {
        if (SmsApp.getImageLoader().isRegistered(this))
            SmsApp.getImageLoader().unregister(this);
        super.onDetach();
    }

    /**
     * Clearing the stored string and time makes loadServices treat the cache as expired and fetch.
     * Offline, the cache is kept and a toast is shown.
     */
    private void refresh() {
        if (AppUtils.isOnline()) {
            saveResponse("", 0, isSticker);
            loadServices();
        } else {
            AppUtils.showToast(getString(R.string.sms_network_error));
        }
    }

    /**
     * Light searches need more than three characters and deep ones more than one. Shorter text
     * clears searchResults and posts a reset to sections. For example, typing "tea" shows sections
     * again, while submitting "te" queries ?q=te. Text is URL-encoded first, so "red car" becomes
     * "red+car"; if encoding fails, the raw text is sent.
     */
    public void search(String item, boolean deep) {
        try {
            // This local path shadows the field, so searching never changes the endpoint that
            // fetchServices uses.
            String path = "/modules/search_service.jsonp";
            if (isSticker)
                path = "/modules/search_sticker.jsonp";
            if (deep) {
                if (item.length() > 1) {
                    try {
                        item = URLEncoder.encode(item, "utf-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    fetchSearch(path + "?q=" + item);
                    AppUtils.hideKeyboard(activity);
                } else {
                    searchResults.clear();
                    emptyView.setVisibility(View.GONE);
                    // Posting to the main handler runs the adapter reset after the current call
                    // returns, on the UI thread.
                    SmsApp.mainHandler.post(() -> refreshSectionsAfterSearch());
                }
            } else {
                if (item.length() > 3) {
                    try {
                        item = URLEncoder.encode(item, "utf-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    fetchSearch(path + "?q=" + item);
                } else {
                    searchResults.clear();
                    emptyView.setVisibility(View.GONE);
                    SmsApp.mainHandler.post(() -> refreshSections());
                }
            }
        } catch (Exception ignored) {
        }
    }

    private void refreshSectionsAfterSearch() {
        adapter.setItems(sections);
    }

    private void refreshSections() {
        adapter.setItems(sections);
    }

    /**
     * The spinner shows only while the adapter is empty, so a reload over existing rows stays
     * quiet. A fresh, non-empty cache is parsed without a network call; an expired or empty cache
     * is fetched.
     */
    private void loadServices() {
        if (adapter != null && adapter.getItemCount() == 0) {
            progressView.setVisibility(View.VISIBLE);
        }
        if (isCacheExpired()) {
            fetchServices();
        } else {
            String cachedResponse = getCachedResponse();
            if (TextUtils.isEmpty(cachedResponse)) {
                fetchServices();
            } else {
                parseLater(cachedResponse);
            }
        }
    }

    private void fetchServices() {
        emptyView.setVisibility(View.GONE);
        // Any body is parsed. Only valid JSON is cached, stamped with the current time so that
        // isCacheExpired counts from now.
        HttpClient.getInstance().request(ApiConfig.baseUrl + path, 0, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                parseLater(response.body);
                if (AppUtils.isValidJson(response.body))
                    saveResponse(response.body, System.currentTimeMillis(), isSticker);
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }

            }

            @Override
            public void onError(HttpResponse response) {
                // The pull spinner always stops. The progress view, the empty view and the
                // server's message are updated only while the fragment is visible.
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                try {
                    if (isVisible()) {
                        progressView.setVisibility(View.GONE);
                        if (adapter.getItemCount() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                        JSONObject jsonObject = new JSONObject(response.body);
                        AppUtils.showToast(jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Public and static, so it can be called without an instance. Saving an empty json with time 0
     * marks that cache stale, as refresh and the event handlers do. Stickers and services use
     * separate keys, so clearing one leaves the other.
     */
    public static void saveResponse(String json, long time, Boolean sticker) {
        if (sticker) {
            Preferences.init();
            Preferences.put("StickerResponse", json);
            Preferences.init();
            Preferences.put("StickerResponseTime", time);
        } else {
            Preferences.init();
            Preferences.put("ServiceResponse", json);
            Preferences.init();
            Preferences.put("ServiceResponseTime", time);
        }
    }

    /**
     * Returns an empty string when nothing was stored, which loadServices treats as a cache miss.
     */
    private String getCachedResponse() {
        if (isSticker) {
            Preferences.init();
            return Preferences.getString("StickerResponse", "");
        } else {
            Preferences.init();
            return Preferences.getString("ServiceResponse", "");
        }
    }

    /**
     * Returns 0 when nothing was stored, which always reads as expired.
     */
    private long getCachedResponseTime() {
        if (isSticker) {
            Preferences.init();
            return Preferences.getLong("StickerResponseTime", 0L);
        } else {
            Preferences.init();
            return Preferences.getLong("ServiceResponseTime", 0L);
        }
    }

    // the cached response is kept for eight hours
    private boolean isCacheExpired() {
        // The limit is 1000*60*60*8 = 28,800,000 ms, well inside int range. With a stored time of
        // 0, the difference is the full current epoch time, so a missing or cleared cache always
        // expires.
        long time = System.currentTimeMillis() - getCachedResponseTime();
        return time > (1000 * 60 * 60 * 8);
    }

    private void fetchSearch(String path) {
        emptyView.setVisibility(View.GONE);
        HttpClient.getInstance().request(ApiConfig.baseUrl + path, 0, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                // Replies that arrive after the fragment is hidden are dropped, so they cannot
                // overwrite the list.
                if (!isVisible())
                    return;
                if (response.error != null) {
                    return;
                }
                try {
                    if (TextUtils.isEmpty(response.body)) {
                        return;
                    }
                    JSONObject object = new JSONObject(response.body);

                    JSONArray results;
                    // searchResults is cleared only when data is present. A reply without data
                    // keeps the previous results and sets them on the adapter again.
                    if (object.has("data") && !object.isNull("data")) {
                        searchResults.clear();
                        results = object.getJSONArray("data");
                        // module_data holds JSON as a string, parsed by JSONTokener into one
                        // object or an array. A not_found marker in either form empties all
                        // results and ends the loop over every module, so it also hides results
                        // from earlier modules.
                        modules:
                        for (int i = 0; i < results.length(); i++) {
                            List<ModuleInfo> children = new ArrayList<>();
                            ProductEntry item = new ProductEntry();
                            item.offers = children;
                            JSONObject jsonObject = results.getJSONObject(i);
                            if (jsonObject.has("module"))
                                item.header = ModuleParser.parseMeta(jsonObject.getJSONObject("module"));
                            if (jsonObject.has("module_data")) {
                                String data = jsonObject.getString("module_data");
                                Object json = new JSONTokener(data).nextValue();
                                if (json instanceof JSONObject) {
                                    JSONObject jsonObj = (JSONObject) json;
                                    if (jsonObj.has("not_found")) {
                                        searchResults.clear();
                                        break;
                                    }
                                    children.add(ModuleParser.parseInfo(item.header.type, (JSONObject) json));
                                } else if (json instanceof JSONArray) {
                                    JSONArray jsonArray = (JSONArray) json;
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject jsonObj = jsonArray.getJSONObject(j);
                                        if (jsonObj.has("not_found")) {
                                            searchResults.clear();
                                            break modules;
                                        }
                                        children.add(ModuleParser.parseInfo(item.header.type, jsonArray.getJSONObject(j)));
                                    }
                                }
                            }
                            // Each module is added even without module_data, with an empty offers
                            // list.
                            searchResults.add(item);
                        }
                    }
                    if (searchResults == null) {
                        searchResults = new ArrayList<>();
                    }

                    // From here, adapter positions index searchResults, which onSelected and
                    // applyStatus rely on.
                    adapter.setItems(searchResults);
                    if (adapter.getItemCount() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    AppUtils.logError(ServiceListFragment.class, "MarketFragment");
                    AppUtils.logException(e);
                }
            }

            @Override
            public void onError(HttpResponse response) {
                if (!isVisible()) return;
                try {
                    if (adapter == null || adapter.getItemCount() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    JSONObject jsonObject = new JSONObject(response.body);
                    AppUtils.showToast(jsonObject.getString("message"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Parsing runs on TaskThreads.stickerThread with no delay, keeping JSON work off the calling
     * thread. parseResponse posts the result back to the main thread.
     */
    private void parseLater(final String json) {
        TaskThreads.stickerThread.postDelayed(() -> parseResponse(json), 0);
    }

    private void parseResponse(String json) {
        // Built apart from sections and swapped in on the main thread, so empty or malformed
        // input leaves no sections.
        final List<ProductEntry> parsed = new ArrayList<>();
        try {
            if (TextUtils.isEmpty(json)) {
                return;
            }

            JSONObject response = new JSONObject(json);
            if (response.has("data") && !response.isNull("data")) {
                JSONArray data = response.getJSONArray("data");
                int size = data.length();
                JSONArray inData;
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObject = data.getJSONObject(i);
                    List<ModuleInfo> list = new ArrayList<>();
                    ProductEntry item = new ProductEntry();
                    item.offers = list;
                    if (jsonObject.has("module") && !jsonObject.isNull("module")) {
                        item.header = ModuleParser.parseMeta(jsonObject.getJSONObject("module"));
                    }
                    // limit becomes the GridSize columns and to_count its rows. A missing or null
                    // key leaves that field at its default.
                    if (jsonObject.has("module_options") && !jsonObject.isNull("module_options")) {
                        JSONObject options = jsonObject.getJSONObject("module_options");
                        GridSize details = new GridSize();
                        if (options.has("limit") && !options.isNull("limit")) {
                            details.columns = options.getInt("limit");
                        }
                        if (options.has("to_count") && !options.isNull("to_count")) {
                            details.rows = options.getInt("to_count");
                        }
                        item.details = details;
                    }
                    // Gson reads paging from the value's string form into a Paging object.
                    if (jsonObject.has("paging")) item.paging = new Gson().fromJson(jsonObject.getString("paging"), Paging.class);

                    if (jsonObject.has("module_data") && !jsonObject.isNull("module_data")) {
                        inData = jsonObject.getJSONArray("module_data");
                        for (int j = 0; j < inData.length(); j++) {
                            // jsonObject is reused for each child. The outer entry's module,
                            // options and paging have all been read before this loop.
                            jsonObject = inData.getJSONObject(j);
                            list.add(ModuleParser.parseInfo(item.header.type, jsonObject));
                        }
                    }

                    parsed.add(item);
                }

                // trailing entry of type 12 for creating a category
                if (!isToolbar && parsed.size() > 0 && !AppMode.isModeOne()) {
                    ProductEntry entry = new ProductEntry();
                    entry.header.kind = 12;
                    parsed.add(entry);
                }
            }


        } catch (JSONException ex) {
            AppUtils.logError(ServiceListFragment.class, "HandelService->JSONException");
            AppUtils.logException(new Exception("JSONException"));
        } catch (Exception e) {
            AppUtils.logError(ServiceListFragment.class, "HandelService");
            AppUtils.logException(e);
        } finally {
            // The post runs after failures too. An error partway through keeps the entries parsed
            // before it. Without a view, only sections is updated.
            SmsApp.mainHandler.post(() -> {
                sections.clear();
                sections.addAll(parsed);
                if (recyclerView != null) {
                    refreshList();
                }
            });
        }
    }

    /**
     * removeAllViews drops the old rows before the new items are set. Then the spinner hides and
     * emptyView shows if there are no rows.
     */
    private void refreshList() {
        layoutManager.removeAllViews();
        adapter.setItems(sections);
        progressView.setVisibility(View.GONE);
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * The first press closes an open search field. Otherwise, a ComposeFragment or
     * ComposeServiceFragment parent is notified, then the parent's child back stack pops, or the
     * activity's when not nested. Exceptions are caught here.
     */
    public void back() {
        try {
            if (searchItem != null && actionBar.isSearchFieldVisible()) {
                actionBar.closeSearchField();
                return;
            }
            if (getParentFragment() != null) {
                if (getParentFragment() instanceof ComposeFragment)
                    ((ComposeFragment) getParentFragment()).resumeConversation();
                else if (getParentFragment() instanceof ComposeServiceFragment)
                    ((ComposeServiceFragment) getParentFragment()).leaveChat();
                getParentFragment().getChildFragmentManager().popBackStack();
            } else {
                activity.getSupportFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            new StringBuilder("back()").append(e.getMessage());
        }
    }

    /**
     * Clears the sticker cache so the next load refetches. Rows of sections refresh on screen only
     * while no search results are shown, because adapter positions index sections only then. The
     * dialog closes only when some offer matched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final StickerUpdateEvent event) {
        if (TextUtils.isEmpty(event.itemId)) {
            return;
        }
        saveResponse("", 0, true);
        boolean shouldRefresh = updateOffers(sections, event, searchResults.size() == 0);
        shouldRefresh |= updateOffers(searchResults, event, true);

        if (shouldRefresh) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Matches by groupName. An offer is updated if it has no timestamp, if the action is REMOVE,
     * or if the action is ADD and its count is already 1. The status becomes "no" on REMOVE and
     * "yes" otherwise. While the list is shown, adapter position equals the section index, one row
     * per section. Only on-screen rows are refreshed; off-screen rows pick up the mutated model
     * when rebound. Returns whether some offer matched.
     */
    private boolean updateOffers(List<ProductEntry> list, StickerUpdateEvent event, boolean shown) {
        boolean matched = false;
        for (int section = 0; section < list.size(); section++) {
            for (int offer = 0; offer < list.get(section).offers.size(); offer++) {
                ModuleInfo info = list.get(section).offers.get(offer);
                if (event.itemId.equalsIgnoreCase(info.groupName) &&
                        (info.timestamp == 0
                                || "REMOVE".equalsIgnoreCase(event.action)
                                || ("ADD".equalsIgnoreCase(event.action) && info.count == 1))) {
                    info.status = "REMOVE".equalsIgnoreCase(event.action) ? "no" : "yes";
                    // count is set to 1 on every match, so later ADD events for the same group
                    // also match. For an offer with timestamp 5 and count 0, ADD does not match;
                    // REMOVE matches and sets "no" and count 1; a later ADD then matches and sets
                    // "yes".
                    info.count = 1;
                    if (shown) {
                        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(section);
                        if (holder != null) {
                            adapter.refreshNestedAdapter(holder, offer);
                        }
                    }
                    matched = true;
                }
            }
        }
        return matched;
    }

    /**
     * Sets downloads and flags, the fields the listener reads to choose between subscribing and
     * unsubscribing, on each offer whose id matches ignoring case, in both lists. With status 1,
     * offers with a non-empty items list are skipped. The value -1 from GroupActionEvent is stored
     * as is, and the listener treats it like any non-zero value. The dialog closes even when
     * nothing matched.
     */
    private void applyStatus(String id, int status) {
        for (int section = 0; section < sections.size(); section++) {
            for (int offer = 0; offer < sections.get(section).offers.size(); offer++) {
                boolean isService = status == 1 && sections
                        .get(section).offers.get(offer).items != null && sections
                        .get(section).offers.get(offer).items.size() > 0;
                if (sections.get(section).offers.get(offer).id.equalsIgnoreCase(id) &&
                        !isService) {
                    sections.get(section).offers.get(offer).downloads = status;
                    sections.get(section).offers.get(offer).flags = status;
                    // Positions index sections only while searchResults is empty, so rows are
                    // refreshed only then. The models change either way.
                    if (searchResults.size() == 0) {
                        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(section);
                        if (holder != null) {
                            adapter.refreshNestedAdapter(holder, offer);
                        }
                    }
                }
            }
        }

        for (int section = 0; section < searchResults.size(); section++) {
            for (int offer = 0; offer < searchResults.get(section).offers.size(); offer++) {
                boolean isService = status == 1 && searchResults
                        .get(section).offers.get(offer).items != null && searchResults
                        .get(section).offers.get(offer).items.size() > 0;
                if (searchResults.get(section).offers.get(offer).id.equalsIgnoreCase(id) &&
                        !isService) {
                    searchResults.get(section).offers.get(offer).downloads = status;
                    searchResults.get(section).offers.get(offer).flags = status;
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(section);
                    if (holder != null) {
                        adapter.refreshNestedAdapter(holder, offer);
                    }
                }
            }
        }
        dismissProgress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final GroupActionEvent event) {
        // Clears the service cache. groupJoin maps to 1, groupKick to 0, and any other type to -1.
        // The id is groupId when positive, otherwise entityId; for example, groupId 0 with
        // entityId 7 gives "7".
        saveResponse("", 0, false);
        int status = -1;
        if (event.type.equals("groupJoin")) {
            status = 1;
        } else if (event.type.equals("groupKick")) {
            status = 0;
        }
        applyStatus(String.valueOf(event.groupId > 0 ? event.groupId : event.entityId), status);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ResultEvent event) {
        // Only success events act. In sections, the source decides: sticker_market marks a
        // detail-style sticker (timestamp above 0, count 0) as "yes", and service_market sets
        // downloads and flags to 1. In searchResults, every match gets 1 regardless of source. The
        // dialog closes whether or not anything matched.
        if ("success".equalsIgnoreCase(event.status)) {
            for (int section = 0; section < sections.size(); section++) {
                for (int offer = 0; offer < sections.get(section).offers.size(); offer++) {
                    if (sections.get(section).offers.get(offer).id.equalsIgnoreCase(String.valueOf(event.id))) {
                        if ("sticker_market".equalsIgnoreCase(event.source)) {
                            saveResponse("", 0, true);
                            if (sections.get(section).offers.get(offer).timestamp > 0
                                    && sections.get(section).offers.get(offer).count == 0) {
                                sections.get(section).offers.get(offer).status = "yes";
                                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(section);
                                if (holder != null) {
                                    adapter.refreshNestedAdapter(holder, offer);
                                }
                            }
                        } else if ("service_market".equalsIgnoreCase(event.source)) {
                            saveResponse("", 0, false);
                            sections.get(section).offers.get(offer).downloads = 1;
                            sections.get(section).offers.get(offer).flags = 1;
                            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(section);
                            if (holder != null) {
                                adapter.refreshNestedAdapter(holder, offer);
                            }
                        }
                    }
                }
            }
            for (int section = 0; section < searchResults.size(); section++) {
                for (int offer = 0; offer < searchResults.get(section).offers.size(); offer++) {
                    if (searchResults.get(section).offers.get(offer).id.equalsIgnoreCase(String.valueOf(event.id))) {
                        saveResponse("", 0, false);
                        searchResults.get(section).offers.get(offer).downloads = 1;
                        searchResults.get(section).offers.get(offer).flags = 1;
                        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(section);
                        if (holder != null) {
                            adapter.refreshNestedAdapter(holder, offer);
                        }
                    }
                }
            }

            dismissProgress();
        }
    }

    /**
     * A trigger distance of 999999 keeps a pull from refreshing even if onScrolled enables the
     * layout again at the top of the list.
     */
    public final void enterSearch() {
        if (refreshLayout != null) {
            refreshLayout.setEnabled(false);
            refreshLayout.setDistanceToTriggerSync(999999);
        }
    }

    public final void exitSearch() {
        try {
            if (refreshLayout != null) {
                refreshLayout.setEnabled(true);
                // Restores a reachable trigger distance, taken from the progress view's end
                // offset.
                refreshLayout.setDistanceToTriggerSync(refreshLayout.getProgressViewEndOffset());
            }
            if (adapter != null) {
                // Clearing before the post means positions index sections again by the time the
                // adapter reset runs.
                searchResults.clear();
                SmsApp.mainHandler.post(() -> refreshSectionsAfterExit());
                emptyView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshSectionsAfterExit() {
        adapter.setItems(sections);
    }

    /**
     * A null or hidden dialog is left alone, so callers need no check of their own.
     */
    final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
