/*
 * Builds one big-text notification for a chat room and hands it to NotificationHelper, so that
 * tapping it opens the main activity for that room. The constructor only stores its arguments.
 * run() fills a NotificationData with the tap intent, the sound config, flags read from
 * preferences and a channel id, then posts it.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

public final class BigTextNotificationTask implements Runnable {

	private PendingIntent deleteIntent = null;
	private String text, title;
	private PendingIntent contentIntent;
	private Context context;
	private SoundConfig account;
	private Long chatRoomId;

	public BigTextNotificationTask(Context ctx, String title, String text, SoundConfig account, Long chatRoomId) {
		this.context = ctx;
		this.title = title;
		this.text = text;
		this.contentIntent = null;
		this.deleteIntent = null;
		this.account = account;
		this.chatRoomId = chatRoomId;
	}

	@Override
	public final void run() {
		NotificationData data = new NotificationData();
		data.contentText = "";
		data.ticker = "";
		Intent resultIntent = new Intent(SmsApp.appContext, MainActivity.class);
		resultIntent.putExtra("chatRoomId", chatRoomId);
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The action gets the current time appended so each intent differs;
		// PendingIntent.getActivity matches intents by action and ignores extras, so a fixed
		// action with request code 0 and no flags would return the earlier PendingIntent with its
		// older chatRoomId.
		resultIntent.setAction("notificationS2C" + System.currentTimeMillis());
		PendingIntent resultPendingIntent = PendingIntent.getActivity(SmsApp.appContext, 0, resultIntent, 0);
		data.cancelable = true;
		data.deleteIntent = deleteIntent;
		data.contentIntent = resultPendingIntent;
		data.style = NotificationStyle.BIGTEXT;
		Preferences.init();
		// Read from the chatNotifiPriority preference, which is true when unset.
		data.ongoing = Preferences.getBoolean("chatNotifiPriority", true);
		data.subtitle = title;
		data.title = context.getResources().getString(R.string.app_name);
		data.largeIconResId = 2131296900;
		data.summary = String.format(context.getString(R.string.chatPreferenceNotifi), context.getString(R.string.app_name));
		// Only set for a non-null id, using the id's low 32 bits from intValue().
		if (chatRoomId != null) data.color = chatRoomId.intValue();
		data.number = R.drawable.ic_small_notification;
		data.largeIconResId = R.drawable.ic_big_notification;
		data.sound = account;
		Preferences.init();
		// The channel id comes from preferences and falls back to "30000000" when the key is
		// absent.
		data.category = Preferences.getString("generalchannel_id",
				"30000000");
		data.group = AppSettings.getInstance().flavor;
		NotificationHelper.getInstance(context).show(data);
		EventLogger.logEvent("notifis2c", "end thread");
	}
}
