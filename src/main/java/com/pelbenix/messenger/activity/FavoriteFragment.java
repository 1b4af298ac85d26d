/*
 * Shows one favorites folder as a swipeable pager of seven message-type pages, each with an icon
 * tab. newInstance stores the folder title and id as arguments, and onAttach reads them back so
 * that onCreateView can use them. onCreateView builds the action bar, applies theme colors and a
 * chat background chosen from preferences, refills the fragments list, and attaches the pager and
 * the tab strip. The pager adapter receives this fragment, and the static getFragments exposes the
 * same list instance. The pager opens on its last page.
 */
package com.pelbenix.messenger.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.view.smarttablayout.SmartTabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActionBarMenuListener;
import unnamed.AppUtils;
import unnamed.BaseFragment;
import unnamed.FavoritePagerAdapter;
import unnamed.FileMessagesFragment;
import unnamed.GalleryUtils;
import unnamed.ImageMessagesFragment;
import unnamed.LayoutParamsFactory;
import unnamed.AudioMessagesFragment;
import unnamed.LocationMessagesFragment;
import unnamed.TextMessagesFragment;
import unnamed.VideoMessagesFragment;
import unnamed.VoiceMessagesFragment;
import unnamed.Preferences;
import unnamed.ThemeManager;
import unnamed.TabViewProvider;

public class FavoriteFragment extends BaseFragment {
    /**
     * FavoriteGroupFragment passes this tag to replaceFragment when it opens a folder.
     */
    public static final String TAG = "FavoriteFragment";
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.viewpagertab)
    SmartTabLayout viewPagerTab;

    @BindView(R.id.ln_parent)
    LinearLayout ln_parent;
    /**
     * Set in onAttach. It stays null if the context is not an Activity, and onCreateView
     * dereferences it.
     */
    MainActivity activity;
    private String title;
    /**
     * Stays 0 when the fragment was created without arguments, so every page then gets a group id
     * of 0.
     */
    private long groupId = 0;
    /**
     * The order of this list must match the icon switch in createTabView: 0 location, 1 voice, 2
     * audio, 3 files, 4 video, 5 images, 6 text.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    /**
     * The keys "gTitle" and "gId" must match the ones onAttach reads.
     */
    public static FavoriteFragment newInstance(String title, long id) {
        FavoriteFragment fragment = new FavoriteFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gTitle", title);
        bundle.putLong("gId", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (MainActivity) context;
        }
        // Arguments are read here, before onCreateView uses title and groupId.
        if (getArguments() != null) {
            title = getArguments().getString("gTitle");
            groupId = getArguments().getLong("gId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is cast to LinearLayout because the action bar is inserted into it as its first
        // child further down.
        LinearLayout v = (LinearLayout) inflater.inflate(R.layout.fragment_favorite_new, container, false);
        // Binding must happen before ln_parent, viewPager or viewPagerTab is touched.
        ButterKnife.bind(this, v);
        // createActionBar fills the inherited actionBar field that the following lines configure.
        createActionBar(activity);
        actionBar.setTitle(title);
        actionBar.setActionBarMenuOnItemClick(new ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Only menu item id -1 is handled. It pops the back stack, and only while the
                // fragment is visible.
                if (id == -1) {
                    if (isVisible()) {
                        activity.getSupportFragmentManager().popBackStack();
                    }
                }
            }
        });
        v.addView(actionBar, 0, LayoutParamsFactory.createLinear(-1, -2));
        ln_parent.setBackgroundColor(ThemeManager.getColor("defaultBackground"));
        viewPagerTab.setBackgroundColor(ThemeManager.getColor("primaryColor"));
        // Status 0 or 1 uses the stored drawable resource, defaulting to chat_bg. Status 2 uses
        // the image file at CHAT_IMAGE_PATH and falls back to the resource when that file no
        // longer exists. Any other status keeps the layout's own background.
        int status = Preferences.getInstance().getInt("CHAT_IMAGE_STATUS", 0);
        if (status == 0 || status == 1) {
            int resource = Preferences.getInstance().getInt("CHAT_IMAGE_RESOURCE", R.drawable.chat_bg);
            viewPager.setBackgroundResource(resource);
        } else if (status == 2) {

            String path = Preferences.getInstance().getString("CHAT_IMAGE_PATH", "");
            File file = new File(path);
            if (file.exists()) {
                Drawable drawable = Drawable.createFromPath(file.getAbsolutePath());
                viewPager.setBackground(drawable);
            } else {
                int resource = Preferences.getInstance().getInt("CHAT_IMAGE_RESOURCE", R.drawable.chat_bg);
                viewPager.setBackgroundResource(resource);
            }
        }

        // The first argument reverses the drawing order of pages while the transformer runs.
        viewPager.setPageTransformer(true, GalleryUtils.createPageTransformer("transformer_zoom_out"));

        // The list is cleared because onCreateView runs again whenever the view is recreated.
        // Without this the seven pages would be appended a second time.
        fragments.clear();
        fragments.add(LocationMessagesFragment.newInstance(groupId));
        // The voice and video pages are built with their constructor and get groupId under the
        // "gId" key by hand. The other pages get it through newInstance.
        VoiceMessagesFragment voiceFragment = new VoiceMessagesFragment();
        Bundle voiceArgs = new Bundle();
        voiceArgs.putLong("gId", groupId);
        voiceFragment.setArguments(voiceArgs);
        fragments.add(voiceFragment);
        fragments.add(AudioMessagesFragment.newInstance(groupId));
        fragments.add(FileMessagesFragment.newInstance(groupId));
        VideoMessagesFragment videoFragment = new VideoMessagesFragment();
        Bundle videoArgs = new Bundle();
        videoArgs.putLong("gId", groupId);
        videoFragment.setArguments(videoArgs);
        fragments.add(videoFragment);
        fragments.add(ImageMessagesFragment.newInstance(groupId));
        fragments.add(TextMessagesFragment.newInstance(groupId));

        // The child fragment manager makes the pages children of this fragment rather than of the
        // activity.
        viewPager.setAdapter(new FavoritePagerAdapter(this, getChildFragmentManager()));

        // Each tab is an inflated ImageView whose icon depends on its position. A position outside
        // 0–6 would get a tab with no image.
        viewPagerTab.setCustomTabView(new TabViewProvider() {
            @Override
            public View createTabView(ViewGroup container, final int position, PagerAdapter adapter) {
                ImageView tab = (ImageView) LayoutInflater.from(activity).inflate(R.layout.item_tab, container, false);
                switch (position) {
                    case 0: {
                        tab.setImageDrawable(AppUtils.getDrawable(R.drawable.selector_location_tab));
                        break;
                    }
                    case 1: {
                        tab.setImageDrawable(AppUtils.getDrawable(R.drawable.selector_voice_tab));
                        break;
                    }
                    case 2: {
                        tab.setImageDrawable(AppUtils.getDrawable(R.drawable.selector_audio_tab));
                        break;
                    }
                    case 3: {
                        tab.setImageDrawable(AppUtils.getDrawable(R.drawable.selector_documents_tab));
                        break;
                    }
                    case 4: {
                        tab.setImageDrawable(AppUtils.getDrawable(R.drawable.selector_video_tab));
                        break;
                    }
                    case 5: {
                        tab.setImageDrawable(AppUtils.getDrawable(R.drawable.selector_ic_image));
                        break;
                    }
                    case 6: {
                        tab.setImageDrawable(AppUtils.getDrawable(R.drawable.selector_links_tab));
                        break;
                    }
                }
                return tab;
            }
        });

        viewPagerTab.setViewPager(viewPager);
        // With seven pages, size() - 1 is 6, so the text page with the links icon is shown first.
        viewPager.setCurrentItem(fragments.size() - 1);
        return v;
    }

    /**
     * Returns the field itself, so callers see later clear and add calls. The return type is the
     * raw List.
     */
    public static List getFragments(FavoriteFragment fragment){
        return fragment.fragments;
    }
}
