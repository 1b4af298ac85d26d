/*
 * Shows market items as image-and-title tiles and opens a details screen when one is tapped. The
 * activity is cast to MainActivity in the constructor, so a different activity fails there with
 * ClassCastException. Each bind loads the item's image URL with a placeholder drawable and sets
 * the title. A tap puts the item into a Bundle and replaces composeFrame with
 * DorsaMarketDetailsFragment under its TAG.
 */
package com.pelbenix.messenger.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbenix.messenger.Fragment.DorsaMarketDetailsFragment;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;

import java.util.List;

import unnamed.DorsaMarketModel;
import unnamed.HierarchyBuilder;
import unnamed.ImageRequestBuilder;
import unnamed.ImageScale;

public final class DorsaMarketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<DorsaMarketModel> items;
    private MainActivity activity;

    public DorsaMarketAdapter(Activity activity, List<DorsaMarketModel> items) {
        this.items = items;
        this.activity = (MainActivity) activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every position uses the same tile layout, since there is one view type.
        View mView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_dorsa_market, viewGroup, false);
        return new DorsaMarketAdapter$mViewHolder(this, mView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {

        final DorsaMarketModel item = items.get(i);

        DorsaMarketAdapter$mViewHolder mHolder = (DorsaMarketAdapter$mViewHolder) viewHolder;

        ImageRequestBuilder request = new ImageRequestBuilder().setUri(item.imageUrl);
        HierarchyBuilder hierarchy = new HierarchyBuilder();
        hierarchy.setPlaceholderImage(R.drawable.image_placeholder);
        // Applies the placeholder drawable and ImageScale.DEFAULT to every image in the hierarchy.
        request.setHierarchy(hierarchy.setAllImages(ImageScale.DEFAULT)).into(mHolder.ivImage);

        // A null or empty title is set as an empty string, so a recycled tile never keeps the
        // previous item's title.
        mHolder.tvTitle.setText(TextUtils.isEmpty(item.title) ? "" : item.title);

        // The listener is set again on each bind so that it captures this position's item.
        mHolder.rel_item.setOnClickListener(v -> {
            openDetails(item, v);
        });

    }

    private void openDetails(DorsaMarketModel item, View v) {
        MainActivity activity = this.activity;
        Bundle args = new Bundle();
        // putSerializable takes a Serializable, so DorsaMarketModel must implement it for this
        // call to compile.
        args.putSerializable("DORSA_MARKET_DETAILS_MODEL", item);
        activity.replaceFragment(R.id.composeFrame,
                DorsaMarketDetailsFragment.newInstance(args),
                DorsaMarketDetailsFragment.TAG);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
