/*
 * Hosts an emoji and sticker picker: a tab strip above an emoji view and a sticker grid, with one
 * of the two shown at a time. refreshTabs loads the user's sets from SmsApp.dataManager into
 * stickerSets and adds one tab per set, between a leading recent tab and trailing my-stickers and
 * settings tabs. It then has StickerGridAdapter rebuild its rows. Tab taps scroll the grid to a
 * set, and grid scrolling moves the highlighted tab. Picks, shares and clears are posted as events
 * through SmsApp.getImageLoader(), where the fragment also listens for StickerUpdateEvent between
 * onAttach and onDetach.
 */
package unnamed;

import org.greenrobot.eventbus.Subscribe;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.demo.Cell.StickerEmojiCell;
import com.pelbenix.messenger.emoji_library.ui.EmojiView;
import com.pelbenix.messenger.gallery_picker.Components.RecyclerListView;
import com.pelbenix.messenger.gallery_picker.Components.ScrollSlidingTabStrip;
import com.pelbenix.messenger.stickers.SettingMyStickersFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class StickerPanelFragment extends BaseFragment {

    /**
     * Makes the tab and stickerSets rebuilds in refreshTabs run one at a time.
     */
    private final Object lock = new Object();
    private RecyclerListView listView;
    /**
     * Set in onAttach, and the views in onCreateView are built with it.
     */
    MainActivity activity;
    StickerGridAdapter adapter;
    GridLayoutManager layoutManager;
    /**
     * Replaced on each non-edit refreshTabs and read by the adapter through its outer reference;
     * null until then.
     */
    ArrayList<StickerInfo> stickerSets;
    EmojiView emojiView;
    private ScrollSlidingTabStrip tabStrip;
    private boolean editMode;
    /**
     * Tab indices after the set tabs, recomputed in refreshTabs. With 3 sets, tab 4 opens my
     * stickers and tab 5 opens settings.
     */
    private int myStickersTab, settingsTab;

    /**
     * The mode travels in the arguments, and onAttach reads it into editMode.
     */
    public static StickerPanelFragment newInstance(boolean editMode) {
        Bundle args = new Bundle();
        args.putBoolean("editMode", editMode);
        StickerPanelFragment fragment = new StickerPanelFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @SuppressLint("RtlHardcoded")
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout fragmentView = new LinearLayout(activity) {
            @Override
            protected final void onLayout(boolean changed, int l, int t, int r, int b) {
                // r - l is the width. A width change rebuilds the grid so the column count follows
                // it.
                if (lastHeight != r - l) {
                    lastHeight = r - l;
                    refreshAdapter();
                }
                super.onLayout(changed, l, t, r, b);
            }
        };
        (fragmentView).setOrientation(LinearLayout.VERTICAL);

        tabStrip = new ScrollSlidingTabStrip(activity);
        tabStrip.setBackground(AppUtils.getDrawableWithColor(R.drawable.sticker_bar, ThemeManager.getColor("windowBackground")));
        tabStrip.setUnderlineHeight(AppUtils.dp(1));
        tabStrip.setIndicatorColor(ThemeManager.getColor("widgetActivate"));
        tabStrip.setUnderlineColor(ThemeManager.getColor("listDivider"));
        tabStrip.setIndicatorHeight(AppUtils.dp(2));
        fragmentView.addView(tabStrip, LayoutParamsFactory.createLinear(MATCH_PARENT, 48, Gravity.TOP | Gravity.LEFT));
        tabStrip.setDelegate(position -> onTabSelected(position));

        emojiView = new EmojiView(getActivity());
        fragmentView.addView(emojiView, LayoutParamsFactory.createLinear(MATCH_PARENT, MATCH_PARENT));
        emojiView.setListener(new StickerPanelCallback() {
            @Override
            public final boolean onDismissRequested() {
                SmsApp.getImageLoader().post(new StickerClearEvent());
                return false;
            }

            @Override
            public final void onStickerSelected(final String stickerName) {
                SmsApp.getImageLoader().post(new StickerSelectEvent(stickerName));
            }

            @Override
            public final void onClearClicked() {
                (AppUtils.createDialogBuilder((Context) activity)).title(R.string.clear_stickers_title).content(R.string.clear_stickers_message).positiveText(R.string.clear).negativeText(R.string.cancel).onPositive((dialog, which) -> onClearConfirmed(dialog, which)).show();
            }

            // Empties the recent-emoji store, then redraws the emoji view's first adapter so the
            // cleared list shows.
            private void onClearConfirmed(final MaterialDialog dialog, final DialogAction which) {
                EmojiView view = emojiView;
                RecentEmojiStore.clear();
                view.adapters.get(0).notifyDataSetChanged();
            }
        });

        listView = new RecyclerListView(activity);
        double screenInches = Math.floor((double) AppUtils.displaySize.x / (double) AppUtils.displayMetrics.densityDpi * 2.54);
        int screenWidth = AppUtils.displaySize.x;
        int columns = Math.round(AppUtils.displayMetrics.widthPixels / AppUtils.displayMetrics.density / 80.0f);
        // Starts at 5 columns, and rebuildItems replaces this with the width-based spanCount.
        listView.setLayoutManager(layoutManager = new GridLayoutManager(activity, 5));

        listView.setPadding(0, AppUtils.dp(52), 0, 0);
        listView.setClipToPadding(false);

        fragmentView.addView(listView, LayoutParamsFactory.createLinear(MATCH_PARENT, MATCH_PARENT));
        listView.setBackgroundColor(ThemeManager.getColor("windowBackground"));
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                syncTabToScroll();
            }
        });
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public final int getSpanSize(int position) {
                // The footer and non-sticker entries span a whole row, while stickers and empty
                // padding take one column each, so each set's rows stay aligned.
                return (position == adapter.itemCount || adapter.positionToItem.get(position) != null && !(adapter.positionToItem.get(position) instanceof Sticker)) ? adapter.spanCount : 1;
            }
        });

        // This 4dp top padding is the one in effect, replacing the 52dp set above.
        listView.setPadding(0, AppUtils.dp(4), 0, 0);
        listView.setClipToPadding(false);
        listView.setAdapter(adapter = new StickerGridAdapter(this));
        listView.setOnItemClickListener((view, position) -> onStickerClick(view, position));

        if (getArguments() != null) {
            setEditMode(editMode);
        }
        return fragmentView;
    }

    /**
     * Tab ids: 0 is the recent emoji page, 1 to n are the n sticker sets, then come myStickersTab
     * and settingsTab.
     */
    private void onTabSelected(final int id) {
        if (id == 0) {
            listView.setVisibility(View.GONE);
            emojiView.setVisibility(View.VISIBLE);
            tabStrip.selectTab(0, 0);
            // Resets the hidden grid to its top, so it reopens there.
            layoutManager.scrollToPositionWithOffset(0, 0);
        } else if (id == myStickersTab) {
            // Both parent actions run only when the fragment is nested, and they cast the parent
            // to ComposeFragment.
            if (getParentFragment() != null) {
                final ComposeFragment composeFragment = (ComposeFragment) getParentFragment();
                composeFragment.beforeOpenChildFragment();
                // commitAllowingStateLoss lets the replacement go through even after the host's
                // state was saved.
                composeFragment.getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit, R.anim.fragment_pop_enter, R.anim.fragment_pop_exit).replace(R.id.my_stickers_layout, SettingMyStickersFragment.newInstance(), SettingMyStickersFragment.TAG).addToBackStack(SettingMyStickersFragment.TAG).commitAllowingStateLoss();
            }
        } else if (id == settingsTab) {
            if (getParentFragment() != null) {
                ((ComposeFragment) getParentFragment()).onSettingsTabSelected();
            }

        } else {
            listView.setVisibility(View.VISIBLE);
            emojiView.setVisibility(View.GONE);

            // Ids past the last set are clamped to it. The grid then scrolls to the set's first
            // row times spanCount, so row 3 with 5 columns is position 15.
            int i = id - 1;
            if (i >= stickerSets.size()) {
                i = stickerSets.size() - 1;
            }
            layoutManager.scrollToPositionWithOffset(adapter.setToPosition.get(stickerSets.get(i)) * adapter.spanCount, 0);
            syncTabToScroll();
        }
    }

    /**
     * Only a sticker cell that has finished fading in and has sticker JSON posts a share event;
     * other clicks do nothing.
     */
    private static void onStickerClick(View view, final int position) {
        if (!(view instanceof StickerEmojiCell)) {
            return;
        }
        if (((StickerEmojiCell) view).fadingIn) {
            return;
        }
        final String stickerName = ((StickerEmojiCell) view).getStickerJson();
        if (stickerName == null) {
            return;
        }
        SmsApp.getImageLoader().post(new StickerShareEvent(stickerName));
    }

    /**
     * Reloads the tabs and rows on every resume so stored sticker changes show up.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshTabs();
        refreshAdapter();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A non-Activity context leaves activity unchanged. An Activity that is not a MainActivity
        // throws ClassCastException.
        if (context instanceof Activity) {
            activity = (MainActivity) context;
        }
        if (getArguments() != null) {
            editMode = getArguments().getBoolean("editMode");
        }
        // Registration is checked in both directions so repeated attach or detach neither
        // registers twice nor unregisters an unknown subscriber.
        if (!SmsApp.getImageLoader().isRegistered(this)) {
            SmsApp.getImageLoader().register(this);
        }
    }

    @Override
    public void onDetach() {
        if (SmsApp.getImageLoader().isRegistered(this)) {
            SmsApp.getImageLoader().unregister(this);
        }
        super.onDetach();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StickerUpdateEvent eventData) {
        // A successful update rebuilds the tabs, and a failure shows its message as a toast.
        if (eventData.success) {
            refreshTabs();
        } else {
            AppUtils.showToast(eventData.message);
        }
    }

    public final void setEditMode(boolean mode) {
        if (editMode != mode) {
            editMode = mode;
            refreshTabs();
        }
    }

    private void refreshTabs() {
        // Returns when onCreateView has not yet built the strip.
        if (tabStrip == null) {
            return;
        }
        synchronized (lock) {
            // The selected tab is remembered so it can be reselected after the rebuild; tab 0
            // needs no reselection.
            int currentVisibleTabTag = tabStrip.getCurrentPosition();
            tabStrip.removeTabs();
            if (editMode) {
                tabStrip.addIconTab(AppUtils.getDrawable(R.drawable.ic_smiles_recent));
            } else {
                // Each set's items are loaded by its name here, because the adapter reads them
                // from the set objects.
                stickerSets = SmsApp.dataManager.getMyStickers();
                for (int i = 0; i < stickerSets.size(); i++) {
                    stickerSets.get(i).setItems(SmsApp.dataManager.getStickerItems(stickerSets.get(i).name));
                }
                tabStrip.addIconTab(AppUtils.getDrawable(R.drawable.ic_smiles_recent));
                for (int i = 0; i < stickerSets.size(); i++) {
                    // Used as the icon when the set has no icons JSON, the JSON has no "64" entry,
                    // or it fails to parse.
                    String icon = "Dana";
                    if (!TextUtils.isEmpty(stickerSets.get(i).iconsJson)) {
                        try {
                            JSONObject jsonObject = new JSONObject(stickerSets.get(i).iconsJson);
                            if (jsonObject.has("64")) {
                                icon = jsonObject.getString("64");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    tabStrip.addIconUrlTab(icon);
                }
                // The grid is rebuilt before the two trailing tabs are added, since the adapter
                // uses only stickerSets.
                refreshAdapter();
                // The recent tab and the n set tabs occupy 0 to n, so the extra tabs are n+1 and
                // n+2.
                myStickersTab = stickerSets.size() + 1;
                settingsTab = (myStickersTab + 1);
                tabStrip.addIconTab(AppUtils.getDrawable(R.drawable.search_quick));
                tabStrip.addIconTab(AppUtils.getDrawable(R.drawable.ic_settings));
            }
            tabStrip.updateTabs();
            if (currentVisibleTabTag != 0) {
                tabStrip.selectTab(currentVisibleTabTag, currentVisibleTabTag);
            }
            updateTabHighlight();
        }
    }

    /**
     * Also rechecks the highlighted tab, since the rebuild may change which set is at the top.
     */
    final void refreshAdapter() {
        if (adapter != null) {
            adapter.rebuildItems();
        }
        updateTabHighlight();
    }

    final void syncTabToScroll() {
        // The tab is the first visible position's set index plus one, skipping the recent tab. A
        // position in no set gives -1 + 1, the recent tab.
        final int position = layoutManager.findFirstVisibleItemPosition();
        if (position == -1) {
            return;
        }
        if (this.listView == null) {
            return;
        }
        tabStrip.selectTab(adapter.getStickerSetIndex(position) + 1, 1);
    }

    /**
     * Holds the last width seen in onLayout.
     */
    int lastHeight;

    /**
     * Same lookup as syncTabToScroll, but guarded on tabStrip so it can run from refreshTabs
     * before any scroll.
     */
    private void updateTabHighlight() {
        if (tabStrip == null) {
            return;
        }
        int position = layoutManager.findFirstVisibleItemPosition();
        if (position != -1) {
            tabStrip.selectTab(adapter.getStickerSetIndex(position) + 1, 1);
        }
    }
}
