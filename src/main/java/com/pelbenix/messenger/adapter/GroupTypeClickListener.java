/*
 * On click, chooses a dialog by privacy. Privacy 1 gets a confirm dialog handled by
 * GroupMakePublicConfirmCallback; any other value gets a single-choice list handled by
 * GroupTypeChoiceCallback.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import unnamed.AppUtils;

final class GroupTypeClickListener implements View.OnClickListener
{
    final RVGroupDetailsAdapter adapter;
    
    GroupTypeClickListener(final RVGroupDetailsAdapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public void onClick(final View view) {
        if (this.adapter.groupInfo.privacy == 1) {
            AppUtils.createDialogBuilder(this.adapter.fragment.getContext())
					.content(2131755418)
					.positiveText(2131756772)
					.onPositive(new GroupMakePublicConfirmCallback(this))
					.show();
        }
        else {
            AppUtils.createDialogBuilder(this.adapter.fragment.getContext())
					.title(2131755864)
					.items(2130903062)
					.itemsCallbackSingleChoice((this.adapter.groupInfo.privacy == 2) ? 0 : 1, new GroupTypeChoiceCallback(this))
					.positiveText(2131756255)
					.negativeText(2131756204)
					.show();
        }
    }
}
