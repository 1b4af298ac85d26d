/*
 * Posts one notification through NotificationManager from the data it is given, and none of its
 * builders sets a channel id. Construction does all of the work: the constructor switches on
 * data.style. INBOX is handed to showInbox; BIGTEXT, TEXT, CUSTOMTEXT and CUSTOMBIGTEXT are built
 * inline; IMAGE and MEDIA post nothing. In each posting branch, data.ongoing only adds
 * PRIORITY_HIGH, and data.color is the id given to notify, so reposting with the same value
 * replaces the shown notification.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

/**
 * Shows the rich notification without a notification channel.
 */


final public class NotificationPoster {
    /**
     * Read for every field of the notification, by both the constructor and showInbox.
     */
    private NotificationData data;
    /**
     * Last built notification, assigned right before notify; it remains null for IMAGE and MEDIA.
     */
    private Notification notification;
    /**
     * Set before the switch, because every branch that posts, showInbox included, needs it.
     */
    private NotificationManager notificationManager;
    /**
     * Used to create builders, to read the package name and to resolve view ids by name.
     */
    private Context context;
    private NotificationCompat.Builder compatBuilder;


    /**
     * Creating an instance immediately builds and posts the notification. Every posting style
     * dereferences data.sound for lights, sound and vibration, so it must not be null unless the
     * style is IMAGE or MEDIA.
     */
    public NotificationPoster(NotificationData data, Context context) {
        this.data = data;
        this.context = context;
        compatBuilder = new NotificationCompat.Builder(this.context);
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A null data.style throws NullPointerException at this switch; a style with no matching
        // case posts nothing.
        switch (this.data.style) {
            // IMAGE and MEDIA break straight away, so nothing is built or posted for them.
            case IMAGE:
                break;
            case MEDIA:
                break;
            case INBOX:
                // showInbox does its own building and posting with the manager set above.
                showInbox();
                break;
            // The expanded view shows the full getText() value via BigTextStyle, under
            // data.subtitle, with data.summary as the summary line; the collapsed view shows the
            // same text.
            case BIGTEXT:
                // The two branches differ only in setPriority(PRIORITY_HIGH), which is present
                // when ongoing is true.
                if (data.ongoing) {
                    // Ticker is data.title, lights flash data.sound.lightColor 1000 ms on and 1000
                    // ms off, and setGroup places the notification in data.group.
                    Notification.Builder builder = new Notification.Builder(this.context)
                            .setTicker(this.data.title)
                            .setLights(this.data.sound.lightColor, 1000, 1000)
                            .setSound(this.data.sound.uri)
                            .setVibrate(this.data.sound.vibration)
                            .setContentTitle(this.data.subtitle)
                            .setContentText(this.data.getText())
                            .setSmallIcon(this.data.number)
                            .setContentIntent(this.data.contentIntent)
                            .setAutoCancel(this.data.cancelable)
                            .setDeleteIntent(this.data.deleteIntent)
                            .setLargeIcon(this.data.bitmap)
                            .setPriority(Notification.PRIORITY_HIGH)
                            .setGroup(this.data.group)
                            .setStyle(new Notification.BigTextStyle()
                                    .setBigContentTitle(this.data.subtitle)
                                    .bigText(this.data.getText())
                                    .setSummaryText(this.data.summary));
                    // The reply action is attached only if data.autoCancel is true; otherwise this
                    // style has no action.
                    if (this.data.autoCancel)
                        builder.addAction(this.data.createReplyAction());
                    // build runs after the optional addAction, which is why the builder is held in
                    // a local rather than chained to the end.
                    notification = builder.build();
                } else {
                    Notification.Builder builder = new Notification.Builder(this.context)
                            .setTicker(this.data.title)
                            .setLights(this.data.sound.lightColor, 1000, 1000)
                            .setSound(this.data.sound.uri)
                            .setVibrate(this.data.sound.vibration)
                            .setContentTitle(this.data.subtitle)
                            .setContentText(this.data.getText())
                            .setSmallIcon(this.data.number)
                            .setContentIntent(this.data.contentIntent)
                            .setAutoCancel(this.data.cancelable)
                            .setDeleteIntent(this.data.deleteIntent)
                            .setLargeIcon(this.data.bitmap)
                            .setGroup(this.data.group)
                            .setStyle(new Notification.BigTextStyle()
                                    .setBigContentTitle(this.data.subtitle)
                                    .bigText(this.data.getText())
                                    .setSummaryText(this.data.summary));
                    if (this.data.autoCancel)
                        builder.addAction(this.data.createReplyAction());
                    notification = builder.build();
                }
                // One notify serves both branches, under id data.color.
                notificationManager.notify(data.color, notification);
                break;
            // Custom style with its own collapsed and expanded RemoteViews, inflated from this
            // app's package.
            case CUSTOMBIGTEXT:
                // Collapsed layout
                RemoteViews contentView = new RemoteViews(this.context.getPackageName(), data.notificationId);
                // getIdentifier finds each view id by name at run time and returns 0 if the
                // package has no such id, so the names title, message, image, icon, count and date
                // are meant to match the layout in data.notificationId.
                contentView.setTextViewText(this.context.getResources().getIdentifier("title", "id", this.context.getPackageName()), this.data.subtitle);
                contentView.setTextViewText(this.context.getResources().getIdentifier("message", "id", this.context.getPackageName()), this.data.getText());
                contentView.setImageViewBitmap(this.context.getResources().getIdentifier("image", "id", this.context.getPackageName()), this.data.bitmap);
                // The icon view reuses data.number, the same drawable resource as the small icon.
                contentView.setImageViewResource(this.context.getResources().getIdentifier("icon", "id", this.context.getPackageName()), this.data.number);
                // Only the collapsed view gets a count; the expanded view below skips it.
                contentView.setTextViewText(this.context.getResources().getIdentifier("count", "id", this.context.getPackageName()), this.data.contentText);
                contentView.setTextViewText(this.context.getResources().getIdentifier("date", "id", this.context.getPackageName()), this.data.ticker);


                // Expanded layout
                RemoteViews expandedView = new RemoteViews(this.context.getPackageName(), this.data.priority);
                // The expanded view is inflated from data.priority and is filled with the same
                // names, except count.
                expandedView.setTextViewText(this.context.getResources().getIdentifier("title", "id", this.context.getPackageName()), this.data.subtitle);
                expandedView.setTextViewText(this.context.getResources().getIdentifier("message", "id", this.context.getPackageName()), this.data.getText());
                expandedView.setImageViewBitmap(this.context.getResources().getIdentifier("image", "id", this.context.getPackageName()), this.data.bitmap);
                expandedView.setImageViewResource(this.context.getResources().getIdentifier("icon", "id", this.context.getPackageName()), this.data.number);
                expandedView.setTextViewText(this.context.getResources().getIdentifier("date", "id", this.context.getPackageName()), this.data.ticker);



                // Both branches add the reply action unconditionally; ongoing only adds high
                // priority.
                if (data.ongoing){
                    // Standard title, text and icons are still set on the builder, even though the
                    // custom views assigned later define the visible layout.
                    notification = new Notification.Builder(this.context)
                            .setTicker(this.data.title)
                            .setLights(this.data.sound.lightColor, 1000, 1000)
                            .setSound(this.data.sound.uri)
                            .setVibrate(this.data.sound.vibration)
                            .setContentTitle(this.data.subtitle)
                            .setContentText(this.data.getText())
                            .setSmallIcon(this.data.number)
                            .setContentIntent(this.data.contentIntent)
                            .setAutoCancel(this.data.cancelable)
                            .setDeleteIntent(this.data.deleteIntent)
                            .setPriority(Notification.PRIORITY_HIGH)
                            .setLargeIcon(this.data.bitmap)
                            .addAction(this.data.createReplyAction())
                            .build();
                }
                else {
                    // Same as the ongoing branch without setPriority.
                    notification = new Notification.Builder(this.context)
                            .setTicker(this.data.title)
                            .setLights(this.data.sound.lightColor, 1000, 1000)
                            .setSound(this.data.sound.uri)
                            .setVibrate(this.data.sound.vibration)
                            .setContentTitle(this.data.subtitle)
                            .setContentText(this.data.getText())
                            .setSmallIcon(this.data.number)
                            .setContentIntent(this.data.contentIntent)
                            .setAutoCancel(this.data.cancelable)
                            .setDeleteIntent(this.data.deleteIntent)
                            .setLargeIcon(this.data.bitmap)
                            .addAction(this.data.createReplyAction())
                            .build();
                }

                // These fields exist only on the Notification that build() returns, so they are
                // set afterwards; they make the system show these views instead of the standard
                // template.
                notification.contentView = contentView;
                notification.bigContentView = expandedView;
                // Posted under data.color.
                notificationManager.notify(data.color, notification);
                break;
            // Collapsed-only custom layout, filled with the same view names as the collapsed
            // CUSTOMBIGTEXT view; neither branch adds a reply action.
            case CUSTOMTEXT:
                // Inflated from data.notificationId.
                RemoteViews r_contentView = new RemoteViews(this.context.getPackageName(), data.notificationId);
                r_contentView.setTextViewText(this.context.getResources().getIdentifier("title", "id", this.context.getPackageName()), this.data.subtitle);
                r_contentView.setTextViewText(this.context.getResources().getIdentifier("message", "id", this.context.getPackageName()), this.data.getText());
                r_contentView.setImageViewBitmap(this.context.getResources().getIdentifier("image", "id", this.context.getPackageName()), this.data.bitmap);
                r_contentView.setImageViewResource(this.context.getResources().getIdentifier("icon", "id", this.context.getPackageName()), this.data.number);
                r_contentView.setTextViewText(this.context.getResources().getIdentifier("count", "id", this.context.getPackageName()), this.data.contentText);
                r_contentView.setTextViewText(this.context.getResources().getIdentifier("date", "id", this.context.getPackageName()), this.data.ticker);
                // As in the other styles, ongoing adds PRIORITY_HIGH and nothing else.
                if(data.ongoing) {
                    notification = new Notification.Builder(this.context)
                            .setTicker(this.data.title)
                            .setLights(this.data.sound.lightColor, 1000, 1000)
                            .setSound(this.data.sound.uri)
                            .setVibrate(this.data.sound.vibration)
                            .setContentTitle(this.data.subtitle)
                            .setContentText(this.data.getText())
                            .setSmallIcon(this.data.number)
                            .setContentIntent(this.data.contentIntent)
                            .setAutoCancel(this.data.cancelable)
                            .setDeleteIntent(this.data.deleteIntent)
                            .setPriority(Notification.PRIORITY_HIGH)
                            .setLargeIcon(this.data.bitmap)
                            .build();
                }
                else {
                    notification = new Notification.Builder(this.context)
                            .setTicker(this.data.title)
                            .setLights(this.data.sound.lightColor, 1000, 1000)
                            .setSound(this.data.sound.uri)
                            .setVibrate(this.data.sound.vibration)
                            .setContentTitle(this.data.subtitle)
                            .setContentText(this.data.getText())
                            .setSmallIcon(this.data.number)
                            .setContentIntent(this.data.contentIntent)
                            .setAutoCancel(this.data.cancelable)
                            .setDeleteIntent(this.data.deleteIntent)
                            .setLargeIcon(this.data.bitmap)
                            .build();
                }

                // Replaces the collapsed template after build; no expanded view is assigned.
                notification.contentView = r_contentView;
                // Posted under data.color.
                notificationManager.notify(data.color, notification);
                break;
            // Plain notification with no style and no custom views; the reply action is present in
            // both branches.
            case TEXT:
                // Only the priority differs between the branches.
                if (data.ongoing) {
                    notification = new Notification.Builder(this.context)
                            .setTicker(this.data.title)
                            .setLights(this.data.sound.lightColor, 1000, 1000)
                            .setSound(this.data.sound.uri)
                            .setVibrate(this.data.sound.vibration)
                            .setContentTitle(this.data.subtitle)
                            .setContentText(this.data.getText())
                            .setSmallIcon(this.data.number)
                            .setContentIntent(this.data.contentIntent)
                            .setAutoCancel(this.data.cancelable)
                            .setDeleteIntent(this.data.deleteIntent)
                            .setPriority(Notification.PRIORITY_HIGH)
                            .setLargeIcon(this.data.bitmap)
                            .addAction(this.data.createReplyAction())
                            .build();
                } else {
                    notification = new Notification.Builder(this.context)
                            .setTicker(this.data.title)
                            .setLights(this.data.sound.lightColor, 1000, 1000)
                            .setSound(this.data.sound.uri)
                            .setVibrate(this.data.sound.vibration)
                            .setContentTitle(this.data.subtitle)
                            .setContentText(this.data.getText())
                            .setSmallIcon(this.data.number)
                            .setContentIntent(this.data.contentIntent)
                            .setAutoCancel(this.data.cancelable)
                            .setDeleteIntent(this.data.deleteIntent)
                            .setLargeIcon(this.data.bitmap)
                            .addAction(this.data.createReplyAction())
                            .build();
                }
                // Posted under data.color.
                notificationManager.notify(data.color, notification);
                break;
        }
    }

    /**
     * TargetApi suppresses lint warnings for calls below API 24 and performs no runtime check.
     */
    @TargetApi(24)
    private void showInbox(){
        // Each string in data.actions becomes one line of the expanded inbox view, shown under
        // data.subtitle with data.summary as the summary.
        Notification.InboxStyle inboxStyle = new Notification.InboxStyle();
        inboxStyle.setBigContentTitle(data.subtitle);
        inboxStyle.setSummaryText(data.summary);
        if (data.actions != null) {
            for (int i = 0; i < data.actions.size(); i++) {
                inboxStyle.addLine(data.actions.get(i));
            }
        }
        // ongoing only adds PRIORITY_HIGH; style and group are set in both branches.
        if (data.ongoing) {
            Notification.Builder builder =  new Notification.Builder(context)
                    .setTicker(data.title)
                    .setLights(data.sound.lightColor, 1000, 1000)
                    .setSound(data.sound.uri)
                    .setVibrate(data.sound.vibration)
                    .setContentTitle(data.subtitle)
                    .setContentText(data.getText())
                    .setSmallIcon(data.number)
                    .setContentIntent(data.contentIntent)
                    .setAutoCancel(data.cancelable)
                    .setDeleteIntent(data.deleteIntent)
                    .setLargeIcon(data.bitmap)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setStyle(inboxStyle)
                    .setGroup(data.group);
            // As in BIGTEXT, the reply action depends on data.autoCancel.
            if (data.autoCancel)
                builder.addAction(data.createReplyAction());
            // Built only after the optional action has been added.
            notification = builder.build();
        } else {
            Notification.Builder builder =  new Notification.Builder(context)
                    .setTicker(data.title)
                    .setLights(data.sound.lightColor, 1000, 1000)
                    .setSound(data.sound.uri)
                    .setVibrate(data.sound.vibration)
                    .setContentTitle(data.subtitle)
                    .setContentText(data.getText())
                    .setSmallIcon(data.number)
                    .setContentIntent(data.contentIntent)
                    .setAutoCancel(data.cancelable)
                    .setDeleteIntent(data.deleteIntent)
                    .setLargeIcon(data.bitmap)
                    .setStyle(inboxStyle)
                    .setGroup(data.group);
            if (data.autoCancel)
                builder.addAction(data.createReplyAction());
            notification = builder.build();
        }
        // Posted under data.color, replacing any earlier notification with that id.
        notificationManager.notify(data.color, notification);
    }

}
