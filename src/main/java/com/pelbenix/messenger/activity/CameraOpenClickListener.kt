/*
 * Moves the fragment's camera view out of its inline container into a CameraFragment that replaces
 * R.id.content on the child back stack. It then clears the view's click handler and dismisses
 * overlays. With no camera view the click does nothing.
 */
package com.pelbenix.messenger.activity

import android.view.View

import com.pelbenix.messenger.R

internal class CameraOpenClickListener internal constructor(private val fragment: ComposeFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        if (fragment.cameraView != null) {
            // The view is detached from its current parent first, because Android will not add a
            // view that still has a parent to another layout.
            fragment.cameraContainer!!.removeView(fragment.cameraView)
            val fragmentTransaction = fragment.childFragmentManager.beginTransaction()
            fragmentTransaction.addToBackStack("cameraFragment")
            fragmentTransaction.replace(R.id.content, CameraFragment.newInstance(fragment.cameraView), CameraFragment.TAG).commitAllowingStateLoss()
            fragment.cameraView!!.setOnClickListener(null)
            fragment.dismissOverlays()
        }
    }
}
