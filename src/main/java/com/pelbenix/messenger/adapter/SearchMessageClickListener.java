/*
 * Opens the chat of a tapped message result and jumps to that message. When the search sits inside
 * a compose screen that already shows the same group, it reloads that screen's messages around the
 * message's server id instead of opening a new screen. Otherwise MainActivity opens a compose or
 * compose-service screen with a ChatOpenRequest carrying the group id, a source tag and the server
 * id.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.SearchResultLoadListener;
import com.pelbenix.messenger.activity.ComposeServiceFragment;
import com.pelbenix.messenger.activity.ServiceSearchResultLoadListener;
import com.pelbenix.messenger.activity.MainActivity;

import unnamed.ChatOpenRequest;
import unnamed.ChatroomManager;
import unnamed.ChatMessage;
import unnamed.EventLogger;
import unnamed.GroupInfo2;
import unnamed.LoadMode;
import unnamed.MessageManager;

final class SearchMessageClickListener implements View.OnClickListener {
    final RVSearchAdapter adapter;
    final ChatMessage entity;
    final GroupInfo2 item;

    SearchMessageClickListener(RVSearchAdapter adapter, ChatMessage chatMessage, GroupInfo2 groupInfo) {
        this.adapter = adapter;
        entity = chatMessage;
        item = groupInfo;
    }

    @Override
    public final void onClick(View view) {
        // Logs the tapped group id before any navigation.
        EventLogger.logEvent("gap9", "onclick : " + String.valueOf(entity.groupId));
        if (adapter.fragment.getParentFragment() != null && (adapter.fragment.getParentFragment() instanceof ComposeFragment)) {
            // Same group as the open chat: the search screen is popped and the existing list is
            // reloaded in place.
            if (entity.groupId == ChatroomManager.getCurrentGroupId()) {
                ((ComposeFragment) adapter.fragment.getParentFragment()).resumeConversation();
                // Popping the parent's child back stack removes the search screen that sits over
                // the chat.
                adapter.fragment.getParentFragment().getChildFragmentManager().popBackStack();
                final ComposeFragment composeFragment = (ComposeFragment) adapter.fragment.getParentFragment();
                long specificMessageID = entity.serverId;
                // Messages are cleared, recycled row views are dropped when the list and its pool
                // exist, and the adapter is notified before the load, so old rows are gone while
                // the load aimed at specificMessageID runs; SearchResultLoadListener gets the
                // fragment and that id.
                MessageManager.clearMessages();
                if (composeFragment.chatList != null && composeFragment.chatList.getRecycledViewPool() != null) {
                    composeFragment.chatList.getRecycledViewPool().clear();
                }
                composeFragment.messageAdapter.notifyDataSetChanged();
                MessageManager.loadMessages(ChatroomManager.getCurrentGroupId(), LoadMode.SpecificMessage, specificMessageID, new SearchResultLoadListener(composeFragment, specificMessageID));
            }
            else {
                // Inside a compose screen, a different group opens as a service chat when the
                // group's role is above 0, and as a normal chat otherwise.
                if(item.role > 0){
                    ((MainActivity) adapter.fragment.getActivity()).openComposeServiceDelayed(new ChatOpenRequest(entity.groupId, "search",entity.serverId));
                }
                else
                    ((MainActivity) adapter.fragment.getActivity()).openComposeDelayed(new ChatOpenRequest(entity.groupId, "search",entity.serverId));
            }
        }
        else if (adapter.fragment.getParentFragment() != null && (adapter.fragment.getParentFragment() instanceof ComposeServiceFragment)) {
            if (entity.groupId == ChatroomManager.getCurrentGroupId()) {
                ((ComposeServiceFragment) adapter.fragment.getParentFragment()).leaveChat();
                adapter.fragment.getParentFragment().getChildFragmentManager().popBackStack();
                final ComposeServiceFragment composeFragment = (ComposeServiceFragment) adapter.fragment.getParentFragment();
                long specificMessageID = entity.serverId;
                MessageManager.clearMessages();
                composeFragment.messageAdapter.notifyDataSetChanged();
                MessageManager.loadMessages(composeFragment.chatRoomId, LoadMode.SpecificMessage, specificMessageID, new ServiceSearchResultLoadListener(composeFragment, specificMessageID));
            }
            else {
                if(item.role > 0){
                    ((MainActivity) adapter.fragment.getActivity()).openComposeServiceDelayed(new ChatOpenRequest(entity.groupId, "search",entity.serverId));
                }
                else
                    ((MainActivity) adapter.fragment.getActivity()).openComposeDelayed(new ChatOpenRequest(entity.groupId, "search",entity.serverId));
            }
        }
        else {
            // Outside a compose screen, a service chat needs a role above 0 and muted, which is
            // stricter than the two branches above. For example, role 1 with muted false opens a
            // normal chat here but a service chat from within a compose screen.
            if(item.role > 0 && item.muted){
                ((MainActivity) adapter.fragment.getActivity()).openComposeServiceDelayed(new ChatOpenRequest(entity.groupId, "search",entity.serverId));
            }
            else
                ((MainActivity) adapter.fragment.getActivity()).openComposeDelayed(new ChatOpenRequest(entity.groupId, "search",entity.serverId));
        }

    }
}
