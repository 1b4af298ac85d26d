/*
 * Lists a group's members in a RecyclerView and filters them through a search field in the action
 * bar. onViewCreated reads "groupId", counts and loads the members, and hands the list to a
 * SearchMemberAdapter. The fragment registers with SmsApp.getImageLoader() for its @Subscribe
 * handler and unregisters in onDestroy. That handler reloads, removes or replaces entries in the
 * shared members list when group events arrive. The back arrow and back() first close an open
 * search field.
 */
package com.pelbenix.messenger.Fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.adapter.SearchMemberAdapter;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBarMenu;
import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBarMenuItem;
import com.pelbenix.messenger.view.WrapLinearLayoutManager;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ActionBarMenuListener;
import unnamed.AppUtils;
import unnamed.BaseFragment;
import unnamed.ChatroomManager;
import unnamed.GroupActionEvent;
import unnamed.SearchListener;
import unnamed.ThemeManager;
import unnamed.UserProfile;
import org.greenrobot.eventbus.Subscribe;

public final class SearchMemberFragment extends BaseFragment {
    public static final String TAG = "SearchMemberFragment";
    MainActivity activity;
    private List<UserProfile> members;
    SearchMemberAdapter adapter;
    @BindView(R.id.fragment_search_member_ln_parent)
    LinearLayout ln_parent;

    @BindView(R.id.fragment_search_member_recyclerViewMember)
    RecyclerView recyclerViewMember;

    private ActionBarMenuItem searchItem;
    /**
     * Static, so every instance shares the most recently opened group id and member count; both
     * are set in onViewCreated before loadMembers reads them.
     */
    static long groupId;
    static int memberCount;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (MainActivity) context;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_member, container, false);
        ButterKnife.bind(this, view);
        // onAttach has run before onCreateView, so activity is set here; the fragment is expected
        // to live in a MainActivity.
        createActionBar(activity);
        actionBar.setTitle(activity.getString(R.string.AddMember));


        actionBar.setActionBarMenuOnItemClick(new ActionBarMenuListener() {
            @Override
            public final void onItemClick(int id) {
                if (id == -1) {
                    // Errors from hiding the keyboard or going back are caught and logged, not
                    // thrown.
                    try {
                        AppUtils.hideKeyboard(getView());
                        activity.onBackPressed();
                    } catch (Exception e) {
                        AppUtils.logError(SearchMemberFragment.class, "doInit->iv_toolbar_back");
                    }
                }
            }
        });


        ActionBarMenu menu = actionBar.createMenu();
        searchItem = menu.addItem(0, R.drawable.ic_ab_search).enableSearch();
        // The adapter may still be null here because it is created only in onViewCreated, so each
        // callback checks it first.
        searchItem.searchListener = new SearchListener() {
            @Override
            public final void onSearchCollapse() {
                if (adapter != null) {
                    // When search closes the adapter is given an empty query.
                    adapter.filterMembers("");
                }
            }

            @Override
            public final void onTextChanged(EditText search_edittext) {
                if (adapter != null) {
                    adapter.filterMembers(search_edittext.getText().toString());
                }
            }

            @Override
            public final void onSearchExpand() {
            }
        };
        searchItem.getSearchField().setHint(getString(R.string.searchInThisGroup));

        // The placeholder view is swapped for the action bar at the same child index, so the bar
        // keeps the placeholder's place in the layout.
        View actionbar_replace = view.findViewById(R.id.actionbar_replace);
        ViewGroup parent = (ViewGroup) actionbar_replace.getParent();

        int index = parent.indexOfChild(actionbar_replace);
        parent.removeView(actionbar_replace);
        parent.addView(actionBar, index);

        return view;
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The window pans instead of resizing when the soft keyboard opens for the search field.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        groupId = getArguments().getLong("groupId", 0);
        // The group id is passed as a one-element array.
        memberCount = ChatroomManager.countMembers(new long[]{groupId});
        recyclerViewMember = (RecyclerView) view.findViewById(R.id.fragment_search_member_recyclerViewMember);

        ln_parent.setBackgroundColor(ThemeManager.getColor("windowBackground"));
        recyclerViewMember.setHasFixedSize(true);
        recyclerViewMember.setLayoutManager(new WrapLinearLayoutManager(activity));

        recyclerViewMember.setItemAnimator(new DefaultItemAnimator());
        loadMembers();
        // The check prevents registering twice when the view is created again for the same
        // fragment instance.
        if (!SmsApp.getImageLoader().isRegistered(this)) {
            SmsApp.getImageLoader().register(this);
        }
    }

    private void loadMembers() {
        members = SmsApp.dataManager.loadMembers(groupId, false, 0);
        // Each call builds a new adapter, so a reload replaces the whole list and any filtered
        // view.
        adapter = new SearchMemberAdapter(getParentFragment(), members,memberCount, groupId);
        recyclerViewMember.setAdapter(adapter);
    }

    @Override
    public final void onDestroy() {
        if (SmsApp.getImageLoader().isRegistered(this)) {
            SmsApp.getImageLoader().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // An open search field is closed when the fragment pauses.
        if (searchItem != null && actionBar.isSearchFieldVisible()) {
            actionBar.closeSearchField();
        }
    }

    /**
     * The first call closes an open search field; only a call with the field already closed pops
     * the parent's child back stack.
     */
    public final void back() {
        if (searchItem != null && actionBar.isSearchFieldVisible()) {
            actionBar.closeSearchField();
        } else {
            getParentFragment().getChildFragmentManager().popBackStack();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(GroupActionEvent event) {
        // Action strings are matched exactly, and any other action is ignored.
        switch (event.action) {
            case "groupJoin":
                if (getView() != null) {
                    loadMembers();
                }
                break;
            case "groupLeave":
                if (getView() == null) {
                    break;
                }
                // Only the first entry with the event's userId is removed; the loop stops straight
                // away because removing shifts the later indices.
                for (int i = 0; i < members.size(); i++) {
                    if (members.get(i).userId == event.userId) {
                        members.remove(i);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
                break;
            case "groupKick":
                if (getView() == null) {
                    break;
                }
                for (int i = 0; i < members.size(); i++) {
                    if (members.get(i).userId == event.userId) {
                        members.remove(i);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
                break;
            case "deleted":
                // This branch runs without the view check that the other branches use.
                for (int i = 0; i < members.size(); i++) {
                    if (members.get(i).userId == event.userId) {
                        UserProfile _member = new UserProfile();
                        // The placeholder gets the negated id, so 42 becomes -42 and later events
                        // for user 42 no longer match this entry.
                        _member.userId = -members.get(i).userId;
                        _member.nickname = SmsApp.appContext.getString(R.string.DeletedUser);
                        _member.contactNickname = SmsApp.appContext.getString(R.string.DeletedUser);
                        _member.setAvatarUrl(null);
                        _member.setAvatarPath(null);
                        _member.expireTime = 0;
                        _member.status = null;
                        members.set(i, _member);
                        // Only the changed row is redrawn, unlike the full refresh used after a
                        // removal.
                        adapter.notifyItemChanged(i);
                        break;
                    }
                }
                break;
        }
    }
}
