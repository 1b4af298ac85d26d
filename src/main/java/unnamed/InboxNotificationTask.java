/*
 * Builds and posts an inbox-style notification for up to seven messages. run() puts the unread
 * count in the header and turns each of the first seven messages into one preview line. Each line
 * depends on the kind of that message's chat (service, group or private) and on that kind's
 * preview preference. The main text comes from the first message through previewText(), and the
 * channel comes from the kind of the last message's chat. Any exception, including one from an
 * empty message list, is caught and printed, so nothing is posted.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.text.TextUtils;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.List;

public final class InboxNotificationTask implements Runnable {

	/**
	 * A sender name longer than maxPreviewLength + 1 characters is cut to this many characters,
	 * followed by "... ".
	 */
	private int maxPreviewLength = 20;
	private Context context;
	private String title;
	private List<ChatMessage> messages;
	private GroupInfo2 messageInfo;
	private PendingIntent contentIntent, deleteIntent = null;
	private SoundConfig account;

	/**
	 * Only stores its arguments. run() later reads messages by index, including the first and last
	 * entries, so the list must still hold at least one message when run() executes.
	 */
	public InboxNotificationTask(Context ctx, String title, List<ChatMessage> messages, SoundConfig account) {
		this.context = ctx;
		this.title = title;
		this.contentIntent = null;
		this.deleteIntent = null;
		this.messages = messages;
		this.account = account;
	}

	@Override
	public final void run() {
		try {
			// Lowers the priority of whichever thread executes run(), and that thread stays at the
			// lowest priority afterwards.
			Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
			NotificationData data = new NotificationData();
			data.ticker = title;
			data.sound = account;
			Intent resultIntent = new Intent(context, MainActivity.class);
			resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The timestamped action keeps this PendingIntent distinct from earlier ones, which
			// use the same request code 0 and no flags.
			resultIntent.setAction("InboxNotification" + System.currentTimeMillis());
			PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, 0);
			data.subtitle = context.getResources().getString(R.string.app_name);
			// Unread and pending totals are added together. When both are 0 the header still says
			// 1; for example 0+0 gives "1 <summary>" and 3+2 gives "5 <summary>".
			int unreadMsgs = SmsApp.dataManager.getUnreadCount() + SmsApp.dataManager.getPendingCount();
			String num = unreadMsgs == 0 ? "1": String.valueOf(unreadMsgs);
			// This count text is the default main text; later preview branches may replace it.
			data.text = num + " " + context.getResources().getString(R.string.NewMessagesSummery);
			data.summary = num + " " + context.getResources().getString(R.string.NewMessagesSummery);
			List<String> messFrom = new ArrayList<String>();
			// Caps the preview lines at seven: 10 messages give messx 7, and 4 messages give 4.
			int messx = messages.size() < 7 ? messages.size(): 7;
			for (int i = 0; i < messx; i++) {
				// messageInfo is overwritten on each pass, and only the view type 3 branch below
				// reads it, through the chat's draft.
				messageInfo = ChatroomManager.getGroup(messages.get(i).groupId);
				String messageText = "", fromUserName = "", line = "";
				// messageText is set only for text messages (stars when data is null) and for view
				// type 3 messages. Other types leave it empty and use a localized type label
				// instead.
				if ("msgText".equalsIgnoreCase(messages.get(i).type)) {
					if (messages.get(i).data != null) {
						messageText = AppUtils.formatText(messages.get(i).data, false);
					} else {
						messageText = context.getString(R.string.stars);
					}
				}
				else if (messages.get(i).viewType == 3){
					// For view type 3 the text is built from the chat's draft and its muted and
					// role values, not from the message itself.
					messageText = AppUtils.getServiceMessageText(messageInfo.draft.type, messageInfo.draft.messageSender.id, messageInfo.draft.data, messageInfo.muted, messageInfo.role > 0);
				}

				// With SmsApp.isStarted the sender name is masked as stars. Otherwise it is the
				// chat title, with a null title becoming an empty string.
				if (SmsApp.isStarted) {
					fromUserName = context.getString(R.string.stars);
				} else {
					fromUserName = ChatroomManager.getGroup(messages.get(i).groupId).title;
					if (fromUserName == null) {
						fromUserName = "";
					}
				}

				// The chat kind is tested in this order: extra.mode != 0 first, then hasLocalData
				// for a group chat, else a private chat. Each kind reads its own priority and
				// preview preference keys.
				if (ChatroomManager.getGroup(messages.get(i).groupId).extra.mode != 0) { // service chat

					Preferences.init();
					// ongoing is reassigned on every pass, so the last processed message's chat
					// kind decides its final value.
					data.ongoing = Preferences.getBoolean("serviceNotifiPriority", true);
					// With isStarted the main text is masked and line stays empty, so an empty
					// entry is added for this message.
					if (SmsApp.isStarted) {
						data.text = context.getString(R.string.stars);
					} else {
						Preferences.init();
						// With preview on, the line is the sender name, " : ", then the text or a
						// localized label for the type; an unlisted type leaves the line empty.
						// With preview off, the line is the generic new-message string.
						if (Preferences.getBoolean("serviceNotifiPreview", true)) {
							String userName = fromUserName;
							if ("msgText".equalsIgnoreCase(messages.get(i).type)) {
								// For example, a 25-character name exceeds 21, so it becomes its
								// first 20 characters plus "... ". A 21-character name is kept
								// whole.
								if (userName.length() > maxPreviewLength + 1) {
									userName = userName.substring(0, maxPreviewLength) + "... ";
								}
								line = userName + " : " + messageText;
							}
							else if ("msgImage".equalsIgnoreCase(messages.get(i).type)) {
								if (userName.length() > maxPreviewLength + 1) {
									userName = userName.substring(0, maxPreviewLength) + "... ";
								}
								line = userName + " : " + context.getString(R.string.Image);
							} else if ("msgVideo".equalsIgnoreCase(messages.get(i).type)) {
								if (userName.length() > maxPreviewLength + 1) {
									userName = userName.substring(0, maxPreviewLength) + "... ";
								}
								line = userName + " : " + context.getString(R.string.Video);
							} else if ("msgSticker".equalsIgnoreCase(messages.get(i).type)) {
								if (userName.length() > maxPreviewLength + 1) {
									userName = userName.substring(0, maxPreviewLength) + "... ";
								}
								line = userName + " : " + context.getString(R.string.Sticker);
							} else if ("msgVoice".equalsIgnoreCase(messages.get(i).type)) {
								if (userName.length() > maxPreviewLength + 1) {
									userName = userName.substring(0, maxPreviewLength) + "... ";
								}
								line = userName + " : " + context.getString(R.string.Voice);
							} else if ("msgFile".equalsIgnoreCase(messages.get(i).type)) {
								if (userName.length() > maxPreviewLength + 1) {
									userName = userName.substring(0, maxPreviewLength) + "... ";
								}
								line = userName + " : " + context.getString(R.string.file_message);
							} else if ("msgLocation".equalsIgnoreCase(messages.get(i).type)) {
								if (userName.length() > maxPreviewLength + 1) {
									userName = userName.substring(0, maxPreviewLength) + "... ";
								}
								line = userName + " : " + context.getString(R.string.Location);
							} else if ("msgAudio".equalsIgnoreCase(messages.get(i).type)) {
								if (userName.length() > maxPreviewLength + 1) {
									userName = userName.substring(0, maxPreviewLength) + "... ";
								}
								line = userName + " : " + context.getString(R.string.audio);
							} else if ("msgGif".equalsIgnoreCase(messages.get(i).type)) {
								if (userName.length() > maxPreviewLength + 1) {
									userName = userName.substring(0, maxPreviewLength) + "... ";
								}
								line = userName + " : " + context.getString(R.string.gif);
							}
						} else {
							line = context.getResources().getString(R.string.NewMessage);
						}
					}
				}
				else {
					// Group chats follow the same shape as service chats but read the
					// groupNotifiPriority and groupNotifiPreview keys.
					if (ChatroomManager.getGroup(messages.get(i).groupId).hasLocalData) { // group chat
						Preferences.init();
						data.ongoing = Preferences.getBoolean("groupNotifiPriority", true);
						if (SmsApp.isStarted) {
							data.text = context.getString(R.string.stars);
						} else {
							Preferences.init();
							if (Preferences.getBoolean("groupNotifiPreview", true)) {
								String userName = fromUserName;
								if ("msgText".equalsIgnoreCase(messages.get(i).type)) {
									if (userName.length() > maxPreviewLength + 1) {
										userName = userName.substring(0, maxPreviewLength) + "... ";
									}
									line = userName + " : " + messageText;
								} else if ("msgImage".equalsIgnoreCase(messages.get(i).type)) {
									if (userName.length() > maxPreviewLength + 1) {
										userName = userName.substring(0, maxPreviewLength) + "... ";
									}
									line = userName + " : " + context.getString(R.string.Image);
								} else if ("msgVideo".equalsIgnoreCase(messages.get(i).type)) {
									if (userName.length() > maxPreviewLength + 1) {
										userName = userName.substring(0, maxPreviewLength) + "... ";
									}
									line = userName + " : " + context.getString(R.string.Video);
								} else if ("msgSticker".equalsIgnoreCase(messages.get(i).type)) {
									if (userName.length() > maxPreviewLength + 1) {
										userName = userName.substring(0, maxPreviewLength) + "... ";
									}
									line = userName + " : " + context.getString(R.string.Sticker);
								} else if ("msgVoice".equalsIgnoreCase(messages.get(i).type)) {
									if (userName.length() > maxPreviewLength + 1) {
										userName = userName.substring(0, maxPreviewLength) + "... ";
									}
									line = userName + " : " + context.getString(R.string.Voice);
								} else if ("msgFile".equalsIgnoreCase(messages.get(i).type)) {
									if (userName.length() > maxPreviewLength + 1) {
										userName = userName.substring(0, maxPreviewLength) + "... ";
									}
									line = userName + " : " + context.getString(R.string.file_message);
								} else if ("msgLocation".equalsIgnoreCase(messages.get(i).type)) {
									if (userName.length() > maxPreviewLength + 1) {
										userName = userName.substring(0, maxPreviewLength) + "... ";
									}
									line = userName + " : " + context.getString(R.string.Location);
								} else if ("msgAudio".equalsIgnoreCase(messages.get(i).type)) {
									if (userName.length() > maxPreviewLength + 1) {
										userName = userName.substring(0, maxPreviewLength) + "... ";
									}
									line = userName + " : " + context.getString(R.string.audio);
								} else if ("msgGif".equalsIgnoreCase(messages.get(i).type)) {
									if (userName.length() > maxPreviewLength + 1) {
										userName = userName.substring(0, maxPreviewLength) + "... ";
									}
									line = userName + " : " + context.getString(R.string.gif);
								}
							} else {
								line = context.getResources().getString(R.string.NewMessage);
							}
						}

					} else { // private chat
						// Private chats read the chatNotifiPriority and chatNotifiPreview keys.
						Preferences.init();
						data.ongoing = Preferences.getBoolean("chatNotifiPriority", true);
						if (SmsApp.isStarted) {
							data.text = context.getString(R.string.stars);
						} else {
							Preferences.init();
							if (Preferences.getBoolean("chatNotifiPreview", true)) {
								// Only private chats fall back to the contact's display name for
								// the sender id, when the chat title gave a null or empty name.
								if (TextUtils.isEmpty(fromUserName)) {
									fromUserName = ContactController.getInstance().getDisplayName(messages.get(i).messageSender.id);
								}
								String userName = fromUserName;
								if ("msgText".equalsIgnoreCase(messages.get(i).type)) {
									if (userName.length() > maxPreviewLength + 1) {
										userName = userName.substring(0, maxPreviewLength) + "... ";
									}
									line = userName + " : " + messageText;
								} else if ("msgImage".equalsIgnoreCase(messages.get(i).type)) {
									if (userName.length() > maxPreviewLength + 1) {
										userName = userName.substring(0, maxPreviewLength) + "... ";
									}
									line = userName + " : " + context.getString(R.string.Image);
								} else if ("msgVideo".equalsIgnoreCase(messages.get(i).type)) {
									if (userName.length() > maxPreviewLength + 1) {
										userName = userName.substring(0, maxPreviewLength) + "... ";
									}
									line = userName + " : " + context.getString(R.string.Video);
								} else if ("msgGif".equalsIgnoreCase(messages.get(i).type)) {
									if (userName.length() > maxPreviewLength + 1) {
										userName = userName.substring(0, maxPreviewLength) + "... ";
									}
									line = userName + " : " + context.getString(R.string.gif);
								} else if ("msgSticker".equalsIgnoreCase(messages.get(i).type)) {
									if (userName.length() > maxPreviewLength + 1) {
										userName = userName.substring(0, maxPreviewLength) + "... ";
									}
									line = userName + " : " + context.getString(R.string.Sticker);
								} else if ("msgVoice".equalsIgnoreCase(messages.get(i).type)) {
									if (userName.length() > maxPreviewLength + 1) {
										userName = userName.substring(0, maxPreviewLength) + "... ";
									}
									line = userName + " : " + context.getString(R.string.Voice);
								} else if ("msgFile".equalsIgnoreCase(messages.get(i).type)) {
									if (userName.length() > maxPreviewLength + 1) {
										userName = userName.substring(0, maxPreviewLength) + "... ";
									}
									line = userName + " : " + context.getString(R.string.file_message);
								} else if ("msgLocation".equalsIgnoreCase(messages.get(i).type)) {
									if (userName.length() > maxPreviewLength + 1) {
										userName = userName.substring(0, maxPreviewLength) + "... ";
									}
									line = userName + " : " + context.getString(R.string.Location);
								} else if ("msgAudio".equalsIgnoreCase(messages.get(i).type)) {
									if (userName.length() > maxPreviewLength + 1) {
										userName = userName.substring(0, maxPreviewLength) + "... ";
									}
									line = userName + " : " + context.getString(R.string.audio);
								}
							} else {
								line = context.getResources().getString(R.string.NewMessage);
							}
						}
					}
				}
				// Each processed message adds exactly one line, possibly empty, so messFrom holds
				// messx entries in message order.
				messFrom.add(line);
			}

			// The main text follows the first message's chat kind and preview preference. With
			// preview off and isStarted false, data.text keeps the unread-count text set earlier.
			if (ChatroomManager.getGroup(messages.get(0).groupId).extra.mode != 0) { // service chat
				if (SmsApp.isStarted) {
					data.text = context.getString(R.string.stars);
				} else {
					Preferences.init();
					if (Preferences.getBoolean("serviceNotifiPreview", true)) {
						data.text = previewText();
					}
				}
			} else {
				if (ChatroomManager.getGroup(messages.get(0).groupId).hasLocalData) { // group chat
					if (SmsApp.isStarted) {
						data.text = context.getString(R.string.stars);
					} else {
						Preferences.init();
						if (Preferences.getBoolean("groupNotifiPreview", true)) {
							data.text = previewText();
						}
					}
				} else { // private chat
					if (SmsApp.isStarted) {
						data.text = context.getString(R.string.stars);
					} else {
						Preferences.init();
						if (Preferences.getBoolean("chatNotifiPreview", true)) {
							data.text = previewText();
						}
					}
				}
			}

			data.cancelable = true;
			data.deleteIntent = deleteIntent;
			data.contentIntent = resultPendingIntent;
			data.style = NotificationStyle.INBOX;
			// The preview lines reach the notification helper through the actions field, paired
			// with the INBOX style.
			data.actions = messFrom;
			data.color = 1367;
			data.number = R.drawable.ic_small_notification;
			data.largeIconResId = R.drawable.ic_big_notification;
			data.group = AppSettings.getInstance().flavor;
			// The channel uses the last message's chat and checks hasLocalData before extra.mode,
			// the reverse of the order above. A chat with both set therefore gets the group
			// channel here but service-chat previews above. Each key defaults to "1" when unset.
			if (ChatroomManager.getGroup(messages.get(messages.size() - 1).groupId).hasLocalData) {
				Preferences.init();
				data.category = Preferences.getString("GroupChat_id", "1");
			} else if (ChatroomManager.getGroup(messages.get(messages.size() - 1).groupId).extra.mode != 0) {
				Preferences.init();
				data.category = Preferences.getString("ServiceChat_id", "1");
			} else {
				Preferences.init();
				data.category = Preferences.getString("PrivateChat_id", "1");
			}
			NotificationHelper.getInstance(context).show(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the main text for the first message: the formatted body for text (stars when the
	 * body is null), a localized label for each known media type, or else the generic new-message
	 * string. Unlike the preview lines, it never includes a sender name.
	 */
	private String previewText() {
		if ("msgText".equalsIgnoreCase(messages.get(0).type)) {
			return messages.get(0).data != null? AppUtils.formatText(messages.get(0).data, false): context.getString(R.string.stars);
		} else if ("msgImage".equalsIgnoreCase(messages.get(0).type)) {
			return context.getString(R.string.Image);
		} else if ("msgVideo".equalsIgnoreCase(messages.get(0).type)) {
			return context.getString(R.string.Video);
		} else if ("msgSticker".equalsIgnoreCase(messages.get(0).type)) {
			return context.getString(R.string.Sticker);
		} else if ("msgVoice".equalsIgnoreCase(messages.get(0).type)) {
			return context.getString(R.string.Voice);
		} else if ("msgAudio".equalsIgnoreCase(messages.get(0).type)) {
			return context.getString(R.string.audio);
		} else if ("msgFile".equalsIgnoreCase(messages.get(0).type)) {
			return context.getString(R.string.file_message);
		} else if ("msgLocation".equalsIgnoreCase(messages.get(0).type)) {
			return context.getString(R.string.Location);
		} else if ("msgGif".equalsIgnoreCase(messages.get(0).type)) {
			return context.getString(R.string.gif);
		}
		return context.getResources().getString(R.string.NewMessage);
	}
}
