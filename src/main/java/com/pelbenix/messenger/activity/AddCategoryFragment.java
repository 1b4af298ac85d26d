/*
 * Builds the screen for creating a new chat category: the caption comes in through the fragment
 * arguments, and the user ticks contacts in a paged list. The list is loaded page by page through
 * ChatroomManager.loadPageSorted. Results are applied on the UI thread into a lazily created
 * ContactSelectAdapter, which is kept across view recreation. A debounced search box filters that
 * adapter, and selection-count events update the header. The done button saves the checked ids as
 * a new ChatCategory and pops the fragment.
 */
package com.pelbenix.messenger.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;
import com.pelbenix.messenger.view.WrapLinearLayoutManager;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppUtils;
import unnamed.BaseFragment;
import unnamed.ChatCategory;
import unnamed.ChatroomManager;
import unnamed.CategoryManager;
import unnamed.ContactSelectAdapter;
import unnamed.CountChangedEvent;
import unnamed.IdListCallback;
import unnamed.PagingScrollListener;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ThemeManager;

public final class AddCategoryFragment extends BaseFragment {
    public static final String TAG = "AddCategoryFragment";
    @BindView(2131296831)
    FrameLayout fl_parent;
    @BindView(2131297758)
    RelativeLayout rl_toolbar;
    @BindView(2131297275)
    LinearLayout ln_search;
    @BindView(2131296690)
    View divider;
    @BindView(2131297439)
    ProgressBar pDialog;
    @BindView(2131297820)
    EmojiTextViewUnparsed tvTitle;
    @BindView(2131297814)
    TextView tvSelectionCount;
    @BindView(2131297195)
    RecyclerView cRecyclerView;
    @BindView(2131296766)
    EditText etSearch;
    @BindView(2131297015)
    ImageView ivSearchChats;
    @BindView(2131297004)
    ImageView ivClearSearch;
    @BindView(2131297003)
    ImageView iv_toolbar_back;
    @BindView(2131297007)
    ImageView iv_toolbar_done;
    /**
     * Stays empty when the "CategoryCaption" argument is missing or empty, so the title then shows
     * an empty string.
     */
    String categoryCaption = "";
    /**
     * Created only by the first load callback and not recreated in onViewCreated, so a fragment
     * that gets its view back reuses the same adapter and its checked ids.
     */
    ContactSelectAdapter adapter;
    MainActivity mainActivity = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // Any Activity host is cast to MainActivity, so this fragment can only live inside
            // MainActivity; mainActivity stays null until attach.
            mainActivity = (MainActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.add_category_fragment, container, false);
        ButterKnife.bind(this, v);
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("CategoryCaption"))) {
            categoryCaption = getArguments().getString("CategoryCaption");
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        fl_parent.setBackgroundColor(ThemeManager.getColor("windowBackground"));

        rl_toolbar.setBackgroundColor(ThemeManager.getColor("primaryColor"));
        ln_search.setBackgroundColor(ThemeManager.getColor("windowBackground"));
        ivSearchChats.setColorFilter(ThemeManager.getColor("listIcon"), PorterDuff.Mode.SRC_IN);
        ivClearSearch.setColorFilter(ThemeManager.getColor("listIcon"), PorterDuff.Mode.SRC_IN);
        divider.setBackgroundColor(ThemeManager.getColor("listDivider"));

        etSearch.setTextColor(ThemeManager.getColor("defaultInputText"));
        etSearch.setHintTextColor(ThemeManager.getColor("defaultInputHint"));

        // Only the first entry of the theme color array tints the loading spinner.
        PorterDuffColorFilter color = new PorterDuffColorFilter(AppUtils.getThemeColors((Context) mainActivity)[0], PorterDuff.Mode.SRC_IN);
        pDialog.getIndeterminateDrawable().setColorFilter(color);

        tvTitle.setText(categoryCaption);
        tvSelectionCount.setText("(0)");
        tvSelectionCount.setTypeface(SmsApp.digitRegularFont);

        final WrapLinearLayoutManager layoutManager = new WrapLinearLayoutManager(getActivity());
        cRecyclerView.setHasFixedSize(true);
        cRecyclerView.setLayoutManager(layoutManager);
        // On view recreation the surviving adapter is reattached at once, so the list shows
        // without waiting for a reload.
        if (adapter != null)
            cRecyclerView.setAdapter(adapter);
        PagingScrollListener pagingScrollListener =
                new PagingScrollListener(layoutManager) {
                    @Override
                    public void onLoadMore(int page, int totalItemsCount) {
                        // further pages are only loaded while no search is active
                        if (ivClearSearch.getVisibility() == View.GONE) {
                            // ivClearSearch is GONE exactly when the search text is empty, as
                            // onTextChanged sets it, so paging is paused while a filter is active.
                            ChatroomManager.loadPageSorted(page, ChatroomManager.categoryId, 2L, new IdListCallback() {
                                @Override
                                public void onResult(final List<Long> userIds) {
                                    // The callback may arrive after the view is destroyed;
                                    // getView() returning null then drops the result instead of
                                    // touching unbound views.
                                    if (getView() != null) {
                                        Runnable r = new Runnable() {
                                            @Override
                                            public void run() {
                                                pDialog.setVisibility(View.GONE);
                                                if (adapter == null) {
                                                    adapter = new ContactSelectAdapter(mainActivity, -1L, userIds);
                                                    cRecyclerView.setAdapter(adapter);
                                                } else
                                                    adapter.notifyDataSetChanged();
                                            }
                                        };
                                        // UI changes are posted to the main thread because the
                                        // callback thread is not guaranteed.
                                        AppUtils.runOnUiThread(r);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onScrollChanged(RecyclerView recyclerView) {

                    }
                };
        // The listener is given the type of the category looked up with the same id passed to
        // loadPageSorted.
        pagingScrollListener.type = CategoryManager.getCategory(2L).type;
        cRecyclerView.addOnScrollListener(pagingScrollListener);
        iv_toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        ivClearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the TextWatcher too, but filter(null) resets the adapter
                // immediately rather than after the debounce delay.
                etSearch.getText().clear();
                if (adapter != null)
                    adapter.filter(null);
            }
        });
        final Runnable o = new Runnable() {
            @Override
            public void run() {
                if (adapter != null)
                    adapter.filter(etSearch.getText().toString());
            }
        };
        // Created on the main thread, so the debounced filter runnable also runs there.
        final Handler h = new Handler();
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Swaps the search icon for the clear icon as soon as any text exists; this
                // visibility also acts as the paging switch above.
                if (s.length() > 0) {
                    ivSearchChats.setVisibility(View.GONE);
                    ivClearSearch.setVisibility(View.VISIBLE);
                } else {
                    ivSearchChats.setVisibility(View.VISIBLE);
                    ivClearSearch.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // debounce the search while typing
                h.removeCallbacksAndMessages(null);
                // Each keystroke cancels the pending filter and reschedules it. Typing "abc"
                // quickly therefore filters once, with "abc", about 500 ms after the last key.
                h.postDelayed(o, 500);
            }
        });

        iv_toolbar_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one contact must be checked; otherwise nothing is saved and a toast is
                // shown.
                if (adapter != null && adapter.checkedIds.size() > 0) {
                    ChatCategory category = new ChatCategory();
                    // The current time in milliseconds serves as the new category's id.
                    category.categoryId = System.currentTimeMillis();
                    category.setTitle(categoryCaption);
                    // The adapter's checked-id collection is handed to the category directly.
                    category.userIds = adapter.checkedIds;
                    CategoryManager.addCategory(category);
                    back();
                } else
                    AppUtils.showToast(getString(R.string.notEnoughSelectionNumber));
            }
        });

        // Guarded by isRegistered so a second onViewCreated does not register twice; onDestroyView
        // undoes it.
        if (!SmsApp.getImageLoader().isRegistered(this))
            SmsApp.getImageLoader().register(this);

        // The spinner stays visible until the first page arrives and the callback hides it.
        pDialog.setVisibility(View.VISIBLE);
        ChatroomManager.loadPageSorted(1, ChatroomManager.categoryId, 2L, new IdListCallback() {
            @Override
            public void onResult(final List<Long> userIds) {
                if (getView() != null) {
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            pDialog.setVisibility(View.GONE);
                            if (adapter == null) {
                                adapter = new ContactSelectAdapter(mainActivity, -1L, userIds);
                                cRecyclerView.setAdapter(adapter);
                            } else
                                adapter.notifyDataSetChanged();
                        }
                    };
                    AppUtils.runOnUiThread(r);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Drops any active filter so the adapter, which outlives the view, starts unfiltered when
        // the view is rebuilt.
        if (adapter != null)
            adapter.filter(null);
        if (SmsApp.getImageLoader().isRegistered(this))
            SmsApp.getImageLoader().unregister(this);
        super.onDestroyView();
    }

    public void back() {
        // Pops this fragment and hides the keyboard; any exception, for example when mainActivity
        // is null, is logged instead of thrown.
        try {
            mainActivity.getSupportFragmentManager().popBackStack();
            AppUtils.hideKeyboard(mainActivity);
        } catch (Exception e) {
            AppUtils.logError(AddCategoryFragment.class, "back()");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CountChangedEvent event) {
        if (event != null)
            tvSelectionCount.setText("(" + event.count + ")");
    }
}
