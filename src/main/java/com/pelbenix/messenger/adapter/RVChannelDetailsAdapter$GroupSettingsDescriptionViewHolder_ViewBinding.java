/*
 * Assigns the description holder's six view fields from the item view and clears them in unbind;
 * ButterKnife.bind in the holder's constructor creates it. Each layout id matches the @BindView id
 * on the same field, and unbind resets exactly the fields assigned here.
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

public class RVChannelDetailsAdapter$GroupSettingsDescriptionViewHolder_ViewBinding implements Unbinder
{
    /**
     * Holder being filled; null after unbind.
     */
    private RVChannelDetailsAdapter$GroupSettingsDescriptionViewHolder target;
    
    @UiThread
    public RVChannelDetailsAdapter$GroupSettingsDescriptionViewHolder_ViewBinding(final RVChannelDetailsAdapter$GroupSettingsDescriptionViewHolder target, final View view) {
        this.target = target;
        target.title = ViewFinder.findRequiredViewAs(view, 2131297956, "field 'title'", TextView.class);
        // tv_comment is looked up with the EmojiTextView class, matching its field type, unlike
        // the plain TextView title.
        target.tv_comment = ViewFinder.findRequiredViewAs(view, 2131297862, "field 'tv_comment'", EmojiTextView.class);
        target.icon_editLink = ViewFinder.findRequiredViewAs(view, 2131296905, "field 'icon_editLink'", ImageView.class);
        target.description_card = ViewFinder.findRequiredViewAs(view, 2131296680, "field 'description_card'", CardView.class);
        target.ln_header = ViewFinder.findRequiredViewAs(view, 2131297255, "field 'ln_header'", LinearLayout.class);
        target.rl_description = ViewFinder.findRequiredViewAs(view, 2131297531, "field 'rl_description'", RelativeLayout.class);
    }
    
    @Override
    @CallSuper
    public final void unbind() {
        final RVChannelDetailsAdapter$GroupSettingsDescriptionViewHolder target = this.target;
        // A second unbind throws instead of silently clearing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The reference is dropped first, then each of the six fields is reset; the holder's
        // adapter field is left untouched.
        this.target = null;
        target.title = null;
        target.tv_comment = null;
        target.icon_editLink = null;
        target.description_card = null;
        target.ln_header = null;
        target.rl_description = null;
    }
}
