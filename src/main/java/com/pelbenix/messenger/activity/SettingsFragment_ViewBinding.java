/*
 * ButterKnife binding for SettingsFragment: the constructor fills 26 of the fragment's view fields
 * from the inflated layout, and unbind sets the same 26 back to null. Twenty-one are required
 * lookups with a fixed view class, while the five dividers use optional lookups. A second unbind
 * throws IllegalStateException because target has already been cleared.
 */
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

import unnamed.ViewFinder;

public class SettingsFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; it becomes null after unbind, which is how a repeated unbind is
   * detected.
   */
  private SettingsFragment target;

  @UiThread
  public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
    this.target = target;

    // Each required lookup names its field in the message string and fixes the view class, so
    // changing a view's type in the layout must be matched here.
    target.cardview_settings = ViewFinder.findRequiredView(source, R.id.cardview_settings, "field 'cardview_settings'", CardView.class);
    target.ln_parent = ViewFinder.findRequiredView(source, R.id.ln_parent, "field 'ln_parent'", LinearLayout.class);
    target.scrollView = ViewFinder.findRequiredView(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.tv_profile_number_title = ViewFinder.findRequiredView(source, R.id.tv_profile_number_title, "field 'tv_profile_number_title'", TextView.class);
    target.tv_profile_name_title = ViewFinder.findRequiredView(source, R.id.tv_profile_name_title, "field 'tv_profile_name_title'", TextView.class);
    target.tv_profile_username_title = ViewFinder.findRequiredView(source, R.id.tv_profile_username_title, "field 'tv_profile_username_title'", TextView.class);
    target.iv_background_settings = ViewFinder.findRequiredView(source, R.id.iv_background_settings, "field 'iv_background_settings'", ImageView.class);
    // Several field names differ from their ids: tvPhoneNumber uses tv_phone_number,
    // currentNameText display_name_text, currentUsernameText username_text, avatarProgress
    // progress_avatar and mLinksParent cardDomain, so search by id when renaming.
    target.tvPhoneNumber = ViewFinder.findRequiredView(source, R.id.tv_phone_number, "field 'tvPhoneNumber'", TextView.class);
    // Looked up as EmojiTextView rather than a plain TextView, so the display-name view in the
    // layout must be of that class.
    target.currentNameText = ViewFinder.findRequiredView(source, R.id.display_name_text, "field 'currentNameText'", EmojiTextView.class);
    target.currentUsernameText = ViewFinder.findRequiredView(source, R.id.username_text, "field 'currentUsernameText'", TextView.class);
    target.avatarProgress = ViewFinder.findRequiredView(source, R.id.progress_avatar, "field 'avatarProgress'", ProgressBar.class);
    target.drvAvatar = ViewFinder.findRequiredView(source, R.id.drvAvatar, "field 'drvAvatar'", SimpleDraweeView.class);
    target.drawee_background = ViewFinder.findRequiredView(source, R.id.drawee_background, "field 'drawee_background'", SimpleDraweeView.class);
    target.cardviewActive = ViewFinder.findRequiredView(source, R.id.cardview_active, "field 'cardviewActive'", CardView.class);
    target.cardview_privacy = ViewFinder.findRequiredView(source, R.id.cardview_privacy, "field 'cardview_privacy'", CardView.class);
    target.cardview_auto_download = ViewFinder.findRequiredView(source, R.id.cardview_auto_download, "field 'cardview_auto_download'", CardView.class);
    target.cardview_memory = ViewFinder.findRequiredView(source, R.id.cardview_memory, "field 'cardview_memory'", CardView.class);
    target.cardviewLanguage = ViewFinder.findRequiredView(source, R.id.cardview_Language, "field 'cardviewLanguage'", CardView.class);
    target.mLinksParent = ViewFinder.findRequiredView(source, R.id.cardDomain, "field 'mLinksParent'", CardView.class);
    target.cardview_deactivate = ViewFinder.findRequiredView(source, R.id.cardview_deactivate, "field 'cardview_deactivate'", CardView.class);
    target.floating_card = ViewFinder.findRequiredView(source, R.id.floating_card, "field 'floating_card'", CardView.class);
    // Dividers use optional lookups with no view class given; divider1 to divider5 map to the ids
    // dv1 to dv5.
    target.divider1 = ViewFinder.findOptionalView(source, R.id.dv1, "field 'divider1'");
    target.divider2 = ViewFinder.findOptionalView(source, R.id.dv2, "field 'divider2'");
    target.divider3 = ViewFinder.findOptionalView(source, R.id.dv3, "field 'divider3'");
    target.divider4 = ViewFinder.findOptionalView(source, R.id.dv4, "field 'divider4'");
    target.divider5 = ViewFinder.findOptionalView(source, R.id.dv5, "field 'divider5'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsFragment target = this.target;
    // Checked before anything is cleared, so a second call fails without touching the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every field set in the constructor, optional dividers included, so the fragment holds
    // no views after unbind.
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
