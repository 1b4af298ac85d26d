/*
 * Fills the six view fields of a group description card holder from the given view, and nulls them
 * again on unbind. Each lookup passes the id, a label naming the field and the expected class.
 * unbind is single-use: the holder reference is cleared first, so a repeated call throws
 * IllegalStateException.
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

public class RVGroupDetailsAdapter$GroupTagsViewHolder_ViewBinding implements Unbinder {
    private RVGroupDetailsAdapter$GroupTagsViewHolder holder;
    
    @UiThread
    public RVGroupDetailsAdapter$GroupTagsViewHolder_ViewBinding(final RVGroupDetailsAdapter$GroupTagsViewHolder holder, final View view) {
        this.holder = holder;
        holder.title = ViewFinder.findRequiredViewAsType(view, 2131297956, "field 'title'", TextView.class);
        // tv_comment is looked up as EmojiTextView to match the holder's field type; a plain
        // TextView class here would not fit that field.
        holder.tv_comment = ViewFinder.findRequiredViewAsType(view, 2131297862, "field 'tv_comment'", EmojiTextView.class);
        holder.icon_editLink = ViewFinder.findRequiredViewAsType(view, 2131296905, "field 'icon_editLink'", ImageView.class);
        holder.description_card = ViewFinder.findRequiredViewAsType(view, 2131296680, "field 'description_card'", CardView.class);
        holder.ln_header = ViewFinder.findRequiredViewAsType(view, 2131297255, "field 'ln_header'", LinearLayout.class);
        holder.rl_description = ViewFinder.findRequiredViewAsType(view, 2131297531, "field 'rl_description'", RelativeLayout.class);
    }
    
    @CallSuper
    @Override
    public final void unbind() {
        final RVGroupDetailsAdapter$GroupTagsViewHolder holder = this.holder;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing this.holder before the fields makes any later unbind hit the guard above
        // instead of nulling fields twice.
        this.holder = null;
        holder.title = null;
        holder.tv_comment = null;
        holder.icon_editLink = null;
        holder.description_card = null;
        holder.ln_header = null;
        holder.rl_description = null;
    }
}
