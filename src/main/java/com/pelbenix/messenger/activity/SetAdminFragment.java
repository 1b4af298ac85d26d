/*
 * Lists the contacts from SmsApp.dataManager.loadContacts() for the group given by the "groupId"
 * argument and lets the user make one of them an admin. onAttach reads the "type" and "groupId"
 * arguments. onViewCreated builds the action bar with a search field, fills admins and starts a
 * SearchController thread, while updateAdmins swaps results into the adapter on the UI thread.
 * Choosing a user opens showConfirmDialog, which sends the request and stores its requestId.
 * handleResponse or a matching ChannelErrorEvent then toasts an error or calls back, which closes
 * search, stops the searcher and pops the parent ComposeFragment's back stack.
 */
package com.pelbenix.messenger.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.adapter.ShowAdminAdapter;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBarMenuItem;
import com.pelbenix.messenger.view.WrapLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionBarMenuListener;
import unnamed.AdminActionListener;
import unnamed.AdminListener;
import unnamed.RequestResult;
import unnamed.AppUtils;
import unnamed.BaseFragment;
import unnamed.ChannelErrorEvent;
import unnamed.DeviceCallback;
import unnamed.EventLogger;
import unnamed.GroupApi;
import unnamed.ListMode;
import unnamed.RequestCallback;
import unnamed.SearchController;
import unnamed.SearchListener;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ThemeManager;
import unnamed.UserProfile;

/**
 * This class used For set admin of a group
 */
public class SetAdminFragment extends BaseFragment implements AdminListener, DeviceCallback,
        AdminActionListener {
    /**
     * Root layout, painted with the theme's window background in onViewCreated.
     */
    @BindView(2131297270)
    LinearLayout ln_parent;
    /**
     * Placeholder toolbar; onViewCreated removes it from its parent and puts the generated action
     * bar at its index.
     */
    @BindView(2131297553)
    RelativeLayout rl_toolbar;
    /**
     * List that shows either the full admins list or the search results through adapter.
     */
    @BindView(2131296365)
    RecyclerView contact_List;

    /**
     * Shown while an admin request is in flight; back, handleResponse and the request's onError
     * dismiss it and set it back to null.
     */
    MaterialDialog progressDialog;
    /**
     * Id returned by GroupApi.sendWithArrayFlag; onEventMainThread ignores any event whose id does
     * not match it, ignoring case.
     */
    String requestId;
    /**
     * -1 means the "type" argument was absent; only 0 and 1 lead to a contact list, and any other
     * value closes the screen.
     */
    private int type = -1;
    private MainActivity activity;
    private ActionBarMenuItem searchItem;
    GroupApi requestHelper;
    /**
     * -1 means no "groupId" argument was given; onViewCreated then calls back.
     */
    long groupId = -1L;
    /**
     * Full unfiltered list; collapsing search or clearing the query puts it back into the adapter.
     */
    List<Object> admins = new ArrayList<>();
    ShowAdminAdapter adapter;
    SearchController searcher;
    /**
     * Pending debounced search, replaced on every keystroke; the runnable only acts while it is
     * still the value held here.
     */
    Runnable searchTask;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (MainActivity) context;
        }
        if (!SmsApp.getImageLoader().isRegistered(this)) {
            SmsApp.getImageLoader().register(this);
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("type")) {
                type = bundle.getInt("type");
            }
            if (bundle.containsKey("groupId")) {
                groupId = bundle.getLong("groupId");
            }
        }
    }

    @Override
    public void onDetach() {
        if (SmsApp.getImageLoader().isRegistered(this))
            SmsApp.getImageLoader().unregister(this);
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_admin, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * This method used for init value or launch and bind views
     *
     * @param view (View)
     * @param savedInstanceState (Bundle)
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments ask back to close the screen.
        if (type == -1 || groupId == -1) {
            back(false);
        }
        requestHelper = new GroupApi();
        createActionBar(activity);
        actionBar.setTitle(activity.getString(R.string.add_admin));
        actionBar.setActionBarMenuOnItemClick(new ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) back(false);
            }
        });
        // The local searchItem is copied into the field only after its listener is set, so back
        // sees null until this setup is done.
        ActionBarMenuItem searchItem = actionBar.createMenu().addItem(0, R.drawable.ic_search_white_24dp).enableSearch();
        searchItem.searchListener = new SearchListener() {
            @Override
            public void onSearchExpanded() {
            }

            @Override
            public void onSearchCollapsed() {
                // Collapsing cancels any pending search so the query is not sent after the full
                // list has been restored.
                if (searchTask != null) {
                    AppUtils.cancelRunOnUIThread(searchTask);
                    searchTask = null;
                }

                adapter.replaceItems(admins);
            }

            @Override
            public void onSearchTextChanged(EditText editText) {
                try {
                    final String text = editText.getText().toString();
                    // An empty query cancels the pending search and shows the full admins list
                    // without asking the searcher.
                    if (TextUtils.isEmpty(text)) {
                        if (searchTask != null) {
                            AppUtils.cancelRunOnUIThread(searchTask);
                            searchTask = null;
                        }
                        adapter.replaceItems(admins);
                        return;
                    }
                    // Debounce: each change cancels the previous task and schedules a new one 500
                    // ms later, so typing "a" and then "ab" within 500 ms sends only "ab" to the
                    // searcher.
                    if (searchTask != null) {
                        AppUtils.cancelRunOnUIThread(searchTask);
                        searchTask = null;
                    }

                    searchTask = new Runnable() {
                        @Override
                        public void run() {
                            // The identity check drops a task that runs after being replaced;
                            // clearing searchTask afterwards lets the next change start fresh.
                            if (this == searchTask) {
                                try {
                                    searcher.enqueue(text);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                searchTask = null;
                            }
                        }
                    };
                    AppUtils.runOnUiThread(searchTask, 500);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSearchSubmit(EditText editText) {
            }
        };
        this.searchItem = searchItem;
        this.searchItem.getSearchField().setHint(getString(R.string.search_name));

        // The action bar goes in at the placeholder's index, so it keeps the same position among
        // its siblings.
        View view_by_id = view.findViewById(R.id.rl_toolbar);
        ViewGroup parent = (ViewGroup) view_by_id.getParent();
        int index = parent.indexOfChild(view_by_id);
        parent.removeView(view_by_id);
        parent.addView(actionBar, index);

        ln_parent.setBackgroundColor(ThemeManager.getColor("windowBackground"));
        rl_toolbar.setBackgroundColor(ThemeManager.getColor("primaryColor"));
        contact_List.setBackgroundColor(ThemeManager.getColor("windowBackground"));
        // Types 0 and 1 both load the same contacts; any other type closes the screen.
        switch (type) {
            case 0:
            case 1:
                admins.addAll(SmsApp.dataManager.loadContacts());
                break;
            default:
                back(false);
                break;
        }

        contact_List.setHasFixedSize(true);
        contact_List.setLayoutManager(new WrapLinearLayoutManager(activity));

        adapter = new ShowAdminAdapter(
                activity,
                admins,
                this,
                ListMode.ADMIN);

        contact_List.setAdapter(adapter);

        // The searcher gets the group id as text, so a groupId of 42 becomes "42".
        searcher = new SearchController(this);
        searcher.groupId = String.valueOf(groupId);
        // restart the background search thread
        if (searcher.searchThread != null) {
            searcher.running = false;
            searcher.searchThread.interrupt();
        }
        searcher.running = true;
        searcher.searchRunnable = searcher.new SearchTask();
        searcher.searchThread = new Thread(searcher.searchRunnable);
        searcher.searchThread.setName("Search");
        searcher.searchThread.start();
    }

    /**
     * Back pressed
     *
     * @param shouldKeepOpen (boolean)
     */
    public void back(boolean shouldKeepOpen) {
        // An open search field is closed first; with shouldKeepOpen true that is all that happens,
        // so one back press only closes search and a second one leaves.
        if (searchItem != null && actionBar.isSearchFieldVisible()) {
            actionBar.closeSearchField();
            if (shouldKeepOpen) return;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // stop is called here and again in onDestroyView, so it runs whichever way the screen goes
        // away.
        if (searcher != null) {
            searcher.stop();
        }
        // The screen is only popped when it is hosted inside a ComposeFragment, and the pop goes
        // through that parent's child fragment manager.
        if (getParentFragment() != null && getParentFragment() instanceof ComposeFragment) {
            getParentFragment().getChildFragmentManager().popBackStack();
        }
    }

    @Override
    public void onPause() {
        // Hides any soft keyboard the search field opened before the fragment pauses.
        AppUtils.hideKeyboard(activity);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (searcher != null) {
            searcher.stop();
        }
        super.onDestroyView();
    }

    @Override
    public void onSearchCancel() {

    }

    /**
     * Show confirmation dialog for making the selected user an admin
     *
     * @param item     (Object)
     * @param position (int)
     */
    @Override
    public void showConfirmDialog(final Object item, int position) {
        AppUtils.createDialogBuilder(activity)
                .title(getString(R.string.set_admin_title))
                .content(getString(R.string.set_admin_alert))
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog,
                                        @NonNull DialogAction which) {
                        // Without a network only a toast is shown and no request is made.
                        if (AppUtils.isNetworkAvailable()) {
                            if (getActivity() != null) {
                                progressDialog = AppUtils.createProgressDialog(
                                        getActivity(),
                                        R.string.connectServer).show();
                                try {
                                    // The request carries a JSON array holding just the chosen
                                    // user's id, sent together with groupId and the flag true.
                                    JSONArray array = new JSONArray();
                                    array.put(((UserProfile) item).userId);
                                    // The returned id is kept so onEventMainThread can match the
                                    // later event to this request; onSuccess only logs and leaves
                                    // the progress dialog open.
                                    requestId = GroupApi.sendWithArrayFlag(new RequestCallback() {
                                        @Override
                                        public void onSuccess(RequestResult response) {
                                            EventLogger.logEvent("send", "done");
                                        }

                                        @Override
                                        public void onError(RequestResult response, Throwable t) {
                                            EventLogger.logEvent("send", "error");
                                            if (progressDialog != null) {
                                                progressDialog.dismiss();
                                                progressDialog = null;
                                            }
                                        }
                                    }, groupId, array, true);

                                } catch (Exception e) {
                                    AppUtils.logError(SetAdminFragment.class, "itemClickListener");
                                }
                            }
                        } else {
                            AppUtils.showToast(R.string.set_admin_error);
                        }
                    }
                }).show();
    }

    /**
     * Handling Response json from request help
     *
     * @param response (String)
     */
    @Override
    public void handleResponse(String response) {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // Only a "code" of 200 closes the screen; any other code shows a failure toast, and
            // unparsable JSON or a missing code is only printed.
            JSONObject responseJson = new JSONObject(response);
            int errorCode = responseJson.getInt("code");
            switch (errorCode) {
                case 200:
                    back(false);
                    break;
                default:
                    AppUtils.showToast(R.string.invite_user_contacts_failed);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemAction(Object item, int position) {

    }

    @Override
    public void onListLoaded(List items) {

    }

    /**
     * Refresh adapter data
     *
     * @param items (List)
     */
    private void refreshAdapter(List items) {
        adapter.replaceItems(items);
    }

    /**
     * Update the admin list on the UI thread
     * @param list (List)
     */
    @Override
    public void updateAdmins(List list) {
        // Posts the refresh to the UI thread, so callers on other threads can deliver results.
        AppUtils.runOnUiThread(() -> refreshAdapter(list));
    }

    /**
     * Getting result from callback api
     *
     * @param event (ChannelErrorEvent)
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChannelErrorEvent event) {
        // Events for other requests are ignored; while requestId is still null,
        // equalsIgnoreCase(null) returns false, so nothing matches.
        if (event.id.equalsIgnoreCase(requestId)) {
            if ("error".equalsIgnoreCase(event.type)) {
                // hide progress dialog
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Each known error code has its own toast; "operation_failed" and any unknown code
                // both show the generic error.
                switch (event.errorCode) {
                    case "failed_due_to_kick":
                        AppUtils.showToast(R.string.failed_due_to_kick);
                        break;
                    case "failed_due_to_leave":
                        AppUtils.showToast(R.string.failed_due_to_leave);
                        break;
                    case "failed_due_to_policy":
                        AppUtils.showToast(R.string.failed_op_policy);
                        break;
                    case "operation_failed":
                        AppUtils.showToast(R.string.error);
                        break;
                    default:
                        AppUtils.showToast(R.string.error);
                        break;
                }
            } else {
                // Any event type other than "error" counts as success and closes the screen.
                back(false);
            }
        }
    }

}
