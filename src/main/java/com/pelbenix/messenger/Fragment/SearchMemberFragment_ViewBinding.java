/*
 * Assigns SearchMemberFragment's two bound views from an inflated root and clears them in
 * unbind(). ButterKnife.bind in onCreateView creates this class.
 */
package com.pelbenix.messenger.Fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbenix.messenger.R;

public final class SearchMemberFragment_ViewBinding implements Unbinder {
  private SearchMemberFragment target;

  @UiThread
  public SearchMemberFragment_ViewBinding(SearchMemberFragment target, View source) {
    this.target = target;

    // A missing id or a wrong view type makes this lookup throw.
    target.ln_parent = Utils.findRequiredViewAsType(source, R.id.fragment_search_member_ln_parent, "field 'ln_parent'", LinearLayout.class);
    target.recyclerViewMember = Utils.findRequiredViewAsType(source, R.id.fragment_search_member_recyclerViewMember, "field 'recyclerViewMember'", RecyclerView.class);
  }

  @Override
  public final void unbind() {
    SearchMemberFragment target = this.target;
    // Clearing twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ln_parent = null;
    target.recyclerViewMember = null;
  }
}
