/*
 * Copies the link shown in an admin settings row to the clipboard. The text is read from the
 * holder's tvLink view when the click happens, not when the listener is created.
 */
package com.pelbenix.messenger.adapter;

import android.text.TextUtils;
import android.view.View;

import com.pelbenix.messenger.app.SmsApp;

final class GroupAdminLinkCopyClickListener implements View.OnClickListener
{
	final RVGroupDetailsAdapter$GroupSettingsAdminViewHolder holder;
	final RVGroupDetailsAdapter adapter;

	GroupAdminLinkCopyClickListener(final RVGroupDetailsAdapter adapter, final RVGroupDetailsAdapter$GroupSettingsAdminViewHolder holder)
	{
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(final View view)
	{
		// Null or empty text is skipped, so nothing is copied before a link has been shown.
		if(!TextUtils.isEmpty(this.holder.tvLink.getText()))
		{
			RVGroupDetailsAdapter.copyToClipboard(this.holder.tvLink.getText().toString(), SmsApp.appContext.getString(2131756093));
		}
	}
}
