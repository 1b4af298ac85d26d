package com.pelbenix.messenger.adapter;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Sends taps on the add-contact view to addContact_onClick. The debouncing base class decides
 * which taps reach doClick.
 */
final class MsgServiceAdapter$conversation_row_contact_left_ViewBinding$AddContactClickListener extends DebouncingOnClickListener {
    final MsgServiceAdapter$conversation_row_contact_left_ViewBinding this$0;
    final MsgServiceAdapter$conversation_row_contact_left val$target;

    MsgServiceAdapter$conversation_row_contact_left_ViewBinding$AddContactClickListener(MsgServiceAdapter$conversation_row_contact_left_ViewBinding binding, MsgServiceAdapter$conversation_row_contact_left target) {
        this.this$0 = binding;
        this.val$target = target;
    }

    @Override
    public final void doClick(View view) {
        this.val$target.addContact_onClick(view);
    }
}
