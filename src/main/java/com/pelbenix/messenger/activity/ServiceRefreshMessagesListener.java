/*
 * Handles message-loading callbacks for the compose-service fragment, inserting a top placeholder
 * at load start and posting arrived messages to the UI thread.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.AppUtils;
import unnamed.ChatMessage;
import unnamed.EventLogger;
import unnamed.MessageLoadListener;
import unnamed.MessageManager;

final class ServiceRefreshMessagesListener implements MessageLoadListener {
   final ComposeServiceFragment fragment;

   ServiceRefreshMessagesListener(ComposeServiceFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onMessagesLoaded(List messages) {
      // Drops results once the fragment's view is gone or unbind has nulled chatList.
      if(this.fragment.getView() != null && this.fragment.chatList != null) {
         AppUtils.runOnUiThread(new ServiceRefreshMergeRunnable(this, messages));
      }
   }

   @Override
   public final void onLoadingStarted() {
      // Placeholder row shown at the top of the list while messages load
      ChatMessage loadingMessage = new ChatMessage();
      loadingMessage.data = "loading";
      loadingMessage.viewType = 5;
      loadingMessage.setState(0);
      loadingMessage.setServerId(-1L);
      // Index 0 puts the placeholder at the front, ahead of any loaded messages.
      MessageManager.insertMessage(0, loadingMessage);
      EventLogger.logEvent("loadMessage", "add loading to list");
      AppUtils.runOnUiThread(new ServiceRefreshPlaceholderRunnable(this));
   }
}
