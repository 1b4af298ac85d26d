/*
 * Opens a service's detail page inside the fragment when the current chatroom has a nonzero
 * groupId and a positive serviceId. If there is no network, it shows a toast instead. On success
 * it closes the quick conversation and replaces a child container with a DetailsFragment. That
 * transaction is added to the back stack under DetailsFragment.TAG, so pressing back returns to
 * the chat.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

import java.util.Locale;

import unnamed.AppUtils;
import unnamed.ChatroomManager;
import unnamed.DetailsFragment;

final class ServiceDetailsClickListener implements View.OnClickListener {
    final ComposeServiceFragment fragment;

    ServiceDetailsClickListener(final ComposeServiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        // Only chatrooms with a nonzero groupId and a positive serviceId react. Any other
        // chatroom ignores the click.
        if (ChatroomManager.getGroup(this.fragment.chatRoomId).groupId != 0L && ChatroomManager.getGroup(this.fragment.chatRoomId).serviceId > 0) {
            // The online path returns early, so the toast below is reached only when no network is
            // available.
            if (AppUtils.isNetworkAvailable()) {
                ChatroomManager.setEnabled(false);
                this.fragment.closeQuickConversation();
                // Locale.US keeps the %d digits ASCII whatever the device locale is. For example,
                // serviceId 42 gives "/modules/service_detail/42.jsonp". The group's title becomes
                // the page title.
                this.fragment.getChildFragmentManager().beginTransaction().setCustomAnimations(2130772006, 2130772007, 2130772005, 2130772008).addToBackStack(DetailsFragment.TAG).replace(2131297668, DetailsFragment.newInstance(ChatroomManager.getGroup(this.fragment.chatRoomId).title, String.format(Locale.US, "/modules/service_detail/%d.jsonp", ChatroomManager.getGroup(this.fragment.chatRoomId).serviceId)), DetailsFragment.TAG).commit();
                return;
            }
            AppUtils.showToast(this.fragment.getString(2131756220));
        }
    }
}
