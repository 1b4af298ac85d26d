/*
 * Screen listing the user's chat categories, with an action bar for going back or starting a new
 * category. onCreateView inflates the layout and puts the action bar on top. onViewCreated sets up
 * the RecyclerView, the adapter and an ItemTouchHelper for drag reordering. The fragment is both
 * the adapter's owner and its StickerItemListener, so drags started from a row's handle arrive in
 * onStartDrag.
 */
package com.pelbenix.messenger.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.view.WrapLinearLayoutManager;

import unnamed.LayoutParamsFactory;
import unnamed.ItemMoveCallback;
import unnamed.StickerItemListener;
import unnamed.ThemeManager;
import unnamed.CategoryManager;
import unnamed.BaseFragment;
import unnamed.DividerBuilder;

public class MyCategoriesFragment extends BaseFragment implements StickerItemListener {
    public static final String TAG = "MyCategoriesFragment";
    private View rootView;
    /**
     * Set in onAttach and used by the listeners and runnables to show dialogs, read strings and
     * replace fragments; it stays null when the attach context is not an Activity.
     */
    MainActivity activity;
    @BindView(R.id.ln_parent)
    LinearLayout ln_parent;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    public MyCategoriesFragment$CategoriesSettingsAdapter adapter;

    /**
     * Created in onViewCreated; onStartDrag depends on it, and drag requests come only from rows
     * bound after the adapter is set.
     */
    private ItemTouchHelper touchHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity)
            activity = (MainActivity) context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LinearLayout ll = (LinearLayout) inflater.inflate(2131493044, container, false);
        // The views must be bound here, before onViewCreated reads ln_parent and mRecyclerView.
        ButterKnife.bind(this, ll);
        createActionBar(activity);

        actionBar.setTitle(activity.getString(2131756187));
        // Item id 1 must match case 1 in MyCategoriesMenuListener, which opens the new-category
        // dialog.
        actionBar.createMenu().addItem(1, 2131231332);
        actionBar.setActionBarMenuOnItemClick(new MyCategoriesMenuListener(this));
        // Inserting at index 0 places the action bar above the inflated content, at full width and
        // wrapped height.
        ll.addView(actionBar, 0, LayoutParamsFactory.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return ll;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;

        ln_parent.setBackgroundColor(ThemeManager.getColor("windowBackground"));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new WrapLinearLayoutManager(activity));
        // An empty category list hides the RecyclerView; CategoryDeleteClickListener toggles the
        // same visibility after each deletion.
        if (CategoryManager.getCategories().size() > 0)
            mRecyclerView.setVisibility(View.VISIBLE);
        else
            mRecyclerView.setVisibility(View.GONE);

        // The fragment acts as both the owner and the drag listener of the adapter.
        adapter = new MyCategoriesFragment$CategoriesSettingsAdapter(this, this);

        ItemTouchHelper.Callback callback = new ItemMoveCallback(adapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(mRecyclerView);

        // Rows are separated by a divider of size 2 in the theme's "listDivider" colour.
        mRecyclerView.addItemDecoration(new DividerBuilder(activity).color(ThemeManager.getColor("listDivider")).size(2).build());
        mRecyclerView.setAdapter(adapter);


    }

    @Override
    public final void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Hands the row to ItemTouchHelper to drag; CategoryDragTouchListener calls this through
        // the adapter's listener field.
        touchHelper.startDrag(viewHolder);
    }

    @Override
    public final void onItemRemoved(int scrollToTabPosition) {

    }
}
