/*
 * A horizontal row of two equal search tiles split by a 4dp transparent spacer, held to a fixed
 * 52dp height. The left tile reports 0 to the delegate. The right tile reports 1, but only when
 * built with giphy set to true; otherwise it is drawn at half alpha with no click listener. Clicks
 * do nothing until setDelegate supplies a listener.
 */
package com.pelbenix.messenger.gallery_picker.Components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import unnamed.AppUtils;
import unnamed.SearchButtonListener;
import unnamed.SearchCell;

@SuppressLint("ViewConstructor")
public class PhotoPickerSearchCell extends LinearLayout {

    /**
     * Receives 0 for the global search tile and 1 for the GIF tile; clicks are dropped while this
     * is null.
     */
    private SearchButtonListener delegate;

    public PhotoPickerSearchCell(Context context, boolean giphy) {
        super(context);
        setOrientation(HORIZONTAL);

        SearchCell searchCell = new SearchCell(this, context);
        SearchCell.getTitleView(searchCell).setText(SmsApp.appContext.getString(R.string.GlobalSearch));
        SearchCell.getSubtitleView(searchCell).setText(SmsApp.appContext.getString(R.string.GlobalSearchInfo));
        SearchCell.getIconView(searchCell).setImageResource(R.drawable.globalsearch);
        addView(searchCell);
        // addView without params gives LinearLayout's default params, so this cast holds. Width 0
        // with weight 0.5 makes both tiles split the width left after the spacer. For example, a
        // 364px row with an 8px spacer gives 178px each.
        LayoutParams layoutParams = (LayoutParams) searchCell.getLayoutParams();
        layoutParams.weight = 0.5f;
        layoutParams.topMargin = AppUtils.dp(4);
        layoutParams.height = AppUtils.dp(48);
        layoutParams.width = 0;
        searchCell.setLayoutParams(layoutParams);
        searchCell.setOnClickListener(view -> onPhotoSearchPressed(view));

        // The spacer has a fixed 4dp width and no weight, so it is not stretched.
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundColor(0);
        addView(frameLayout);
        layoutParams = (LayoutParams) frameLayout.getLayoutParams();
        layoutParams.topMargin = AppUtils.dp(4);
        layoutParams.height = AppUtils.dp(48);
        layoutParams.width = AppUtils.dp(4);
        frameLayout.setLayoutParams(layoutParams);

        searchCell = new SearchCell(this, context);
        SearchCell.getTitleView(searchCell).setText(SmsApp.appContext.getString(R.string.SearchGifs));
        SearchCell.getSubtitleView(searchCell).setText("GIPHY");
        SearchCell.getIconView(searchCell).setImageResource(R.drawable.giphy);
        addView(searchCell);
        layoutParams = (LayoutParams) searchCell.getLayoutParams();
        layoutParams.weight = 0.5f;
        layoutParams.topMargin = AppUtils.dp(4);
        layoutParams.height = AppUtils.dp(48);
        layoutParams.width = 0;
        searchCell.setLayoutParams(layoutParams);
        // Without giphy the tile stays visible but dimmed, and tapping it does nothing.
        if (giphy) {
            searchCell.setOnClickListener(view -> onGiphySearchPressed(view));
        } else {
            searchCell.setAlpha(0.5f);
        }
    }

    private void onPhotoSearchPressed(View view) {
        if (delegate != null) {
            delegate.didPressedSearchButton(0);
        }
    }

    private void onGiphySearchPressed(View view) {
        if (delegate != null) {
            delegate.didPressedSearchButton(1);
        }
    }

    public void setDelegate(SearchButtonListener listener) {
        delegate = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to exactly 52dp whatever the parent asks, which fits the 48dp tiles
        // plus their 4dp top margin. The width spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AppUtils.dp(52), MeasureSpec.EXACTLY));
    }
}
