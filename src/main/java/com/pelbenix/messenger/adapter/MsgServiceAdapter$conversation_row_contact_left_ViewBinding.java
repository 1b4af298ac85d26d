/*
 * Binds the views of a contact-card row holder. The constructor looks up each view by resource id,
 * stores it in the holder's package-level field, and attaches click listeners to the add-contact
 * and like views. unbind reverses all of it and may run only once per binding.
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
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;

import unnamed.ViewFinder;

public class MsgServiceAdapter$conversation_row_contact_left_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null target marks the binding as already released.
     */
    private MsgServiceAdapter$conversation_row_contact_left target;
    /**
     * The two views that received listeners are kept so unbind can remove those listeners after
     * the holder's fields are cleared.
     */
    private View view2131296404;
    private View view2131297048;

    @UiThread
    public MsgServiceAdapter$conversation_row_contact_left_ViewBinding(MsgServiceAdapter$conversation_row_contact_left target, View view) {
        this.target = target;
        // A plain findViewById with no type check, so the field stays null if the layout lacks the
        // view.
        target.replyViewStub = view.findViewById(2131297499);
        // Each lookup passes the id, a description naming the target field, and the expected
        // class.
        target.replyName = ViewFinder.findOptionalViewAsType(view, 2131297506, "field 'replyName'", TextView.class);
        target.replyView = ViewFinder.findOptionalViewAsType(view, 2131297498, "field 'replyView'", LinearLayout.class);
        target.replyImage = ViewFinder.findOptionalViewAsType(view, 2131297501, "field 'replyImage'", ImageView.class);
        target.replyText = ViewFinder.findOptionalViewAsType(view, 2131297500, "field 'replyText'", EmojiTextViewUnparsed.class);
        target.contactPhone = ViewFinder.findRequiredViewAsType(view, 2131296623, "field 'contactPhone'", EmojiTextViewUnparsed.class);
        target.contactName = ViewFinder.findRequiredViewAsType(view, 2131296622, "field 'contactName'", EmojiTextView.class);
        target.rivContact = ViewFinder.findRequiredViewAsType(view, 2131297005, "field 'rivContact'", ImageView.class);
        target.mDate = ViewFinder.findOptionalViewAsType(view, 2131296661, "field 'mDate'", EmojiTextViewUnparsed.class);
        target.dateDivider = ViewFinder.findOptionalViewAsType(view, 2131297795, "field 'dateDivider'", TextView.class);
        target.lnBody = ViewFinder.findRequiredViewAsType(view, 2131297214, "field 'lnBody'", LinearLayout.class);
        target.lnRoot = ViewFinder.findRequiredViewAsType(view, 2131297224, "field 'lnRoot'", RelativeLayout.class);
        // The add-contact view is looked up once, cast into mAddContact, kept for unbind, and
        // given the listener that calls addContact_onClick.
        View addContactView = ViewFinder.findRequiredView(view, 2131296404, "field 'mAddContact' and method 'addContact_onClick'");
        target.mAddContact = ViewFinder.castView(addContactView, 2131296404, "field 'mAddContact'", EmojiTextViewUnparsed.class);
        this.view2131296404 = addContactView;
        addContactView.setOnClickListener(new MsgServiceAdapter$conversation_row_contact_left_ViewBinding$AddContactClickListener(this, target));
        target.tv_liked = ViewFinder.findOptionalViewAsType(view, 2131297904, "field 'tv_liked'", TextView.class);
        // The like icon follows the same pattern: one lookup fills iv_liked and also receives the
        // listener for lik_OnClick.
        View likedView = ViewFinder.findRequiredView(view, 2131297048, "method 'lik_OnClick'");
        target.iv_liked = ViewFinder.castView(likedView, 2131297048, "field 'iv_liked'", ImageView.class);
        this.view2131297048 = likedView;
        likedView.setOnClickListener(new MsgServiceAdapter$conversation_row_contact_left_ViewBinding$LikeClickListener(this, target));
        target.tv_seen = ViewFinder.findRequiredViewAsType(view, 2131297942, "field 'tv_seen'", TextView.class);
        target.caption = ViewFinder.findRequiredViewAsType(view, 2131296555, "field 'caption'", EmojiTextView.class);
        target.iv_heart_anim = ViewFinder.findRequiredViewAsType(view, 2131297043, "field 'iv_heart_anim'", ImageView.class);
        target.cardview = ViewFinder.findOptionalViewAsType(view, 2131296565, "field 'cardview'", CardView.class);
        target.line = ViewFinder.findOptionalViewAsType(view, 2131297187, "field 'line'", ImageView.class);
    }

    @Override
    @CallSuper
    public final void unbind() {
        MsgServiceAdapter$conversation_row_contact_left target = this.target;
        // A second call throws IllegalStateException instead of working on already cleared state.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first makes any later unbind fail fast. Every view field set in the
        // constructor is then nulled, so the holder no longer references the row's views.
        this.target = null;
        target.replyViewStub = null;
        target.replyName = null;
        target.replyView = null;
        target.replyImage = null;
        target.replyText = null;
        target.contactPhone = null;
        target.contactName = null;
        target.rivContact = null;
        target.mDate = null;
        target.dateDivider = null;
        target.lnBody = null;
        target.lnRoot = null;
        target.mAddContact = null;
        target.tv_liked = null;
        target.iv_liked = null;
        target.tv_seen = null;
        target.caption = null;
        target.iv_heart_anim = null;
        target.cardview = null;
        target.line = null;
        // Listeners are removed through the kept views, because the holder's fields for them were
        // just nulled.
        this.view2131296404.setOnClickListener(null);
        this.view2131296404 = null;
        this.view2131297048.setOnClickListener(null);
        this.view2131297048 = null;
    }
}
