/*
 * Builds a conversation list screen and keeps it in step with events. onCreateView returns a
 * SwipeRefreshLayout, and onViewCreated fills it with a vertical LinearLayout that holds an
 * optional pinned-conversation strip, an optional category segment, the main RecyclerView and an
 * inflated empty-state view. Rows are never fetched directly: the fragment asks
 * ChatroomManager.loadConversations for a page, then reacts to EventBus events by creating or
 * notifying adapters and scheduling an empty-state check. The selected category's position in
 * CategoryManager acts as the page cursor; the scroll listener, onResume and the category handlers
 * all write it. TopicSubscriber subscriptions for both lists follow visibility, connection state
 * and destruction.
 */
package unnamed;

import com.pelbenix.messenger.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelbenix.messenger.activity.ForwardFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.CategorySegment;
import com.pelbenix.messenger.view.WrapLinearLayoutManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The handlers below read view fields that are only assigned in onViewCreated and setupPinnedList.
 */
@SuppressLint("ValidFragment")
public final class ConversationListFragment extends BaseFragment {
    public ConversationAdapter adapter;
    public PinnedChatAdapter pinnedAdapter;
    /**
     * Set true when a bottom-of-list page load is requested and cleared by the ContactUpdateEvent
     * handler, so one request goes out per bottom reach until data comes back.
     */
    boolean scrollHandled;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * While true, the empty view stays hidden and scrolling does not toggle the floating button;
     * this class only reads it.
     */
    public boolean suppressed = false;
    private CategorySegment categorySegment;
    private View categoryView;
    private LinearLayout contentLayout;
    private View emptyView;
    private RelativeLayout emptyLayout;
    private RelativeLayout emptyLayoutAlt;
    private PagingScrollListener scrollListener;
    private MainActivity mainActivity;
    private WrapLinearLayoutManager pinnedLayoutManager;
    public WrapLinearLayoutManager layoutManager;
    public RecyclerView pinnedRecyclerView;
    public RecyclerView recyclerView;
    /**
     * Wrapper around pinnedRecyclerView inserted at index 0 of contentLayout; its visibility is
     * switched separately from the inner list's visibility.
     */
    private LinearLayout pinnedContainer;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mainActivity stays null when the context is not an Activity, and it is later passed to
        // CategorySegment, PinnedChatAdapter and DialogBuilder.
        if (context instanceof Activity)
            this.mainActivity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The swipe layout is the fragment's root view, and its content is added in onViewCreated,
        // which is why it is kept as a field.
        swipeRefresh = new SwipeRefreshLayout(getContext());
        TypedValue typedValue = new TypedValue();
        // Resolves the theme's actionBarSize attribute to a dimension resource id, whose pixel
        // size becomes the end offset of the refresh spinner.
        getActivity().getTheme().resolveAttribute(R.attr.actionBarSize, typedValue, true);
        swipeRefresh.setProgressViewOffset(false, 0, getResources().getDimensionPixelSize(typedValue.resourceId));
        swipeRefresh.setBackgroundColor(ThemeManager.getColor("windowBackground"));
        // Four colors cycle in the spinner, with the primary color used both first and last.
        swipeRefresh.setColorSchemeColors(SmsApp.getPrimaryColor(), SmsApp.getPrimaryDarkColor(), SmsApp.getAccentColor(), SmsApp.getPrimaryColor());
        return swipeRefresh;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Children end up in this order: pinned container, category view, conversation list, empty
        // view.
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT in these LayoutParamsFactory calls.
        swipeRefresh.addView(contentLayout, LayoutParamsFactory.create(-1, -1.0f));
        // setupPinnedList inserts its container at index 0, so the strip sits on top even though
        // later children are appended.
        setupPinnedList();
        // Categories appear only when the app flag is on and the user preference, which defaults
        // to the app setting, allows them; the key spelling must match the one read in
        // updatePinnedBackground.
        if (AppSettings.getInstance().categoriesEnabled && Preferences.getInstance().getBoolean("CategoryEnabeldByUser", AppSettings.getInstance().categoriesEnabledByDefault)) {
            EventLogger.logEvent("categories",
                    "ConversationFragment -> setCategoryList -> AppVersionName : 6.8.5 -> AppVersionCode : 449");

            categorySegment = new CategorySegment(mainActivity);
            categoryView = categorySegment.createView(this);
            categoryView.setVisibility(View.VISIBLE);
            // 17 equals Gravity.CENTER, the value the CategoryEnabledEvent handler passes by name
            // for the same view.
            contentLayout.addView(categoryView, LayoutParamsFactory.createLinear(-2, -2, 17, 3, 5, 3, 5));
            // The isRegistered check means the segment is registered at most once from here;
            // onDestroyView unregisters it.
            if (!SmsApp.getImageLoader().isRegistered(categorySegment)) SmsApp.getImageLoader().register(categorySegment);
        }
        layoutManager = new WrapLinearLayoutManager(getActivity());
        recyclerView = new RecyclerView(getContext());
        // With no item animator, notifyDataSetChanged redraws rows without change animations.
        recyclerView.setItemAnimator(null);
        // Declares that adapter changes do not alter the RecyclerView's own size, so it skips a
        // full layout pass on content changes.
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(layoutManager);
        if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        contentLayout.addView(recyclerView, LayoutParamsFactory.createLinear(-1, -1));
        scrollListener = new PagingScrollListener(layoutManager) {
            @Override
            public void onPageScrolled(int currentPage, int lastPage) {
                // Turns the last page index into a 1-based load position by integer division; for
                // example, lastPage 45 and ChatroomManager.categoryId 20 give 45 / 20 + 1 = 3.
                CategoryManager.getSelectedCategory().position = (lastPage / ChatroomManager.categoryId) + 1;
            }

            @Override
            public void onReachedBottom(RecyclerView recyclerView) {
                // canScrollVertically(1) is false once nothing remains below, and the flag stops
                // further bottom callbacks from requesting the same page again.
                if (!recyclerView.canScrollVertically(1) && !scrollHandled) {
                    scrollHandled = true;
                    new StringBuilder("lastSelectedPage=").append(CategoryManager.getSelectedCategory().position);
                    // Requests the page stored in the selected category's position for the
                    // selected category.
                    ChatroomManager.loadConversations(CategoryManager.getSelectedCategory().position, ChatroomManager.categoryId, CategoryManager.getSelectedCategoryId());
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // In AppMode mode one, the floating button is left alone whatever the scroll.
                if (AppMode.isModeOne()) return;
                // Movements no larger than the touch slop are ignored so small jitters do not flip
                // the button; positive dy (scrolling down) hides it, and negative dy shows it.
                if (Math.abs(dy) > AppUtils.touchSlop && !suppressed) {
                    if (dy > 0) {
                        ((MainActivity) getActivity()).hideFab();
                    } else {
                        ((MainActivity) getActivity()).showFab();
                    }
                }
            }
        };
        // The listener is reset and the cursor zeroed before the listener is attached, so no stale
        // page count reaches the first callbacks; onResume then sets the cursor to 1.
        scrollListener.reset();
        CategoryManager.getSelectedCategory().position = 0;
        recyclerView.addOnScrollListener(scrollListener);
        // The stub is added to contentLayout before inflate because ViewStub.inflate needs a
        // parent, and the inflated layout takes the stub's place at the same index.
        ViewStub stub = new ViewStub(getContext());

        contentLayout.addView(stub, LayoutParamsFactory.createLinear(-1, -1));
        stub.setLayoutResource(R.layout.noconversation);
        emptyView = stub.inflate();
        // Two alternative empty messages live in the inflated layout, and updateEmptyState shows
        // one of them depending on the category.
        emptyLayout = (RelativeLayout) emptyView.findViewById(R.id.empty_listLayout);
        emptyLayoutAlt = (RelativeLayout) emptyView.findViewById(R.id.empty_listLayout_alt);

        // Registers this fragment, whose @Subscribe methods are the handlers below; onDestroy
        // unregisters it.
        if (!SmsApp.getImageLoader().isRegistered(this)) {
            SmsApp.getImageLoader().register(this);
        }
        // On the first run, before groups are imported and while online, an import starts and the
        // refresh spinner is shown until a ContactUpdateEvent turns it off.
        if (!Preferences.getInstance().getBoolean("GROUP_IMPORTED", false) && AppUtils.isOnline()) {
            AppUtils.importGroups(false, 0);
            swipeRefresh.setEnabled(true);
            swipeRefresh.setEnabled(true);
            // startRefresh re-checks isEnabled because a ContactUpdateEvent arriving within the
            // 200 ms delay may already have disabled the swipe layout.
            swipeRefresh.postDelayed(this::startRefresh, 200);
        }
    }

    private void startRefresh() {
        if (swipeRefresh.isEnabled())
            swipeRefresh.setRefreshing(true);
    }

    /**
     * Lets a host with its own scrolling container decide whether the conversation list takes part
     * in nested scrolling.
     */
    public void setNestedScrolling(boolean enable) {
        recyclerView.setNestedScrollingEnabled(enable);
    }

    public void scheduleEmptyUpdate() {
        // Posting the check for 100 ms later lets the current adapter update finish before the
        // item count is read; each call posts its own check.
        SmsApp.mainHandler.postDelayed(this::updateEmptyState, 100);
    }

    private void updateEmptyState() {
        // The delayed check can run after the view is destroyed, in which case it does nothing.
        if (getView() == null)
            return;

        // While suppressed or before the first group import, the list stays visible and no empty
        // message is shown, so an empty screen is not flashed during the initial import.
        if (suppressed || !Preferences.getInstance().getBoolean("GROUP_IMPORTED", false)) {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            return;
        }

        if (adapter != null && adapter.getItemCount() == 0 && !suppressed) {
            // Category id 6 gets the alternative empty message, and every other category gets the
            // standard one.
            if (CategoryManager.getSelectedCategoryId() == 6L) {
                emptyLayoutAlt.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            } else {
                emptyLayoutAlt.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } else if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The first call builds the pinned strip; later calls only make the inner list visible again.
     * Both the app flag and the user preference must allow pinning, or nothing happens.
     */
    private void setupPinnedList() {
        if (!AppSettings.getInstance().pinnedEnabled) return;
        if (!Preferences.getInstance().getBoolean("PinEnabledByUser", true)) return;

        // When no pinned conversations are stored yet, AppUtils is asked to ensure they exist
        // before the list is built.
        if (TextUtils.isEmpty(Preferences.getInstance().getString("PinnedConvs", ""))) {
            AppUtils.ensurePinnedConversations();
        }

        if (pinnedRecyclerView == null) {
            pinnedRecyclerView = new RecyclerView(getContext());
            pinnedLayoutManager = new WrapLinearLayoutManager(getActivity(), SmsApp.layoutOrientation);
            pinnedLayoutManager.setItemPrefetchEnabled(false);
            pinnedLayoutManager.setInitialPrefetchItemCount(0);
            pinnedRecyclerView.setLayoutManager(pinnedLayoutManager);
            pinnedRecyclerView.setHasFixedSize(true);

            // The initial visibility follows the stored ShowPinnedConvs choice, together with the
            // pin preference.
            if (Preferences.getInstance().getBoolean("ShowPinnedConvs", true) && Preferences.getInstance().getBoolean("PinEnabledByUser", true)) {
                pinnedRecyclerView.setVisibility(View.VISIBLE);
            } else {
                pinnedRecyclerView.setVisibility(View.GONE);
            }
            // Inside a ForwardFragment, the pinned list is always hidden, overriding the stored
            // choice above.
            if (getParentFragment() != null && getParentFragment() instanceof ForwardFragment) {
                pinnedRecyclerView.setVisibility(View.GONE);
            }

            pinnedContainer = new LinearLayout(getContext());
            pinnedContainer.setGravity(Gravity.CENTER);
            // The container's background depends on whether the category segment is shown; see
            // updatePinnedBackground.
            updatePinnedBackground();
            pinnedContainer.addView(pinnedRecyclerView);
            // Index 0 places the strip above the category view and the conversation list.
            contentLayout.addView(pinnedContainer, 0, LayoutParamsFactory.createLinear(-1, -2, 17));
        } else {
            // On repeat calls, the inner list is made visible, and showing or hiding is left to
            // pinnedContainer.
            pinnedRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Each resume reloads page 1 of the selected category and sets the cursor to 1; if
            // loading throws, the error is logged and the cursor is left unchanged.
            ChatroomManager.loadConversations(1, ChatroomManager.categoryId, CategoryManager.getSelectedCategoryId());
            CategoryManager.getSelectedCategory().position = 1;
        } catch (Exception e) {
            AppUtils.logError(ConversationListFragment.class, "onResume");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {

        // Undoes the registration done in onViewCreated and removes both lists from
        // TopicSubscriber before the fragment goes away.
        if ((SmsApp.getImageLoader().isRegistered(this))) {
            SmsApp.getImageLoader().unregister(this);
        }
        TopicSubscriber.getInstance().unsubscribe(recyclerView, layoutManager, null);
        TopicSubscriber.getInstance().unsubscribe(pinnedRecyclerView, pinnedLayoutManager, null);
        TopicSubscriber.getInstance().detachRecyclerView(recyclerView);
        TopicSubscriber.getInstance().detachRecyclerView(pinnedRecyclerView);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Unregisters adapters and laid-out view holders while the views still exist, before super
        // releases them.
        if (adapter != null) {
            if ((SmsApp.getImageLoader().isRegistered(adapter))) {
                SmsApp.getImageLoader().unregister(adapter);
            }
        }

        if (pinnedAdapter != null) {
            if ((SmsApp.getImageLoader().isRegistered(pinnedAdapter))) {
                SmsApp.getImageLoader().unregister(pinnedAdapter);
            }
            // findViewHolderForLayoutPosition returns null for positions that are not laid out, so
            // only holders currently on screen are checked.
            for (int i = 0; i <= pinnedAdapter.getItemCount(); i++) {
                RecyclerView.ViewHolder viewHolder = pinnedRecyclerView.findViewHolderForLayoutPosition(i);
                if (viewHolder != null && SmsApp.getImageLoader().isRegistered(viewHolder)) {
                    SmsApp.getImageLoader().unregister(viewHolder);

                }
            }
        }

        // For category rows, registration is checked on each holder's itemView rather than on the
        // holder itself.
        if (categorySegment != null && SmsApp.getImageLoader().isRegistered(categorySegment)) {
            SmsApp.getImageLoader().unregister(categorySegment);
            for (int i = 0; i <= categorySegment.adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder viewHolder = categorySegment.recyclerView.findViewHolderForLayoutPosition(i);
                if (viewHolder != null && viewHolder.itemView != null && SmsApp.getImageLoader().isRegistered(viewHolder.itemView)) {
                    SmsApp.getImageLoader().unregister(viewHolder.itemView);

                }
            }

        }
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisible() && isVisibleToUser) {
            TopicSubscriber.getInstance().subscribe(recyclerView, layoutManager, null);
            TopicSubscriber.getInstance().subscribe(pinnedRecyclerView, pinnedLayoutManager, null);
        } else if (isVisible() && !isVisibleToUser) {
            TopicSubscriber.getInstance().unsubscribe(recyclerView, layoutManager, null);
            TopicSubscriber.getInstance().unsubscribe(pinnedRecyclerView, pinnedLayoutManager, null);
        }
    }

    /**
     * With visible true, the strip is shown and the choice stored. With false, it toggles: a
     * stored true hides it and stores false, while a stored false shows it and stores true.
     */
    public void setPinnedVisible(boolean visible) {
        if (!AppSettings.getInstance().pinnedEnabled) return;
        if (!Preferences.getInstance().getBoolean("PinEnabledByUser", true)) return;

        // Makes sure pinnedContainer exists before its visibility is set.
        setupPinnedList();
        if (visible) {
            pinnedContainer.setVisibility(View.VISIBLE);
            Preferences.getInstance().putBoolean("ShowPinnedConvs", true);
        } else {
            if (Preferences.getInstance().getBoolean("ShowPinnedConvs", true)) {
                pinnedContainer.setVisibility(View.GONE);
                Preferences.getInstance().putBoolean("ShowPinnedConvs", false);
            } else {
                pinnedContainer.setVisibility(View.VISIBLE);
                Preferences.getInstance().putBoolean("ShowPinnedConvs", true);
            }
        }
    }

    /**
     * Cancels any pending handler for the event key and clears that chat's pending count and
     * draft, then refreshes the list. Nothing happens before the adapter exists.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventMainThread(ContactUpdateEvent2 contactUpdateEvent2) {
        EventLogger.logEvent("BusObject.UpdateConversationList ", "(1)");
        if (adapter != null) {
            Handler handler = ConversationAdapter.getHandlers().get(contactUpdateEvent2.key);
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                ConversationAdapter.getHandlers().remove(contactUpdateEvent2.key);
                ChatroomManager.getGroup(contactUpdateEvent2.chatId).pendingCount = 0;
                ChatroomManager.getGroup(contactUpdateEvent2.chatId).draftText = "";
            }
            // POSTING delivers this event on whatever thread posted it, so the refresh is moved to
            // the UI thread.
            AppUtils.runOnUiThread(this::refreshConversations);
        }
    }

    /**
     * Redraws all rows, resubscribes the main list and schedules an empty-state check.
     */
    private void refreshConversations() {
        adapter.notifyDataSetChanged();
        TopicSubscriber.getInstance().subscribe(recyclerView, layoutManager, null);
        scheduleEmptyUpdate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ContactUpdateEvent contactUpdateEvent) {
        // Intermediate events stop the spinner only after groups are imported, so it keeps running
        // during the first import; a finished event always stops it and disables pull-to-refresh.
        if (!contactUpdateEvent.finished) {
            if (Preferences.getInstance().getBoolean("GROUP_IMPORTED", false)) {
                swipeRefresh.setRefreshing(false);
                swipeRefresh.setEnabled(false);
            }
        } else {
            swipeRefresh.setRefreshing(false);
            swipeRefresh.setEnabled(false);
        }
        BadgeUtil.recalculateBadge();

        // The pinned adapter is created once, when pinned conversations are first stored, but it
        // is attached only when pinning is enabled by both flag and user.
        if (!TextUtils.isEmpty(Preferences.getInstance().getString("PinnedConvs", "")) && pinnedAdapter == null) {
            pinnedAdapter = new PinnedChatAdapter(mainActivity);
            if (!SmsApp.getImageLoader().isRegistered(pinnedAdapter)) SmsApp.getImageLoader().register(pinnedAdapter);
            if (AppSettings.getInstance().pinnedEnabled && Preferences.getInstance().getBoolean("PinEnabledByUser", true)) {
                pinnedRecyclerView.setAdapter(pinnedAdapter);
            }
        }

        // A new adapter is made on the first event or whenever the list has lost its adapter;
        // inside a ForwardFragment, the parent fragment is passed instead of this one.
        if (adapter == null || recyclerView.getAdapter() == null) {
            adapter = new ConversationAdapter(
                    (getParentFragment() != null && getParentFragment() instanceof ForwardFragment) ?
                            getParentFragment() :
                            this);

            recyclerView.setAdapter(adapter);
        } else {
            new StringBuilder("(1) , currentCategoryId=").append(CategoryManager.getSelectedCategoryId()).append("  ,  currentPosistion=")
                    .append(CategoryManager.getSelectedCategory().position);
            // Existing rows are redrawn only when the selected category's list has entries.
            if (!ChatroomManager.getCategoryList(CategoryManager.getSelectedCategoryId()).isEmpty())
                adapter.notifyDataSetChanged();
        }

        scheduleEmptyUpdate();
        // Clearing the flag lets the next bottom reach request another page now that data has
        // arrived.
        scrollHandled = false;
        TopicSubscriber.getInstance().subscribe(recyclerView, layoutManager, null);
        TopicSubscriber.getInstance().subscribe(pinnedRecyclerView, pinnedLayoutManager, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PinnedUpdateEvent event) {
        // Makes sure the strip exists and is shown, reloads it and scrolls to its last item.
        setupPinnedList();
        setPinnedVisible(true);
        if (pinnedAdapter != null) {
            pinnedAdapter.reload();
            pinnedAdapter.notifyDataSetChanged();
            pinnedRecyclerView.scrollToPosition(pinnedAdapter.getItemCount() - 1);
            TopicSubscriber.getInstance().subscribe(pinnedRecyclerView, pinnedLayoutManager, null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PinnedRefreshEvent event) {
        // Reloads the pinned list and resubscribes it, without changing visibility or scroll
        // position.
        if (pinnedAdapter != null) {
            pinnedAdapter.reload();
            pinnedAdapter.notifyDataSetChanged();
            TopicSubscriber.getInstance().subscribe(pinnedRecyclerView, pinnedLayoutManager, null);
        }
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread in posting order. The list is unsubscribed,
     * stopped and scrolled to the top, and the listener's page is taken from the category cursor
     * before page 1 is loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onEventMainThread(CategoryRefreshEvent event) {
        TopicSubscriber.getInstance().unsubscribe(recyclerView, layoutManager, null);
        recyclerView.stopScroll();
        recyclerView.scrollToPosition(0);
        scrollListener.reset();
        scrollListener.currentPage = CategoryManager.getSelectedCategory().position;
        ChatroomManager.loadConversations(1, ChatroomManager.categoryId, CategoryManager.getSelectedCategoryId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CategoryChangeEvent event) {
        // For the selected category, its current cursor page is reloaded; for any other id, page 1
        // of category 2 is loaded.
        if (event.categoryId == CategoryManager.getSelectedCategoryId()) {
            ChatroomManager.loadConversations(CategoryManager.getSelectedCategory().position, ChatroomManager.categoryId, event.categoryId);
        } else {
            ChatroomManager.loadConversations(1, ChatroomManager.categoryId, 2L);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PinnedVisibilityEvent event) {
        if (event == null) return;
        // Only the container is toggled here; the stored ShowPinnedConvs choice stays as it is.
        pinnedContainer.setVisibility(event.visible ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CategoryEnabledEvent event) {
        if (event == null) return;
        try {
            if (event.enabled) {
                // add segment
                if (categoryView == null) {
                    // The segment and its view are built only once and are then reused on each
                    // later enable.
                    categorySegment = new CategorySegment(getActivity());
                    categoryView = categorySegment.createView(this);

                    categoryView.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams lp = LayoutParamsFactory.createLinear(-2, -2, Gravity.CENTER, 3, 5, 3, 5);
                    categoryView.setLayoutParams(lp);
                    if (!SmsApp.getImageLoader().isRegistered(categorySegment)) {
                        SmsApp.getImageLoader().register(categorySegment);
                    }
                }


                // The view is inserted right after the pinned container; indexOfChild returns -1
                // when the container is absent, so the insert index becomes 0 and the segment goes
                // on top.
                contentLayout.addView(categoryView, contentLayout.indexOfChild(pinnedContainer) + 1);
                // Posts a CategoryUpdateEvent through the image loader once the segment is back in
                // the layout.
                SmsApp.getImageLoader().post(new CategoryUpdateEvent());
            } else {
                contentLayout.removeView(categoryView);

                // When categories are turned off while a category other than 2 is selected, the
                // selection falls back to 2 and the list is reset to page 1 of it.
                if (CategoryManager.getSelectedCategoryId() != 2L) {
                    CategoryManager.setSelectedCategoryPosition(CategoryManager.getSelectedCategoryIndex());
                    CategoryManager.setSelectedCategoryId(2L);
                    adapter.notifyDataSetChanged();
                    recyclerView.stopScroll();
                    recyclerView.scrollToPosition(0);
                    scrollListener.reset();
                    scrollListener.currentPage = CategoryManager.getSelectedCategory().position;
                    ChatroomManager.loadConversations(1, ChatroomManager.categoryId, CategoryManager.getSelectedCategoryId());

                }
            }

            // If the pinned list was never built, it is built now; otherwise only its background
            // is refreshed, and the list is redrawn when the event asks for it.
            if (pinnedRecyclerView == null) {
                setupPinnedList();
            } else {
                updatePinnedBackground();
                if (event.refreshPinned) {
                    if (pinnedAdapter != null) pinnedAdapter.notifyDataSetChanged();
                    TopicSubscriber.getInstance().subscribe(pinnedRecyclerView, pinnedLayoutManager, null);
                }
            }
        } catch (Exception e) {
            // Any failure while changing the layout is logged, and the event is dropped.
            AppUtils.logException(e);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CategoryItemEvent event) {
        try {
            // Shows the category work-mode message with a dismiss button and then records
            // CATEGORIES_WORKMODE_MARKED as true.
            DialogBuilder builder = new DialogBuilder(mainActivity).title(event.title);
            builder.message = SmsApp.appContext.getString(R.string.category_workmode_message);
            builder = builder.contentTypeface(SmsApp.regularFont);
            builder.layoutDirection = 1;
            builder.negativeText = getString(R.string.dismis);
            builder = builder.buttonTypeface(SmsApp.regularFont);
            builder.linkTextColor = AppUtils.getColor(R.color.colorPrimaryDark);
            builder.show();
            Preferences.getInstance().putBoolean("CATEGORIES_WORKMODE_MARKED", true);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConnectionStateEvent event) {
        // Both lists are subscribed while connected and unsubscribed in any other connection
        // state.
        if (event.state == ConnectionState.CONNECTED) {
                        TopicSubscriber.getInstance().subscribe(recyclerView, layoutManager, null);
                        TopicSubscriber.getInstance().subscribe(pinnedRecyclerView, pinnedLayoutManager, null);
        } else {
                        TopicSubscriber.getInstance().unsubscribe(recyclerView, layoutManager, null);
                        TopicSubscriber.getInstance().unsubscribe(pinnedRecyclerView, pinnedLayoutManager, null);
        }
    }

    /**
     * When categories are both enabled and shown, the strip gets no background. Otherwise it gets
     * the window color with 1dp elevation on API levels above 21, and below that a window-colored
     * drawable with a 1px divider-colored stroke. API 21 itself takes the drawable branch because
     * the test is strictly greater.
     */
    private void updatePinnedBackground() {
        try {
            if (AppSettings.getInstance().categoriesEnabled) {
                if (Preferences.getInstance().getBoolean("SHOW_CATEGORIES", true) && Preferences.getInstance().getBoolean("CategoryEnabeldByUser", AppSettings.getInstance().categoriesEnabledByDefault)) {
                    AppUtils.setBackground(pinnedContainer, null);
                } else {
                    if (Build.VERSION.SDK_INT > 21) {
                        pinnedContainer.setBackgroundColor(ThemeManager.getColor("windowBackground"));
                        pinnedContainer.setElevation(AppUtils.dp(1.0F));
                    } else {
                        GradientDrawable sdDrawable = new GradientDrawable();
                        sdDrawable.setColor(ThemeManager.getColor("windowBackground"));
                        sdDrawable.setStroke(1, ThemeManager.getColor("listDivider"));
                        pinnedContainer.setBackground(sdDrawable);
                    }
                }
            } else {
                if (Build.VERSION.SDK_INT > 21) {
                    pinnedContainer.setBackgroundColor(ThemeManager.getColor("windowBackground"));
                    pinnedContainer.setElevation(AppUtils.dp(1.0F));
                } else {
                    GradientDrawable sdDrawable = new GradientDrawable();
                    sdDrawable.setColor(ThemeManager.getColor("windowBackground"));
                    sdDrawable.setStroke(1, ThemeManager.getColor("listDivider"));
                    pinnedContainer.setBackground(sdDrawable);
                }
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
