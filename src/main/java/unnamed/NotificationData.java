/*
 * Holds the settings for one notification, filled in field by field and handed whole to
 * NotificationHelper.show and its posters; getText strips link markup and createReplyAction builds
 * an inline reply action.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import java.util.List;

public final class NotificationData {
	public Bitmap bitmap;
    public int color;
    public PendingIntent contentIntent;
    public String contentText;
    public PendingIntent deleteIntent;
    public String filePath;
    public int largeIconResId;
    public String subtitle;
    public String summary;
    public String text;
    public String title;
    public String url;
    public String group;
    public NotificationStyle style;
    public SoundConfig sound;
    public boolean ongoing;
    public int priority;
    public boolean autoCancel;
    public int number;
    public String category;
    public String ticker;
    public List<String> actions;
    public String actionTitle;

    /**
     * Null or empty text gives an empty string; text containing a link has its tags removed and is
     * saved back into text, so the field itself changes.
     */
    public final String getText() {
        if (this.text == null || TextUtils.isEmpty(this.text)) {
            return "";
        }
        if (this.text.contains("<a href=")) {
            // The greedy prefix also removes all text before the last opening a tag, e.g. 'See <a
            // href="x">here</a> now' becomes 'here</a> now', then 'here now'.
            this.text = this.text.replaceAll("(.*)?<a.*?>", "");
            this.text = this.text.replaceAll("</a>", "");
        }
        return this.text;
    }
    
    /**
     * The action has no icon, uses actionTitle and contentIntent, and returns the typed reply
     * under the key key_text_reply.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public final Notification.Action createReplyAction() {
            String replyLabel = "Reply";
            RemoteInput remoteInput = new RemoteInput.Builder("key_text_reply")
                    .setLabel(replyLabel)
                    .build();

            Notification.Action action = new Notification.Action.Builder( null , actionTitle , contentIntent )
                    .addRemoteInput(remoteInput)
                    .build();
            return action;
    }
    
    public boolean cancelable = false;
    public int notificationId;
}
