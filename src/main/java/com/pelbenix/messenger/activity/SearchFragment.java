/*
 * Shows a search screen whose mode comes from the "tag" argument. With no tag it shows a plain
 * result list and has no search worker. The forward marker gives a live search box for picking a
 * chat, and any other tag is shown as the title and searched once. In the two searching modes a
 * SearchController runs a thread that gets queries through enqueue; results that arrive through
 * the ResultsListener callbacks onSearchResult and onSearchResultUpdate go to updateResults, which
 * swaps the adapter's list on the UI thread. Item clicks open a group, service or contact, and
 * unknown chats are looked up on the server behind a progress dialog; onChatSelected opens a
 * compose screen, onDestroyView stops the search thread, and back pops whichever stack hosts this
 * fragment.
 */
package com.pelbenix.messenger.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.MaterialSearchView.MaterialSearchView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.adapter.RVSearchAdapter;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.WrapLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiConfig;
import unnamed.AdminActionListener;
import unnamed.AppUtils;
import unnamed.BaseFragment;
import unnamed.ChatOpenRequest;
import unnamed.ChatroomManager;
import unnamed.ContactDetailRequest;
import unnamed.FileAttachment;
import unnamed.GroupInfo2;
import unnamed.HttpClient;
import unnamed.ItemPressListener;
import unnamed.KeyboardListener;
import unnamed.LinkResolver;
import unnamed.PublicGroupInfoResponseHandler;
import unnamed.EmptyItem;
import unnamed.OnQueryTextListener;
import unnamed.ResultsListener;
import unnamed.ItemSelectionListener;
import unnamed.SearchController;
import unnamed.ViewSearchWorker;
import unnamed.SearchViewListener;
import unnamed.Service2;
import unnamed.ThemeManager;
import unnamed.UserProfile;

/**
 * <h1>Search Fragment</h1>
 * Without a tag this is the global search, with tag equal to "FORWARDVIEW" it searches for forwarding,
 * any other tag is shown as the title and searched for.
 **/
public class SearchFragment extends BaseFragment implements KeyboardListener, ResultsListener, ItemSelectionListener, AdminActionListener {
    /**
     * Selects the mode and is read from the arguments in onViewCreated; empty means global search,
     * and in the searching modes it is also the first query sent to the worker.
     */
    String tag = "";
    /**
     * Latest debounced query runnable posted to the UI thread; reset to null when it runs or is
     * replaced, so a runnable that no longer matches this field skips its search.
     */
    Runnable pendingSearch;
    /**
     * Debounce delay in milliseconds between the last keystroke and sending the query.
     */
    int searchDelay = 500;
    /**
     * Stays null in global mode, where no worker is created; onDestroyView checks for that.
     */
    SearchController searchWorker;

    @BindView(R.id.cRecyclerView)
    RecyclerView cRecyclerView;
    @BindView(R.id.rlActionbar)
    FrameLayout rlActionbar;
    @BindView(R.id.tv_toolbar_title)
    TextView tv_toolbar_title;
    @BindView(R.id.iv_toolbar_back)
    ImageView iv_toolbar_back;
    @BindView(R.id.edtSearch)
    MaterialSearchView edtSearch;
    @BindView(R.id.rl_parent)
    RelativeLayout rl_parent;

    /**
     * Preferences file named search_history, handed to the adapter; a long press removes one entry
     * from it.
     */
    SharedPreferences searchHistory;
    public RVSearchAdapter adapter;
    /**
     * Static, so one list is shared by every instance of this fragment and outlives each of them;
     * every branch of onViewCreated passes it to the adapter.
     */
    public static List<Object> searchResults = new ArrayList<>();

    /**
     * Progress dialog for the server chat lookup in onItemClick; kept in a field so
     * onDetectionResult can dismiss it.
     */
    MaterialDialog dialog;

    /**
     * The arguments may carry a "tag" string, which picks the mode in onViewCreated.
     */
    public static SearchFragment newInstance(Bundle arguments) {
        SearchFragment myFragment = new SearchFragment();
        myFragment.setArguments(arguments);
        return myFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resize mode shrinks the layout above the soft keyboard, so the end of the list stays
        // reachable while typing.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        ButterKnife.bind(this , view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rl_parent.setBackgroundColor(ThemeManager.getColor("windowBackground"));
        tv_toolbar_title.setTextColor(ThemeManager.getColor("toolbarTitle"));
        rlActionbar.setBackgroundColor(ThemeManager.getColor("primaryColor"));

        // Hidden by default; only the two tagged modes show the action bar again, and global
        // search keeps it hidden.
        rlActionbar.setVisibility(View.GONE);

        // Change animations are turned off so the notifyDataSetChanged on each result update does
        // not make rows flash; only a SimpleItemAnimator has this switch.
        RecyclerView.ItemAnimator itemAnimator = cRecyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator)
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);

        // If there are no arguments or no key, tag stays the empty string, which selects global
        // mode below.
        if (getArguments() != null && getArguments().containsKey("tag"))
            tag = getArguments().getString("tag", "");

        if (!TextUtils.isEmpty(tag)) {
            rlActionbar.setVisibility(View.VISIBLE);
            // tag is either "FORWARDVIEW" or a title to show
            if ("FORWARDVIEW".equalsIgnoreCase(tag)) {
                // Forward mode: the search box replaces the title and opens at once, and closing
                // it leaves the screen through back.
                tv_toolbar_title.setVisibility(View.GONE);
                edtSearch.setVisibility(View.VISIBLE);
                edtSearch.showSearch(true);
                edtSearch.setOnSearchViewListener(new SearchViewListener() {
                    @Override
                    public void onSearchViewShown() {

                    }

                    @Override
                    public void onSearchViewClosed() {
                        back();
                    }
                });
                edtSearch.setOnQueryTextListener(new OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextChange(final String query) {
                        // Each keystroke cancels the pending search, so only the text typed last
                        // is sent once typing pauses.
                        if (pendingSearch != null) {
                            AppUtils.cancelRunOnUIThread(pendingSearch);
                            pendingSearch = null;
                        }
                        pendingSearch = new Runnable() {
                            @Override
                            public void run() {
                                // The identity check drops a runnable that was replaced but still
                                // ran. Example: typing a at 0 ms schedules R1 for 500 ms; typing b
                                // at 200 ms cancels R1 and schedules R2 for 700 ms, so only R2
                                // enqueues the query ab.
                                if (this == pendingSearch) {
                                    try {
                                        // An emptied box falls back to searching the tag itself,
                                        // the same first query that was sent when the screen
                                        // opened.
                                        if (query.length() > 0) {
                                            searchWorker.enqueue(query);
                                        } else {
                                            searchWorker.enqueue(tag);
                                        }
                                    } catch (Exception e) {

                                    }
                                    // Clearing the field shows that nothing is pending, so the
                                    // next keystroke has nothing to cancel.
                                    pendingSearch = null;
                                }
                            }
                        };
                        AppUtils.runOnUiThread(pendingSearch, searchDelay);
                        return false;
                    }

                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        return true;
                    }
                });

                // The title mode calls start, but this mode builds the worker's thread inline: it
                // gives the thread a ViewSearchWorker task and names it Search.
                searchWorker = new SearchController(this);
                SearchController worker = searchWorker;
                // stop a running search thread before starting a new one
                if (worker.searchThread != null) {
                    worker.running = false;
                    worker.searchThread.interrupt();
                }
                // The flag is raised only after any old thread was told to stop, and before the
                // new thread starts.
                worker.running = true;
                worker.searchTask = new ViewSearchWorker(worker);
                worker.searchThread = new Thread(worker.searchTask);
                worker.searchThread.setName("Search");
                worker.searchThread.start();
                searchHistory = SmsApp.appContext.getSharedPreferences(
                        "search_history",
                        Context.MODE_PRIVATE);
                // Forward mode passes this fragment in the fifth adapter argument and null in the
                // fourth, the reverse of the other two modes.
                adapter = new RVSearchAdapter(this, searchResults, searchHistory, null, this);
            } else {
                tv_toolbar_title.setVisibility(View.VISIBLE);
                tv_toolbar_title.setText(tag);
                // Title mode leaves it to the controller to start its own thread.
                searchWorker = new SearchController(this);
                searchWorker.start();
                searchHistory = SmsApp.appContext.getSharedPreferences(
                        "search_history",
                        Context.MODE_PRIVATE);
                adapter = new RVSearchAdapter(this, searchResults, searchHistory, this, null);
            }

            WrapLinearLayoutManager layoutManager = new WrapLinearLayoutManager(getActivity());
            cRecyclerView.setHasFixedSize(true);
            cRecyclerView.setLayoutManager(layoutManager);
            cRecyclerView.setAdapter(adapter);

            // Holds the tag so the delayed first search below sends the value read at setup.
            final String currentTag = tag;
            //Place holder item
            RVSearchAdapter searchAdapter = adapter;
            // A placeholder row stays on screen until the first results replace the list through
            // updateResults.
            searchAdapter.results.add(new EmptyItem());
            searchAdapter.notifyDataSetChanged();

            // The first search, for the tag, is sent 500 ms after setup, as long as the default
            // typing debounce.
            cRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        searchWorker.enqueue(currentTag);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }, 500);

            // The two tagged modes share this back arrow; global mode never sets it.
            iv_toolbar_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();
                }
            });
        }
        else {
            // Global mode: no worker and no back listener, only the adapter over the shared result
            // list.
            tv_toolbar_title.setVisibility(View.VISIBLE);
            WrapLinearLayoutManager layoutManager = new WrapLinearLayoutManager(getActivity());
            cRecyclerView.setHasFixedSize(true);
            cRecyclerView.setLayoutManager(layoutManager);

            searchHistory = SmsApp.appContext.getSharedPreferences(
                    "search_history",
                    Context.MODE_PRIVATE);
            adapter = new RVSearchAdapter(this, searchResults, searchHistory, this, null);
            cRecyclerView.setAdapter(adapter);
        }

        //callback for controlling keyboard state
        cRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls, where dy is positive, close the keyboard; scrolling up
                // leaves it open.
                if (dy > 0)
                    AppUtils.hideKeyboard(recyclerView);
            }
        });
    }

    /**
     * The list the adapter held is emptied before it is replaced, so any other holder of that
     * object sees it empty; the given list is then used by reference, and the whole list is
     * redrawn.
     */
    public final void updateResults(final List<Object> results) {
        //update UI in main thread
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RVSearchAdapter searchAdapter = adapter;
                searchAdapter.results.clear();
                searchAdapter.results = results;
                searchAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Clicks are dispatched on the item's runtime type, and other types are ignored; the keyboard
     * is hidden first, and every branch except the contact one opens its target after 50 ms.
     */
    @Override
    public final void onItemClick(final Object item, final int position) {
        AppUtils.hideKeyboard(getActivity());

        if (item instanceof FileAttachment) {
            // The chat id is read from the attachment's size field, the same value the long press
            // uses as the history key.
            long chatId = ((FileAttachment) item).size;
            final GroupInfo2 chatRoom2 = ChatroomManager.getGroup(chatId);
            // A positive groupId means the group is known locally, so it opens without a server
            // call.
            if (chatRoom2.groupId > 0) {
                //delay is to let keyboard hide
                AppUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.handleDetectionResponse(getActivity(), SearchFragment.this, chatRoom2,
                                ((FileAttachment) item).mimeType, 0, 0, "");
                    }
                }, 50);
            }
            //check server to get chat info
            else {
                //dialog shows the request progress
                AppUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is kept in the field so onDetectionResult can close it when
                        // the lookup answers.
                        dialog = AppUtils.createProgressDialog(getActivity(), R.string.resolving_id).show();
                        LinkResolver linkResolver = new LinkResolver(((FileAttachment) item).size, SearchFragment.this);
                        try {
                            // A second local check through getChatroom: a nonzero groupId resolves
                            // at once with code 200 and an empty message, and the return skips the
                            // request.
                            GroupInfo2 chatRoom = ChatroomManager.getChatroom(linkResolver.chatId);
                            if (chatRoom.groupId != 0L) {
                                linkResolver.onResolved(chatRoom, String.valueOf(linkResolver.chatId), 200, "");
                                return;
                            }
                            long groupId = linkResolver.chatId;
                            // Otherwise the public group info is requested from the server, e.g.
                            // for id 42 the URL is baseUrl followed by
                            // /group/getPublicInfo/42.json; the response goes to a handler that
                            // holds the resolver and the id.
                            new HttpClient().request(ApiConfig.baseUrl + "/group/getPublicInfo/" + groupId + ".json", 0, new PublicGroupInfoResponseHandler(linkResolver, groupId));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 50);
            }
        } else if (item instanceof GroupInfo2) {
            final GroupInfo2 group = (GroupInfo2) item;
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Groups open without passing this fragment, and createdBy takes the string
                    // argument where the other branches pass a type or a name.
                    AppUtils.handleDetectionResponse(getActivity(), null, group,
                            group.createdBy, 0, 0, "");
                }
            }, 50);
        } else if (item instanceof UserProfile) {
            UserProfile u = (UserProfile) item;
            // A nonzero userId opens the contact by id; with userId 0 the role is passed in the
            // first position instead.
            if (u.userId != 0) {
                ((MainActivity) getActivity()).openContactDetail(new ContactDetailRequest(0, u.userId));
            } else {
                ((MainActivity) getActivity()).openContactDetail(new ContactDetailRequest(u.role, 0));
            }
        } else if (item instanceof Service2) {
            final Service2 service = (Service2) item;
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppUtils.handleDetectionResponse(getActivity(), SearchFragment.this, service, service.name, 0, 0, "");
                }
            }, 50);
        }
    }

    @Override
    public final void onItemLongClick(final Object item, final int position) {
        // Only FileAttachment items react to a long press; once confirmed, the entry is removed
        // from the history prefs and from the list.
        if (item instanceof FileAttachment) {
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppUtils.createDialogBuilder(getContext())
                            .title(getString(R.string.confirm))
                            .content(getString(R.string.remove_history))
                            .positiveText(getString(R.string.delete))
                            .negativeText(getString(R.string.cancel))
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // The history key is the size field as a string, e.g. size 42
                                    // removes key "42"; apply writes the change in the background.
                                    searchHistory.edit().remove(String.valueOf(((FileAttachment) item).size)).apply();
                                    RVSearchAdapter searchAdapter = adapter;
                                    try {
                                        // Removal uses the position from the press; if the list
                                        // changed since then and the index is out of range, the
                                        // error is logged and the list is left as it is.
                                        searchAdapter.results.remove(position);
                                        searchAdapter.notifyDataSetChanged();
                                    } catch (Exception e) {
                                        AppUtils.logError(RVSearchAdapter.class, "removeItem");
                                    }
                                }
                            }).show();
                }
            });
        }
    }

    @Override
    public final void onDetectionResult(Object i, String errorMessage, int code, String method, long requestId) {
        // Closes the lookup dialog if onItemClick left one open, then passes the result, error,
        // code and method on with the request id.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        AppUtils.handleDetectionResponse(getActivity(), null, i, errorMessage, requestId, code, method);
    }

    /**
     * Both result callbacks replace the whole list, so an update is handled the same way as a
     * first result.
     */
    @Override
    public final void onSearchResult(List results) {
        updateResults(results);
    }

    @Override
    public final void onSearchResultUpdate(List results) {
        updateResults(results);
    }

    @Override
    public final void onChatSelected(Object chatInfo) {
        // The search screen is popped from the activity stack before the compose screen opens, and
        // also when sending is refused and only the toast shows.
        getActivity().getSupportFragmentManager().popBackStack();
        if (chatInfo instanceof FileAttachment) {
            long chatId = ((FileAttachment) chatInfo).size;
            // A chat id that may not receive sends shows a toast and opens nothing.
            if (!AppUtils.isSendAllowed(chatId)) {
                AppUtils.showToast(getContext().getString(R.string.domain_unauthorized_send));
                return;
            }

            ((MainActivity) getActivity()).openCompose(new ChatOpenRequest(chatId, 0, true,0L));
        }
        else if (chatInfo instanceof GroupInfo2) {
            GroupInfo2 group = (GroupInfo2) chatInfo;
            if (!AppUtils.isSendAllowed(group.groupId)) {
                AppUtils.showToast(getContext().getString(R.string.domain_unauthorized_send));
                return;
            }

            ((MainActivity) getActivity()).openCompose(new ChatOpenRequest(group.groupId, 0, true, 0L));
        }
        //user
        else if (chatInfo instanceof UserProfile) {
            UserProfile u = (UserProfile) chatInfo;
            // A user whose id is 1 gets the unauthorized toast instead of a compose screen; any
            // other id opens a compose with that user.
            if (u.userId != 1) {
                ((MainActivity) getActivity()).openCompose(new ChatOpenRequest(0, u.userId, true, 0L));
            } else {
                AppUtils.showToast(getContext().getString(R.string.domain_unauthorized_send));
            }
        }
    }

    /**
     * Only the tagged modes create a worker, so the null check covers global mode; clearing
     * running and interrupting the thread ends the search before the views go away.
     */
    @Override
    public void onDestroyView() {
        // The search thread belongs to this view, so it ends with it.
        if (searchWorker != null && searchWorker.searchThread != null) {
            searchWorker.running = false;
            searchWorker.searchThread.interrupt();
        }
        super.onDestroyView();
    }

    /**
     * Pops the stack that hosts this screen: a compose parent first resumes its conversation, a
     * service compose parent first leaves its chat, and a forward parent only pops. Any other
     * parent does nothing, and with no parent the activity stack is popped.
     */
    public void back() {
        if (getParentFragment() != null) {
            if (getParentFragment() instanceof ComposeFragment) {
                ((ComposeFragment) getParentFragment()).resumeConversation();
                getParentFragment().getChildFragmentManager().popBackStack();
            } else if (getParentFragment() instanceof ComposeServiceFragment) {
                ((ComposeServiceFragment) getParentFragment()).leaveChat();
                getParentFragment().getChildFragmentManager().popBackStack();
            } else if (getParentFragment() instanceof ForwardFragment) {
                getParentFragment().getChildFragmentManager().popBackStack();
            }
        }
        //no parent fragment, hosted by the activity
        else
            getActivity().getSupportFragmentManager().popBackStack();
    }

}
