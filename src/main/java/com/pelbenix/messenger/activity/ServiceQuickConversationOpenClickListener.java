/*
 * Debounced click handler that forwards a tap on the quick-conversation bottom view to
 * ComposeServiceFragment.onclickToOpen.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class ServiceQuickConversationOpenClickListener extends DebouncingOnClickListener {
   final ComposeServiceFragment_ViewBinding binding;
   final ComposeServiceFragment fragment;

   ServiceQuickConversationOpenClickListener(ComposeServiceFragment_ViewBinding binding, ComposeServiceFragment fragment) {
      this.binding = binding;
      this.fragment = fragment;
   }

   /**
    * The DebouncingOnClickListener base class calls this from its onClick and suppresses closely
    * repeated taps.
    */
   @Override
   public final void doClick(View view) {
      this.fragment.onclickToOpen(view);
   }
}
