/*
 * Connects clicks on the like icon to the holder's lik_OnClick, which animates the icon and
 * toggles the like. The debouncing base class ignores a tap that comes while an earlier tap is
 * still debounced.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class MsgServiceAdapter$conversation_row_contact_left_ViewBinding$LikeClickListener extends DebouncingOnClickListener {
    final MsgServiceAdapter$conversation_row_contact_left_ViewBinding binding;
    final MsgServiceAdapter$conversation_row_contact_left target;

    MsgServiceAdapter$conversation_row_contact_left_ViewBinding$LikeClickListener(MsgServiceAdapter$conversation_row_contact_left_ViewBinding binding, MsgServiceAdapter$conversation_row_contact_left target) {
        this.binding = binding;
        this.target = target;
    }

    @Override
    public final void doClick(View view) {
        this.target.lik_OnClick(view);
    }
}
