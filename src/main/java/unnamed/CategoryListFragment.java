/*
 * Shows the chats that can be picked for one category and saves the picked set. The category id
 * and title come from the fragment arguments. The list is filled from
 * ChatroomManager.loadPageSorted, first with page 1 and then page by page as a
 * PagingScrollListener reaches the end of the list. A ContactSelectAdapter holds the checked ids,
 * and typing in the search box filters that adapter and pauses paging. The done button rewrites
 * the category's members from the checked ids and pops the back stack, asking for confirmation
 * first when the adapter reports changes.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;
import com.pelbenix.messenger.view.WrapLinearLayoutManager;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CategoryListFragment extends BaseFragment {
    public static final String TAG = "agb";
    MainActivity activity;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    private TextView titleView;
    ImageView clearButton;
    ImageView searchIcon;
    EditText searchEditText;
    ContactSelectAdapter adapter;
    private ImageView backButton;
    private ImageView doneButton;
    TextView countView;
    /**
     * Category being edited; it stays 0 when the arguments carry no CategoryId.
     */
    long categoryId;
    private String categoryTitle;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity, since any other Activity fails this cast; a context
        // that is not an Activity leaves activity null.
        if (context instanceof Activity) {
            this.activity = (MainActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key gives categoryId 0 and a null title; with no arguments at all, both
            // keep their current values.
            this.categoryId = bundle.getLong("CategoryId", 0);
            this.categoryTitle = bundle.getString("CategoryTitle");
        }
        // The view is not attached to container here; the fragment manager adds the returned view
        // itself.
        return inflater.inflate(2131493003, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Checking first keeps a view recreated on the same fragment instance from registering
        // twice; this pairs with the unregister call in onDestroyView.
        if (!SmsApp.getImageLoader().isRegistered(this)) {
            SmsApp.getImageLoader().register(this);
        }
        this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        this.titleView = (EmojiTextViewUnparsed) view.findViewById(R.id.tv_title);
        this.titleView.setText(categoryTitle);
        // Tints the spinner with the first theme color.
        PorterDuffColorFilter filter = new PorterDuffColorFilter(AppUtils.getThemeColors((Context) activity)[0], PorterDuff.Mode.SRC_IN);
        progressBar.getIndeterminateDrawable().setColorFilter(filter);
        this.countView = (TextView) view.findViewById(R.id.tv_count);
        this.countView.setTypeface(SmsApp.digitRegularFont);
        WrapLinearLayoutManager linearLayoutManager = new WrapLinearLayoutManager(getActivity());
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        PagingScrollListener loadMoreListener = new PagingScrollListener(linearLayoutManager) {
            @Override
            public void onScrollIdle(RecyclerView view) {
            }

            @Override
            public void onLoadMore(int currentPage, int totalItemCount) {
                // The reached page is stored on category 2, so a listener created for a later view
                // starts from the same page.
                CategoryManager.getCategory(2L).position = currentPage;
                // clearButton is visible only while the search box has text, so no further pages
                // load during a search.
                if (clearButton.getVisibility() == View.GONE) {
                    ChatroomManager.loadPageSorted(CategoryManager.getCategory(2L).position, ChatroomManager.categoryId, 2L, new IdListCallback() {
                        @Override
                        public void onResult(final List<Long> idList) {
                            // A result that arrives after the view is gone is dropped.
                            if (getView() != null) {
                                AppUtils.runOnUiThread(() -> {
                                    progressBar.setVisibility(View.GONE);
                                    // The first result to arrive creates the adapter; for later
                                    // pages an existing adapter is only notified, and this idList
                                    // is not passed to it.
                                    if (adapter == null) {
                                        adapter = new ContactSelectAdapter(activity, categoryId, idList);
                                        recyclerView.setAdapter(adapter);
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }
                                    // Shows the number of checked ids in parentheses, e.g. "(3)"
                                    // for three.
                                    countView.setText("(" + adapter.checkedIds.size() + ")");
                                });
                            }
                        }
                    });
                }
            }
        };
        // Starts the listener at the page last stored by onLoadMore instead of at its own initial
        // value.
        loadMoreListener.currentPage = CategoryManager.getCategory(2L).position;
        this.recyclerView.addOnScrollListener(loadMoreListener);
        this.backButton = (ImageView) view.findViewById(R.id.iv_back);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failure to pop the back stack is logged, and the click otherwise does nothing.
                try {
                    activity.getSupportFragmentManager().popBackStack();
                } catch (Exception e) {
                    AppUtils.logError(CategoryListFragment.class, "initViews->ivBack");
                }
            }
        });
        this.doneButton = (ImageView) view.findViewById(R.id.iv_done);
        this.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving needs at least one checked id; an empty selection, or a list that has not
                // loaded yet, shows a toast instead.
                if (adapter != null && adapter.checkedIds.size() > 0) {
                    // An unchanged selection just leaves; a changed one is saved only through the
                    // dialog's positive button.
                    if (adapter.changed) {
                        AppUtils.createDialogBuilder(activity)
                                .title(activity.getString(2131755565))
                                .content(activity.getString(2131755515))
                                .positiveText(activity.getString(2131756255))
                                .negativeText(activity.getString(2131756204))
                                .onPositive(this::confirmClear)
                                .show();
                    } else {
                        back();
                    }
                } else {
                    AppUtils.showToast(getString(2131756485));
                }
            }

            // Replaces the category contents in a fixed order: empty the cached list for the
            // category, remove the ids CategoryManager lists for it, add each checked id back to
            // both the category and the chat list, add their messages, then leave. Clearing first
            // means ids that were unchecked do not survive.
            private void confirmClear(MaterialDialog dialog, DialogAction which) {
                ((List) ChatroomManager.getCategoryLists().get(categoryId)).clear();
                CategoryManager.removeAllFromCategory(categoryId, CategoryManager.getCategoryMessageIds(categoryId));
                for (Long id : adapter.checkedIds) {
                    CategoryManager.addToCategory(categoryId, id);
                    ChatroomManager.addToChatroomList(ChatroomManager.getGroup(id), categoryId, new boolean[]{true});
                }
                CategoryManager.addMessagesToCategory(categoryId, adapter.checkedIds);
                back();
            }
        });
        this.searchEditText = (EditText) view.findViewById(R.id.et_search);
        this.searchIcon = (ImageView) view.findViewById(R.id.iv_search);
        this.clearButton = (ImageView) view.findViewById(R.id.iv_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, which filters with an empty string;
                // filter(null) then resets the adapter explicitly.
                searchEditText.getText().clear();
                adapter.filter(null);
            }
        });
        this.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The search icon and the clear button swap, so exactly one of them is visible;
                // paging reads the clear button's state.
                if (s.length() > 0) {
                    searchIcon.setVisibility(View.GONE);
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    searchIcon.setVisibility(View.VISIBLE);
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text typed before the first page has loaded has no adapter to filter and is
                // ignored.
                if (adapter != null) {
                    adapter.filter(searchEditText.getText().toString());
                }
            }
        });
        // The spinner stays until the first page arrives.
        this.progressBar.setVisibility(View.VISIBLE);
        // The initial load always asks for page 1, whatever paging position is stored.
        ChatroomManager.loadPageSorted(1, ChatroomManager.categoryId, 2L, new IdListCallback() {
            @Override
            public void onResult(final List<Long> idList) {
                if (getView() != null) {
                    AppUtils.runOnUiThread(() -> {
                        progressBar.setVisibility(View.GONE);
                        if (adapter == null) {
                            adapter = new ContactSelectAdapter(activity, categoryId, idList);
                            recyclerView.setAdapter(adapter);
                        } else {
                            // The adapter field outlives the view, so after the view is recreated
                            // the new RecyclerView must be given the existing adapter again.
                            if (recyclerView.getAdapter() != adapter) {
                                recyclerView.setAdapter(adapter);
                            }
                            adapter.notifyDataSetChanged();
                        }
                        countView.setText("(" + adapter.checkedIds.size() + ")");
                    });
                }
            }
        });
    }

    public void back() {
        activity.getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onDestroyView() {
        // Resetting the filter keeps a retained adapter from coming back filtered when the view is
        // rebuilt, because the search box starts empty.
        if (adapter != null) {
            adapter.filter(null);
        }
        SmsApp.getImageLoader().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final CountChangedEvent event) {
        // Null events are ignored; otherwise the label shows event.count in parentheses.
        if (event != null) {
            this.countView.setText("(" + event.count + ")");
        }
    }
}
