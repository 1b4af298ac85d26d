/*
 * Handles sticker panel events. It shows or hides the sticker popup as the search state changes,
 * and it turns a chosen sticker into a JSON payload that is posted as a StickerShareEvent.
 */
package com.pelbenix.messenger.activity

import android.text.TextUtils
import android.view.View
import com.pelbenix.messenger.app.SmsApp
import org.json.JSONObject
import unnamed.StickerListener
import unnamed.Sticker
import unnamed.StickerShareEvent

internal class ComposeStickerListener(private val fragment : ComposeFragment) : StickerListener {

    override fun onSearchStateChanged(show : Boolean) {
        // Nothing happens when the popup is already in the requested state.
        if (show && fragment.mlayoutStickerPopup.visibility == View.VISIBLE
            || !show && fragment.mlayoutStickerPopup.visibility == View.GONE
        )
            return
        if (show) {
            // The list is reset to its first item each time the popup is shown.
            fragment.mRecyclerStickerPopup.scrollToPosition(0)
            fragment.mlayoutStickerPopup.visibility = View.VISIBLE
        } else {
            fragment.mlayoutStickerPopup.visibility = View.GONE
        }
    }

    override fun onStickerSelected(st : Sticker) {
        try {
            val stickerObject = JSONObject()
            stickerObject.put("sticker_name", st.name)
            stickerObject.put("emoji", st.emoji)
            // staticJson, and animatedJson when it is non-empty, must parse as JSON objects. A
            // parse error lands in the catch, so nothing is posted and the body text is not
            // cleared.
            stickerObject.put("static", JSONObject(st.staticJson))
            if (!TextUtils.isEmpty(st.animatedJson))
                stickerObject.put("animate", JSONObject(st.animatedJson))
            SmsApp.getImageLoader().post(StickerShareEvent(stickerObject.toString()))
            if (fragment.edt_body != null)
                fragment.edt_body?.setText("")
        } catch (e : Exception) {
            e.printStackTrace()
        }

    }
}
