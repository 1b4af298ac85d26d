package com.pelbenix.messenger.gallery_profile;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import unnamed.AppUtils;

/**
 * The "loading more" row at the end of the profile gallery while its next page is requested.
 */
public class FooterView extends FrameLayout {
    public FooterView(Context context) {
        super(context);
        setPadding(0, AppUtils.dp(8), 0, AppUtils.dp(8));
        addView(new ProgressBar(context), new LayoutParams(AppUtils.dp(36), AppUtils.dp(36), Gravity.CENTER));
    }
}
