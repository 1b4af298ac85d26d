/*
 * Builds the navigation drawer as a ListView with a profile block on top, a version block at the
 * bottom and menu entries in between. The entries come from parallel resource arrays, with more
 * added according to Preferences and AppSettings flags. onViewCreated calls initialize, which runs
 * its setup once: it creates the two blocks, fills the list, loads the avatar and registers for
 * events. Avatar and name events refresh the profile block, and a settings change rebuilds the
 * menu entries.
 */
package unnamed;

import com.pelbenix.messenger.R;

import org.greenrobot.eventbus.Subscribe;
import android.annotation.SuppressLint;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

public final class NavigationDrawerFragment extends BaseFragment {
    /**
     * True until the first initialize() completes its setup; after that, initialize() returns at
     * once.
     */
    public boolean      initialized  = true;
    /**
     * This VersionFooter supplies the list footer, and the ProfileHeader held in footerView
     * supplies the list header.
     */
    VersionFooter       headerView;
    ProfileHeader       footerView;
    ListView            listView;
    DrawerMenuAdapter   adapter;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        listView.setDivider(null);
        listView.setFitsSystemWindows(true);
        listView.setFooterDividersEnabled(true);
        listView.setHeaderDividersEnabled(true);
        listView.setVerticalScrollBarEnabled(false);
        listView.setBackgroundColor(ThemeManager.getColor("windowBackground"));

        DrawerLayout.LayoutParams layoutParams = new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.MATCH_PARENT);
        // The drawer sits on the left for Persian and on the right otherwise.
        layoutParams.gravity = SmsApp.isPersianLanguage ? Gravity.LEFT : Gravity.RIGHT;
        listView.setLayoutParams(layoutParams);

        return listView;
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialize();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (SmsApp.getImageLoader().isRegistered(this)) SmsApp.getImageLoader().unregister(this);
    }

    public final void initialize() {
        // With no activity the flag stays true, so a later call can still initialize.
        if (getActivity() == null || !initialized) return;
        initialized = false;
        footerView = new ProfileHeader((MainActivity) getActivity());
        headerView = new VersionFooter((MainActivity) getActivity());
        setupContent();
    }

    private void setupContent() {
        // updateAvatar runs only after populateList has called createView.
        populateList();
        footerView.updateAvatar();
        if (!SmsApp.getImageLoader().isRegistered(this)) SmsApp.getImageLoader().register(this);
    }

    private void populateList() {
        // The adapter is created in buildMenuItems, and the header and footer are added before
        // setAdapter, which older ListView versions require.
        buildMenuItems();
        listView.addHeaderView(footerView.createView());
        listView.addFooterView(headerView.createView());
        listView.setAdapter(adapter);
    }

    @SuppressLint("Recycle")
    private void buildMenuItems() {
        // The three arrays are read by the same index up to the number of titles; -1 is used when
        // an entry has no resource.
        TypedArray icons        = getResources().obtainTypedArray(R.array.drawerIconIds);
        String[] names          = getResources().getStringArray(R.array.drawerTitles);
        TypedArray ids          = getResources().obtainTypedArray(R.array.drawerIds);
        ArrayList<DrawerMenuItem> items =  new ArrayList<>();
        FeatureSet featureSet   = AppSettings.getInstance().featureSet;

        for (int i = 0; i < names.length; i++)
            items.add(new DrawerMenuItem(names[i], icons.getResourceId(i, -1), ids.getResourceId(i, -1)));

        // Support goes at index 2, so there must be at least two base entries.
        if (Preferences.getInstance().getBoolean("SHOW_DRAWER_ITEM_SUPPORT", true))
            items.add(2, new DrawerMenuItem(
                getString(R.string.menu_support),
                getResources().getIdentifier("ic_support", "drawable", getActivity().getPackageName()), R.id.drawer_support));

        // count is the next insertion point at the top, so enabled cloud, contacts, services and
        // children entries stack up in that order above the base entries. With only cloud and
        // children enabled, the list starts [cloud, children, ...].
        int count = 0;
        if (AppSettings.getInstance().pushNotifications) {
            items.add(count, new DrawerMenuItem(
                getString(R.string.pushFile),
                getResources().getIdentifier("ic_cloud", "drawable", getActivity().getPackageName()), R.id.drawer_cloud));
            count++;
        }

        // Contacts is added when SHOW_CONTACTS_TAB is false (its default comes from featureSet) or
        // in mode two.
        if (!Preferences.getInstance().getBoolean("SHOW_CONTACTS_TAB", featureSet.contactsTabDefault) || AppMode.isModeTwo()) {
            items.add(count, new DrawerMenuItem(
                getString(R.string.contacts),
                getResources().getIdentifier("ic_drawer_contact", "drawable", getActivity().getPackageName()), R.id.drawer_contact));
            count++;
        }
        if (featureSet.sdpTabEnabled && (!Preferences.getInstance().getBoolean("SHOW_SDP_TAB", featureSet.sdpTabDefault) || AppMode.isModeTwo())) {
            items.add(count, new DrawerMenuItem(getString(R.string.sdp),
                getResources().getIdentifier("ic_drawer_globe", "drawable", getActivity().getPackageName()), R.id.drawer_services));
            count++;
        }

        if (AppSettings.getInstance().botsEnabled) {
            items.add(count, new DrawerMenuItem(getString(R.string.children),
                getResources().getIdentifier("ic_children_managment", "drawable", getActivity().getPackageName()), R.id.drawer_children_management));
            count++;
        }

        // count is not advanced here. With count 1 and both flags set, wallet lands at index 1 and
        // channel at 2; with only channels enabled, channel still goes to count + 1.
        if (Preferences.getInstance().getBoolean("use_wallet", false)) {
            if (AppSettings.getInstance().groupsEnabled)
                items.add(count, new DrawerMenuItem(
                        getString(R.string.drawer_wallet),
                        getResources().getIdentifier("ic_wallet", "drawable", getActivity().getPackageName()), R.id.drawer_wallet));

            if (AppSettings.getInstance().channelsEnabled)
                items.add(count + 1, new DrawerMenuItem(getString(R.string.channel),
                    getResources().getIdentifier("ic_credit_card", "drawable", getActivity().getPackageName()), R.id.drawer_electronic_banking));
        }

        // Rate-us goes just before whatever is currently last, while QR and invite are appended.
        // Night mode is always added last.
        if (AppSettings.getInstance().voiceEnabled)
            items.add(items.size() - 1, new DrawerMenuItem(getString(R.string.rate_us),
                getResources().getIdentifier("star", "drawable", getActivity().getPackageName()), R.id.drawer_favorites));

        if (AppSettings.getInstance().videoEnabled)
            items.add(items.size(), new DrawerMenuItem(getString(R.string.qr),
                getResources().getIdentifier("menu_qr_code", "drawable", getActivity().getPackageName()), R.id.drawer_qr));

        if (AppSettings.getInstance().secretChatEnabled)
            items.add(new DrawerMenuItem(getString(R.string.invite_friends),
                getResources().getIdentifier("menu_invite_freind", "drawable", getActivity().getPackageName()), R.id.drawer_invite));

        items.add(new DrawerMenuItem(getString(R.string.night_mod),
                getResources().getIdentifier("ic_moon", "drawable", getActivity().getPackageName()), R.id.drawer_night_mode));

        // Each build makes a new adapter, which the caller must then set on the list.
        adapter = new DrawerMenuAdapter(getActivity(), items);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(AvatarChangeEvent event) {
        // Only the avatar depends on the user matching; the texts refresh on every avatar event.
        if (event.userId == ContactController.getInstance().getMyContact().userId)
            footerView.updateAvatar();
        footerView.updateTexts();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(ContactNameEvent event) {
        footerView.updateAvatar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(SettingsUpdatedEvent event) {
        // Only the adapter is replaced; the header and footer added in populateList stay.
        buildMenuItems();
        listView.setAdapter(adapter);
    }
}
