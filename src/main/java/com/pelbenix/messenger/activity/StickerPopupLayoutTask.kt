/*
 * Lays out the sticker popup. The arrow image goes below layout_compose, indented to edt_body's
 * left edge plus 10 dp, and the popup's recycler spans the full width. edt_body.left only has a
 * real value once layout has placed the field. Nothing is changed if the fragment's view is gone.
 */
package com.pelbenix.messenger.activity

import android.view.ViewGroup
import android.widget.RelativeLayout
import com.pelbenix.messenger.R
import unnamed.AppUtils

internal class StickerPopupLayoutTask(val fragment: ComposeFragment) : Runnable {

    override fun run() {
        try {
            if (fragment.view != null) {
                // For example, with edt_body.left at 48 px and 10 dp at 30 px on a 3x screen, the
                // arrow's left margin is 78 px.
                val width = fragment.edt_body.left + AppUtils.dpToPx(10f)
                val layoutIms = RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutIms.addRule(RelativeLayout.BELOW, R.id.layout_compose)
                // The top margin of -1 lifts the arrow one pixel from the position directly below
                // layout_compose.
                layoutIms.setMargins(width, -1, 0, 0)
                fragment.mImgArrowDownStickerPopup.layoutParams = layoutIms
                val layoutIms2 = RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                fragment.mRecyclerStickerPopup.layoutParams = layoutIms2
            }
        } catch (e: Exception) {
            // Any exception is logged against ComposeFragment with the text "onCreateView" and is
            // not rethrown.
            AppUtils.logError(ComposeFragment::class.java, "onCreateView")
        }

    }
}
