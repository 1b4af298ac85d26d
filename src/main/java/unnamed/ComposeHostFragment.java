/*
 * Builds a contact list screen in code and keeps its rows in step with the contact store.
 * onCreateView stacks a swipe-to-refresh layer over a themed content area: an optional action bar
 * with search, an optional invite row, a bar with the contact-mode switch, the list, a lazily
 * inflated empty view and a container for a child detail fragment. onViewCreated reads the saved
 * mode and calls ensureInit, which wires the adapter and listeners once per view. After that,
 * updateEmptyState reloads the adapter for the current mode and query whenever the switch, a
 * refresh or a main-thread event changes the data.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.widget.EditText;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.ContactDetailFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBarMenuItem;
import com.pelbenix.messenger.task.ContactImport;
import com.pelbenix.messenger.view.WrapLinearLayoutManager;
import com.rey.material.widget.Switch;

import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class ComposeHostFragment extends BaseFragment
{
    public static final String TAG = "agh";
    private RecyclerView recyclerView;
    /**
     * Assigned in onAttach only when the host is a MainActivity; every view built in onCreateView
     * uses it as the Context, so the host must be one.
     */
    MainActivity mainActivity;
    private SwipeRefreshLayout refreshLayout;
    private MemberAdapter adapter;
    private WrapLinearLayoutManager layoutManager;
    private View emptyView;
    private ViewStub emptyStub;
    private TextView inviteText;
    private TextView syncLabel;
    private Switch contactModeSwitch;
    /**
     * Stays null until filterContacts or clearSearch runs; updateEmptyState passes it on so
     * reloads keep the active filter.
     */
    private String searchQuery;
    /**
     * Chosen contact mode; it is passed to ContactController.getAllContacts and to the adapter,
     * and is mirrored by the switch and the "CONTACT_MODE" preference.
     */
    private boolean contactMode;
    /**
     * Top offsets for the invite row, the switch bar, and the list with its empty stub. They must
     * be final before those views are added in onCreateView, because the values are copied into
     * their layout params at that point.
     */
    private float headerMargin = 8f;
    private float switchMargin = 45f;
    private float listMargin = 75f;
    /**
     * ensureInit wires the list only while this is true; onCreateView sets it again so each new
     * view hierarchy gets wired once.
     */
    private boolean needsInit = true;
    private boolean openedFromDrawer = false;
    /**
     * Non-null only when the screen is opened from the drawer; back() checks it before touching
     * the search field.
     */
    private ActionBarMenuItem searchItem;

    public static ComposeHostFragment newInstance(Bundle args)
    {
        ComposeHostFragment fragment = new ComposeHostFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("RtlHardcoded")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The root holds only the refresh layer and the detail container; the detail container is
        // added last so a child fragment draws above the list.
        FrameLayout root = new FrameLayout(mainActivity);
        needsInit = true;

        refreshLayout = new SwipeRefreshLayout(mainActivity);
        // -1 is MATCH_PARENT for both width and height.
        ViewGroup.LayoutParams rp = new ViewGroup.LayoutParams(-1, -1);
        refreshLayout.setLayoutParams(rp);
        root.addView(refreshLayout);

        FrameLayout contentWrapper = new FrameLayout(mainActivity);
        contentWrapper.setFocusableInTouchMode(true);
        contentWrapper.setBackgroundColor(ThemeManager.getColor("windowBackground"));
        refreshLayout.addView(contentWrapper, LayoutParamsFactory.create(-1, -1f));

        Bundle args = getArguments();
        if (args != null)
        {
            openedFromDrawer = args.containsKey("IS_OPENED_FROM_DRAWER") && args.getBoolean("IS_OPENED_FROM_DRAWER", false);
        }

        // Top offsets depend on whether the invite row and the action bar are shown
        if (!AppSettings.getInstance().secretChatEnabled)
        {
            // With no invite row, the switch bar sits at the top with height 30, so the list
            // starts at 30, directly below it.
            headerMargin = 0;
            switchMargin = 0f;
            listMargin = 30f;
        }
        if (openedFromDrawer)
        {
            // Drawer offsets clear the 56-high action bar. With secret chat on: invite row 65 to
            // 100, switch bar 100 to 130, list at 130. With it off: switch bar 55 to 85, list at
            // 85. The defaults without a drawer are invite 8 to 43, switch 45 to 75, list at 75.
            needsInit = true;
            if (AppSettings.getInstance().secretChatEnabled)
            {
                headerMargin = 65f;
                switchMargin = 100f;
                listMargin = 130f;
            }
            else
            {
                headerMargin = 20f;
                switchMargin = 55f;
                listMargin = 85f;
            }
            // Creates the inherited actionBar that the following lines configure, so it has to run
            // first.
            createActionBar(mainActivity);
            actionBar.setTitle(mainActivity.getString(R.string.start_chat_title));
            actionBar.setActionBarMenuOnItemClick(new ActionBarMenuListener()
            {
                @Override
                public void onItemClick(int id)
                {
                    // Only id -1 is handled, and it goes through back(), which unwinds a child
                    // detail, an open search or the activity back stack in that order.
                    if (id == -1)
                    {
                        back();
                    }
                }
            });
            searchItem = actionBar.createMenu().addItem(0, R.drawable.ic_action_search)
                    .enableSearch();
            searchItem.searchListener = new SearchListener()
            {
                @Override
                public void onSearchStarted()
                {

                }

                @Override
                public void onSearchTextChanged(EditText search)
                {
                    // Filters on every keystroke; filterContacts does nothing until setupList has
                    // created the adapter.
                    filterContacts(search.getText().toString());
                }

                @Override
                public void onSearchCleared()
                {
                    clearSearch();
                }
            };

            searchItem.getSearchField().setHint(getString(R.string.search_hint));
            contentWrapper.addView(actionBar, LayoutParamsFactory.create(-1,
                    56,
                    Gravity.TOP));
        }

        if (AppSettings.getInstance().secretChatEnabled)
        {
            inviteText = new TextView(mainActivity);

            // Layout and text direction are set only on API 17 and above. When isPersianLanguage
            // is true, the row is left-to-right and left-aligned; otherwise it is right-to-left
            // and right-aligned.
            if (Build.VERSION.SDK_INT >= 17)
            {
                inviteText.setLayoutDirection(SmsApp.isPersianLanguage ? View.LAYOUT_DIRECTION_LTR : View.LAYOUT_DIRECTION_RTL);
                inviteText.setTextDirection(SmsApp.isPersianLanguage ? View.TEXT_DIRECTION_LTR : View.TEXT_DIRECTION_RTL);
            }
            inviteText.setTextColor(ThemeManager.getColor("listTitle"));
            inviteText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            inviteText.setGravity((SmsApp.isPersianLanguage ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL);
            inviteText.setTypeface(SmsApp.lightFont);
            // The reply icon goes at the start of the text when isPersianLanguage is true and at
            // the end otherwise.
            inviteText.setCompoundDrawablesRelativeWithIntrinsicBounds(SmsApp.isPersianLanguage ? AppUtils.getDrawableWithColor(R.drawable.ic_action_reply, ThemeManager.getColor("listIcon")) : null, null, SmsApp.isPersianLanguage ? null : AppUtils.getDrawableWithColor(R.drawable.ic_action_reply, ThemeManager.getColor
                    ("listIcon")), null);
            inviteText.setCompoundDrawablePadding(AppUtils.dp(4));
            // A 16 margin is applied only on the side the text is aligned to.
            contentWrapper.addView(inviteText, LayoutParamsFactory.create(-1,
                    35f,
                    (SmsApp.isPersianLanguage ? Gravity.LEFT : Gravity.RIGHT) | Gravity.TOP,
                    SmsApp.isPersianLanguage ? 16f : 0f,
                    headerMargin,
                    SmsApp.isPersianLanguage ? 0f : 16f,
                    0f));
        }

        FrameLayout switchBar = new FrameLayout(mainActivity);
        switchBar.setBackgroundColor(ThemeManager.getColor("differentBackground"));
        contentWrapper.addView(switchBar, LayoutParamsFactory.create(-1,
                30f, Gravity.TOP, 0, switchMargin, 0, 0));

        // Starts checked; setupList sets the real mode once contactMode is known.
        contactModeSwitch = new Switch(new ContextThemeWrapper(mainActivity, R.style.Custom_Theme_Switch), null, 0);
        contactModeSwitch.setChecked(true);
        switchBar.addView(contactModeSwitch, LayoutParamsFactory.create(40,
                -2f,
                (SmsApp.isPersianLanguage ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL,
                SmsApp.isPersianLanguage ? 16f : 0f,
                0f,
                SmsApp.isPersianLanguage ? 0f : 16f,
                0f));

        syncLabel = new TextView(mainActivity);
        syncLabel.setTypeface(SmsApp.lightFont);
        syncLabel.setTextColor(ThemeManager.getColor("listTitle"));
        if (Build.VERSION.SDK_INT >= 17)
        {
            syncLabel.setLayoutDirection(SmsApp.isPersianLanguage ? View.LAYOUT_DIRECTION_LTR : View.LAYOUT_DIRECTION_RTL);
            syncLabel.setTextDirection(SmsApp.isPersianLanguage ? View.TEXT_DIRECTION_LTR : View.TEXT_DIRECTION_RTL);
        }
        // A 65 side margin keeps the label clear of the switch, which is 40 wide with a 16 margin
        // (16 + 40 = 56), leaving 9 as a gap.
        switchBar.addView(syncLabel, LayoutParamsFactory.create(-2,
                24f,
                (SmsApp.isPersianLanguage ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL,
                SmsApp.isPersianLanguage ? 65f : 0f,
                0f,
                SmsApp.isPersianLanguage ? 0f : 65f,
                0f));

        recyclerView = new RecyclerView(mainActivity);
        // No animator during construction; setupList installs a DefaultItemAnimator.
        recyclerView.setItemAnimator(null);
        contentWrapper.addView(recyclerView, LayoutParamsFactory.create(-1,
                -1f,
                Gravity.TOP,
                0,
                listMargin,
                0,
                0));

        // emptyView is cleared so that updateEmptyState inflates this new stub the first time the
        // list is empty. The stub shares the list's offset so that it covers the list area.
        emptyStub = new ViewStub(mainActivity);
        emptyView = null;
        emptyStub.setVisibility(View.GONE);
        contentWrapper.addView(emptyStub, LayoutParamsFactory.create(-1,
                -1f,
                Gravity.TOP,
                0,
                listMargin,
                0,
                0));

        if (openedFromDrawer)
        {
            // The add button exists only in drawer mode and sits in the bottom corner opposite the
            // text alignment.
            FloatingActionButton fab = new FloatingActionButton(mainActivity);
            fab.setBackgroundTintList(ColorStateList.valueOf(SmsApp.getAccentColor()));
            fab.setImageResource(R.drawable.ic_add_white);
            fab.setOnClickListener(this::onAddClick);
            contentWrapper.addView(fab, LayoutParamsFactory.create(-2,
                    -2f,
                    (SmsApp.isPersianLanguage ? Gravity.RIGHT : Gravity.LEFT) | Gravity.BOTTOM,
                    15f,
                    15f,
                    15f,
                    15f));
        }

        FrameLayout detailContainer = new FrameLayout(mainActivity);
        // host_layout is where onMemberClick puts ContactDetailFragment and where back() looks for
        // it.
        detailContainer.setId(R.id.host_layout);
        root.addView(detailContainer, LayoutParamsFactory.create(-1, -1f));
        return root;
    }

    private void onAddClick(View v)
    {
        mainActivity.openAddContactFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // onAttach registers as well, so the isRegistered check keeps the fragment from being
        // registered twice.
        if (!SmsApp.getImageLoader().isRegistered(this))
        {
            SmsApp.getImageLoader().register(this);
        }

        // The saved mode is read only when contacts can be read. Otherwise the mode is forced to
        // true, which matches the switch's initial checked state.
        if (PermissionHelper.getInstance().hasPermission(Manifest.permission.READ_CONTACTS))
        {
            Preferences.init();
            contactMode = Preferences.getBoolean("CONTACT_MODE", true);
        }
        else
        {
            contactMode = true;
        }

        // Must come after contactMode is set, because setupList uses it for the switch and for the
        // first load.
        ensureInit();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        if (context instanceof MainActivity)
        {
            mainActivity = (MainActivity) context;
        }

        if (!SmsApp.getImageLoader().isRegistered(this))
        {
            SmsApp.getImageLoader().register(this);
        }


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // Drawer-opened instances skip visibility-based subscription handling. The isVisible()
        // checks also skip it while the view is not shown, including before layoutManager exists.
        if (openedFromDrawer)
        {
            return;
        }
        if (isVisible() && isVisibleToUser)
        {
            TopicSubscriber.getInstance().subscribeVisible(recyclerView, layoutManager, null);
        }
        else if (isVisible() && !isVisibleToUser)
        {
            TopicSubscriber.getInstance().refreshVisibleSubscriptions(recyclerView, layoutManager, null);
        }
    }

    @Override
    public void onDestroyView()
    {
        // Scrolling stops and the list is detached from TopicSubscriber before the view goes away.
        // The image-loader registration is dropped here and restored by onAttach or onViewCreated.
        recyclerView.stopScroll();
        TopicSubscriber.getInstance().detachRecyclerView(recyclerView);
        TopicSubscriber.getInstance().refreshVisibleSubscriptions(recyclerView, layoutManager, null);
        if (SmsApp.getImageLoader().isRegistered(this))
        {
            SmsApp.getImageLoader().unregister(this);
        }
        super.onDestroyView();
    }

    /**
     * Reloads all contacts for the current mode and query into the adapter. It then shows the
     * empty view only when there are no rows and no refresh spinner is showing. The stub is
     * inflated once, and later calls only toggle visibility. Before setupList has created the
     * adapter, it does nothing.
     */
    private void updateEmptyState()
    {
        if (adapter != null)
        {
            adapter.setMembers(ContactController.getInstance().getAllContacts(contactMode), contactMode, searchQuery);
            if (adapter.getItemCount() == 0 && !refreshLayout.isRefreshing())
            {
                if (emptyView == null)
                {
                    emptyStub.setLayoutResource(R.layout.empty_contact_list);
                    emptyView = emptyStub.inflate();
                }
                emptyView.setVisibility(View.VISIBLE);
            }
            else
            {
                if (emptyView != null)
                {
                    emptyView.setVisibility(View.GONE);
                }
            }
        }
    }

    /** The tab is shown again (MainActivity): its rows are reloaded. */
    public void refresh()
    {
        updateEmptyState();
    }

    /**
     * The trimmed query is stored for later reloads, so "  abc " becomes "abc". Without an
     * adapter, the query is not stored at all.
     */
    public void filterContacts(CharSequence constraint)
    {
        if (adapter != null)
        {
            searchQuery = constraint.toString().trim();
            adapter.filterMembers(searchQuery);
        }
    }

    /**
     * Restores the adapter's full list from allItems without going back to ContactController, then
     * applies the same empty-view rule as updateEmptyState.
     */
    public void clearSearch()
    {
        searchQuery = "";
        if (adapter != null)
        {
            adapter.items.clear();
            adapter.items.addAll(adapter.allItems);
            adapter.notifyDataSetChanged();

            if (adapter.getItemCount() == 0 && !refreshLayout.isRefreshing())
            {
                if (emptyView == null)
                {
                    emptyStub.setLayoutResource(R.layout.empty_contact_list);
                    emptyView = emptyStub.inflate();
                }
                emptyView.setVisibility(View.VISIBLE);
            }
            else
            {
                if (emptyView != null)
                {
                    emptyView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Clears the flag before calling setupList, so repeated calls for the same view do nothing.
     */
    public void ensureInit()
    {
        if (!needsInit)
        {
            return;
        }
        needsInit = false;
        setupList();
    }

    /**
     * Runs only when the fragment's view exists, because it fills the views that onCreateView
     * created.
     */
    private void setupList()
    {
        if (getView() == null)
        {
            return;
        }

        layoutManager = new WrapLinearLayoutManager(mainActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        refreshLayout.setEnabled(true);

        String syncHint = String.format(mainActivity.getString(R.string.contacts_made_with_format), mainActivity.getString(R.string.app_name));
        syncLabel.setText(syncHint);

        // The saved mode is applied before the listener is attached, so restoring it does not fire
        // onContactModeChanged.
        contactModeSwitch.setChecked(contactMode);
        contactModeSwitch.setOnCheckedChangeListener(this::onContactModeChanged);

        if (AppSettings.getInstance().secretChatEnabled)
        {
            String inviteHint = String.format(getString(R.string.hey_i_invite_you), getString(R.string.app_name));
            inviteText.setText(inviteHint);
            inviteText.setOnClickListener(this::onInviteClick);
        }

        refreshLayout.setOnRefreshListener(this::refreshContacts);

        Preferences.init();
        // The system contact import starts only while "SYS_CONTACT_IMPORTED" is unset.
        if (!Preferences.getBoolean("SYS_CONTACT_IMPORTED", false))
        {
            ContactImport.startImport(SmsApp.appContext);
        }

        adapter = new MemberAdapter(mainActivity);
        adapter.listener = new MemberActionListener()
        {
            @Override
            public void onMemberClick(UserProfile u)
            {
                AppUtils.hideKeyboard(getView());
                // Only members with a nonzero userId open details, and only when secret chat is
                // on. lastSeen is passed as the raw contact id. A top-level fragment opens details
                // through the activity. A nested one replaces host_layout and adds a back-stack
                // entry, which back() later sees.
                if (AppSettings.getInstance().secretChatEnabled && u.userId != 0)
                {
                    if (getParentFragment() == null)
                    {
                        Bundle args = new Bundle();
                        args.putLong("raw_contact_id", u.lastSeen);
                        args.putInt("identifier", u.userId);
                        ContactDetailFragment.open(mainActivity, args);
                    }
                    else
                    {

                        Bundle args = new Bundle();
                        args.putLong("raw_contact_id", u.lastSeen);
                        args.putInt("identifier", u.userId);
                        getChildFragmentManager()
                                .beginTransaction()
                                .replace(R.id.host_layout, ContactDetailFragment.newInstance(args), "CONTACT_DETAIL_TAG")
                                .addToBackStack("CONTACT_DETAIL_TAG")
                                .commitAllowingStateLoss();
                    }
                }
            }

            @Override
            public void onMemberLongClick(UserProfile u)
            {
                // If the member has no positive id, the phone numbers of the raw contact in
                // lastSeen are looked up. The first number found in SmsApp.fileTypeIds supplies
                // the id of the contact to load. When nothing matches, the long click does
                // nothing.
                int targetId = u.userId;
                if (targetId <= 0)
                {
                    Set<String> phones = AppUtils.getPhoneNumbers(u.lastSeen);
                    UserProfile match = null;
                    for (String phone : phones)
                    {
                        if (SmsApp.fileTypeIds.containsKey(phone))
                        {
                            int matchedId = SmsApp.fileTypeIds.get(phone);
                            match = SmsApp.dataManager.loadContact(matchedId);
                            break;
                        }
                    }
                    if (match != null)
                    {
                        targetId = match.userId;
                    }
                }
                if (targetId > 0)
                {
                    mainActivity.openAuiIfValid(String.valueOf(targetId));
                }
            }

            @Override
            public void onMemberActionClick(UserProfile u)
            {
                try
                {
                    String msg = SmsApp.appContext.getString(R.string.share_invitation,
                            SmsApp.appContext.getString(R.string.app_name),
                            SmsApp.appContext.getString(R.string.app_name));
                    String downloadText = SmsApp.appContext.getString(R.string.download_from,
                            SmsApp.appContext.getString(R.string.app_name));
                    // One flavor appends a fixed store link; all others append ApiConfig.baseUrl.
                    // The download text follows either one.
                    msg += ("cafe_bazaar".equalsIgnoreCase(AppSettings
                            .getInstance().flavor) ? "https://cafebazaar.ir/app/com.example.app/?l=fa" : ApiConfig.baseUrl) + downloadText;
                    // Opens an SMS composer addressed to the member's mobile number, with the
                    // invitation as the body. Any exception is only logged.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", u.mobile, null));
                    intent.putExtra("sms_body", msg);
                    mainActivity.startActivity(intent);
                }
                catch (Exception ex)
                {
                    AppUtils.logError(MemberAdapter.class, "fabClick");
                }
            }
        };
        // The true flag lets RecyclerView drop views held by a previous adapter instead of reusing
        // them.
        recyclerView.swapAdapter(adapter, true);
        TopicSubscriber.getInstance().subscribeVisible(recyclerView, layoutManager, null);
        if (emptyView != null)
        {
            emptyView.setVisibility(View.GONE);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int state)
            {
                super.onScrollStateChanged(view, state);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy)
            {
                // Scrolls below AppUtils.touchSlop are ignored. Scrolling down hides the
                // activity button and the keyboard; scrolling up shows the button again. Neither
                // happens in mode one.
                if (Math.abs(dy) > AppUtils.touchSlop)
                {
                    if (dy > 0)
                    {
                        if (!AppMode.isModeOne())
                        {
                            mainActivity.hideFab();
                        }
                        AppUtils.hideKeyboard(view);
                    }
                    else
                    {
                        if (!AppMode.isModeOne())
                        {
                            mainActivity.showFab();
                        }
                    }
                }
            }
        });

        // This first call loads the rows; the adapter starts empty until then.
        updateEmptyState();
    }

    /**
     * With contacts permission, the choice is saved and the list reloaded. Without it, turning the
     * switch off is undone and permission is requested; turning it on changes nothing. The
     * PermissionEvent handler completes the switch to off if permission is granted.
     */
    private void onContactModeChanged(Switch button, boolean checked)
    {
        if (PermissionHelper.getInstance().hasPermission(Manifest.permission.READ_CONTACTS))
        {
            Preferences.init();
            Preferences.putBoolean("CONTACT_MODE", checked);
            contactMode = checked;
            updateEmptyState();
        }
        else
        {
            if (!checked)
            {
                button.setChecked(true);
                PermissionHelper.getInstance().requestContactsPermission(getActivity());
            }
        }
    }

    private void onInviteClick(View v)
    {
        try
        {
            AppUtils.inviteFriends(mainActivity);
        }
        catch (Exception ex)
        {
            AppUtils.logError(ComposeHostFragment.class, "tv_invite.setOnClickListener");
        }
    }

    private void refreshContacts()
    {
        // A false return from requestContactsPermission stops the spinner and leaves the list as
        // it is.
        if (!PermissionHelper.getInstance().requestContactsPermission(mainActivity))
        {
            refreshLayout.setRefreshing(false);
            return;
        }

        // Before the first import, the spinner is shown and the import starts; later refreshes run
        // a sync instead. fetchContacts runs in both cases, and the spinner is cleared when
        // ContactsLoadedEvent arrives.
        Preferences.init();
        if (!Preferences.getBoolean("SYS_CONTACT_IMPORTED", false))
        {
            scheduleRefresh();
            ContactImport.startImport(SmsApp.appContext);
            AppUtils.showToast(R.string.contact_import_started);
        }
        else
        {
            ContactController.getInstance().syncContacts(null);
        }
        ContactController.getInstance().fetchContacts();
    }

    private void scheduleRefresh()
    {
        // Posting defers setRefreshing to a later pass of the main loop, after the current event
        // has been handled.
        refreshLayout.post(this::showRefreshing);
    }

    private void showRefreshing()
    {
        refreshLayout.setRefreshing(true);
        if (emptyView != null)
        {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Order: a child entry is delegated to the detail fragment's own back(); otherwise an open
     * search field is closed; only then is the activity's back stack popped.
     */
    public void back()
    {
        if (getChildFragmentManager().getBackStackEntryCount() > 0)
        {
            if (getChildFragmentManager().findFragmentById(R.id.host_layout) instanceof ContactDetailFragment)
            {
                ContactDetailFragment contactFragment = (ContactDetailFragment) getChildFragmentManager().findFragmentById(R.id.host_layout);
                if (contactFragment != null)
                {
                    contactFragment.back();
                }
            }
        }
        else
        {
            if (searchItem != null && actionBar.isSearchFieldVisible())
            {
                actionBar.closeSearchField();
            }
            else
            {
                mainActivity.getSupportFragmentManager().popBackStack();
            }
        }
    }

    /**
     * For a granted READ_CONTACTS result, the mode is switched to off, saved and reloaded. Other
     * permissions and denials are skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PermissionEvent event)
    {
        // 105: contacts permission request
        if (event.requestCode == 105)
        {
            for (int i = 0; i < event.permissions.length; i++)
            {
                String permission = event.permissions[i];
                int index = -1;
                if (permission.equals(Manifest.permission.READ_CONTACTS))
                {
                    index = 0;
                }
                // index stays -1 unless the entry is READ_CONTACTS.
                if (index != 0)
                {
                    continue;
                }
                if (event.grantResults[i] != PackageManager.PERMISSION_GRANTED)
                {
                    continue;
                }

                Preferences.init();
                Preferences.putBoolean("CONTACT_MODE", false);
                contactModeSwitch.setChecked(false);
                contactMode = false;
                updateEmptyState();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ContactsLoadedEvent event)
    {
        // The spinner is hidden in a later post. If a refresh is still showing here, isRefreshing
        // is true and the empty state is evaluated again once the spinner is hidden.
        updateEmptyState();
        if (adapter != null && refreshLayout != null)
        {
            // hideRefreshing is posted so it runs after this handler returns, and it evaluates the
            // empty state again with the spinner off.
            refreshLayout.post(this::hideRefreshing);
            refreshLayout.destroyDrawingCache();
            refreshLayout.clearAnimation();
        }
    }

    private void hideRefreshing()
    {
        refreshLayout.setRefreshing(false);
        updateEmptyState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ContactsSyncStartEvent event)
    {
        // The spinner is shown for a sync start only when the network is available and this screen
        // is visible.
        if (AppUtils.isNetworkAvailable() && isVisible())
        {
            refreshLayout.setEnabled(true);
            scheduleRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConnectionStateEvent event)
    {
        // Row subscriptions are renewed on connect and refreshed on any other state.
        if (event.state == ConnectionState.CONNECTED)
        {
            TopicSubscriber.getInstance().subscribeVisible(recyclerView, layoutManager, null);
        }
        else
        {
            TopicSubscriber.getInstance().refreshVisibleSubscriptions(recyclerView, layoutManager, null);
        }
    }
}
