package com.pelbenix.messenger.activity

import android.content.Context
import android.widget.FrameLayout

/**
 * Adds no behaviour to FrameLayout beyond holding the fragment.
 */
internal class ComposeFrameLayout internal constructor(private val fragment: ComposeFragment, context: Context) : FrameLayout(context)
