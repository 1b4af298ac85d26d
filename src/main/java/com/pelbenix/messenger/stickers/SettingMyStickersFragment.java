/*
 * Shows the user's saved stickers in a list that can be reordered by dragging, and handles
 * deleting and reordering them. onCreateView loads the stickers from MessageDatabase and gives
 * that list to a DraggableAdapter that an ItemTouchHelper drives. A delete confirmed in the dialog
 * goes to StickerManager.removeSticker. The result comes back as a StickerUpdateEvent on the main
 * thread, which hides the progress dialog and drops the row. onUpdate saves positions on the
 * sticker thread and then returns to the main thread. onDetach sends the current order to the
 * server. Events arrive through the object from SmsApp.getImageLoader(), registered in onAttach
 * and unregistered in onDetach.
 */
package com.pelbenix.messenger.stickers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.ComposeServiceFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.WrapLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ActionBarMenuListener;
import unnamed.ApiConfig;
import unnamed.AppUtils;
import unnamed.BaseFragment;
import unnamed.DividerBuilder;
import unnamed.ItemMoveCallback;
import unnamed.DraggableAdapter;
import unnamed.HttpClient;
import unnamed.LayoutParamsFactory;
import unnamed.MessageDatabase;
import unnamed.Refreshable;
import unnamed.StickerInfo;
import unnamed.StickerItemListener;
import unnamed.StickerManager;
import unnamed.StickerUpdateEvent;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TaskThreads;
import unnamed.ThemeManager;

public class SettingMyStickersFragment extends BaseFragment implements Refreshable, StickerItemListener {
    public static final String TAG = SettingMyStickersFragment.class.getSimpleName();
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.ln_parent)
    LinearLayout ln_parent;

    /**
     * Assigned in onAttach only when the context is an Activity, and cast to MainActivity there.
     */
    private MainActivity activity;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Filled in onCreateView; read by position in the delete path and in list order by uploadOrder
     * and updateOrder.
     */
    private ArrayList<StickerInfo> stickers;
    private DraggableAdapter adapter;
    /**
     * Created on the first showProgress call and reused afterwards.
     */
    private MaterialDialog progressDialog;

    public static SettingMyStickersFragment newInstance() {
        return new SettingMyStickersFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_my_stickers, container, false);
        ButterKnife.bind(this, view);
        // Called before the actionBar field is read in the lines below.
        createActionBar(activity);

        actionBar.setTitle(activity.getString(R.string.my_stickers));
        ln_parent.setBackgroundColor(ThemeManager.getColor("windowBackground"));
        // The item id 1 here is the id the click listener below checks for.
        actionBar.createMenu().addItem(1, 2131231332);
        actionBar.setActionBarMenuOnItemClick(new ActionBarMenuListener() {
            @Override
            public void onActionSelected(int id) {
                // Id -1 goes back. Id 1 asks a ComposeFragment parent for its default fragment
                // only when online, otherwise it shows a toast; a parent of any other type makes
                // id 1 do nothing.
                if (id == -1) {
                    goBack();
                } else if (id == 1) {
                    if (AppUtils.isOnline()) {
                        if (getParentFragment() instanceof ComposeFragment) {
                            ((ComposeFragment) getParentFragment()).openDefaultFragment();
                        }
                    } else {
                        AppUtils.showToast(getString(R.string.check_internet_available));
                    }
                }
            }
        });
        // Inserting at index 0 puts the action bar above the recycler view that the layout already
        // holds.
        view.addView(actionBar, 0, LayoutParamsFactory.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new WrapLinearLayoutManager(activity));
        stickers = MessageDatabase.getMyStickers();
        adapter = new DraggableAdapter(stickers, this, this);
        // Dragging depends on this helper; onStartDrag hands view holders to it.
        itemTouchHelper = new ItemTouchHelper(new ItemMoveCallback(adapter));
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.addItemDecoration(new DividerBuilder(activity).color(ThemeManager.getColor("listDivider")).size(1).build());
        mRecyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (MainActivity) context;
        }
        // The check stops a second registration when the fragment is attached again.
        if (!SmsApp.getImageLoader().isRegistered(this)) {
            SmsApp.getImageLoader().register(this);
        }
    }

    @Override
    public void onDetach() {
        if (SmsApp.getImageLoader().isRegistered(this)) {
            SmsApp.getImageLoader().unregister(this);
        }
        // The upload is posted to the sticker thread, so the network request does not run on the
        // main thread; it reads the list as it stands at detach.
        TaskThreads.stickerThread.postDelayed(this::uploadOrder, 0);
        super.onDetach();
    }

    /**
     * Sends one parameter per sticker, in current list order; for [A, B] it sends names[0]=A.name
     * and names[1]=B.name. An empty list sends the request with no names.
     */
    private void uploadOrder() {
        Map<String, String> params = new ArrayMap<>();
        for (int i = 0; i < stickers.size(); i++) {
            params.put("names[" + i + "]", stickers.get(i).name);
        }
        HttpClient.getInstance().request(ApiConfig.baseUrl + "/user/orderStickers.json", 1, params, null);
    }

    /**
     * The progress dialog is hidden for every event. A row is removed only on success with an
     * in-range position: with 3 stickers, position 2 removes the last one, while -1 or 3 remove
     * nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StickerUpdateEvent event) {
        hideProgress();
        if (event.success) {
            if (stickers.size() > event.position && event.position >= 0) {
                stickers.remove(event.position);
                adapter.notifyDataSetChanged();
            }
        } else {
            AppUtils.showToast(event.message);
        }
    }

    /**
     * The dialog stays up until onOrderSaved runs on the main thread.
     */
    @Override
    public void onUpdate() {
        showProgress();
        TaskThreads.stickerThread.postDelayed(this::updateOrder, 0);
    }

    /**
     * Runs on the sticker thread. The list is read from the end to number the stickers and is not
     * modified, so the adapter's order does not change. For example, [A, B, C] saves C=0, B=1
     * and A=2.
     */
    private void updateOrder() {
        // positions are stored in reverse list order
        int count = stickers.size();
        for (int i = 0; i < count; i++) {
            MessageDatabase.saveStickerPosition(stickers.get(count - 1 - i).name, i);
        }
        // The adapter and the dialog are touched only after this hop back to the main thread.
        SmsApp.mainHandler.post(this::onOrderSaved);
    }

    /**
     * The event posted here also reaches this fragment; its position of -1 fails the range check
     * in onEventMainThread, so nothing is removed.
     */
    private void onOrderSaved() {
        adapter.notifyDataSetChanged();
        SmsApp.getImageLoader().post(new StickerUpdateEvent(-1, true, ""));
        hideProgress();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Any exception while building the dialog, such as an out-of-range position in stickers.get,
     * is swallowed, and then no dialog appears.
     */
    @Override
    public void onItemRemoved(int position) {
        try {
            AppUtils.createDialogBuilder(activity)
                    .title(R.string.delete_chat)
                    .content(getString(R.string.sure_to_remove_item, stickers.get(position).title))
                    .positiveText(R.string.delete)
                    .negativeText(R.string.cancel)
                    .onPositive((dialog, which) -> deleteSticker(position, dialog, which))
                    .show();
        } catch (Exception e) {

        }
    }

    /**
     * The progress dialog is hidden only when the matching StickerUpdateEvent arrives; the
     * position is passed on so that event can say which row to drop.
     */
    private void deleteSticker(int position, MaterialDialog dialog, DialogAction which) {
        showProgress();
        StickerManager.removeSticker(stickers.get(position).name, position);
    }

    /**
     * A ComposeFragment or ComposeServiceFragment parent is notified before its child back stack
     * is popped. With no parent, the activity's back stack is popped. All exceptions are ignored.
     */
    public void goBack() {
        try {
            if (getParentFragment() != null) {
                if (getParentFragment() instanceof ComposeFragment) {
                    ((ComposeFragment) getParentFragment()).resumeConversation();
                } else if (getParentFragment() instanceof ComposeServiceFragment) {
                    ((ComposeServiceFragment) getParentFragment()).leaveChat();
                }
                getParentFragment().getChildFragmentManager().popBackStack();
            } else {
                activity.getSupportFragmentManager().popBackStack();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Reuses an existing dialog that is hidden, and does nothing if it is already showing.
     * Otherwise it creates a non-cancelable one, so the user cannot dismiss it while work is
     * pending.
     */
    private void showProgress() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        } else if (progressDialog == null) {
            progressDialog = AppUtils.createProgressDialog(activity, R.string.please_wait).cancelable(false).show();
        }
    }

    /**
     * Does nothing when no dialog exists or it is not showing.
     */
    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
