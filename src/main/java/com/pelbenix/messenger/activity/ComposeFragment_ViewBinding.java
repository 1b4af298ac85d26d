/*
 * Connects a ComposeFragment to the widgets of one inflated layout and later disconnects it. The
 * constructor looks up each widget in the source view by resource id and writes it straight into
 * the matching fragment field. It also attaches one click handler that forwards to the fragment's
 * onclickToOpen. unbind reverses all of this by resetting every field the constructor set and
 * removing that click listener, after which the binding cannot be used again. Construct it on the
 * UI thread once the layout is inflated, and call unbind at most once.
 */
package com.pelbenix.messenger.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.dd.processbutton.iml.ActionProcessButton;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewFixed;
import com.pelbenix.messenger.view.CircleButton;
import com.pelbenix.messenger.view.CustomeLinearLayout;
import com.rey.material.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import unnamed.ViewFinder;

public class ComposeFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; it is non-null from construction until unbind, and a
   * null value is how unbind tells that the bindings were already cleared.
   */
  private ComposeFragment target;

  /**
   * The clickable quick-conversation view, kept separately because unbind resets the fragment's
   * own quickConversationBottom field before removing the listener, so this reference is the only
   * route back to the view at that point.
   */
  private View quickConversationView;

  /**
   * Binds views in a fixed order, storing each result into the target's fields rather than
   * returning anything, so the fragment must not read these fields before this constructor has
   * run. The third argument of every ViewFinder call is a text naming the fragment field, and for
   * the clickable view also the method, that the lookup serves.
   */
  @UiThread
  public ComposeFragment_ViewBinding(ComposeFragment target, View source) {
    this.target = target;

    target.recycle_mention = ViewFinder.findRequiredViewAsType(source, R.id.recycle_mention, "field 'recycle_mention'", RecyclerView.class);
    target.ln_options = ViewFinder.findRequiredViewAsType(source, R.id.ln_options, "field 'ln_options'", LinearLayout.class);
    target.lnemoji = ViewFinder.findRequiredViewAsType(source, R.id.lnemoji, "field 'lnemoji'", CustomeLinearLayout.class);
    target.liMention = ViewFinder.findRequiredViewAsType(source, 2131297220, "field 'liMention'", CustomeLinearLayout.class);
    target.c_recording_console = ViewFinder.findRequiredViewAsType(source, R.id.c_recording_console, "field 'c_recording_console'", LinearLayout.class);
    target.frame_emoji = ViewFinder.findRequiredViewAsType(source, R.id.frame_emoji, "field 'frame_emoji'", FrameLayout.class);
    target.replyPanelClose = ViewFinder.findRequiredViewAsType(source, R.id.reply_panel_close, "field 'replyPanelClose'", ImageButton.class);
    target.icon_delete = ViewFinder.findRequiredViewAsType(source, R.id.icon_delete, "field 'icon_delete'", ImageView.class);
    target.icon_copy = ViewFinder.findRequiredViewAsType(source, R.id.icon_copy, "field 'icon_copy'", ImageView.class);
    target.ic_forward_quote = ViewFinder.findRequiredViewAsType(source, R.id.ic_forward_quote, "field 'ic_forward_quote'", ImageView.class);
    target.ic_forward = ViewFinder.findRequiredViewAsType(source, R.id.ic_forward, "field 'ic_forward'", ImageView.class);
    target.frameLayoutForwardPanel = ViewFinder.findRequiredViewAsType(source, R.id.frame_forward_panel, "field 'frameLayoutForwardPanel'", FrameLayout.class);
    target.frameLayoutReplyPanel = ViewFinder.findRequiredViewAsType(source, R.id.frame_reply_panel, "field 'frameLayoutReplyPanel'", FrameLayout.class);
    // The divider fields use View.findViewById directly. This returns null when the id is not
    // under source, and the result keeps the plain View type with no cast.
    target.divider_forward_panel = source.findViewById(R.id.divider_forward_panel);
    target.divider_reply_panel = source.findViewById(R.id.divider_reply_panel);
    target.icon_reply = ViewFinder.findRequiredViewAsType(source, R.id.icon_reply, "field 'icon_reply'", ImageView.class);
    target.icon_back = ViewFinder.findRequiredViewAsType(source, R.id.icon_back, "field 'icon_back'", ImageView.class);
    target.recordDot = ViewFinder.findRequiredViewAsType(source, R.id.recordDot, "field 'recordDot'", ImageView.class);
    target.icon_fav = ViewFinder.findRequiredViewAsType(source, R.id.icon_fav, "field 'icon_fav'", ImageView.class);
    // Like the other dividers, this field is filled without a ViewFinder call, so its lookup is
    // not reported by field name.
    target.divider_option_bar = source.findViewById(R.id.divider_option_bar);
    target.fl_go_down = ViewFinder.findRequiredViewAsType(source, R.id.fl_go_down, "field 'fl_go_down'", FrameLayout.class);
    target.tv_go_down_unread = ViewFinder.findRequiredViewAsType(source, R.id.tv_go_down_unread, "field 'tv_go_down_unread'", TextView.class);
    target.iv_send = ViewFinder.findRequiredViewAsType(source, R.id.iv_send, "field 'iv_send'", ImageView.class);
    target.ivReplyIcon = ViewFinder.findRequiredViewAsType(source, R.id.ivReplyIcon, "field 'ivReplyIcon'", ImageView.class);
    target.chatBackground = ViewFinder.findRequiredViewAsType(source, R.id.iv_chat_background, "field 'chatBackground'", SimpleDraweeView.class);
    target.tvReplyName = ViewFinder.findRequiredViewAsType(source, R.id.tvReplyName, "field 'tvReplyName'", EmojiTextView.class);
    target.edt_body = ViewFinder.findRequiredViewAsType(source, R.id.edt_body, "field 'edt_body'", EditText.class);
    target.tvReplyBody = ViewFinder.findRequiredViewAsType(source, R.id.tvReplyBody, "field 'tvReplyBody'", TextView.class);
    target.tv_select_counter = ViewFinder.findRequiredViewAsType(source, R.id.tv_select_counter, "field 'tv_select_counter'", TextView.class);
    target.timerTextView = ViewFinder.findRequiredViewAsType(source, R.id.timerTextView, "field 'timerTextView'", TextView.class);
    target.slideTextView = ViewFinder.findRequiredViewAsType(source, R.id.slideTextView, "field 'slideTextView'", TextView.class);
    target.btnUnblock = ViewFinder.findRequiredViewAsType(source, R.id.btnUnblock, "field 'btnUnblock'", Button.class);
    target.btn_mute = ViewFinder.findRequiredViewAsType(source, R.id.btn_mute, "field 'btn_mute'", Button.class);
    target.btnJoin = ViewFinder.findRequiredViewAsType(source, R.id.btnJoin, "field 'btnJoin'", ActionProcessButton.class);
    target.divider_mute = source.findViewById(R.id.divider_mute);
    target.chatList = ViewFinder.findRequiredViewAsType(source, R.id.chatList, "field 'chatList'", RecyclerView.class);
    target.ac_iv_audioSendd = ViewFinder.findRequiredViewAsType(source, R.id.ac_iv_audioSendd, "field 'ac_iv_audioSendd'", CircleButton.class);
    target.bigAudioSend = ViewFinder.findRequiredViewAsType(source, R.id.iv_audioSend, "field 'bigAudioSend'", CircleButton.class);
    target.r3 = ViewFinder.findRequiredViewAsType(source, R.id.replyBar, "field 'r3'", RelativeLayout.class);
    // From here several fields use findOptionalViewAsType instead of the required variant used
    // above. Fragment code reading them should be written with that difference in mind.
    target.snackbarPositionCompose = ViewFinder.findOptionalViewAsType(source, R.id.snackbarPositionCompose, "field 'snackbarPositionCompose'", RelativeLayout.class);
    target.iv_customeKey = ViewFinder.findOptionalViewAsType(source, R.id.iv_customeKey, "field 'iv_customeKey'", ImageView.class);
    target.ln_typingConsole = ViewFinder.findOptionalViewAsType(source, R.id.ln_typingConsole, "field 'ln_typingConsole'", LinearLayout.class);
    // findRequiredView without a type argument stores the view as a plain View, so callers get no
    // widget-specific methods from this field. The same applies to divider_pin below.
    target.mlayoutStickerPopup = ViewFinder.findRequiredView(source, R.id.layout_sticker, "field 'mlayoutStickerPopup'");
    target.mRecyclerStickerPopup = ViewFinder.findOptionalViewAsType(source, R.id.recyclerViewPagerSticker, "field 'mRecyclerStickerPopup'", RecyclerView.class);
    target.mImgArrowDownStickerPopup = ViewFinder.findOptionalViewAsType(source, R.id.iv_arrowdown, "field 'mImgArrowDownStickerPopup'", ImageView.class);
    target.ivEmoji = ViewFinder.findOptionalViewAsType(source, R.id.ivEmoji, "field 'ivEmoji'", ImageView.class);
    target.ivAttach = ViewFinder.findOptionalViewAsType(source, R.id.ivAttach, "field 'ivAttach'", ImageView.class);
    target.ivEditDone = ViewFinder.findOptionalViewAsType(source, R.id.ivEditDone, "field 'ivEditDone'", CircleButton.class);
    target.frm_iv_sendd = ViewFinder.findOptionalViewAsType(source, R.id.frm_iv_sendd, "field 'frm_iv_sendd'", FrameLayout.class);
    target.rlEditMsgLayout = ViewFinder.findOptionalViewAsType(source, R.id.rlEditMsgLayout, "field 'rlEditMsgLayout'", RelativeLayout.class);
    target.ibCancelEdit = ViewFinder.findOptionalViewAsType(source, R.id.ibCancelEdit, "field 'ibCancelEdit'", ImageButton.class);
    target.tvEdit = ViewFinder.findOptionalViewAsType(source, R.id.tvEdit, "field 'tvEdit'", TextView.class);
    target.dateDivider = ViewFinder.findRequiredViewAsType(source, R.id.dateDivider, "field 'dateDivider'", TextView.class);
    target.sdvForwardAvatar = ViewFinder.findRequiredViewAsType(source, R.id.sdvForwardAvatar, "field 'sdvForwardAvatar'", SimpleDraweeView.class);
    target.imgForawrdIcon = ViewFinder.findRequiredViewAsType(source, R.id.imgForwardIcon, "field 'imgForawrdIcon'", ImageView.class);
    target.etvForwardTextTop = ViewFinder.findRequiredViewAsType(source, R.id.etvForwardTextTop, "field 'etvForwardTextTop'", EmojiTextView.class);
    target.etvForwardTextBottom = ViewFinder.findRequiredViewAsType(source, R.id.etvForwardTextBottom, "field 'etvForwardTextBottom'", EmojiTextView.class);
    target.imbForwardIconClose = ViewFinder.findRequiredViewAsType(source, R.id.imbForwardIconClose, "field 'imbForwardIconClose'", ImageButton.class);
    target.pinPanelBottomTextview = ViewFinder.findOptionalViewAsType(source, R.id.pinPanelBottomTextview, "field 'pinPanelBottomTextview'", EmojiTextViewFixed.class);
    target.divider_pin = ViewFinder.findRequiredView(source, R.id.divider_pin, "field 'divider_pin'");
    target.pinLiMain = ViewFinder.findOptionalViewAsType(source, R.id.liMain, "field 'pinLiMain'", LinearLayout.class);
    target.pinPanelImage = ViewFinder.findOptionalViewAsType(source, R.id.pinPanelImage, "field 'pinPanelImage'", SimpleDraweeView.class);
    target.pinPanelClose = ViewFinder.findOptionalViewAsType(source, R.id.pinPanelClose, "field 'pinPanelClose'", ImageButton.class);
    target.pinFramelay = ViewFinder.findOptionalViewAsType(source, R.id.frame_pin_panel, "field 'pinFramelay'", FrameLayout.class);
    target.RVquickConversation = ViewFinder.findOptionalViewAsType(source, R.id.RVQuickConversation, "field 'RVquickConversation'", RecyclerView.class);
    target.conversationFrame = ViewFinder.findOptionalViewAsType(source, R.id.conversationFrame, "field 'conversationFrame'", RelativeLayout.class);
    // A single lookup serves both the quickConversationBottom field and the click binding. That is
    // why its description names both the field and onclickToOpen.
    View view = ViewFinder.findRequiredView(source, R.id.quickConversationBottom, "field 'quickConversationBottom' and method 'onclickToOpen'");
    // castView narrows the already-found view to FrameLayout for the field. The untyped view is
    // still used for the listener and for the saved reference.
    target.quickConversationBottom = ViewFinder.castView(view, R.id.quickConversationBottom, "field 'quickConversationBottom'", FrameLayout.class);
    // Saved before the listener is attached so that unbind can detach it later, even after the
    // fragment field has been reset.
    quickConversationView = view;
    // Butter Knife's debouncing listener ignores further clicks until the main thread has handled
    // the current one. Because of this, a fast double tap runs onclickToOpen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        // This calls through the constructor's target parameter, captured by the anonymous class,
        // not through this.target. It would therefore keep reaching the fragment after unbind if
        // the listener were left attached.
        target.onclickToOpen();
      }
    });
    target.shadowFrame = ViewFinder.findOptionalViewAsType(source, R.id.shadowFrame, "field 'shadowFrame'", FrameLayout.class);
    target.quickConversationArrow = ViewFinder.findOptionalViewAsType(source, R.id.quickConversationArrow, "field 'quickConversationArrow'", ImageView.class);
    // The last binding; any view added to the fragment needs a lookup here and a matching reset in
    // unbind, or the fragment keeps a stale reference after unbinding.
    target.mRevealItem = ViewFinder.findRequiredViewAsType(source, R.id.lnReveal, "field 'mRevealItem'", LinearLayout.class);
  }

  /**
   * Copies target into a local before clearing this.target, so the resets below still have the
   * fragment to work on. A second call finds this.target null and throws IllegalStateException
   * instead of clearing twice.
   */
  @Override
  @CallSuper
  public final void unbind() {
    ComposeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Marking the binding as cleared before touching any field means a repeat call fails at the
    // check above. That check must stay ahead of this line for the guard to work.
    this.target = null;

    // Each field the constructor set is reset here, including those filled by the optional finder
    // and the plain-View dividers. Afterwards the fragment no longer holds views from a layout it
    // has let go. Any new binding in the constructor needs a matching line in this list.
    target.recycle_mention = null;
    target.ln_options = null;
    target.lnemoji = null;
    target.liMention = null;
    target.c_recording_console = null;
    target.frame_emoji = null;
    target.replyPanelClose = null;
    target.icon_delete = null;
    target.icon_copy = null;
    target.ic_forward_quote = null;
    target.ic_forward = null;
    target.frameLayoutForwardPanel = null;
    target.frameLayoutReplyPanel = null;
    target.divider_forward_panel = null;
    target.divider_reply_panel = null;
    target.icon_reply = null;
    target.icon_back = null;
    target.recordDot = null;
    target.icon_fav = null;
    target.divider_option_bar = null;
    target.fl_go_down = null;
    target.tv_go_down_unread = null;
    target.iv_send = null;
    target.ivReplyIcon = null;
    target.chatBackground = null;
    target.tvReplyName = null;
    target.edt_body = null;
    target.tvReplyBody = null;
    target.tv_select_counter = null;
    target.timerTextView = null;
    target.slideTextView = null;
    target.btnUnblock = null;
    target.btn_mute = null;
    target.btnJoin = null;
    target.divider_mute = null;
    target.chatList = null;
    target.ac_iv_audioSendd = null;
    target.bigAudioSend = null;
    target.r3 = null;
    target.snackbarPositionCompose = null;
    target.iv_customeKey = null;
    target.ln_typingConsole = null;
    target.mlayoutStickerPopup = null;
    target.mRecyclerStickerPopup = null;
    target.mImgArrowDownStickerPopup = null;
    target.ivEmoji = null;
    target.ivAttach = null;
    target.ivEditDone = null;
    target.frm_iv_sendd = null;
    target.rlEditMsgLayout = null;
    target.ibCancelEdit = null;
    target.tvEdit = null;
    target.dateDivider = null;
    target.sdvForwardAvatar = null;
    target.imgForawrdIcon = null;
    target.etvForwardTextTop = null;
    target.etvForwardTextBottom = null;
    target.imbForwardIconClose = null;
    target.pinPanelBottomTextview = null;
    target.divider_pin = null;
    target.pinLiMain = null;
    target.pinPanelImage = null;
    target.pinPanelClose = null;
    target.pinFramelay = null;
    target.RVquickConversation = null;
    target.conversationFrame = null;
    // Resetting this field does not detach the click handler. The listener stays on the view
    // itself and is removed separately below through the saved reference.
    target.quickConversationBottom = null;
    target.shadowFrame = null;
    target.quickConversationArrow = null;
    target.mRevealItem = null;

    // Removing the listener drops the anonymous instance that holds the fragment, so the view can
    // no longer call onclickToOpen after unbinding. It must use quickConversationView because
    // target.quickConversationBottom was already reset above.
    quickConversationView.setOnClickListener(null);
    // Clearing the saved view last leaves this binding holding no view or fragment references once
    // unbind returns.
    quickConversationView = null;
  }
}
