package com.pelbenix.messenger.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;

import butterknife.internal.Utils;

/**
 * Binds the views of SettingsFragment. Every field here must stay in step with the fields and
 * layout ids it names.
 */
public class SettingsFragment_ViewBinding implements Unbinder {
  private SettingsFragment target;

  @UiThread
  public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
    this.target = target;

    target.cardview_settings = Utils.findRequiredViewAsType(source, R.id.cardview_settings, "field 'cardview_settings'", CardView.class);
    target.ln_parent = Utils.findRequiredViewAsType(source, R.id.ln_parent, "field 'ln_parent'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.tv_profile_number_title = Utils.findRequiredViewAsType(source, R.id.tv_profile_number_title, "field 'tv_profile_number_title'", TextView.class);
    target.tv_profile_name_title = Utils.findRequiredViewAsType(source, R.id.tv_profile_name_title, "field 'tv_profile_name_title'", TextView.class);
    target.tv_profile_username_title = Utils.findRequiredViewAsType(source, R.id.tv_profile_username_title, "field 'tv_profile_username_title'", TextView.class);
    target.iv_background_settings = Utils.findRequiredViewAsType(source, R.id.iv_background_settings, "field 'iv_background_settings'", ImageView.class);
    target.tvPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tv_phone_number, "field 'tvPhoneNumber'", TextView.class);
    target.currentNameText = Utils.findRequiredViewAsType(source, R.id.display_name_text, "field 'currentNameText'", EmojiTextView.class);
    target.currentUsernameText = Utils.findRequiredViewAsType(source, R.id.username_text, "field 'currentUsernameText'", TextView.class);
    target.avatarProgress = Utils.findRequiredViewAsType(source, R.id.progress_avatar, "field 'avatarProgress'", ProgressBar.class);
    target.drvAvatar = Utils.findRequiredViewAsType(source, R.id.drvAvatar, "field 'drvAvatar'", SimpleDraweeView.class);
    target.drawee_background = Utils.findRequiredViewAsType(source, R.id.drawee_background, "field 'drawee_background'", SimpleDraweeView.class);
    target.cardviewActive = Utils.findRequiredViewAsType(source, R.id.cardview_active, "field 'cardviewActive'", CardView.class);
    target.cardview_privacy = Utils.findRequiredViewAsType(source, R.id.cardview_privacy, "field 'cardview_privacy'", CardView.class);
    target.cardview_auto_download = Utils.findRequiredViewAsType(source, R.id.cardview_auto_download, "field 'cardview_auto_download'", CardView.class);
    target.cardview_memory = Utils.findRequiredViewAsType(source, R.id.cardview_memory, "field 'cardview_memory'", CardView.class);
    target.cardviewLanguage = Utils.findRequiredViewAsType(source, R.id.cardview_Language, "field 'cardviewLanguage'", CardView.class);
    // The field and id names differ here (mLinksParent, cardDomain), as for tvPhoneNumber,
    // currentNameText, currentUsernameText and avatarProgress; renaming either side means changing
    // this line.
    target.mLinksParent = Utils.findRequiredViewAsType(source, R.id.cardDomain, "field 'mLinksParent'", CardView.class);
    target.cardview_deactivate = Utils.findRequiredViewAsType(source, R.id.cardview_deactivate, "field 'cardview_deactivate'", CardView.class);
    target.floating_card = Utils.findRequiredViewAsType(source, R.id.floating_card, "field 'floating_card'", CardView.class);
    // Unlike every other field, the dividers use the optional lookup, so code using divider1 to
    // divider5 should allow for them being null.
    target.divider1 = Utils.findOptionalViewAsType(source, R.id.dv1, "field 'divider1'", View.class);
    target.divider2 = Utils.findOptionalViewAsType(source, R.id.dv2, "field 'divider2'", View.class);
    target.divider3 = Utils.findOptionalViewAsType(source, R.id.dv3, "field 'divider3'", View.class);
    target.divider4 = Utils.findOptionalViewAsType(source, R.id.dv4, "field 'divider4'", View.class);
    target.divider5 = Utils.findOptionalViewAsType(source, R.id.dv5, "field 'divider5'", View.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsFragment target = this.target;
    // A second unbind throws, because target is cleared before the fields are.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field bound in the constructor is cleared here, so the fragment does not hold views
    // after its view is gone. A field added above needs a matching line here.
    target.cardview_settings = null;
    target.ln_parent = null;
    target.scrollView = null;
    target.tv_profile_number_title = null;
    target.tv_profile_name_title = null;
    target.tv_profile_username_title = null;
    target.iv_background_settings = null;
    target.tvPhoneNumber = null;
    target.currentNameText = null;
    target.currentUsernameText = null;
    target.avatarProgress = null;
    target.drvAvatar = null;
    target.drawee_background = null;
    target.cardviewActive = null;
    target.cardview_privacy = null;
    target.cardview_auto_download = null;
    target.cardview_memory = null;
    target.cardviewLanguage = null;
    target.mLinksParent = null;
    target.cardview_deactivate = null;
    target.floating_card = null;
    target.divider1 = null;
    target.divider2 = null;
    target.divider3 = null;
    target.divider4 = null;
    target.divider5 = null;
  }
}
