package com.pelbenix.messenger.Market;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

import com.pelbenix.messenger.app.SmsApp;

/**
 * Grid whose columns run right to left while the app is in Persian.
 */
public class RtlGridLayoutManager extends GridLayoutManager {

    public RtlGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean isLayoutRTL() {
        return SmsApp.isPersianLanguage;
    }
}
