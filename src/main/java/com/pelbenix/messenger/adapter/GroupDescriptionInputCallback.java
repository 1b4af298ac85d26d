/*
 * Input callback of the description dialog; it stores the trimmed text in the adapter's tag, so "
 * hi " becomes "hi" before any edit request uses it.
 */
package com.pelbenix.messenger.adapter;

import com.afollestad.materialdialogs.MaterialDialog;

final class GroupDescriptionInputCallback implements MaterialDialog.InputCallback {

	final GroupDescriptionEditClickListener outerClass;

	GroupDescriptionInputCallback(final GroupDescriptionEditClickListener outerClass) {
		super();
		this.outerClass = outerClass;
	}

	@Override
	public void onInput(final MaterialDialog dialog, final CharSequence input) {
		outerClass.adapter.tag = input.toString().trim();
	}
}
