/*
 * Connects every view field of RVContactsDetailsAdapter.SettingsViewHolder to its row and releases
 * them. ButterKnife.bind in the holder's constructor reaches this class. Its constructor looks up
 * each field by id in the row view through ViewFinder, using typed lookups for text, switch,
 * layout, card and image fields and findRequiredView for plain View fields. unbind drops the
 * holder reference before nulling the fields, so it can run once per instance, and a second call
 * throws IllegalStateException. Every field set in the constructor is nulled in unbind, so a field
 * added to the holder needs an entry in both.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pelbenix.messenger.R;
import com.rey.material.widget.Switch;

import unnamed.ViewFinder;

public class RVContactsDetailsAdapter$SettingsViewHolder_ViewBinding implements Unbinder {
   private RVContactsDetailsAdapter.SettingsViewHolder target;

   @UiThread
   public RVContactsDetailsAdapter$SettingsViewHolder_ViewBinding(RVContactsDetailsAdapter.SettingsViewHolder target, View view) {
      this.target = target;
      // R.id.title is searched only inside this settings row, so it does not clash with the title
      // ids of the other cards.
      target.title = ViewFinder.findRequiredViewAsType(view, R.id.title, "field 'title'", TextView.class);
      target.tv_add_username = ViewFinder.findRequiredViewAsType(view, R.id.tv_add_username, "field 'tv_add_username'", TextView.class);
      target.mute_text = ViewFinder.findRequiredViewAsType(view, R.id.mute_text, "field 'mute_text'", TextView.class);
      target.blacklist_text = ViewFinder.findRequiredViewAsType(view, R.id.blacklist_text, "field 'blacklist_text'", TextView.class);
      // The field name and the id differ here: username_text reads from tv_current_username, and
      // the adapter writes "@username" into it.
      target.username_text = ViewFinder.findRequiredViewAsType(view, R.id.tv_current_username, "field 'username_text'", TextView.class);
      target.tv_secret_chat = ViewFinder.findRequiredViewAsType(view, R.id.tv_secret_chat, "field 'tv_secret_chat'", TextView.class);
      target.tv_secret_encryption = ViewFinder.findRequiredViewAsType(view, R.id.tv_secret_encryption, "field 'tv_secret_encryption'", TextView.class);
      target.tv_media_gallery = ViewFinder.findRequiredViewAsType(view, R.id.tv_media_gallery, "field 'tv_media_gallery'", TextView.class);
      target.call_history = ViewFinder.findRequiredViewAsType(view, R.id.call_history, "field 'call_history'", TextView.class);
      // Both switches are the com.rey.material Switch type, the same type the adapter's toggle
      // handlers receive.
      target.mute_switch = ViewFinder.findRequiredViewAsType(view, R.id.mute_switch, "field 'mute_switch'", Switch.class);
      target.blacklist_switch = ViewFinder.findRequiredViewAsType(view, R.id.blacklist_switch, "field 'blacklist_switch'", Switch.class);
      // The adapter hides ln_mute when its chat id is 0 or less.
      target.ln_mute = ViewFinder.findRequiredViewAsType(view, R.id.ln_mute, "field 'ln_mute'", LinearLayout.class);
      target.ln_gallery = ViewFinder.findRequiredViewAsType(view, R.id.ln_gallery, "field 'ln_gallery'", LinearLayout.class);
      // ln_secretchat and ln_encryption are bound even though the adapter hides both on every
      // bind.
      target.ln_secretchat = ViewFinder.findRequiredViewAsType(view, R.id.ln_secretchat, "field 'ln_secretchat'", LinearLayout.class);
      target.ln_encryption = ViewFinder.findRequiredViewAsType(view, R.id.ln_encryption, "field 'ln_encryption'", LinearLayout.class);
      target.ln_report_abuse = ViewFinder.findRequiredViewAsType(view, R.id.ln_report_abuse, "field 'ln_report_abuse'", LinearLayout.class);
      // ln_call_history maps to the id ll_call_history. The adapter shows or hides this row and
      // view_call_history together.
      target.ln_call_history = ViewFinder.findRequiredViewAsType(view, R.id.ll_call_history, "field 'ln_call_history'", LinearLayout.class);
      target.ln_header_username = ViewFinder.findRequiredViewAsType(view, R.id.ln_header_username, "field 'ln_header_username'", LinearLayout.class);
      target.ln_header_settings = ViewFinder.findRequiredViewAsType(view, R.id.ln_header_settings, "field 'ln_header_settings'", LinearLayout.class);
      // The adapter hides card_username when there is no username. cardview_settings holds the
      // remaining rows.
      target.card_username = ViewFinder.findRequiredViewAsType(view, R.id.card_username, "field 'card_username'", CardView.class);
      target.cardview_settings = ViewFinder.findRequiredViewAsType(view, R.id.cardview_settings, "field 'cardview_settings'", CardView.class);
      target.iv_shared_media = ViewFinder.findRequiredViewAsType(view, R.id.iv_shared_media, "field 'iv_shared_media'", ImageView.class);
      target.iv_call_history = ViewFinder.findRequiredViewAsType(view, R.id.iv_call_history, "field 'iv_call_history'", ImageView.class);
      // Plain View fields such as this separator and the dividers need no cast, so the untyped
      // lookup is used.
      target.view_call_history = ViewFinder.findRequiredView(view, R.id.view_call_history, "field 'view_call_history'");
      target.divider1 = ViewFinder.findRequiredView(view, R.id.divider1, "field 'divider1'");
      target.divider2 = ViewFinder.findRequiredView(view, R.id.divider2, "field 'divider2'");
      target.divider3 = ViewFinder.findRequiredView(view, R.id.divider3, "field 'divider3'");
      target.divider4 = ViewFinder.findRequiredView(view, R.id.divider4, "field 'divider4'");
      target.divider5 = ViewFinder.findRequiredView(view, R.id.divider5, "field 'divider5'");
   }

   @Override
   @CallSuper
   public final void unbind() {
      RVContactsDetailsAdapter.SettingsViewHolder target = this.target;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         // Clearing this.target first makes any later unbind fail the null check above.
         this.target = null;
         target.title = null;
         target.tv_add_username = null;
         target.mute_text = null;
         target.blacklist_text = null;
         target.username_text = null;
         target.tv_secret_chat = null;
         target.tv_secret_encryption = null;
         target.tv_media_gallery = null;
         target.call_history = null;
         target.mute_switch = null;
         target.blacklist_switch = null;
         target.ln_mute = null;
         target.ln_gallery = null;
         target.ln_secretchat = null;
         target.ln_encryption = null;
         target.ln_report_abuse = null;
         target.ln_call_history = null;
         target.ln_header_username = null;
         target.ln_header_settings = null;
         target.card_username = null;
         target.cardview_settings = null;
         target.iv_shared_media = null;
         target.iv_call_history = null;
         target.view_call_history = null;
         target.divider1 = null;
         target.divider2 = null;
         target.divider3 = null;
         target.divider4 = null;
         target.divider5 = null;
      }
   }
}
