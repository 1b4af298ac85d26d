/*
 * Handles taps on rows of BlackListFragment's blocked-user list and looks entries up by position
 * in the fragment's blockedUsers. A click opens a ContactDetailFragment, but only for users also
 * present in ContactController's contacts map. A long click shows a confirmation dialog, and its
 * positive button hands the same position to UnblockConfirmCallback.
 */
package com.pelbenix.messenger.activity;

import android.content.Context;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.Fragment.PrivacyFragment;

import unnamed.ContactController;
import unnamed.ContactItemListener;
import unnamed.BlockedUser;
import unnamed.UserProfile;
import unnamed.AppUtils;

final class BlockedUserItemListener implements ContactItemListener {
  final BlackListFragment outer;

  BlockedUserItemListener(BlackListFragment outer) {
    this.outer = outer;
  }

  @Override
  public final void onItemClick(int position) {
    BlockedUser item = this.outer.blockedUsers.get(position);
    // A blocked user who is not in the contacts map is ignored on click.
    if (ContactController.getInstance().contacts.containsKey(item.userId)) {
      UserProfile contact = ContactController.getInstance().contacts.get(item.userId);
      Bundle bundle = new Bundle();
      // raw_contact_id is filled from the profile's lastSeen value, and identifier from its
      // userId.
      bundle.putLong("raw_contact_id", contact.lastSeen);
      bundle.putInt("identifier", contact.userId);
      // Like the contact picker, the detail fragment replaces the parent PrivacyFragment's child
      // container and gets a back stack entry.
      if (this.outer.getParentFragment() != null && this.outer.getParentFragment() instanceof PrivacyFragment) {
        ((PrivacyFragment)this.outer.getParentFragment()).getChildFragmentManager().beginTransaction().setCustomAnimations(2130772006, 2130772007, 2130772005, 2130772008).replace(2131297437, ContactDetailFragment.newInstance(bundle), ContactDetailFragment.class.getSimpleName()).addToBackStack(ContactDetailFragment.class.getSimpleName()).commitAllowingStateLoss();
      }
    }

  }

  @Override
  public final void onItemLongClick(int position) {
    // Only the position is captured here; the row is read again when the dialog is confirmed.
    MaterialDialog.Builder builder = AppUtils.createDialogBuilder((Context) this.outer.mainActivity).title(2131755600).content(2131755594).positiveText(2131756772).negativeText(2131756204).onPositive(new UnblockConfirmCallback(this, position));
    builder.show();
  }
}
