package com.pelbenix.messenger.adapter;

import android.view.View;

import unnamed.AppUtils;

final class RVGroupDetailsAdapter$9 implements View.OnClickListener
{
    final RVGroupDetailsAdapter adapter;
    
    RVGroupDetailsAdapter$9(final RVGroupDetailsAdapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public void onClick(final View view) {
        unnamed.GroupApi groupApi =new unnamed.GroupApi();
        // A synchronous failure shows the same toast as an async error, and pendingRequestId keeps
        // its previous value.
        try {
            this.adapter.pendingRequestId = unnamed.GroupApi.sendLong(new RVGroupDetailsAdapter$9$1(this), this.adapter.groupInfo.groupId);
        }
        catch (Exception e) {
            AppUtils.showToast(2131755726);
            e.printStackTrace();
        }
    }
}
