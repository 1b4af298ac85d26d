package com.tylersuehr.chips;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Part of the replacement for the chips library, which no registry serves: an item shown as a chip.
 */
public abstract class Chip {
    @NonNull
    public abstract String getTitle();

    @Nullable
    public abstract String getSubtitle();
}
