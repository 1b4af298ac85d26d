/*
 * Holds the horizontal scroll view of the recent-contacts row. It applies no styling, because
 * RVSearchAdapter rebuilds the whole strip of avatars and names inside it on every bind.
 */
package com.pelbenix.messenger.adapter;

import com.pelbenix.messenger.R;

import android.view.View;
import android.widget.HorizontalScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import unnamed.SearchBaseViewHolder;

public class RVSearchAdapter$RecentContactViewHolder extends SearchBaseViewHolder {

    @BindView(R.id.hs_recent_contact)
    HorizontalScrollView hsRecentContact;

    final RVSearchAdapter adapter;

    public RVSearchAdapter$RecentContactViewHolder(RVSearchAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        ButterKnife.bind(this, view);
    }
}
