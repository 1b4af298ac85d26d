/*
 * Holds a section header row of the search list; RVSearchAdapter sets its label from a
 * SectionHeader's title. The constructor binds the fields, then colors the background, label and
 * divider from the theme's card header entries.
 */
package com.pelbenix.messenger.adapter;

import com.pelbenix.messenger.R;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import unnamed.SearchBaseViewHolder;
import unnamed.ThemeManager;

public class RVSearchAdapter$Seprator extends SearchBaseViewHolder {
    @BindView(R.id.ll_seprator)
    LinearLayout liSeprator;

    @BindView(R.id.label)
    TextView label;

    @BindView(R.id.conversation_item_divider)
    View divider;

    final RVSearchAdapter adapter;

    public RVSearchAdapter$Seprator(RVSearchAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        // The color calls below read the bound fields, so this must run first.
        ButterKnife.bind(this, view);
        // color
        liSeprator.setBackgroundColor(ThemeManager.getColor("cardviewHeaderBackground"));
        label.setTextColor(ThemeManager.getColor("cardviewHeaderText"));
        divider.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
    }
}
