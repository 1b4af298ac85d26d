/*
 * Connects clicks on the add-contact view to the holder's addContact_onClick. ButterKnife's
 * DebouncingOnClickListener drops a click that arrives while an earlier one is still being
 * debounced, then calls doClick.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class MsgServiceAdapter$conversation_row_contact_left_ViewBinding$AddContactClickListener extends DebouncingOnClickListener {
    final MsgServiceAdapter$conversation_row_contact_left_ViewBinding binding;
    final MsgServiceAdapter$conversation_row_contact_left target;

    MsgServiceAdapter$conversation_row_contact_left_ViewBinding$AddContactClickListener(MsgServiceAdapter$conversation_row_contact_left_ViewBinding binding, MsgServiceAdapter$conversation_row_contact_left target) {
        this.binding = binding;
        this.target = target;
    }

    @Override
    public final void doClick(View view) {
        this.target.addContact_onClick(view);
    }
}
