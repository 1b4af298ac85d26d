/*
 * Builds and shows one chat notification, meant to run as a Runnable off the caller's thread. The
 * run method fills a NotificationData from the message, the group or chat info and the user's
 * preferences, then passes it to NotificationHelper. The code picks one of three branches: group
 * when ChatroomManager reports isGroup, service when contact.extra.mode is non-zero, and private
 * otherwise. Each branch reads its own priority and preview preference keys and its own category
 * id. When SmsApp.isStarted is true, the title, subtitle and text all use one fixed localized
 * string and no cached avatar is looked up. Any exception is caught and printed, and then no
 * notification is shown.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

public final class GroupNotificationTask implements Runnable {
   private Context context;
   private UserProfile chat;
   private ChatMessage message;
   private String title;
   private String subText;
   private PendingIntent replyIntent;
   private PendingIntent deleteIntent;
   private GroupInfo2 contact;
   private Long chatRoomId;
   private SoundConfig sound;
   private boolean broadcast;

   /**
    * The stored title is the given title, a space and a localized resource string; it later
    * becomes contentText. replyIntent and deleteIntent start null and this class never assigns
    * them, so notification.deleteIntent is null.
    */
   public GroupNotificationTask(Context context, UserProfile chat, ChatMessage message, String title, String subText, GroupInfo2 contact, Long chatRoomId, SoundConfig sound, boolean broadcast) {
      this.context = context;
      this.chat = chat;
      this.message = message;
      this.title = title + " " + context.getString(2131756151);
      this.subText = subText;
      this.replyIntent = null;
      this.deleteIntent = null;
      this.contact = contact;
      this.chatRoomId = chatRoomId;
      this.sound = sound;
      this.broadcast = broadcast;
   }

   /**
    * Renders a drawable into a new ARGB_8888 bitmap at its intrinsic size. When either intrinsic
    * dimension is not positive (Android reports -1 when there is no intrinsic size), it uses
    * 128x128 instead. setBounds stretches the drawable to fill the whole canvas.
    */
   private static Bitmap drawableToBitmap(Drawable drawable) {
      Bitmap bitmap;
      if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
         bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
      } else {
         bitmap = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
      }

      Canvas canvas = new Canvas(bitmap);
      drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
      drawable.draw(canvas);
      return bitmap;
   }

   @Override
   public final void run() {
      try {
         // Android thread priorities use nice values, so 19 puts this work at the lowest
         // scheduling priority and keeps it from competing with the UI thread.
         android.os.Process.setThreadPriority(19);
         NotificationData notification = new NotificationData();
         notification.contentText = this.title;
         notification.ticker = this.subText;
         Intent intent = new Intent(SmsApp.appContext, MainActivity.class);
         // Both branches set chatRoomId and the same flags; they differ only in the action prefix.
         // Appending System.currentTimeMillis() gives each intent a distinct action, so Android
         // does not treat PendingIntents built for different notifications as the same one.
         if (this.broadcast) {
            intent.putExtra("chatRoomId", this.chatRoomId);
            intent.addFlags(67108864);
            StringBuilder action = new StringBuilder();
            action.append("notificationBroadCast");
            action.append(System.currentTimeMillis());
            intent.setAction(action.toString());
         } else {
            intent.putExtra("chatRoomId", this.chatRoomId);
            intent.addFlags(67108864);
            StringBuilder action = new StringBuilder();
            action.append("notification");
            action.append(System.currentTimeMillis());
            intent.setAction(action.toString());
         }

         // Request code 0 is shared by every notification; the unique action set above is what
         // keeps the PendingIntents apart.
         PendingIntent pendingIntent = PendingIntent.getActivity(SmsApp.appContext, 0, intent, 134217728);
         notification.cancelable = true;
         notification.deleteIntent = this.deleteIntent;
         notification.contentIntent = pendingIntent;
         notification.style = NotificationStyle.BIGTEXT;
         notification.actionTitle = SmsApp.getInstance().getResources().getString(2131756238);
         // autoCancel is true only when the room is not muted and has zero unread messages. For
         // example, muted=false with unreadCount=3 gives false. The room is looked up by
         // chatRoomId here, but the branch below uses message.groupId.
         notification.autoCancel = !ChatroomManager.getGroup(this.chatRoomId).muted && ChatroomManager.getGroup(this.chatRoomId).unreadCount == 0;
         String avatarPath = null;
         String cachedPath;
         // Group branch. The service and private branches below repeat the same steps with their
         // own preference keys and name source.
         if (ChatroomManager.getGroup(this.message.groupId).isGroup) {
            Preferences.init();
            // The priority preference defaults to true when it has never been set.
            notification.ongoing = Preferences.getBoolean("groupNotifiPriority", true);
            // While SmsApp.isStarted is true, the title and subtitle use the fixed string and
            // avatarPath stays null, so the generated initials bitmap is always used in that
            // state.
            if (SmsApp.isStarted) {
               notification.subtitle = this.context.getString(2131756202);
               notification.title = this.context.getString(2131756202);
            } else {
               notification.subtitle = this.contact.title;
               notification.title = this.contact.title;
               // A null cached path falls through to the generated avatar below; a non-null one is
               // passed as a file path instead of a bitmap.
               cachedPath = ImageRequestBuilder.getCachedPath(this.contact.getPath());
               avatarPath = cachedPath;
            }

            if (avatarPath == null) {
               // Draws the contact title's initials on a background colour parsed from the hex
               // string that AppUtils derives from contact.avatarType.
               notification.bitmap = drawableToBitmap(AvatarDrawable.builder().build(AppUtils.getInitials(this.contact.title), Color.parseColor(AppUtils.getColorHex(this.contact.avatarType))));
            } else {
               notification.filePath = avatarPath;
            }

            if (!SmsApp.isStarted) {
               Preferences.init();
               if (Preferences.getBoolean("groupNotifiPreview", true)) {
                  // Messages with viewType 3 get their text from the contact's draft sender name,
                  // sender id and data, together with the muted flag and whether role is above 0.
                  if (this.message.viewType == 3) {
                     notification.text = AppUtils.getServiceMessageText(this.contact.draft.messageSender.name, this.contact.draft.messageSender.id, this.contact.draft.data, this.contact.muted, this.contact.role > 0);
                  } else {
                     // Only text messages show their content, run through AppUtils.formatText.
                     // Each other listed type maps to a fixed localized label, and an unlisted
                     // type leaves notification.text unset.
                     if ("msgText".equalsIgnoreCase(this.message.type)) {
                        notification.text = AppUtils.formatText(this.message.data, false);
                     } else if ("msgImage".equalsIgnoreCase(this.message.type)) {
                        notification.text = this.context.getString(2131755082);
                     } else if ("msgVideo".equalsIgnoreCase(this.message.type)) {
                        notification.text = this.context.getString(2131755225);
                     } else if ("msgSticker".equalsIgnoreCase(this.message.type)) {
                        notification.text = this.context.getString(2131755157);
                     } else if ("msgVoice".equalsIgnoreCase(this.message.type)) {
                        notification.text = this.context.getString(2131755226);
                     } else if ("msgAudio".equalsIgnoreCase(this.message.type)) {
                        notification.text = this.context.getString(2131755008);
                     } else if ("msgFile".equalsIgnoreCase(this.message.type)) {
                        notification.text = this.context.getString(2131755061);
                     } else if ("msgLocation".equalsIgnoreCase(this.message.type)) {
                        notification.text = this.context.getString(2131755090);
                     } else if ("msgGif".equalsIgnoreCase(this.message.type)) {
                        notification.text = this.context.getString(2131755072);
                     }
                  }
               } else {
                  // With preview turned off, the text is the same generic string used while the
                  // app is started.
                  notification.text = this.context.getString(2131756202);
               }
            } else {
               notification.text = this.context.getString(2131756202);
            }
         } else {
            // A non-zero contact.extra.mode selects the service branch, which reads the
            // serviceNotifi* preferences but otherwise matches the group branch apart from the
            // viewType 3 case.
            if (this.contact.extra.mode != 0) {
               Preferences.init();
               notification.ongoing = Preferences.getBoolean("serviceNotifiPriority", true);
               if (SmsApp.isStarted) {
                  notification.subtitle = this.context.getString(2131756202);
                  notification.title = this.context.getString(2131756202);
               } else {
                  notification.subtitle = this.contact.title;
                  notification.title = this.contact.title;
                  cachedPath = ImageRequestBuilder.getCachedPath(this.contact.getPath());
                  avatarPath = cachedPath;
               }

               if (avatarPath == null) {
                  notification.bitmap = drawableToBitmap(AvatarDrawable.builder().build(AppUtils.getInitials(this.contact.title), Color.parseColor(AppUtils.getColorHex(this.contact.avatarType))));
               } else {
                  notification.filePath = avatarPath;
               }

               if (!SmsApp.isStarted) {
                  Preferences.init();
                  if (Preferences.getBoolean("serviceNotifiPreview", true)) {
                     if ("msgText".equalsIgnoreCase(this.message.type)) {
                        notification.text = AppUtils.formatText(this.message.data, false);
                     } else if ("msgImage".equalsIgnoreCase(this.message.type)) {
                        notification.text = this.context.getString(2131755082);
                     } else if ("msgVideo".equalsIgnoreCase(this.message.type)) {
                        notification.text = this.context.getString(2131755225);
                     } else if ("msgSticker".equalsIgnoreCase(this.message.type)) {
                        notification.text = this.context.getString(2131755157);
                     } else if ("msgVoice".equalsIgnoreCase(this.message.type)) {
                        notification.text = this.context.getString(2131755226);
                     } else if ("msgAudio".equalsIgnoreCase(this.message.type)) {
                        notification.text = this.context.getString(2131755008);
                     } else if ("msgFile".equalsIgnoreCase(this.message.type)) {
                        notification.text = this.context.getString(2131755061);
                     } else if ("msgLocation".equalsIgnoreCase(this.message.type)) {
                        notification.text = this.context.getString(2131755090);
                     } else if ("msgGif".equalsIgnoreCase(this.message.type)) {
                        notification.text = this.context.getString(2131755072);
                     }
                  } else {
                     notification.text = this.context.getString(2131756202);
                  }
               } else {
                  notification.text = this.context.getString(2131756202);
               }
            } else {
               // Private branch: name and avatar come from the chat UserProfile rather than the
               // contact, though the fallback colour still uses contact.avatarType.
               Preferences.init();
               notification.ongoing = Preferences.getBoolean("chatNotifiPriority", true);
               if (SmsApp.isStarted) {
                  notification.subtitle = this.context.getString(2131756202);
                  notification.title = this.context.getString(2131756202);
               } else {
                  notification.subtitle = this.chat.getDisplayName();
                  notification.title = this.chat.getDisplayName();
                  cachedPath = ImageRequestBuilder.getCachedPath(this.chat.getAvatarPath());
                  avatarPath = cachedPath;
               }

               if (avatarPath == null) {
                  // The initials come from chat.getDisplayName(), so the generated avatar matches
                  // the title shown in this branch.
                  notification.bitmap = drawableToBitmap(AvatarDrawable.builder().build(AppUtils.getInitials(this.chat.getDisplayName()), Color.parseColor(AppUtils.getColorHex(this.contact.avatarType))));
               } else {
                  notification.filePath = avatarPath;
               }

               if (!SmsApp.isStarted) {
                  Preferences.init();
                  if (Preferences.getBoolean("chatNotifiPreview", true)) {
                     if ("msgText".equalsIgnoreCase(this.message.type)) {
                        notification.text = AppUtils.formatText(this.message.data, false);
                     } else if ("msgImage".equalsIgnoreCase(this.message.type)) {
                        notification.text = this.context.getString(2131755082);
                     } else if ("msgVideo".equalsIgnoreCase(this.message.type)) {
                        notification.text = this.context.getString(2131755225);
                     } else if ("msgSticker".equalsIgnoreCase(this.message.type)) {
                        notification.text = this.context.getString(2131755157);
                     } else if ("msgVoice".equalsIgnoreCase(this.message.type)) {
                        notification.text = this.context.getString(2131755226);
                     } else if ("msgAudio".equalsIgnoreCase(this.message.type)) {
                        notification.text = this.context.getString(2131755008);
                     } else if ("msgFile".equalsIgnoreCase(this.message.type)) {
                        notification.text = this.context.getString(2131755061);
                     } else if ("msgLocation".equalsIgnoreCase(this.message.type)) {
                        notification.text = this.context.getString(2131755090);
                     } else if ("msgGif".equalsIgnoreCase(this.message.type)) {
                        notification.text = this.context.getString(2131755072);
                     }
                  } else {
                     notification.text = this.context.getString(2131756202);
                  }
               } else {
                  notification.text = this.context.getString(2131756202);
               }
            }
         }

         // These fields get the same fixed values on every path, whatever the chat kind.
         notification.color = 1367;
         notification.number = 2131231549;
         notification.largeIconResId = 2131231573;
         notification.sound = this.sound;
         // Notifications are grouped under the app's flavor setting, so all chat kinds share one
         // group key.
         notification.group = AppSettings.getInstance().flavor;
         // Repeats the branch test from above to choose which stored category id string to use.
         // Each key defaults to "1" when it is unset.
         if (ChatroomManager.getGroup(this.message.groupId).isGroup) {
            Preferences.init();
            notification.category = Preferences.getString("GroupChat_id", "1");
         } else if (this.contact.extra.mode != 0) {
            Preferences.init();
            notification.category = Preferences.getString("ServiceChat_id", "1");
         } else {
            Preferences.init();
            notification.category = Preferences.getString("PrivateChat_id", "1");
         }

         // Showing happens last, after every field is filled, so a failure earlier in run reaches
         // the catch and nothing is displayed.
         NotificationHelper.getInstance(this.context).show(notification);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
