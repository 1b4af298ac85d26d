package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

/**
 * Shows the notification on API 16-22, which has no inline reply: title, text, sound, lights and
 * vibration as in NotificationPoster, with the inbox lines or the big text as the expanded view.
 * Creating it posts the notification at once, under data.color as its id.
 */
final class JellyBeanNotificationPoster {

    JellyBeanNotificationPoster(NotificationData data, Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setTicker(data.title)
                .setContentTitle(data.subtitle)
                .setContentText(data.getText())
                .setSmallIcon(data.number)
                .setContentIntent(data.contentIntent)
                .setAutoCancel(data.cancelable)
                .setDeleteIntent(data.deleteIntent)
                .setLargeIcon(data.bitmap);
        if (data.sound != null) {
            builder.setLights(data.sound.lightColor, 1000, 1000)
                    .setSound(data.sound.uri)
                    .setVibrate(data.sound.vibration);
        }
        if (data.ongoing) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }
        if (data.style == NotificationStyle.INBOX) {
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle()
                    .setBigContentTitle(data.subtitle)
                    .setSummaryText(data.summary);
            if (data.actions != null) {
                for (String line : data.actions) {
                    inboxStyle.addLine(line);
                }
            }
            builder.setStyle(inboxStyle);
        } else {
            builder.setStyle(new NotificationCompat.BigTextStyle()
                    .setBigContentTitle(data.subtitle)
                    .bigText(data.getText())
                    .setSummaryText(data.summary));
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(data.color, builder.build());
    }
}
