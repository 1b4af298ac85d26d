package unnamed;

import android.content.Context;

/**
 * Shows the rich notification on API 23: the same layouts and reply action as NotificationPoster,
 * whose builder calls all exist from API 23 on. Creating it posts the notification at once.
 */
final class MarshmallowNotificationPoster {

    MarshmallowNotificationPoster(NotificationData data, Context context) {
        new NotificationPoster(data, context);
    }
}
