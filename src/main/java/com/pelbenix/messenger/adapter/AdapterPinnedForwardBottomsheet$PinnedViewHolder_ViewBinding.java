/*
 * Copies the four views of a pinned-conversation cell into the holder's fields by id, and clears
 * them again on unbind.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewTyping;

import unnamed.ViewFinder;

public class AdapterPinnedForwardBottomsheet$PinnedViewHolder_ViewBinding implements Unbinder {
  private AdapterPinnedForwardBottomsheet$PinnedViewHolder target;

  /**
   * Each lookup is required and typed, so a missing id or a view of the wrong class fails here,
   * when the holder is created.
   */
  @UiThread
  public AdapterPinnedForwardBottomsheet$PinnedViewHolder_ViewBinding(AdapterPinnedForwardBottomsheet$PinnedViewHolder target, View source) {
    this.target = target;

    target.mIvPinnedConvBadge = ViewFinder.findRequiredViewAsType(source, R.id.iv_pinned_conv_badge, "field 'mIvPinnedConvBadge'", ImageView.class);
    target.sdvPinnedConvAvatar = ViewFinder.findRequiredViewAsType(source, R.id.sdv_pinned_conv_avatar, "field 'sdvPinnedConvAvatar'", SimpleDraweeView.class);
    target.tvPinnedConvTitle = ViewFinder.findRequiredViewAsType(source, R.id.tv_pinned_conv_title, "field 'tvPinnedConvTitle'", EmojiTextViewTyping.class);
    target.pinnedConvParent = ViewFinder.findRequiredViewAsType(source, R.id.pinnedConvParent, "field 'pinnedConvParent'", LinearLayout.class);
  }

  /**
   * Clears the target first, so a second unbind reaches the null check and throws instead of
   * silently doing nothing.
   */
  @Override
  @CallSuper
  public final void unbind() {
    AdapterPinnedForwardBottomsheet$PinnedViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvPinnedConvBadge = null;
    target.sdvPinnedConvAvatar = null;
    target.tvPinnedConvTitle = null;
    target.pinnedConvParent = null;
  }
}
