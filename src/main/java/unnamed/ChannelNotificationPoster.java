/*
 * Posts one notification through NotificationManager from the data it is given, and every
 * Notification.Builder path here also calls setChannelId with data.category. All of the work
 * happens in the constructor, which reads data.style and takes one branch. INBOX is handed to
 * showInbox; BIGTEXT, TEXT, CUSTOMTEXT and CUSTOMBIGTEXT are built inline; IMAGE and MEDIA post
 * nothing. In every branch that posts, data.ongoing only decides whether PRIORITY_HIGH is set.
 * Every branch passes data.color as the notification id, so a later post with the same value
 * replaces the earlier one.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

/**
 *      Shows the rich notification on a notification channel (Android 8.0 or higher).
 */

final public class ChannelNotificationPoster {
    /**
     * Source of every title, text, icon, intent, sound and layout value, read both by the
     * constructor and by showInbox.
     */
    private NotificationData data;
    /**
     * Holds the notification most recently built, assigned just before notify is called; for IMAGE
     * and MEDIA it stays null.
     */
    private Notification notification;
    /**
     * Obtained in the constructor before the switch, so showInbox, which the switch calls, can
     * rely on it already being set.
     */
    private NotificationManager notificationManager;
    /**
     * Supplies the builders, the package name and the resources used for view id lookups.
     */
    private Context context;
    private NotificationCompat.Builder compatBuilder;



    /**
     * Building and posting both happen here, so creating an instance is what shows the
     * notification; there is no separate show call. For every style except IMAGE and MEDIA,
     * data.sound must be non-null, because each builder reads its lightColor, uri and vibration.
     */
    public ChannelNotificationPoster(NotificationData data, Context context) {
        this.data = data;
        this.context = context;
        compatBuilder = new NotificationCompat.Builder(this.context);
        // This must run before the switch, because every posting branch, showInbox included, calls
        // notify on this manager.
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The switch selects the layout. A null data.style throws NullPointerException here, and a
        // style with no case posts nothing.
        switch (this.data.style) {
            // IMAGE and MEDIA go straight to break, so these styles build and post nothing.
            case IMAGE:
                break;
            case MEDIA:
                break;
            case INBOX:
                // showInbox builds and posts by itself, using the manager and context set above.
                showInbox();
                break;
            // Expandable plain-text style: the same getText() value is the collapsed content text
            // and the expanded bigText, with data.summary as the summary line.
            case BIGTEXT:

                // The ongoing flag only changes the priority: the true branch adds PRIORITY_HIGH
                // and is otherwise identical to the else branch.
                if (data.ongoing) {
                    // The ticker is data.title, while the collapsed and expanded titles are both
                    // data.subtitle. setLights blinks data.sound.lightColor for 1000 ms on and
                    // 1000 ms off. setGroup lets the system bundle notifications that share
                    // data.group.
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
                            .setChannelId(data.category)
                            .setStyle(new Notification.BigTextStyle()
                                    .setBigContentTitle(this.data.subtitle)
                                    .bigText(this.data.getText())
                                    .setSummaryText(this.data.summary));
                    // The reply action is added only when data.autoCancel is true, so with
                    // autoCancel false this style shows no action button.
                    if (data.autoCancel)
                        builder.addAction(data.createReplyAction());
                    // The builder is kept in a local so that the conditional addAction can run
                    // before build.
                    notification = builder.build();
                } else {
                    // Same chain as the ongoing branch, minus setPriority, so the builder's
                    // default priority applies.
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
                            .setChannelId(data.category)
                            .setStyle(new Notification.BigTextStyle()
                                    .setBigContentTitle(this.data.subtitle)
                                    .bigText(this.data.getText())
                                    .setSummaryText(this.data.summary));
                    // As in the ongoing branch, the reply action depends on data.autoCancel.
                    if (data.autoCancel)
                        builder.addAction(data.createReplyAction());
                    notification = builder.build();
                }
                // notify runs once for both branches; posting under id data.color replaces any
                // notification this app is already showing under that id.
                notificationManager.notify(data.color, notification);
                break;
            // Custom layout with separate collapsed and expanded RemoteViews, both inflated from
            // layout resources in this app's package.
            case CUSTOMBIGTEXT:

                // Collapsed layout
                RemoteViews contentView = new RemoteViews(context.getPackageName(), data.notificationId);
                // Each view id is looked up by name at run time with getIdentifier, which returns
                // 0 when the package has no id of that name. The names title, message, image,
                // icon, count and date are meant to match ids in the layout given by
                // data.notificationId.
                contentView.setTextViewText(context.getResources().getIdentifier("title", "id", context.getPackageName()), data.subtitle);
                contentView.setTextViewText(context.getResources().getIdentifier("message", "id", context.getPackageName()), data.getText());
                contentView.setImageViewBitmap(context.getResources().getIdentifier("image", "id", context.getPackageName()), data.bitmap);
                // The icon view shows the same drawable resource as the small icon, data.number.
                contentView.setImageViewResource(context.getResources().getIdentifier("icon", "id", context.getPackageName()), data.number);
                // count is filled only in the collapsed layout; the expanded layout below sets no
                // count.
                contentView.setTextViewText(context.getResources().getIdentifier("count", "id", context.getPackageName()), data.contentText);
                contentView.setTextViewText(context.getResources().getIdentifier("date", "id", context.getPackageName()), data.ticker);


                // Expanded layout
                RemoteViews expandedView = new RemoteViews(context.getPackageName(), data.priority);
                // The expanded layout comes from data.priority and reuses the same id names,
                // except count.
                expandedView.setTextViewText(context.getResources().getIdentifier("title", "id", context.getPackageName()), data.subtitle);
                expandedView.setTextViewText(context.getResources().getIdentifier("message", "id", context.getPackageName()), data.getText());
                expandedView.setImageViewBitmap(context.getResources().getIdentifier("image", "id", context.getPackageName()), data.bitmap);
                expandedView.setImageViewResource(context.getResources().getIdentifier("icon", "id", context.getPackageName()), data.number);
                expandedView.setTextViewText(context.getResources().getIdentifier("date", "id", context.getPackageName()), data.ticker);



                // Both branches always add the reply action, without checking autoCancel, and
                // ongoing again only adds PRIORITY_HIGH.
                if (data.ongoing){
                    // The standard title, text and icons are set even though the views assigned
                    // after build supply the visible layout.
                    notification = new Notification.Builder(context)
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
                            .setPriority(Notification.PRIORITY_HIGH)
                            .setLargeIcon(data.bitmap)
                            .addAction(data.createReplyAction())
                            .setChannelId(data.category)
                            .build();
                }
                else {
                    // Identical to the ongoing branch except that no priority is set.
                    notification = new Notification.Builder(context)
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
                            .addAction(data.createReplyAction())
                            .setChannelId(data.category)
                            .build();
                }

                // These fields can only be assigned after build() has created the Notification
                // object. Setting contentView and bigContentView makes the system draw these views
                // in place of its standard template.
                notification.contentView = contentView;
                notification.bigContentView = expandedView;
                // Posted under data.color, like the other styles.
                notificationManager.notify(data.color, notification);
                break;
            // Collapsed-only custom layout: it uses the same view id names as the CUSTOMBIGTEXT
            // collapsed view, but has no expanded view and no reply action in either branch.
            case CUSTOMTEXT:

                // Inflated from data.notificationId, the same layout resource that CUSTOMBIGTEXT
                // uses for its collapsed view.
                RemoteViews r_contentView = new RemoteViews(this.context.getPackageName(), data.notificationId);
                r_contentView.setTextViewText(this.context.getResources().getIdentifier("title", "id", this.context.getPackageName()), this.data.subtitle);
                r_contentView.setTextViewText(this.context.getResources().getIdentifier("message", "id", this.context.getPackageName()), this.data.getText());
                r_contentView.setImageViewBitmap(this.context.getResources().getIdentifier("image", "id", this.context.getPackageName()), this.data.bitmap);
                r_contentView.setImageViewResource(this.context.getResources().getIdentifier("icon", "id", this.context.getPackageName()), data.number);
                r_contentView.setTextViewText(this.context.getResources().getIdentifier("count", "id", this.context.getPackageName()), data.contentText);
                r_contentView.setTextViewText(this.context.getResources().getIdentifier("date", "id", this.context.getPackageName()), data.ticker);
                // As elsewhere, ongoing adds only PRIORITY_HIGH.
                if(data.ongoing) {
                    notification = new Notification.Builder(context)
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
                            .setPriority(Notification.PRIORITY_HIGH)
                            .setLargeIcon(data.bitmap)
                            .setChannelId(data.category)
                            .build();
                }
                else {
                    notification = new Notification.Builder(context)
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
                            .setChannelId(data.category)
                            .build();
                }

                // Assigned after build so that this layout takes the place of the standard
                // collapsed template; bigContentView is left as the builder produced it.
                notification.contentView = r_contentView;
                notificationManager.notify(data.color, notification);
                break;
            // Plain notification with no style and no custom views; both branches always carry the
            // reply action.
            case TEXT:
                if (data.ongoing) {
                    // Differs from the else branch only by PRIORITY_HIGH.
                    notification = new Notification.Builder(this.context)
                            .setTicker(this.data.title)
                            .setLights(this.data.sound.lightColor, 1000, 1000)
                            .setSound(this.data.sound.uri)
                            .setVibrate(this.data.sound.vibration)
                            .setContentTitle(data.subtitle)
                            .setContentText(data.getText())
                            .setSmallIcon(data.number)
                            .setContentIntent(data.contentIntent)
                            .setAutoCancel(data.cancelable)
                            .setDeleteIntent(data.deleteIntent)
                            .setPriority(Notification.PRIORITY_HIGH)
                            .setLargeIcon(this.data.bitmap)
                            .addAction(this.data.createReplyAction())
                            .setChannelId(data.category)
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
                            .setChannelId(data.category)
                            .build();
                }
                // Posted with id data.color.
                notificationManager.notify(data.color, notification);
                break;
        }
    }

    /**
     * TargetApi only silences lint for API 26 calls such as setChannelId and adds no runtime
     * version check. Because the constructor runs this method whenever the style is INBOX, the
     * class must only be used on API 26 or later.
     */
    @TargetApi(26)
    private void showInbox(){
        // The expanded view lists one line per entry of data.actions, with data.subtitle as the
        // title and data.summary as the summary.
        Notification.InboxStyle inboxStyle = new Notification.InboxStyle();
        inboxStyle.setBigContentTitle(data.subtitle);
        inboxStyle.setSummaryText(data.summary);
        // A null list, like an empty one, leaves the inbox with no lines. For a list of three
        // strings, the loop adds entries 0, 1 and 2 in list order.
        if (data.actions != null) {
            for (int i = 0; i < data.actions.size(); i++) {
                inboxStyle.addLine(data.actions.get(i));
            }
        }
        // ongoing adds only PRIORITY_HIGH; the group and channel are set in both branches.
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
                    .setChannelId(data.category)
                    .setStyle(inboxStyle)
                    .setGroup(data.group);
            // Same rule as BIGTEXT: the reply action is added only when data.autoCancel is true.
            if (data.autoCancel)
                builder.addAction(data.createReplyAction());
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
                    .setChannelId(data.category)
                    .setStyle(inboxStyle)
                    .setGroup(data.group);
            if (data.autoCancel)
                builder.addAction(data.createReplyAction());
            notification = builder.build();
        }
        // Posted with id data.color, replacing any earlier notification with that id.
        notificationManager.notify(data.color, notification);
    }

}
