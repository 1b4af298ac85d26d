/*
 * Decides what happens on back at the action bar's root: with one fragment or none left it
 * finishes the registration activity, and otherwise it returns true.
 */
package com.pelbenix.messenger.activity;

import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBarLayout;

import unnamed.ActionBarCallbacks;

/**
 * Represents actionBar handler.
 */
final class RegisterActionBarCallbacks implements ActionBarCallbacks {
	/**
	 * Represents activity.
	 */
	final RegisterActivity activity;

	RegisterActionBarCallbacks(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onRootFragmentBack(ActionBarLayout bar) {
		if (bar.fragmentsStack.size() <= 1) {
			activity.finish();
			return false;
		}
		return true;
	}

	@Override
	public final boolean isBackHandled() {
		return false;
	}
}
