/*
 * Connects each view field of a member row holder to the view with the matching id inside the row,
 * and clears those fields again on unbind. The constructor fills all six fields in one pass.
 * Unbind may run only once per binding, because it drops the holder reference first and throws if
 * that reference is already gone.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;

import unnamed.ViewFinder;

public class SearchMemberAdapter$memberViewHolder_ViewBinding implements Unbinder {
  private SearchMemberAdapter$memberViewHolder target;

  @UiThread
  public SearchMemberAdapter$memberViewHolder_ViewBinding(SearchMemberAdapter$memberViewHolder target,
      View source) {
    this.target = target;

    // Each lookup takes the row view, the id, a description of the field and the expected class,
    // and assigns the found view typed as that class.
    target.rel_item = ViewFinder.findRequiredViewAsType(source, R.id.rel_item, "field 'rel_item'", RelativeLayout.class);
    target.tvName = ViewFinder.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvLastSeen = ViewFinder.findRequiredViewAsType(source, R.id.tvLastSeen, "field 'tvLastSeen'", TextView.class);
    target.rivAvatar = ViewFinder.findRequiredViewAsType(source, R.id.rivAvatar, "field 'rivAvatar'", SimpleDraweeView.class);
    target.iv_manage_member = ViewFinder.findRequiredViewAsType(source, R.id.iv_manage_member, "field 'iv_manage_member'", ImageView.class);
    target.tv_manage_member = ViewFinder.findRequiredViewAsType(source, R.id.tv_manage_member, "field 'tv_manage_member'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchMemberAdapter$memberViewHolder target = this.target;
    // A second unbind finds target null and throws IllegalStateException instead of quietly doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The holder reference is cleared before the fields, so any later unbind call fails at the
    // check above.
    this.target = null;

    target.rel_item = null;
    target.tvName = null;
    target.tvLastSeen = null;
    target.rivAvatar = null;
    target.iv_manage_member = null;
    target.tv_manage_member = null;
  }
}
