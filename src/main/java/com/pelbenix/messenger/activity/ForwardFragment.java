/*
 * Hosts the screen for picking forward targets: a pager of contact and conversation lists plus a
 * search field, shown with a bottom navigation bar when AppMode.isModeOne is true and with a top
 * icon tab strip otherwise. The factory methods store the share action, MIME type and payload in
 * the arguments, and onCreate reads them back. onViewCreated binds the views, wires paging and
 * search, then turns an incoming single or multiple share into outgoing ChatMessage entries in
 * SmsApp.messageList. Child lists report each picked target through addSelected, which records it
 * in one of two id lists and calls forwardSelected straight away to open the chat or leave the
 * screen.
 */
package com.pelbenix.messenger.activity;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationViewPager;
import com.pelbenix.messenger.MaterialSearchView.MaterialSearchView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.MainViewPager;
import com.pelbenix.messenger.view.smarttablayout.SmartTabLayout;

import java.util.ArrayList;

import unnamed.AppMode;
import unnamed.AppUtils;
import unnamed.BaseFragment;
import unnamed.ChatMessage;
import unnamed.ChatOpenRequest;
import unnamed.ChatroomManager;
import unnamed.ConversationListFragment;
import unnamed.ForwardContactsFragment;
import unnamed.GroupInfo2;
import unnamed.HomePagerAdapter;
import unnamed.KeyboardHelper;
import unnamed.OnQueryTextListener;
import unnamed.SearchViewListener;
import unnamed.ThemeManager;
import unnamed.TopicSubscriber;

public class ForwardFragment extends BaseFragment {

    public static final String TAG = ForwardFragment.class.getSimpleName();
    /**
     * Set from the arguments: false from the no-argument factory, true from every factory that
     * carries share data.
     */
    public boolean showConfirm;
    @BindView(R.id.ItemSelectedCount)
    public TextView ItemSelectedCount;
    @Nullable
    @BindView(R.id.bottomNavigation)
    AHBottomNavigation bottomNavigation;
    @Nullable
    @BindView(R.id.cl_parent)
    CoordinatorLayout cl_parent;
    @Nullable
    @BindView(R.id.rl_parent)
    RelativeLayout rl_parent;
    @Nullable
    @BindView(R.id.tabViewPager)
    MainViewPager tabViewPager;
    @Nullable
    @BindView(R.id.tab_layout)
    LinearLayout tab_layout;
    @Nullable
    @BindView(R.id.viewPager)
    AHBottomNavigationViewPager viewPager;
    @BindView(R.id.txt_title)
    public TextView txt_title;
    @Nullable
    @BindView(R.id.viewPagerTab)
    SmartTabLayout viewPagerTab;
    /**
     * Current text of the search field; reset to empty when search closes and pushed to the
     * contacts list by applySearchQuery.
     */
    String searchQuery = "";
    /**
     * Built in onViewCreated in either layout branch and read by the page callbacks, createTabView
     * and applySearchQuery, so none of them may run before it exists.
     */
    HomePagerAdapter pagerAdapter;
    /**
     * Looked up at the end of onViewCreated; the search-closed callback re-enables it.
     */
    View backButton;
    private String action;
    private String type;
    private String data;
    private String caption;
    /**
     * Stream items of a multiple share; each is a Uri or an object whose toString parses to one.
     */
    private ArrayList<Parcelable> multiData;
    /**
     * Positive chat ids passed to addSelected.
     */
    private ArrayList<Long> selectedChatIds;
    /**
     * Ids that addSelected receives along with a non-positive chat id; forwardSelected resolves
     * them with ChatroomManager.getByLocalId. Both lists are created in onViewCreated, so
     * addSelected needs that to have run.
     */
    private ArrayList<Integer> selectedMessageIds;
    @BindView(R.id.rl_footer_send)
    public RelativeLayout rl_footer_send;
    @BindView(R.id.divider)
    public View divider;
    @BindView(R.id.searchView)
    public MaterialSearchView searchView;
    @BindView(R.id.rl_toolbar)
    public RelativeLayout rl_toolbar;
    /**
     * Filled only in the mode-one branch, contacts first and then chats; the bar's tab index goes
     * straight to viewPager.setCurrentItem, so this order decides which page each tab shows.
     */
    private ArrayList<AHBottomNavigationItem> bottomTabs = new ArrayList<>();
    private KeyboardHelper keyboardHelper;

    // Opens the chat directly when exactly one target was picked, otherwise just leaves the screen.
    private void forwardSelected() {
        // Does nothing while both lists are empty. popBackStack only queues the pop, and the chat
        // request is posted after it.
        if (selectedChatIds.size() > 0 || selectedMessageIds.size() > 0) {
            getActivity().getSupportFragmentManager().popBackStack();
            ArrayList<GroupInfo2> selectedChat = new ArrayList<GroupInfo2>();
            // Resolves every picked chat id to its group, one entry per id in pick order.
            for (int i = 0; i < selectedChatIds.size(); i++) {
                selectedChat.add(ChatroomManager.getGroup(selectedChatIds.get(i)));
            }
            // True for exactly one target in total: one chat and no local ids, or one local id and
            // no chats. For example, chats [42] with local ids [] opens group 42, while chats [42]
            // with local ids [7] falls to the else branch.
            if ((selectedChat.size() == 1 && selectedMessageIds.size() == 0)
                    || (selectedMessageIds.size() == 1 && selectedChatIds.size() == 0)) {
                if (selectedChat.size() == 1 && selectedMessageIds.size() == 0) {
                    // The chat is prepared before the compose request is posted.
                    ChatroomManager.prepareChat(selectedChat.get(0).groupId, 0L, selectedChat.get(0).avatarType, 0);
                    ((MainActivity) getActivity()).openComposeDelayed(new ChatOpenRequest(selectedChat.get(0).groupId, selectedChat.get(0).avatarType, true, 0L));
                } else if (selectedMessageIds.size() == 1 && selectedChatIds.size() == 0) {
                    GroupInfo2 groupInfo = ChatroomManager.getByLocalId(selectedMessageIds.get(0));
                    // Only a positive group id is prepared; the compose request still goes out by
                    // local id either way.
                    if (groupInfo.groupId > 0)
                        ChatroomManager.prepareChat(groupInfo.groupId, 0L, groupInfo.avatarType, 0);
                    ((MainActivity) getActivity()).openComposeDelayed(new ChatOpenRequest(0L, selectedMessageIds.get(0), true, 0L));
                }
            } else {
                // Clearing the intent before back() means the activity no longer holds the share
                // intent once this screen goes.
                getActivity().setIntent(null);
                back();
            }
        }
    }


    /**
     * Plain forward picker with no share action, so onViewCreated skips the intent conversion.
     */
    public static ForwardFragment newInstance() {
        ForwardFragment fragment = new ForwardFragment();
        Bundle args = new Bundle();
        args.putBoolean("showConfirm", false);
        args.putString("action", null);
        args.putString("type", null);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * For a single shared item; data is a URI string that onViewCreated decodes, or for text/
     * types the text itself.
     */
    public static ForwardFragment newInstance(String action, String type, String data) {
        ForwardFragment fragment = new ForwardFragment();
        Bundle args = new Bundle();
        args.putBoolean("showConfirm", true);
        args.putString("action", action);
        args.putString("type", type);
        args.putString("data", data);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the three-argument form, plus a caption stored under "caption".
     */
    public static ForwardFragment newInstance(String action, String type, String data, String msg) {
        ForwardFragment fragment = new ForwardFragment();
        Bundle args = new Bundle();
        args.putBoolean("showConfirm", true);
        args.putString("action", action);
        args.putString("type", type);
        args.putString("data", data);
        args.putString("caption", msg);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * For ACTION_SEND_MULTIPLE; the ArrayList goes into the bundle as a Serializable and onCreate
     * casts it back.
     */
    public static ForwardFragment newInstance(String action, String type, ArrayList<Parcelable> multiData) {
        ForwardFragment fragment = new ForwardFragment();
        Bundle args = new Bundle();
        args.putBoolean("showConfirm", true);
        args.putString("action", action);
        args.putString("type", type);
        args.putSerializable("multiData", multiData);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Optional keys are read only when present, so a missing data, multiData or caption leaves
        // its field null.
        if (getArguments() != null) {
            Bundle args = getArguments();
            showConfirm = args.getBoolean("showConfirm");
            action = args.getString("action");
            type = args.getString("type");
            if (args.containsKey("data"))
                data = args.getString("data");
            if (args.containsKey("multiData"))
                multiData = (ArrayList<Parcelable>) args.getSerializable("multiData");
            if (args.containsKey("caption"))
                caption = args.getString("caption");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Created on each view creation; onPause uses it to hide the keyboard for the search
        // field.
        keyboardHelper = new KeyboardHelper(getActivity());

        // The layout choice decides which nullable views exist: the mode-one layout has the bottom
        // bar and viewPager, the other has the tab strip and tabViewPager, and onViewCreated
        // branches on the same test.
        if (AppMode.isModeOne())
            return inflater.inflate(R.layout.fragment_forward_tab, container, false);
        return inflater.inflate(R.layout.fragment_forward, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any exception during setup is logged and skips the rest of it, including the share
        // conversion and the back button wiring, but the intent is still cleared afterwards.
        try {
            // Binds through ForwardFragment_ViewBinding; optional views that the inflated layout
            // lacks stay null.
            ButterKnife.bind(this, getView());
            if (AppMode.isModeOne()) {
                cl_parent.setBackgroundColor(ThemeManager.getColor("windowBackground"));
                rl_toolbar.setBackgroundColor(ThemeManager.getColor("primaryColor"));
                rl_footer_send.setBackgroundColor(ThemeManager.getColor("differentBackground"));
                divider.setBackgroundColor(ThemeManager.getColor("listDivider"));
                AHBottomNavigationItem itemContacts = new AHBottomNavigationItem(getResources().getString(R.string.tab_contacts), AppUtils.getDrawable(R.drawable.ic_person_black_24dp));
                AHBottomNavigationItem itemChats = new AHBottomNavigationItem(getResources().getString(R.string.tab_chats), AppUtils.getDrawable(R.drawable.ic_tab_chat));

                bottomTabs.add(itemContacts);
                bottomTabs.add(itemChats);

                bottomNavigation.addItems(bottomTabs);
                bottomNavigation.setDefaultBackgroundColor(ThemeManager.getColor("bottomNavigationBackground"));
                bottomNavigation.setBehaviorTranslationEnabled(false);
                bottomNavigation.setTranslucentNavigationEnabled(true);
                bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
                bottomNavigation.setAccentColor(ThemeManager.getColor("bottomNavigationActive"));
                bottomNavigation.setInactiveColor(ThemeManager.getColor("bottomNavigationInActive"));
                bottomNavigation.setNotificationBackgroundColor(Color.RED);
                bottomNavigation.setNotificationTypeface(SmsApp.digitBoldFont);
                bottomNavigation.setUseElevation(true);
                bottomNavigation.setSoundEffectsEnabled(true);
                // Tab taps move the pager through onTabSelected, and the page listener below moves
                // the bar on swipes, so the two stay in step.
                bottomNavigation.setOnTabSelectedListener(
                        this::onTabSelected);
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        bottomNavigation.setCurrentItem(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

                viewPager.setPagingEnabled(true);

                pagerAdapter = new HomePagerAdapter(getChildFragmentManager());
                viewPager.setAdapter(pagerAdapter);
                // Keeps up to two pages on each side of the current one alive, so switching pages
                // does not recreate those list fragments.
                viewPager.setOffscreenPageLimit(2);
                // Starts on the first page for Persian and on the last otherwise; with 2 pages
                // that is index 0 or index 1.
                bottomNavigation.setCurrentItem(SmsApp.isPersianLanguage ? 0 : pagerAdapter.getCount() - 1);
            } else {
                rl_parent.setBackgroundColor(ThemeManager.getColor("windowBackground"));
                rl_toolbar.setBackgroundColor(ThemeManager.getColor("primaryColor"));
                tab_layout.setBackgroundColor(ThemeManager.getColor("primaryColor"));
                rl_footer_send.setBackgroundColor(ThemeManager.getColor("differentBackground"));
                divider.setBackgroundColor(ThemeManager.getColor("listDivider"));
                pagerAdapter = new HomePagerAdapter(getChildFragmentManager());
                tabViewPager.setAdapter(pagerAdapter);
                tabViewPager.setOffscreenPageLimit(2);
                tabViewPager.setCurrentItem(SmsApp.isPersianLanguage ? 0 : pagerAdapter.getCount() - 1);
                // Each tab shows an icon that createTabView picks from the fragment type at that
                // position.
                viewPagerTab.setCustomTabView(

                        (ViewGroup container1, int position, PagerAdapter adapter) -> createTabView(container1, position, adapter));
                viewPagerTab.setViewPager(tabViewPager);

                txt_title.setText(getResources().getString(R.string.action_forward_to));
                // On a page change the title follows the page type and the shown list's adapter is
                // refreshed; for conversations the visible topic subscriptions are also refreshed
                // from its recycler view.
                viewPagerTab.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {


                        tabViewPager.setCurrentItem(position, true);

                        if (pagerAdapter.getFragmentAt(position) instanceof ForwardContactsFragment) {
                            txt_title.setText(getResources().getString(R.string.action_forward_to_contact));
                            ForwardContactsFragment chatsListFragment = (ForwardContactsFragment) pagerAdapter.getFragmentAt(position);
                            if (chatsListFragment.adapter != null) {
                                chatsListFragment.adapter.notifyDataSetChanged();
                            }
                        } else if (pagerAdapter.getFragmentAt(position) instanceof ConversationListFragment) {
                            txt_title.setText(getResources().getString(R.string.action_forward_to));
                            ConversationListFragment chatsListFragment = (ConversationListFragment) pagerAdapter.getFragmentAt(position);
                            if (chatsListFragment.adapter != null) {
                                chatsListFragment.adapter.notifyDataSetChanged();
                                TopicSubscriber.getInstance().refreshVisibleSubscriptions(chatsListFragment.recyclerView, chatsListFragment.layoutManager, null);
                            }
                        }
                    }
                });
            }


            // Created only after binding and pager setup; addSelected and forwardSelected depend
            // on them.
            selectedChatIds = new ArrayList<Long>();
            selectedMessageIds = new ArrayList<Integer>();

            // While searching, paging is switched off and the tabs are hidden, so the query stays
            // on the page it was typed on.
            searchView.setOnSearchViewListener(new SearchViewListener() {
                @Override
                public void onSearchViewShown() {
                    if (AppMode.isModeOne()) {
                        viewPager.setPagingEnabled(false);
                        bottomNavigation.hideBottomNavigation();
                    } else {
                        tabViewPager.setPagingEnabled(false);
                        viewPagerTab.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onSearchViewClosed() {
                    // On close the query is reset and applied, so the contacts list is filtered by
                    // an empty string again.
                    backButton.setEnabled(true);
                    searchQuery = "";
                    if (AppMode.isModeOne()) {
                        viewPager.setPagingEnabled(true);
                        bottomNavigation.restoreBottomNavigation();
                    } else {
                        tabViewPager.setPagingEnabled(true);
                        viewPagerTab.setVisibility(View.VISIBLE);
                    }
                    applySearchQuery();
                }
            });

            // Submit and every text change both refilter at once; returning true marks the event
            // handled.
            searchView.setOnQueryTextListener(new OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    searchQuery = query;
                    applySearchQuery();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    searchQuery = newText;
                    applySearchQuery();
                    return true;
                }
            });

            ItemSelectedCount.setTypeface(SmsApp.mediumFont);
            // Tints the counter's background with the first theme color; SRC_IN keeps the
            // drawable's shape and replaces its color.
            ItemSelectedCount.getBackground().setColorFilter(new PorterDuffColorFilter(AppUtils.getThemeColors((Context) getActivity())[0], PorterDuff.Mode.SRC_IN));


            // The send footer starts hidden.
            rl_footer_send.setVisibility(View.GONE);

            getView().findViewById(R.id.search_button).setOnClickListener(this::onSearchClick);
            final TextView tv_send = (TextView) getView().findViewById(R.id.tv_send);
            tv_send.setTypeface(SmsApp.boldFont);
            tv_send.setOnClickListener(this::onSendClick);

            // A single share is routed by MIME type. text/x-vcard is tested before the general
            // text/ prefix, so a contact card becomes a file attachment rather than a text
            // message, and an image/ type or a data string ending in .jpg in any case becomes an
            // image.
            if (Intent.ACTION_SEND.equals(action)) {
                // Empties the shared outgoing list so that it holds only this share's items.
                SmsApp.messageList.clear();
                ChatMessage item;
                if (type.startsWith("image/") || (!TextUtils.isEmpty(data) && data.toLowerCase().endsWith(".jpg"))) {
                    handleSendImage(Uri.parse(Uri.decode(data)));
                } else if (type.startsWith("video/")) {
                    handleSendVideo(Uri.parse(Uri.decode(data)));
                } else if (type.startsWith("audio/")) {
                    handleSendAudio(Uri.parse(Uri.decode(data)));
                } else if (type.equals("text/x-vcard")) {
                    handleSendFile(Uri.parse(Uri.decode(data)));
                } else if (type.startsWith("text/")) {
                    // Plain text is added only when the share carried text, and that text itself
                    // becomes the message body.
                    if (data != null) {
                        item = new ChatMessage();
                        item.data = data;
                        item.type = "msgText";
                        item.isOutgoing = true;
                        SmsApp.messageList.add(item);
                    }
                } else {
                    handleSendFile(Uri.parse(Uri.decode(data)));
                }
            } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                SmsApp.messageList.clear();
                String mimeType = null;
                for (int i = 0; i < multiData.size(); i++) {
                    Parcelable par = multiData.get(i);
                    Uri u;
                    if (par instanceof Uri)
                        u = (Uri) par;
                    else
                        u = Uri.parse(par.toString());
                    if (u != null) {
                        mimeType = AppUtils.getMimeType(u.toString());
                        if (TextUtils.isEmpty(type))
                            type = mimeType;
                        else if (!TextUtils.isEmpty(mimeType) && !type.equalsIgnoreCase(mimeType))
                            type = mimeType;
                        // When a URI has no file path, images are decoded to fit 720 by 720 and
                        // saved as a new file, and other types are copied to a file; items that
                        // still have no path are skipped.
                        String imagePath = AppUtils.getFilePathFromUri(u);
                        if (imagePath == null) {
                            if (type != null && type.startsWith("image/")) {
                                Bitmap bmp = AppUtils.loadScaledBitmap(null, u, 720.0F, 720.0F, true, false);
                                if (bmp != null) {
                                    imagePath = AppUtils.saveBitmap(bmp);
                                    bmp.recycle();
                                }
                            } else {
                                imagePath = AppUtils.copyUriToFile(u);
                            }
                        }
                        if (imagePath == null)
                            continue;
                        String path = "file://" + String.valueOf(imagePath);
                        if (type.startsWith("image/"))
                            handleSendImage(Uri.parse(path));
                        else if (type.startsWith("video/"))
                            handleSendVideo(Uri.parse(path));
                        else if (type.startsWith("audio/"))
                            handleSendAudio(Uri.parse(path));
                        else
                            handleSendFile(Uri.parse(path));
                    }
                }
            }
            backButton = getView().findViewById(R.id.back_button);
            backButton.setOnClickListener(this::onBackClick);
        } catch (Exception e) {
            AppUtils.logError(ForwardFragment.class, "onViewCreated");


        }
        // Runs even after a failed setup, so the activity no longer holds the share intent once it
        // has been handled here.
        getActivity().setIntent(null);
    }


    private void onSendClick(View view) {
        forwardSelected();
    }

    private void onBackClick(View view) {
        back_click();

    }

    @Override
    public void onPause() {
        // Hides the keyboard opened for the search field whenever the fragment pauses.
        keyboardHelper.setImeVisible(searchView, false);
        super.onPause();
    }

    private View createTabView(ViewGroup container1, int position, PagerAdapter adapter) {
        ImageView imv_tab = (ImageView) ((LayoutInflater) getActivity().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tab_icon_layout, container1, false);
        // The horizontal scale comes from an integer resource, so the configuration decides it.
        imv_tab.setScaleX(getResources().getInteger(R.integer.scale_for_viewpage));

        // The icon depends on the fragment type at the position; any other type keeps the layout's
        // default image.
        if (pagerAdapter.getFragmentAt(position) instanceof ForwardContactsFragment) {
            imv_tab.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_contact));
        } else if (pagerAdapter.getFragmentAt(position) instanceof ConversationListFragment) {
            imv_tab.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_tab_chat));
        }
        return imv_tab;
    }

    /**
     * Moves the pager without animation and sets the title to the contact or the general forward
     * wording; returning true lets the bar keep the new selection.
     */
    private boolean onTabSelected(int position, boolean wasSelected) {

        viewPager.setCurrentItem(position, false);

        if (pagerAdapter.getFragmentAt(position) instanceof ForwardContactsFragment) {
            txt_title.setText(getResources().getString(R.string.action_forward_to_contact));
        } else {
            txt_title.setText(getResources().getString(R.string.action_forward_to));
        }

        return true;
    }

    private static void handleSendAudio(Uri u) {
        if (u != null) {
            ChatMessage msg = new ChatMessage();
            msg.isOutgoing = true;
            msg.mediaPath = AppUtils.getFilePathFromUri(u);
            // Falls back to the raw URI path when no file path resolves.
            if (msg.mediaPath == null)
                msg.mediaPath = u.getPath();
            // Chosen by the extension of the lowercased path: "/a/note.OGG" gives msgVoice,
            // "/a/song.m4a" gives msgFile, and anything else gives msgAudio.
            msg.type = u.getPath().toLowerCase().endsWith(".ogg") ? "msgVoice" : u.getPath().toLowerCase().endsWith(".m4a") ? "msgFile" : "msgAudio";
            // the attachment that sendMultipleForward uploads
            msg.contentUri = msg.mediaPath;
            msg.hasAttachment = true;
            SmsApp.messageList.add(msg);
        }
    }

    /**
     * Callers pass a result of Uri.parse, which is never null. The full URI string is stored, not
     * a resolved path; the attachment that sendMultipleForward uploads is the file's path.
     */
    private static void handleSendImage(Uri u) {
        ChatMessage msg = new ChatMessage();
        msg.type = "msgImage";
        msg.mediaPath = u.toString();
        msg.contentUri = AppUtils.getFilePathFromUri(u);
        msg.hasAttachment = true;
        msg.isOutgoing = true;
        SmsApp.messageList.add(msg);
    }

    private static void handleSendVideo(Uri u) {
        if (u != null) {
            ChatMessage msg = new ChatMessage();
            msg.isOutgoing = true;
            try {
                // Falls back to the raw URI path only when resolving throws.
                msg.mediaPath = AppUtils.getFilePathFromUri(u);
            } catch (Exception e) {
                msg.mediaPath = u.getPath();
            }
            msg.type = "msgVideo";
            // the attachment that sendMultipleForward uploads
            msg.contentUri = msg.mediaPath;
            msg.hasAttachment = true;
            SmsApp.messageList.add(msg);
        }
    }

    private static void handleSendFile(Uri u) {
        new StringBuilder("handleSendFile: uri(1)= ").append(u);
        if (u != null) {
            ChatMessage msg = new ChatMessage();
            msg.isOutgoing = true;
            msg.type = "msgFile";
            try {
                // As with video, the raw URI path is used only when resolving throws.
                msg.mediaPath = AppUtils.getFilePathFromUri(u);
            } catch (Exception e) {
                msg.mediaPath = u.getPath();
            }
            // the attachment that sendMultipleForward uploads
            msg.contentUri = msg.mediaPath;
            msg.hasAttachment = true;
            new StringBuilder("handleSendFile: uri(2)= ").append(u);
            SmsApp.messageList.add(msg);
        }
    }

    /**
     * Hands off to the activity's back handling rather than this fragment's back().
     */
    public void back_click() {
        getActivity().onBackPressed();
    }


    final void applySearchQuery() {

        // Only the contacts page is filtered; on any other page the query stays in searchQuery but
        // is not applied.
        if (pagerAdapter.currentFragment instanceof ForwardContactsFragment) {
            ForwardContactsFragment contactsListFragment = (ForwardContactsFragment) pagerAdapter.currentFragment;
            CharSequence query = searchQuery;
            if (contactsListFragment.adapter != null) {
                // The query is trimmed before filtering, so " abc " filters by "abc"; while the
                // child has no adapter, nothing is stored on it.
                contactsListFragment.searchQuery = query.toString().trim();
                contactsListFragment.adapter.filter(contactsListFragment.searchQuery);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover a destroy before onViewCreated created the lists.
        if (selectedChatIds != null)
            selectedChatIds.clear();
        if (selectedMessageIds != null)
            selectedMessageIds.clear();

        getActivity().setIntent(null);
    }

    /**
     * A positive id is a chat id; otherwise openChatId is kept as a local id, so addSelected(0, 7)
     * adds 7 to selectedMessageIds. Each call forwards at once, so the first pick on an empty
     * selection opens that chat.
     */
    public final void addSelected(long id, int openChatId) {
        if (id > 0) {
            selectedChatIds.add(id);
        } else {
            selectedMessageIds.add(openChatId);
        }
        forwardSelected();


    }


    public void back() {
        // An open search child fragment handles back first; otherwise an open search field is
        // closed and its filter cleared, and only then is the activity's back stack popped
        // synchronously.
        if (getChildFragmentManager().findFragmentByTag("SEARCH_TAG") instanceof SearchFragment) {
            SearchFragment searchFragment = ((SearchFragment) getChildFragmentManager().findFragmentByTag("SEARCH_TAG"));
            if (searchFragment != null)
                searchFragment.back();
        } else {
            if (searchView.isOpen) {
                searchView.closeSearch();
                searchQuery = "";
                applySearchQuery();
            } else {
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        }
    }


    private void onSearchClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("tag","FORWARDVIEW");
        // Tagged and added to the child back stack as SEARCH_TAG so that back() can find it;
        // commitAllowingStateLoss lets the commit go through even after state has been saved.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.contentFragment, SearchFragment.newInstance(bundle), "SEARCH_TAG")
                .addToBackStack("SEARCH_TAG")
                .commitAllowingStateLoss();
    }


}
