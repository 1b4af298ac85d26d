package com.andrognito.patternlockview.utils;

import android.content.Context;

/**
 * Part of the replacement for the pattern-lock library, which no registry serves.
 */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    /** The dimension resource in pixels for the context's display. */
    public static float getDimensionInPx(Context context, int dimenRes) {
        return context.getResources().getDimension(dimenRes);
    }
}
