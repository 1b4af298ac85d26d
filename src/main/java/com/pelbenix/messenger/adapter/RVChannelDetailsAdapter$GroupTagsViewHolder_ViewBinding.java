/*
 * Fills the description card holder's six bound fields from the root view by id and clears them in
 * unbind. ButterKnife.bind in the holder's constructor runs this constructor. unbind may be called
 * once; after that target is null and a repeat call throws IllegalStateException.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;

import unnamed.ViewFinder;

public class RVChannelDetailsAdapter$GroupTagsViewHolder_ViewBinding implements Unbinder
{
  private RVChannelDetailsAdapter$GroupTagsViewHolder target;

  @UiThread
  public RVChannelDetailsAdapter$GroupTagsViewHolder_ViewBinding(RVChannelDetailsAdapter$GroupTagsViewHolder viewHolder, View view)
  {
    target = viewHolder;
    viewHolder.title = ViewFinder.findRequiredViewAsType(view, 2131297956, "field 'title'", TextView.class);
    // tv_comment is looked up as an EmojiTextView. The ids again match the holder's annotations,
    // for example 2131297862 for tv_comment.
    viewHolder.tv_comment = ViewFinder.findRequiredViewAsType(view, 2131297862, "field 'tv_comment'", EmojiTextView.class);
    viewHolder.icon_editLink = ViewFinder.findRequiredViewAsType(view, 2131296905, "field 'icon_editLink'", ImageView.class);
    viewHolder.description_card = ViewFinder.findRequiredViewAsType(view, 2131296680, "field 'description_card'", CardView.class);
    viewHolder.ln_header = ViewFinder.findRequiredViewAsType(view, 2131297255, "field 'ln_header'", LinearLayout.class);
    viewHolder.rl_description = ViewFinder.findRequiredViewAsType(view, 2131297531, "field 'rl_description'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public final void unbind()
  {
    RVChannelDetailsAdapter$GroupTagsViewHolder holder = target;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // target is nulled before the fields, so the binding counts as cleared from this point. Each
    // of the six fields is then set to null.
    target = null;
    holder.title = null;
    holder.tv_comment = null;
    holder.icon_editLink = null;
    holder.description_card = null;
    holder.ln_header = null;
    holder.rl_description = null;
  }
}
