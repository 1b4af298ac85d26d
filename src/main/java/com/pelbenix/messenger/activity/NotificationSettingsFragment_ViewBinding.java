/*
 * Attaches the views of an inflated notification-settings layout to the fields of a
 * NotificationSettingsFragment, and later detaches them. The constructor looks up each view by id
 * under one root view and writes it straight into the matching fragment field. unbind drops the
 * held fragment reference and sets every one of those fields back to null. The held fragment is
 * the only state the two methods share: the constructor sets it and the first unbind clears it, so
 * unbind can run only once per binding.
 */
package com.pelbenix.messenger.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.view.CustomTextView;
import com.rey.material.widget.Spinner;
import com.rey.material.widget.Switch;

import unnamed.ViewFinder;

/**
 * Implements butterknife's Unbinder so a holder can release the bindings through that interface
 * alone; the fragment fields are written directly, so every field name used here must exist on
 * NotificationSettingsFragment with a compatible type.
 */
public class NotificationSettingsFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being filled; it stays set after construction and becomes null on the first
   * unbind, which is how a repeated unbind is detected.
   */
  private NotificationSettingsFragment target;

  /**
   * Annotated to run on the UI thread. source is the root searched for every id, so it must be the
   * inflated settings layout. The lookups run top to bottom, so if one throws, the fields assigned
   * before it stay set and the rest keep their old values.
   */
  @UiThread
  public NotificationSettingsFragment_ViewBinding(NotificationSettingsFragment target,
      View source) {
    // Stored before any lookup so that unbind later clears the same fragment's fields.
    this.target = target;

    // Each lookup passes the id, a text naming the target field, and the expected class; the text
    // repeats the field name and should be updated along with any renamed field. The first block
    // of lookups all expect Switch from the imported material widget library, not
    // android.widget.Switch.
    target.swchatNotifi = ViewFinder.findRequiredView(source, R.id.swchatNotifi, "field 'swchatNotifi'", Switch.class);
    target.swchatPreview = ViewFinder.findRequiredView(source, R.id.swchatPreview, "field 'swchatPreview'", Switch.class);
    target.swchatPrority = ViewFinder.findRequiredView(source, R.id.swchatPrority, "field 'swchatPrority'", Switch.class);
    target.swgroupNotifi = ViewFinder.findRequiredView(source, R.id.swgroupNotifi, "field 'swgroupNotifi'", Switch.class);
    target.swgroupPreview = ViewFinder.findRequiredView(source, R.id.swgroupPreview, "field 'swgroupPreview'", Switch.class);
    target.swgroupPrority = ViewFinder.findRequiredView(source, R.id.swgroupPrority, "field 'swgroupPrority'", Switch.class);
    target.swserviceNotifi = ViewFinder.findRequiredView(source, R.id.swserviceNotifi, "field 'swserviceNotifi'", Switch.class);
    target.swservicePreview = ViewFinder.findRequiredView(source, R.id.swservicePreview, "field 'swservicePreview'", Switch.class);
    target.swservicePrority = ViewFinder.findRequiredView(source, R.id.swservicePrority, "field 'swservicePrority'", Switch.class);
    target.swbadgeMessage = ViewFinder.findRequiredView(source, R.id.swbadgeMessage, "field 'swbadgeMessage'", Switch.class);
    target.swbadgeService = ViewFinder.findRequiredView(source, R.id.swbadgeService, "field 'swbadgeService'", Switch.class);
    // This lookup and the five after it, like liNotifiChatPriority further down, give the id as an
    // integer literal rather than through R.id, so they match whatever view carries that exact
    // number.
    target.swNotifiEnable = ViewFinder.findRequiredView(source, 2131297690, "field 'swNotifiEnable'", Switch.class);
    target.swNotifiInApp = ViewFinder.findRequiredView(source, 2131297696, "field 'swNotifiInApp'", Switch.class);
    target.swsInAppSound = ViewFinder.findRequiredView(source, 2131297697, "field 'swsInAppSound'", Switch.class);
    target.swInAppVibre = ViewFinder.findRequiredView(source, 2131297700, "field 'swInAppVibre'", Switch.class);
    target.swSendSound = ViewFinder.findRequiredView(source, 2131297699, "field 'swSendSound'", Switch.class);
    target.swReciveSound = ViewFinder.findRequiredView(source, 2131297698, "field 'swReciveSound'", Switch.class);
    // The three vibration pickers are bound as the material library's Spinner, so code using these
    // fields gets that class's API, not android.widget.Spinner's.
    target.spnVibreChat = ViewFinder.findRequiredView(source, R.id.spnVibreChat, "field 'spnVibreChat'", Spinner.class);
    target.spnVibreGroup = ViewFinder.findRequiredView(source, R.id.spnVibreGroup, "field 'spnVibreGroup'", Spinner.class);
    target.spnVibreService = ViewFinder.findRequiredView(source, R.id.spnVibreService, "field 'spnVibreService'", Spinner.class);
    // Plain TextView fields follow, grouped by the same chat, group, service, app and badge
    // prefixes as the switches above.
    target.tv_main_notif = ViewFinder.findRequiredView(source, R.id.tv_main_notif, "field 'tv_main_notif'", TextView.class);
    target.tv_chat_notif = ViewFinder.findRequiredView(source, R.id.tv_chat_notif, "field 'tv_chat_notif'", TextView.class);
    target.tv_chat_message_preview = ViewFinder.findRequiredView(source, R.id.tv_chat_message_preview, "field 'tv_chat_message_preview'", TextView.class);
    target.tv_chat_display_notif = ViewFinder.findRequiredView(source, R.id.tv_chat_display_notif, "field 'tv_chat_display_notif'", TextView.class);
    target.tv_chat_vibrate = ViewFinder.findRequiredView(source, R.id.tv_chat_vibrate, "field 'tv_chat_vibrate'", TextView.class);
    target.tv_chat_alert_led = ViewFinder.findRequiredView(source, R.id.tv_chat_alert_led, "field 'tv_chat_alert_led'", TextView.class);
    target.tv_chat_alert_sound = ViewFinder.findRequiredView(source, R.id.tv_chat_alert_sound, "field 'tv_chat_alert_sound'", TextView.class);
    // The lbl*Sound fields are TextViews like the tv_* ones; only the naming differs, not the
    // lookup.
    target.lblChatSound = ViewFinder.findRequiredView(source, R.id.lblChatSound, "field 'lblChatSound'", TextView.class);
    target.tv_group_notif = ViewFinder.findRequiredView(source, R.id.tv_group_notif, "field 'tv_group_notif'", TextView.class);
    target.tv_group_message_preview = ViewFinder.findRequiredView(source, R.id.tv_group_message_preview, "field 'tv_group_message_preview'", TextView.class);
    target.tv_group_display_notif = ViewFinder.findRequiredView(source, R.id.tv_group_display_notif, "field 'tv_group_display_notif'", TextView.class);
    target.tv_group_vibrate = ViewFinder.findRequiredView(source, R.id.tv_group_vibrate, "field 'tv_group_vibrate'", TextView.class);
    target.tv_group_alert_led = ViewFinder.findRequiredView(source, R.id.tv_group_alert_led, "field 'tv_group_alert_led'", TextView.class);
    target.tv_group_alert_sound = ViewFinder.findRequiredView(source, R.id.tv_group_alert_sound, "field 'tv_group_alert_sound'", TextView.class);
    target.lblGroupSound = ViewFinder.findRequiredView(source, R.id.lblGroupSound, "field 'lblGroupSound'", TextView.class);
    target.tv_service_notif = ViewFinder.findRequiredView(source, R.id.tv_service_notif, "field 'tv_service_notif'", TextView.class);
    target.tv_service_message_preview = ViewFinder.findRequiredView(source, R.id.tv_service_message_preview, "field 'tv_service_message_preview'", TextView.class);
    target.tv_service_display_notif = ViewFinder.findRequiredView(source, R.id.tv_service_display_notif, "field 'tv_service_display_notif'", TextView.class);
    target.tv_service_vibrate = ViewFinder.findRequiredView(source, R.id.tv_service_vibrate, "field 'tv_service_vibrate'", TextView.class);
    target.tv_service_vibrate_type = ViewFinder.findRequiredView(source, R.id.tv_service_vibrate_type, "field 'tv_service_vibrate_type'", TextView.class);
    target.tv_service_alert_led = ViewFinder.findRequiredView(source, R.id.tv_service_alert_led, "field 'tv_service_alert_led'", TextView.class);
    target.tv_service_alert_sound = ViewFinder.findRequiredView(source, R.id.tv_service_alert_sound, "field 'tv_service_alert_sound'", TextView.class);
    target.lblServiceSound = ViewFinder.findRequiredView(source, R.id.lblServiceSound, "field 'lblServiceSound'", TextView.class);
    target.tv_app_display_notif = ViewFinder.findRequiredView(source, R.id.tv_app_display_notif, "field 'tv_app_display_notif'", TextView.class);
    target.tv_app_vibrate = ViewFinder.findRequiredView(source, R.id.tv_app_vibrate, "field 'tv_app_vibrate'", TextView.class);
    target.tv_app_alert_sound = ViewFinder.findRequiredView(source, R.id.tv_app_alert_sound, "field 'tv_app_alert_sound'", TextView.class);
    target.tv_app_send_msg_sound = ViewFinder.findRequiredView(source, R.id.tv_app_send_msg_sound, "field 'tv_app_send_msg_sound'", TextView.class);
    target.tv_app_receive_msg_sound = ViewFinder.findRequiredView(source, R.id.tv_app_receive_msg_sound, "field 'tv_app_receive_msg_sound'", TextView.class);
    target.tv_badge_message = ViewFinder.findRequiredView(source, R.id.tv_badge_message, "field 'tv_badge_message'", TextView.class);
    target.tv_badge_service = ViewFinder.findRequiredView(source, R.id.tv_badge_service, "field 'tv_badge_service'", TextView.class);
    // Three ImageView lookups, one each for the chat, group and service LED rows.
    target.imgLedChat = ViewFinder.findRequiredView(source, R.id.imgLedChat, "field 'imgLedChat'", ImageView.class);
    target.imgLedGroup = ViewFinder.findRequiredView(source, R.id.imgLedGroup, "field 'imgLedGroup'", ImageView.class);
    target.imgLedService = ViewFinder.findRequiredView(source, R.id.imgLedService, "field 'imgLedService'", ImageView.class);
    // LinearLayout containers start here; each must be a LinearLayout in the layout, because
    // LinearLayout.class is the expected type passed.
    target.liNotifiChatOption = ViewFinder.findRequiredView(source, R.id.liNotifiChatOption, "field 'liNotifiChatOption'", LinearLayout.class);
    target.liNotifiGroupOption = ViewFinder.findRequiredView(source, R.id.liNotifiGroupOption, "field 'liNotifiGroupOption'", LinearLayout.class);
    target.liNotifiServiceOption = ViewFinder.findRequiredView(source, R.id.liNotifiServiceOption, "field 'liNotifiServiceOption'", LinearLayout.class);
    target.liNotifiInAppOption = ViewFinder.findRequiredView(source, R.id.liNotifiInAppOption, "field 'liNotifiInAppOption'", LinearLayout.class);
    // Integer-literal id again, while its group and service counterparts use R.id constants.
    target.liNotifiChatPriority = ViewFinder.findRequiredView(source, 2131297166, "field 'liNotifiChatPriority'", LinearLayout.class);
    target.liNotifiGroupPriority = ViewFinder.findRequiredView(source, R.id.liNotifiGroupPriority, "field 'liNotifiGroupPriority'", LinearLayout.class);
    target.liNotifiServicePriority = ViewFinder.findRequiredView(source, R.id.liNotifiServicePriority, "field 'liNotifiServicePriority'", LinearLayout.class);
    target.liNotifiMain2 = ViewFinder.findRequiredView(source, R.id.liNotifiMain2, "field 'liNotifiMain2'", LinearLayout.class);
    target.liChatSound = ViewFinder.findRequiredView(source, R.id.liChatSound, "field 'liChatSound'", LinearLayout.class);
    target.liGroupSound = ViewFinder.findRequiredView(source, R.id.liGroupSound, "field 'liGroupSound'", LinearLayout.class);
    target.liServiceSound = ViewFinder.findRequiredView(source, R.id.liServiceSound, "field 'liServiceSound'", LinearLayout.class);
    target.liChatLed = ViewFinder.findRequiredView(source, R.id.liChatLed, "field 'liChatLed'", LinearLayout.class);
    target.liGroupLed = ViewFinder.findRequiredView(source, R.id.liGroupLed, "field 'liGroupLed'", LinearLayout.class);
    target.liServiceLed = ViewFinder.findRequiredView(source, R.id.liServiceLed, "field 'liServiceLed'", LinearLayout.class);
    target.liServicesBadge = ViewFinder.findRequiredView(source, R.id.liServicesBadge, "field 'liServicesBadge'", LinearLayout.class);
    // ln_parent is looked up under source like every other view, not taken as source itself.
    target.ln_parent = ViewFinder.findRequiredView(source, R.id.ln_parent, "field 'ln_parent'", LinearLayout.class);
    // The field name and the id differ here: cvServicesSettings is filled from R.id.cvServices, so
    // a search of the layout for the field name finds nothing.
    target.cvServicesSettings = ViewFinder.findRequiredView(source, R.id.cvServices, "field 'cvServicesSettings'", CardView.class);
    // The remaining CardView lookups use ids that match their field names.
    target.cardview_toggle_main = ViewFinder.findRequiredView(source, R.id.cardview_toggle_main, "field 'cardview_toggle_main'", CardView.class);
    target.cardview_chat = ViewFinder.findRequiredView(source, R.id.cardview_chat, "field 'cardview_chat'", CardView.class);
    target.cardview_group = ViewFinder.findRequiredView(source, R.id.cardview_group, "field 'cardview_group'", CardView.class);
    target.cardview_in_app = ViewFinder.findRequiredView(source, R.id.cardview_in_app, "field 'cardview_in_app'", CardView.class);
    target.cardview_badge = ViewFinder.findRequiredView(source, R.id.cardview_badge, "field 'cardview_badge'", CardView.class);
    // The twenty divider lookups call findOptionalView and pass no expected class, unlike every
    // other lookup in this constructor, which calls findRequiredView with a class.
    target.divider1 = ViewFinder.findOptionalView(source, R.id.divider1, "field 'divider1'");
    target.divider2 = ViewFinder.findOptionalView(source, R.id.divider2, "field 'divider2'");
    target.divider3 = ViewFinder.findOptionalView(source, R.id.divider3, "field 'divider3'");
    target.divider4 = ViewFinder.findOptionalView(source, R.id.divider4, "field 'divider4'");
    target.divider5 = ViewFinder.findOptionalView(source, R.id.divider5, "field 'divider5'");
    target.divider6 = ViewFinder.findOptionalView(source, R.id.divider6, "field 'divider6'");
    target.divider7 = ViewFinder.findOptionalView(source, R.id.divider7, "field 'divider7'");
    target.divider8 = ViewFinder.findOptionalView(source, R.id.divider8, "field 'divider8'");
    target.divider9 = ViewFinder.findOptionalView(source, R.id.divider9, "field 'divider9'");
    target.divider10 = ViewFinder.findOptionalView(source, R.id.divider10, "field 'divider10'");
    target.divider11 = ViewFinder.findOptionalView(source, R.id.divider11, "field 'divider11'");
    target.divider12 = ViewFinder.findOptionalView(source, R.id.divider12, "field 'divider12'");
    target.divider13 = ViewFinder.findOptionalView(source, R.id.divider13, "field 'divider13'");
    target.divider14 = ViewFinder.findOptionalView(source, R.id.divider14, "field 'divider14'");
    target.divider15 = ViewFinder.findOptionalView(source, R.id.divider15, "field 'divider15'");
    target.divider16 = ViewFinder.findOptionalView(source, R.id.divider16, "field 'divider16'");
    target.divider17 = ViewFinder.findOptionalView(source, R.id.divider17, "field 'divider17'");
    target.divider18 = ViewFinder.findOptionalView(source, R.id.divider18, "field 'divider18'");
    target.divider19 = ViewFinder.findOptionalView(source, R.id.divider19, "field 'divider19'");
    target.divider20 = ViewFinder.findOptionalView(source, R.id.divider20, "field 'divider20'");
    // The CustomTextView labels are bound last, with the app's own view class passed as the
    // expected type, so the layout must declare that class at these five ids.
    target.tv_chat_label = ViewFinder.findRequiredView(source, R.id.tv_chat_label, "field 'tv_chat_label'", CustomTextView.class);
    target.tv_group_label = ViewFinder.findRequiredView(source, R.id.tv_group_label, "field 'tv_group_label'", CustomTextView.class);
    target.tv_service_label = ViewFinder.findRequiredView(source, R.id.tv_service_label, "field 'tv_service_label'", CustomTextView.class);
    target.tv_app_label = ViewFinder.findRequiredView(source, R.id.tv_app_label, "field 'tv_app_label'", CustomTextView.class);
    target.tv_badge_label = ViewFinder.findRequiredView(source, R.id.tv_badge_label, "field 'tv_badge_label'", CustomTextView.class);
  }

  /**
   * Declared final, so subclasses cannot replace it, and marked CallSuper. It undoes exactly what
   * the constructor did and nothing else.
   */
  @Override
  @CallSuper
  public final void unbind() {
    // Copies the field into a local so the field can be cleared first and the field writes below
    // still reach the fragment.
    NotificationSettingsFragment target = this.target;
    // Example: the first call finds the fragment, clears this.target and nulls the fields; a
    // second call reads null here and throws IllegalStateException("Bindings already cleared."),
    // so each binding must be unbound at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field writes. Even if a later line throws, this binding is already marked
    // as unbound.
    this.target = null;

    // One null write for each field the constructor assigned, in the same order. The two lists
    // hold a hundred entries each, so a lookup added to the constructor needs a matching line
    // here, or its view stays referenced after unbind.
    target.swchatNotifi = null;
    target.swchatPreview = null;
    target.swchatPrority = null;
    target.swgroupNotifi = null;
    target.swgroupPreview = null;
    target.swgroupPrority = null;
    target.swserviceNotifi = null;
    target.swservicePreview = null;
    target.swservicePrority = null;
    target.swbadgeMessage = null;
    target.swbadgeService = null;
    target.swNotifiEnable = null;
    target.swNotifiInApp = null;
    target.swsInAppSound = null;
    target.swInAppVibre = null;
    target.swSendSound = null;
    target.swReciveSound = null;
    // The Spinner fields are cleared like the rest; nothing here detaches listeners or adapters
    // from them, only the fragment's references are dropped.
    target.spnVibreChat = null;
    target.spnVibreGroup = null;
    target.spnVibreService = null;
    target.tv_main_notif = null;
    target.tv_chat_notif = null;
    target.tv_chat_message_preview = null;
    target.tv_chat_display_notif = null;
    target.tv_chat_vibrate = null;
    target.tv_chat_alert_led = null;
    target.tv_chat_alert_sound = null;
    target.lblChatSound = null;
    target.tv_group_notif = null;
    target.tv_group_message_preview = null;
    target.tv_group_display_notif = null;
    target.tv_group_vibrate = null;
    target.tv_group_alert_led = null;
    target.tv_group_alert_sound = null;
    target.lblGroupSound = null;
    target.tv_service_notif = null;
    target.tv_service_message_preview = null;
    target.tv_service_display_notif = null;
    target.tv_service_vibrate = null;
    target.tv_service_vibrate_type = null;
    target.tv_service_alert_led = null;
    target.tv_service_alert_sound = null;
    target.lblServiceSound = null;
    target.tv_app_display_notif = null;
    target.tv_app_vibrate = null;
    target.tv_app_alert_sound = null;
    target.tv_app_send_msg_sound = null;
    target.tv_app_receive_msg_sound = null;
    target.tv_badge_message = null;
    target.tv_badge_service = null;
    // ImageView, LinearLayout and CardView fields follow, in the constructor's order.
    target.imgLedChat = null;
    target.imgLedGroup = null;
    target.imgLedService = null;
    target.liNotifiChatOption = null;
    target.liNotifiGroupOption = null;
    target.liNotifiServiceOption = null;
    target.liNotifiInAppOption = null;
    target.liNotifiChatPriority = null;
    target.liNotifiGroupPriority = null;
    target.liNotifiServicePriority = null;
    target.liNotifiMain2 = null;
    target.liChatSound = null;
    target.liGroupSound = null;
    target.liServiceSound = null;
    target.liChatLed = null;
    target.liGroupLed = null;
    target.liServiceLed = null;
    target.liServicesBadge = null;
    target.ln_parent = null;
    // cvServicesSettings is cleared by its field name; the id it was found by, R.id.cvServices,
    // plays no part in unbinding.
    target.cvServicesSettings = null;
    target.cardview_toggle_main = null;
    target.cardview_chat = null;
    target.cardview_group = null;
    target.cardview_in_app = null;
    target.cardview_badge = null;
    // Divider fields are nulled unconditionally, whatever findOptionalView stored, since writing
    // null needs no check.
    target.divider1 = null;
    target.divider2 = null;
    target.divider3 = null;
    target.divider4 = null;
    target.divider5 = null;
    target.divider6 = null;
    target.divider7 = null;
    target.divider8 = null;
    target.divider9 = null;
    target.divider10 = null;
    target.divider11 = null;
    target.divider12 = null;
    target.divider13 = null;
    target.divider14 = null;
    target.divider15 = null;
    target.divider16 = null;
    target.divider17 = null;
    target.divider18 = null;
    target.divider19 = null;
    target.divider20 = null;
    // The five CustomTextView labels close the list; after this line the fragment keeps none of
    // the view references this binding assigned.
    target.tv_chat_label = null;
    target.tv_group_label = null;
    target.tv_service_label = null;
    target.tv_app_label = null;
    target.tv_badge_label = null;
  }
}
