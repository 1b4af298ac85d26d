/*
 * Wires the compose-service fragment's fields to views found by id inside the inflated source
 * view, and detaches them again on unbind. The constructor fills each field from source, mostly
 * through ViewFinder helpers that take a description string naming the field. It also attaches a
 * debounced click listener to the quick-conversation bottom view, and that listener calls the
 * fragment's onclickToOpen. The binding keeps that view so unbind can remove the listener later.
 * unbind must run at most once, since a second call finds target already null and throws.
 */
package com.pelbenix.messenger.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;

import unnamed.ViewFinder;

public class ComposeServiceFragment_ViewBinding implements Unbinder {
   private ComposeServiceFragment target;
   /**
    * Held only so unbind can clear the click listener set in the constructor. The fragment's own
    * field is nulled first, so this becomes the only reference left.
    */
   private View quickConversationView;

   @UiThread
   public ComposeServiceFragment_ViewBinding(ComposeServiceFragment target, View source) {
      this.target = target;
      target.ln_options = ViewFinder.findRequiredViewAsType(source, 2131296540, "field \'ln_options\'", LinearLayout.class);
      target.replyPanelClose = ViewFinder.findRequiredViewAsType(source, 2131297503, "field \'replyPanelClose\'", ImageButton.class);
      target.icon_delete = ViewFinder.findRequiredViewAsType(source, 2131296904, "field \'icon_delete\'", ImageView.class);
      target.icon_copy = ViewFinder.findRequiredViewAsType(source, 2131296902, "field \'icon_copy\'", ImageView.class);
      target.ic_forward = ViewFinder.findRequiredViewAsType(source, 2131296897, "field \'ic_forward\'", ImageView.class);
      target.ic_forward_quote = ViewFinder.findRequiredViewAsType(source, 2131296898, "field \'ic_forward_quote\'", ImageView.class);
      target.icon_reply = ViewFinder.findRequiredViewAsType(source, 2131296914, "field \'icon_reply\'", ImageView.class);
      target.icon_back = ViewFinder.findRequiredViewAsType(source, 2131296901, "field \'icon_back\'", ImageView.class);
      // Looked up with plain findViewById instead of a ViewFinder helper, so this field is null
      // when the source layout has no view with that id. Code using divider_option_bar should
      // allow for that.
      target.divider_option_bar = source.findViewById(2131296717);
      target.icon_fav = ViewFinder.findRequiredViewAsType(source, 2131296907, "field \'icon_fav\'", ImageView.class);
      target.iv_down = ViewFinder.findRequiredViewAsType(source, 2131297039, "field \'iv_down\'", ImageView.class);
      target.ivReplyIcon = ViewFinder.findRequiredViewAsType(source, 2131297504, "field \'ivReplyIcon\'", ImageView.class);
      target.mDraweeViewBackground = ViewFinder.findRequiredViewAsType(source, 2131296723, "field \'mDraweeViewBackground\'", SimpleDraweeView.class);
      target.tvReplyName = ViewFinder.findRequiredViewAsType(source, 2131297505, "field \'tvReplyName\'", EmojiTextView.class);
      target.tvReplyBody = ViewFinder.findRequiredViewAsType(source, 2131297502, "field \'tvReplyBody\'", TextView.class);
      target.tv_select_counter = ViewFinder.findRequiredViewAsType(source, 2131296903, "field \'tv_select_counter\'", TextView.class);
      target.chatList = ViewFinder.findRequiredViewAsType(source, 2131296360, "field \'chatList\'", RecyclerView.class);
      target.RVquickConversation = ViewFinder.findViewAs(source, 2131296307, "field \'RVquickConversation\'", RecyclerView.class);
      target.conversationFrame = ViewFinder.findViewAs(source, 2131296262, "field \'conversationFrame\'", RelativeLayout.class);
      // One lookup serves both the quickConversationBottom field and the click handler, as the
      // description string says. The same View is then cast to FrameLayout and kept for unbind.
      View view = ViewFinder.findRequiredView(source, 2131297457, "field \'quickConversationBottom\' and method \'onclickToOpen\'");
      target.quickConversationBottom = ViewFinder.castView(view, 2131297457, "field \'quickConversationBottom\'", FrameLayout.class);
      this.quickConversationView = view;
      // The listener holds both this binding and the fragment, and its doClick passes taps on to
      // ComposeServiceFragment.onclickToOpen.
      view.setOnClickListener(new ServiceQuickConversationOpenClickListener(this, target));
      target.shadowFrame = ViewFinder.findViewAs(source, 2131297616, "field \'shadowFrame\'", FrameLayout.class);
      target.quickConversationArrow = ViewFinder.findViewAs(source, 2131297456, "field \'quickConversationArrow\'", ImageView.class);
   }

   @Override
   @CallSuper
   public final void unbind() {
      ComposeServiceFragment target = this.target;
      // Clearing twice is rejected: after the first call target is null, so this branch throws
      // IllegalStateException.
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         // Reset before the fields are nulled through the local copy, so the binding counts as
         // cleared while the fragment object itself stays alive.
         this.target = null;
         target.ln_options = null;
         target.replyPanelClose = null;
         target.icon_delete = null;
         target.icon_copy = null;
         target.ic_forward = null;
         target.ic_forward_quote = null;
         target.icon_reply = null;
         target.icon_back = null;
         target.divider_option_bar = null;
         target.icon_fav = null;
         target.iv_down = null;
         target.ivReplyIcon = null;
         target.mDraweeViewBackground = null;
         target.tvReplyName = null;
         target.tvReplyBody = null;
         target.tv_select_counter = null;
         target.chatList = null;
         target.RVquickConversation = null;
         target.conversationFrame = null;
         target.quickConversationBottom = null;
         target.shadowFrame = null;
         target.quickConversationArrow = null;
         // Removing the listener stops taps from reaching a fragment whose view fields have been
         // released.
         this.quickConversationView.setOnClickListener(null);
         this.quickConversationView = null;
      }
   }
}
