/*
 * On click, sends a request for the group through GroupApi.sendLong, stores the returned id in the
 * adapter's pendingRequestId, and lets GroupLinkRefreshCallback handle the reply.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import unnamed.AppUtils;

final class GroupLinkRefreshClickListener implements View.OnClickListener
{
    final RVGroupDetailsAdapter adapter;
    
    GroupLinkRefreshClickListener(final RVGroupDetailsAdapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public void onClick(final View view) {
        unnamed.GroupApi groupApi =new unnamed.GroupApi();
        try {
            this.adapter.pendingRequestId = unnamed.GroupApi.sendLong(new GroupLinkRefreshCallback(this), this.adapter.groupInfo.groupId);
        }
        catch (Exception e) {
            AppUtils.showToast(2131755726);
            e.printStackTrace();
        }
    }
}
