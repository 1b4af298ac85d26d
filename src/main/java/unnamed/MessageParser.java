/*
 * Turns server JSON responses into the messenger's model objects and, in several methods, writes
 * the results straight into the local database, the chatroom cache, the contact controller or
 * on-screen views. The small parsers (token, tags, referral code, tag list) return an empty
 * default when anything fails, while the larger ones (sessions, chat info, group info, channel
 * info, messages) change shared state as they go. loadGroupInfo runs on the chatroom thread while
 * holding syncLock, sends database writes to the db thread, and calls parseChannelInfo and
 * parseMessage along the way. parseAppVersion compares the remote build with the local one and
 * with stored reminder counters before it posts an update event.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import android.text.TextUtils;
import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MessageParser {
	/**
	 * Monitor held for the whole body of each runnable that loadGroupInfo posts, so those bodies
	 * never overlap. Because it has package visibility, other classes in the package can also lock
	 * on it.
	 */
	static final Object syncLock = new Object();

	/**
	 * Reads data.token from the response. Every exception is swallowed, so a body that cannot be
	 * parsed, or one without data or token, gives "". For example {"data":{"token":"abc"}} gives
	 * "abc" and {"data":{}} gives "".
	 */
	public static String parseToken (String content){
		String token = "";
		try{
			JSONObject obj = new JSONObject(AppUtils.objectToString(content));
			if(obj.has("data")){
				if(obj.getJSONObject("data").has("token")){
					token = obj.getJSONObject("data").getString("token");
				}
			}
		}catch (Exception e)
		{
		}
		return  token;
	}

	/**
	 * Builds one GroupTag from the id and title of each element in data.tags. The try wraps the
	 * whole loop, so an element without id or title ends the loop and only the tags before it are
	 * kept. Three tags where the second lacks "title" give a list of one.
	 */
	public static ArrayList<GroupTag> parseTags (String content){

		ArrayList<GroupTag> arrayList = new ArrayList<GroupTag>();
		try{
			JSONObject obj = new JSONObject(AppUtils.objectToString(content));
			if(obj.has("data")){
				if(obj.getJSONObject("data").has("tags")){
					JSONArray jsonArray=obj.getJSONObject("data").getJSONArray("tags");
					int size = jsonArray.length();
					for (int i = 0; i < size; i++) {
						JSONObject serviceJson = jsonArray.getJSONObject(i);
						GroupTag device = new GroupTag(
								serviceJson.getString("id"),
								serviceJson.getString("title"));
						arrayList.add(device);
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}


		return arrayList;
	}

	/**
	 * Splits the sessions in data into the entry flagged current, whose text goes straight into
	 * the four TextViews, and the other entries, which are returned as DetailItems. An error
	 * response or an empty body is reported and gives an empty list, and a parsing exception gives
	 * null, so callers must handle both. Because it calls setText, it must run on the thread that
	 * owns those views.
	 */
	public static ArrayList<DetailItem> fillActiveSessions(HttpResponse response, TextView txtAppVersion, TextView txtDevice, TextView txtInternet, TextView txtCurrent) {

		ArrayList<DetailItem> list = new ArrayList<>();
		try{
			if (response.error == null && !TextUtils.isEmpty(response.body)) {
				// A single DetailItem serves every entry flagged current and is never added to the
				// list. If several entries carry the flag, the later one overwrites the fields and
				// the TextViews.
				DetailItem current = new DetailItem();
				JSONObject json = new JSONObject(response.body);
				JSONArray array = json.getJSONArray("data");

				for(int i=0; i< array.length(); i++) {
					if (array.getJSONObject(i).getBoolean("current")) {
						current.appVersion = SmsApp.appContext.getString(R.string.app_version) + " "
								+ array.getJSONObject(i).getString("app_version");

						JSONObject deviceInfo = array.getJSONObject(i).getJSONObject("device_agent");
						// The name is the company (after AppUtils.capitalize) followed directly by
						// the upper-cased model, then " , ", the capitalized operating system, a
						// space and the version. Company and model have no separator between them.
						// Unlike the other branch, capitalize is called here without an empty
						// check.
						current.deviceName = AppUtils.capitalize(deviceInfo.getString("company"))
								+ deviceInfo.getString("model").toUpperCase() + " , "
								+ AppUtils.capitalize(deviceInfo.getString("operating_system")) + " "
								+ deviceInfo.getString("version");
						// last_access is read as a string and parsed as a long before formatting.
						// A non-numeric value throws NumberFormatException, which sends the whole
						// method to the catch and makes it return null.
						current.lastAccess = AppUtils.getLastSeenStatus(Long.parseLong(array.getJSONObject(i).getString("last_access")));
						// last_ip is optional. When it is missing, lastIp keeps the DetailItem's
						// default, and that default is what txtInternet shows.
						if (array.getJSONObject(i).has("last_ip"))
							current.lastIp = array.getJSONObject(i).getString("last_ip");

						txtAppVersion.setText(current.appVersion);
						txtDevice.setText(current.deviceName);
						txtInternet.setText(current.lastIp);
						txtCurrent.setText(SmsApp.appContext.getString(R.string.current_device));
					} else {
						DetailItem item = new DetailItem();
						// Only sessions that are not current record their "_id", which is the one
						// field the returned items carry beyond the display text.
						item.sessionId = array.getJSONObject(i).getString("_id");
						item.appVersion = SmsApp.appContext.getString(R.string.app_version) + " "
								+ array.getJSONObject(i).getString("app_version");

						JSONObject deviceInfo = array.getJSONObject(i).getJSONObject("device_agent");

						String company = deviceInfo.getString("company");
						// capitalize is applied only to a non-empty company or operating system.
						// An empty string is kept and concatenated as it is.
						if (!TextUtils.isEmpty(company))
							company = AppUtils.capitalize(company);

						String opSystem = deviceInfo.getString("operating_system");
						if (!TextUtils.isEmpty(opSystem))
							opSystem = AppUtils.capitalize(opSystem);

						item.deviceName = company
								+ deviceInfo.getString("model").toUpperCase() + " , "
								+ opSystem + " "
								+ deviceInfo.getString("version");

						if (array.getJSONObject(i).has("last_ip"))
							item.lastIp = array.getJSONObject(i).getString("last_ip");
						item.lastAccess = AppUtils.getLastSeenStatus(Long.parseLong(array.getJSONObject(i).getString("last_access")));

						list.add(item);
					}
				}
			} else {
				// The report puts the url, the raw body, and either the error message or "--" into
				// a single exception text, and the empty list is still returned.
				AppUtils.reportErrorDelayed(new Exception("GetActiveSessionsTask->"
						+ response.url + "->" + response.body + "->"
						+ ((response.error != null) ? response.error.getMessage() : "--")));
			}
			return list;
		} catch (Exception e) {
			// Any parse failure from here on discards the list built so far, so callers see null,
			// not a partial list.
			AppUtils.reservedB();
			AppUtils.reportErrorDelayed(e);
			return null;
		}
	}
	/**
	 * Returns the remote version code from data.version, or 0 when the body is empty or any step
	 * throws. Only a run that reaches the end stores LAST_CHECK_VERSION and LAST_APP_VERSION_CODE.
	 * An update event is posted only when every gate below passes.
	 */
	public static int parseAppVersion(String responseBody) {
		try {
			if (TextUtils.isEmpty(responseBody))
				return 0;
			JSONObject obj = new JSONObject(responseBody);
			JSONObject data = obj.getJSONObject("data");
			int version_code = Integer.parseInt(data.getString("version"));
			// The local baseline is the larger of the installed code and
			// FORCE_DOWNLOADED_APK_VERSION_CODE. For example, installed 40, stored 42 and remote
			// 42 make 42 > 42 false, so no further checks run.
			int versionCodeInt = Math.max(AppUtils.getVersionCode(), Preferences.getInstance().getInt("FORCE_DOWNLOADED_APK_VERSION_CODE", 0));
			boolean dialog = false;
			if (version_code > versionCodeInt) {
				String version = data.getString("version_name");
				String[] versionParts = version.split("\\.");
				String[] myVersionParts = AppUtils.getVersionName().split("\\.");
				// Both version names need at least two dot-separated parts, so a name like "5"
				// skips the dialog logic. A non-numeric part throws, which returns 0 without
				// storing the two preferences.
				if (versionParts.length > 1 && myVersionParts.length > 1) {
					int remote_major = Integer.parseInt(versionParts[0]);
					int remote_minor = Integer.parseInt(versionParts[1]);
					int my_major = Integer.parseInt(myVersionParts[0]);
					int my_minor = Integer.parseInt(myVersionParts[1]);

					// The confirm flag is switched back on only when the remote code is above the
					// force-downloaded code. Otherwise the stored flag, which defaults to true,
					// decides.
					if (version_code > Preferences.getInstance().getInt("FORCE_DOWNLOADED_APK_VERSION_CODE", 0))
						Preferences.getInstance().put("SHOW_UPDATE_CONFIRM_DIALOG", true);
					int timesShown = Preferences.getInstance().getInt("SHOW_UPDATE_CONFIRM_DIALOG_COUNTS", 0);
					// A reminder is considered only when linkTrusted is set, the confirm flag is
					// true, and it has been shown at most 3 times.
					if (AppSettings.getInstance().linkTrusted
							&& Preferences.getInstance().getBoolean("SHOW_UPDATE_CONFIRM_DIALOG", true) && timesShown <= 3) {
						long interval = 0;
						// A count of 0 matches no case, so interval stays 0 and any positive time
						// since the last showing is enough. Counts 1 to 3 wait for the matching
						// ApiConfig interval.
						switch (timesShown) {
							case 1:
								interval = ApiConfig.reminderIntervalOne;
								break;
							case 2:
								interval = ApiConfig.reminderIntervalTwo;
								break;
							case 3:
								interval = ApiConfig.reminderIntervalThree;
								break;
						}
						// The elapsed time is measured from SHOW_UPDATE_CONFIRM_DIALOG_LAST_TIME,
						// which defaults to 0, so a value that was never stored makes the elapsed
						// time the current epoch millis.
						dialog = System.currentTimeMillis() - Preferences.getInstance().getLong("SHOW_UPDATE_CONFIRM_DIALOG_LAST_TIME", 0L) > interval;
					}

					// Version names are compared by major first and then minor. Remote 3.2 against
					// local 3.1 passes, 3.1 against 3.1 fails even with a higher code, and 2.9
					// against 3.1 fails.
					if (dialog && (((remote_major - my_major) > 0) || ((remote_major == my_major) && ((remote_minor - my_minor) > 0)))) {
						// The event carries the whole data object. This method does not change the
						// shown count or the last-shown time itself.
						SmsApp.getImageLoader().post(new GroupParsedEvent(data));
					}
				}
			}
			Preferences.getInstance().put("LAST_CHECK_VERSION", System.currentTimeMillis());
			Preferences.getInstance().put("LAST_APP_VERSION_CODE", version_code);
			return version_code;
		} catch (Exception e) {
			AppUtils.logError(AppUtils.class, "parseAppVersion");
			return 0;
		}
	}
	/**
	 * Takes data.ref_code only when the body has code equal to 200. Any other code, a missing
	 * field or an exception gives "", so {"code":403} gives "".
	 */
	public static String parseRefCode(HttpResponse response) {
		String refCode = "";
		try {
			JSONObject resJson = new JSONObject(AppUtils.objectToString(response.body));
			if (resJson.has("code") && resJson.getInt("code") == 200) {
				if (resJson.has("data") && resJson.getJSONObject("data").has("ref_code"))
					refCode = resJson.getJSONObject("data").getString("ref_code");
			}
		} catch (Exception ignored) {
		}
		return refCode;
	}

	/**
	 * Builds a GroupInfo2 from data.data when the type is "channel" or "group", compared without
	 * regard to case. Other types, an empty body or a JSONException give null. For a member whose
	 * group is not yet known, it also stores the chatroom and its last message.
	 */
	public static GroupInfo2 parseChatInfo(String responseBody) {
		if (!TextUtils.isEmpty(responseBody)) {
			try {
				JSONObject jsonData = new JSONObject(responseBody).getJSONObject("data");
				String type = jsonData.getString("type");
				// The channel and group branches match line for line except for isChannel.
				if ("channel".equalsIgnoreCase(type)) {
					JSONObject dataJSON = jsonData.getJSONObject("data");
					GroupInfo2 g = new GroupInfo2();
					g.groupId = dataJSON.getInt("groupId");
					// service_id is stored as role, and a JSON null becomes 0.
					g.role = dataJSON.isNull("service_id") ? 0 : dataJSON.getInt("service_id");
					g.setPrivacy(dataJSON.getString("access"));
					g.createdBy = dataJSON.has("identifier") ? dataJSON.getString("identifier") : null;
					g.hash = dataJSON.has("hash") ? dataJSON.getString("hash") : null;
					g.memberCount = dataJSON.isNull("member_count") ? 0 : dataJSON.getInt("member_count");
					g.background = dataJSON.isNull("background") ? null : dataJSON.getString("background");
					// description falls back to "" when it is missing or null, while createdBy and
					// hash fall back to null only when they are missing.
					g.description = dataJSON.has("description") && !dataJSON.isNull("description")
							? dataJSON.getString("description") : "";
					g.title = dataJSON.getString("name");
					// The avatars object is required, and a missing one throws and makes the
					// method return null. Key 512 fills the uri and key 128 fills the path.
					g.setUri(dataJSON.getJSONObject("avatars").isNull("512") ? null : dataJSON.getJSONObject("avatars").getString("512"));
					g.setPath(dataJSON.getJSONObject("avatars").isNull("128") ? null : dataJSON.getJSONObject("avatars").getString("128"));
					g.isChannel = true;
					g.isGroup = true;
					g.setLastReadId2(-1L);
					if (dataJSON.has("is_member") && !dataJSON.isNull("is_member") && dataJSON.getBoolean("is_member")) {
						try {
							// A cached group whose groupId is 0 or less is treated as not yet
							// stored, so the chatroom and last message are saved only once.
							if(ChatroomManager.getGroup(g.groupId).groupId <= 0 ) {
								MessageDatabase messageDB = SmsApp.dataManager;
								MessageDatabase.saveChatroom(g);
								ChatMessage message;
								// Here lastMessage is required. If it is missing, the inner catch
								// prints the exception while the chatroom saved just before stays
								// saved. The lastReadId just set is what parseMessage compares the
								// message id against.
								message = parseMessage(dataJSON.getJSONObject("lastMessage"), g.lastReadId, 0, 0);
								// Only a message with a positive server id is saved.
								if (message != null && message.serverId > 0) {
									messageDB = SmsApp.dataManager;
									MessageDatabase.saveMessage(message, null);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						// A non-member's group is not stored. Only the last message id is recorded
						// on the draft.
						if (!dataJSON.isNull("lastMessage"))
							g.draft.setLastMessageId(dataJSON.getJSONObject("lastMessage").getLong("id"));
					}
					return g;
				} else if ("group".equalsIgnoreCase(type)) {
					JSONObject dataJSON = jsonData.getJSONObject("data");
					GroupInfo2 g = new GroupInfo2();
					g.groupId = dataJSON.getInt("groupId");
					g.role = dataJSON.isNull("service_id") ? 0 : dataJSON.getInt("service_id");
					g.setPrivacy(dataJSON.getString("access"));
					g.createdBy = dataJSON.has("identifier") ? dataJSON.getString("identifier") : null;
					g.hash = dataJSON.has("hash") ? dataJSON.getString("hash") : null;
					g.memberCount = dataJSON.isNull("member_count") ? 0 : dataJSON.getInt("member_count");
					g.background = dataJSON.isNull("background") ? null : dataJSON.getString("background");
					g.description = dataJSON.has("description") && !dataJSON.isNull("description")
							? dataJSON.getString("description") : "";
					g.title = dataJSON.getString("name");
					g.setUri(dataJSON.getJSONObject("avatars").isNull("512") ? null : dataJSON.getJSONObject("avatars").getString("512"));
					g.setPath(dataJSON.getJSONObject("avatars").isNull("128") ? null : dataJSON.getJSONObject("avatars").getString("128"));
					// Identical to the channel branch except that isChannel is false.
					g.isChannel = false;
					g.isGroup = true;
					g.setLastReadId2(-1L);
					if (dataJSON.has("is_member") && !dataJSON.isNull("is_member") && dataJSON.getBoolean("is_member")) {
						try {
							if(ChatroomManager.getGroup(g.groupId).groupId <= 0 ) {
								MessageDatabase messageDB = SmsApp.dataManager;
								MessageDatabase.saveChatroom(g);
								ChatMessage message;
								message = parseMessage(dataJSON.getJSONObject("lastMessage"), g.lastReadId, 0, 0);
								if (message != null && message.serverId > 0) {
									messageDB = SmsApp.dataManager;
									MessageDatabase.saveMessage(message, null);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						if (!dataJSON.isNull("lastMessage"))
							g.draft.setLastMessageId(dataJSON.getJSONObject("lastMessage").getLong("id"));
					}
					return g;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Returns at once. The parsing runs later on the chatroom thread, and the callback is always
	 * invoked there with the group, including after a failure. In that case the group may be only
	 * partly updated, or a fresh GroupInfo2 if the failure came before the lookup.
	 */
	public static void loadGroupInfo(final String response, final GroupListener callback0) {

		AppUtils.reservedX();
		ChatroomManager.getChatroomThread().postDelayed(new Runnable() {
			final String json = response;
			// Always true, so whether the last message is parsed depends only on the data.
			final boolean notifyNew = true;
			final GroupListener callback = callback0;

			public final void run() {
				synchronized (syncLock) {

					// This empty instance reaches the callback only if parsing fails before
					// getGroup returns.
					GroupInfo2 group = new GroupInfo2();
					try {
						JSONObject data = new JSONObject(json).getJSONObject("data");
						// Every field below is written directly into the object getGroup returns,
						// before updateOrInsertChatroom runs.
						group = ChatroomManager.getGroup(data.getLong("groupId"));
						final GroupInfo2 loadedGroup = group;
						// The server's "read" value serves as the last read id, not as a badge
						// count.
						long badgeCount = (data.isNull("read") ? 0 : data.getInt("read"));
						group.role = data.isNull("service_id") ? 0 : data.getInt("service_id");

						// For a known chat the read id only moves forward. Client 50 with server
						// 45 stays 50, and client 40 with server 45 becomes 45.
						if (group.groupId > 0) { //Already in chat
							new StringBuilder("groupId=").append(group.groupId).append("   serverLastReadId=").append(badgeCount)
									.append("   clientLastReadId=").append(group.lastReadId);
							if (group.lastReadId <= badgeCount)
								group.setLastReadId2(badgeCount);
						} else {
							// A new chat takes the server's read id, and takes the badge only when
							// role is 0.
							group.setLastReadId2(badgeCount);
							if (group.role == 0)
								group.setBadgeCount(data.isNull("badge") ? 0 : data.getInt("badge"));
						}
						group.groupId = data.getLong("groupId");
						// deletedTo is read with getInt and widened to long, and it defaults to 0
						// when missing or null.
						group.setDeletedTo2(data.has("deletedTo") && !data.isNull("deletedTo") ? data.getInt("deletedTo") : 0L);
						group.hash = data.has("hash") && !data.isNull("hash") ? data.getString("hash") : null;
						group.createdBy = data.has("identifier") && !data.isNull("identifier") ? data.getString("identifier") : null;
						group.background = data.isNull("background") ? null : data.getString("background");
						// These three flags check only has(), so a JSON null throws and skips the
						// rest of the parse.
						group.muted = data.has("mute") && data.getBoolean("mute");
						group.official = data.has("official") && data.getBoolean("official");
						group.hasAds = data.has("ads") && data.getBoolean("ads");
						new StringBuilder("parseGroupInfo badgeCount=")
								.append(data.has("badge") && !data.isNull("badge") ? data.getInt("badge") : 0);

						if (data.has("pinMessage") && !data.isNull("pinMessage"))
							group.pinnedMessageId = data.getLong("pinMessage");
						if (data.has("description") && !data.isNull("description"))
							group.description = data.getString("description");
						if (data.has("access") && !data.isNull("access"))
							group.setPrivacy(data.getString("access"));
						else
							group.setPrivacy("");

						// A missing join_link clears any invite link kept from an earlier load.
						if (data.has("join_link"))
							group.inviteLink = data.getString("join_link");
						else group.inviteLink = null;

						// A chat with no read id yet is treated as read up to its stored last
						// message.
						if (group.lastReadId == 0 && group.lastMessage.serverId > group.lastReadId)
							group.setLastReadId2(group.lastMessage.serverId);

						// Both group and channel set isGroup. A private chat with opposite_id sets
						// avatarType and a label from it. Other types leave those fields
						// unchanged.
						if ("group".equalsIgnoreCase(data.getString("type")) || "channel".equalsIgnoreCase(data.getString("type"))) {
							group.isGroup = true;
							group.isChannel = "channel".equalsIgnoreCase(data.getString("type"));
							group.title = data.getString("name");
							if (data.has("avatars")) {
								group.setUri(data.getJSONObject("avatars").isNull("512") ? null : data.getJSONObject("avatars").getString("512"));
								group.setPath(data.getJSONObject("avatars").isNull("128") ? null : data.getJSONObject("avatars").getString("128"));
							} else {
								group.setUri(null);
								group.setPath(null);
							}
							group.memberCount = data.isNull("member_count") ? 0 : data.getInt("member_count");
							group.chatLabel = AppUtils.getGroupLabel(group.groupId);
						} else if ("private".equalsIgnoreCase(data.getString("type")) && !data.isNull("opposite_id")) {
							int opposite_id = data.getInt("opposite_id");
							group.avatarType = opposite_id;
							group.chatLabel = AppUtils.formatDate(opposite_id);
							if (data.has("avatars")) {
								group.setUri(data.getJSONObject("avatars").isNull("512") ? null : data.getJSONObject("avatars").getString("512"));
								group.setPath(data.getJSONObject("avatars").isNull("128") ? null : data.getJSONObject("avatars").getString("128"));
							} else {
								group.setUri(null);
								group.setPath(null);
							}
							// A contact is added only for a positive opposite id, using the name
							// and both avatar sizes when they are present.
							if (opposite_id > 0) {
								ContactController.getInstance().addContactFull(opposite_id, data.has("name") && !data.isNull("name") ? data.getString("name") : null,
										data.has("avatars") && !data.getJSONObject("avatars").isNull("512") ? data.getJSONObject("avatars").getString("512") : null,
										data.has("avatars") && !data.getJSONObject("avatars").isNull("128") ? data.getJSONObject("avatars").getString("128") : null);
							}
						}

						// For plain groups, "users" is required, and a missing value throws and
						// skips everything after it.
						if (group.isGroup && !group.isChannel) { // Create contact for group
							AppUtils.ensureSessionReady();
							// A TypeToken is needed because Gson cannot recover List<UserProfile>
							// from a raw class.
							java.lang.reflect.Type type = new TypeToken<List<UserProfile>>() {
							}.getType();
							List<UserProfile> users = (List<UserProfile>) SmsApp.getGson().fromJson(data.getString("users"), type);
							ContactController.getInstance().addContacts(users);

							// Saving the members is deferred to the db thread and uses the
							// captured group and list.
							TaskThreads.dbThread.postDelayed(new Runnable() {
								public final void run() {
									MessageDatabase messageDB = SmsApp.dataManager;
									MessageDatabase.saveGroupUsers(loadedGroup.groupId, users);
								}
							}, 0L);
							// Precedence is is_owner giving 2, otherwise is_admin giving 1,
							// otherwise the earlier service_id value. An owner id equal to the
							// current user's then forces 2.
							if (data.has("is_owner") && !data.isNull("is_owner") && data.getBoolean("is_owner"))
								group.role = 2;
							else if (data.has("is_admin") && !data.isNull("is_admin") && data.getBoolean("is_admin"))
								group.role = 1;
							if (data.has("owner") && !data.isNull("owner")) {
								// The runnable reads data.getInt("owner") again when it runs on
								// the db thread, and any failure there is only printed.
								TaskThreads.dbThread.postDelayed(new Runnable() {
									public final void run() {
										try {
											MessageDatabase messageDB = SmsApp.dataManager;
											MessageDatabase.setGroupOwner(loadedGroup.groupId, data.getInt("owner"));
										} catch (Exception e) {
											e.printStackTrace();
										}

									}
								}, 0L);

								if (data.getInt("owner") == ContactController.getInstance().getMyContact().userId)
									group.role = 2;
							}
							AppUtils.logMessage("parseContactonJoin");
						}

						// For channels the owner or admin level goes to optionalValue instead of
						// role, and the owner is stored as a ChatMemberJoin.
						if (group.isChannel) {
							if (data.has("is_owner") && !data.isNull("is_owner") && data.getBoolean("is_owner"))
								group.optionalValue = 2;
							else if (data.has("is_admin") && !data.isNull("is_admin") && data.getBoolean("is_admin"))
								group.optionalValue = 1;
							if (data.has("owner") && !data.isNull("owner")) {
								TaskThreads.dbThread.postDelayed(new Runnable() {
									public final void run() {
										try {
											MessageDatabase messageDB = SmsApp.dataManager;
											MessageDatabase.saveMemberJoin(new ChatMemberJoin(loadedGroup.groupId, data.getInt("owner"), true, true));
										} catch (Exception e) {
											e.printStackTrace();
										}

									}
								}, 0L);
								if (data.getInt("owner") == ContactController.getInstance().getMyContact().userId)
									group.optionalValue = 2;
							}
						}
						// Tags are kept as raw JSON text, and parseTagList turns that text back
						// into GroupTag objects.
						if ((group.isChannel || group.isGroup) && data.has("tags") && !data.isNull("tags"))
							group.tags = data.getJSONArray("tags").toString();
						// the role given above is stored now: the chat's write below is skipped for an admin without service_info
						final int role = group.role;
						TaskThreads.dbThread.postDelayed(() -> MessageDatabase.updateRole(loadedGroup.groupId, role), 0L);
						// Taken as a whole, this condition holds whenever role > 0. Only
						// service_info is passed on, and parseChannelInfo stores it as the group's
						// extra.
						if ((group.isChannel || group.role > 0 || group.isGroup) && group.role > 0) {
							long groupId = group.groupId;
							JSONObject serviceInfo = data.getJSONObject("service_info");
							int badge = data.has("badge") && !data.isNull("badge") ? data.getInt("badge") : 0;
							MessageParser.parseChannelInfo(groupId, serviceInfo);
						}
						// With a negative pending count the chatroom is updated without looking at
						// the last message.
						if (ChatroomManager.getPendingCount() < 0) {
							ChatroomManager.updateOrInsertChatroom(group, false);
						} else {
							if (notifyNew && !data.isNull("lastMessage")) {
								// The message's read state is worked out from the group's read id
								// as it stands after the updates above.
								ChatMessage message = parseMessage(data.getJSONObject("lastMessage"), group.lastReadId, 0, 0);
								ChatroomManager.updateOrInsertChatroom(group, false);
								// A message newer than the draft's server id is marked seen.
								// Otherwise listeners are notified and the chatroom is saved on
								// the db thread.
								if (message.serverId > 0 && group.draft.serverId < message.serverId) {
									MessageManager.markMessageSeen(message, new boolean[]{false});
								} else {
									ChatroomManager.notifyChatroomChanged(group.groupId, true, true, false);
									TaskThreads.dbThread.postDelayed(new Runnable() {
										public final void run() {
											MessageDatabase messageDB = SmsApp.dataManager;
											MessageDatabase.saveChatroom(loadedGroup);
										}
									}, 0L);
								}
							} else {
								// Without a last message, only its time is updated, and this
								// branch writes nothing to the chatroom store.
								if (data.has("last_message_time") && !data.isNull("last_message_time"))
									group.lastMessage.setTime(data.getLong("last_message_time"));
							}
						}
					} catch (Exception e) {
						AppUtils.reservedB();
					}

					// The callback runs on the chatroom thread while syncLock is still held.
					if (callback != null)
						callback.onGroupLoaded(group);
				}
			}

		}, 0L);

	}

	/**
	 * Returns at once, and applyUpdate runs later on the global thread with the same contact
	 * object.
	 */
	public static void postUpdate(final UserProfile newContact, final ContactInfoListener callback0) {

		TaskThreads.globalThread.postDelayed(new Runnable() {
			final ContactInfoListener callback = callback0;

			public final void run() {
				applyUpdate(newContact, callback);
			}

		}, 0L);
	}

	/**
	 * The contact is saved first. A userId below 10 clears the system users and returns without
	 * updating the cache or calling the callback.
	 */
	private static void applyUpdate(UserProfile contact, ContactInfoListener callback) {
		try {
			MessageDatabase messageDB = SmsApp.dataManager;
			MessageDatabase.saveContact(contact);
			if (contact.userId < 10) {
				MessageDatabase.clearSystemUsers();
				return;
			}
			// An already cached entry supplies the display name and mobile, replacing those fields
			// on the incoming contact.
			if (ContactController.getInstance().contactsById.containsKey(contact.userId)) {
				contact.contactNickname = ContactController.getInstance().contactsById.get(contact.userId).getDisplayName();
				contact.mobile = ContactController.getInstance().contactsById.get(contact.userId).mobile;
			}
			// If no display name results, the plain nickname is used.
			if (TextUtils.isEmpty(contact.getDisplayName()))
				contact.contactNickname = contact.nickname;
			// The merged contact replaces the cache entry before the callback sees it.
			ContactController.getInstance().contactsById.put(contact.userId, contact);
			if (callback != null)
				callback.onContactLoaded(contact);
		} catch (Exception e) {
			AppUtils.reservedB();
		}
	}

	/**
	 * Builds a Service2 from the JSON, saves it, records roleFlags[serviceId] as price == 0, and
	 * attaches it as the group's extra. Any missing required field throws before the save, so
	 * nothing is stored.
	 */
	public static void parseChannelInfo(long groupId, JSONObject resJson) {
		try {
			Service2 s = new Service2();
			s.serviceId = resJson.getInt("_id");
			s.name = resJson.getString("title");
			s.description = resJson.getString("description");
			s.categoryId = resJson.getInt("category_id");
			s.price = resJson.getInt("price");
			s.contentProvider = resJson.getString("content_provider");
			s.iconUrl = resJson.getJSONObject("avatar").getString("128");
			s.url = resJson.getJSONObject("avatar").getString("512");
			s.background = resJson.isNull("background") ? null : resJson.getString("background");
			s.setMode(resJson.getString("type"));
			// suspend arrives as a string and is parsed as an integer, and a non-numeric value
			// aborts the whole parse.
			s.suspended = Integer.parseInt(resJson.getString("suspend"));
			s.sendType = resJson.getString("send_type");
			s.memberCount = resJson.has("member_count") ? resJson.getInt("member_count") : 0;
			// If either avatar is the literal text "null", both urls are cleared together.
			if ("null".equals(s.iconUrl) || "null".equals(s.url)) {
				s.iconUrl = null;
				s.url = null;
			}
			if (resJson.has("isSubscribed"))
				s.isSubscribed = resJson.getInt("isSubscribed") == 1;
			if (resJson.has("subscribeDate"))
				s.subscribeDate = resJson.getInt("subscribeDate");
			s.updateTime = System.currentTimeMillis();

			MessageDatabase messageDB = SmsApp.dataManager;
			MessageDatabase.saveChannel(s);
			// For example, price 0 stores true and price 5 stores false.
			ApiConfig.roleFlags.put(s.serviceId, s.price == 0);
			if (groupId > 0) {
				ChatroomManager.getGroup(groupId).extra = s;
			} else {
				// A groupId of 0 or less makes the lookup go by service id instead.
				ChatroomManager.getGroupByKey(LookupKind.SERVICE_ID, s.serviceId).extra = s;
			}
		} catch (Exception e) {
			AppUtils.reservedB();
		}
	}

	/**
	 * Maps a message JSON into a ChatMessage and returns null only for a null object. When a field
	 * throws, the exception is reported and the partly filled message is still returned.
	 */
	public static ChatMessage parseMessage(JSONObject object, long serverLastReadId, long clientLastReadId, long ownServerLastReadId) {

		ChatMessage chatMessage = null;
		if (object != null) {
			try {
				chatMessage = new ChatMessage();
				chatMessage.groupId = object.getLong("to");
				chatMessage.type = object.getString("type");
				chatMessage.data = (object.has("data") && !object.isNull("data") ? object.getString("data") : "");
				chatMessage.replyKeyboard = object.has("reply_keyboard") ? object.getString("reply_keyboard") : "";
				chatMessage.inlineKeyboard = object.has("inline_keyboard") ? object.getString("inline_keyboard") : "";
				chatMessage.form = object.has("form") ? object.getString("form") : "";
				chatMessage.forward = object.has("forward") ? object.getString("forward") : "";
				chatMessage.setServerId(object.getLong("id"));
				chatMessage.setTime(object.getLong("time"));
				chatMessage.replyId = object.has("reply") ? object.getLong("reply") : 0;
				chatMessage.editTime = object.has("edited") && !object.isNull("edited") ? object.getLong("edited") : 0;
				chatMessage.likeCount = object.has("like") ? object.getInt("like") : 0;
				chatMessage.liked = object.has("liked") && object.getBoolean("liked") ? 1 : 0;
				chatMessage.viewCount = object.has("view") ? object.getInt("view") : 0;
				chatMessage.isAd = object.has("ads") && !object.isNull("ads") && (object.getBoolean("ads"));

				if (!"msgText".equalsIgnoreCase(chatMessage.type)) {
					// For the listed types, desc is pulled out of the data JSON. Malformed data is
					// only printed, and parsing goes on.
					if (ApiConfig.jsonMessageTypes.contains(chatMessage.type)) {
						try {
							JSONObject tmpJSON = new JSONObject(chatMessage.data);
							if (tmpJSON.has("desc") && !tmpJSON.isNull("desc"))
								chatMessage.description = tmpJSON.getString("desc");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				// state codes: 6 unread, 3 and 2 matched read ids, 1 otherwise
				if (chatMessage.serverId > serverLastReadId)
					chatMessage.setState(6);
				else if (chatMessage.serverId == clientLastReadId)
					chatMessage.setState(3);
				else if (chatMessage.serverId == ownServerLastReadId)
					chatMessage.setState(2);
				else chatMessage.setState(1);

				// Deleted messages are forced to 1 after the read-id comparison. With read ids
				// 100, 90 and 80, id 101 would get 6, but a deleted id 101 ends with 1.
				if ("deleted".equalsIgnoreCase(chatMessage.type))
					chatMessage.setState(1);

				// The sender id is set only when from.id is not null, and the sender is registered
				// with the contact controller by name and username.
				if (object.has("from") && !object.isNull("from")) {
					JSONObject from = object.getJSONObject("from");
					if (!from.isNull("id")) {
						chatMessage.messageSender.id = from.getInt("id");
						String name = from.isNull("name") ? null : from.getString("name");
						String username = !from.isNull("user") ? from.getString("user") : null;
						ContactController.getInstance().addGapContact(chatMessage.messageSender.id, name, username);
					}
				}

				// Service messages get viewType 3, and their data is replaced by the first value
				// from parseGroupModification. The mobile for userJoin is still read from the
				// original object, which must hold a JSON object under data.
				if (ApiConfig.serviceMessageTypes.contains(chatMessage.type)) {
					chatMessage.viewType = 3;
					chatMessage.data = AppUtils.parseGroupModification(chatMessage.type, chatMessage.data).first;
					if ("groupLeave".equalsIgnoreCase(chatMessage.type)) {
						// do nothing
					} else if ("userJoin".equalsIgnoreCase(chatMessage.type)) {
						chatMessage.setState(0);
						ContactController.getInstance().setStatus(chatMessage.messageSender.id, object.getJSONObject("data").getString("mobile"));
					}
				} else {
					if (!"deleted".equalsIgnoreCase(chatMessage.type)) {
						// Other messages that are not deleted get 11 for ads, 2 when the sender is
						// the current user, and 1 otherwise.
						chatMessage.viewType = chatMessage.isAd ? 11 :
								(chatMessage.viewType == 3 ? chatMessage.viewType :
										ContactController.getInstance().getMyContact().userId == chatMessage.messageSender.id ? 2 : 1);
					}
				}
			} catch (Exception e) {
				// The partly filled message is still returned after the report.
				AppUtils.reservedB();
				AppUtils.reportErrorDelayed(e);
			}
		}
		return chatMessage;
	}

	/**
	 * Does the same mapping as parseMessage but never reads ads and does no read-id comparison, so
	 * the state is set only for deleted and userJoin messages. Every exception is swallowed
	 * silently and the partial message is returned.
	 */
	public static ChatMessage parseMessageQuick(JSONObject object) {
		ChatMessage chatMessage = null;
		if (object != null) {
			try {
				chatMessage = new ChatMessage();
			} catch (Exception e) {
				// A failing constructor gives null. Later failures still return the object.
				return null;
			}
			try {
				chatMessage.groupId = object.getLong("to");
				chatMessage.type = object.getString("type");
				chatMessage.data = (object.has("data") && !object.isNull("data") ? object.getString("data") : "");
				chatMessage.replyKeyboard = object.has("reply_keyboard") ? object.getString("reply_keyboard") : "";
				chatMessage.inlineKeyboard = object.has("inline_keyboard") ? object.getString("inline_keyboard") : "";
				chatMessage.form = object.has("form") ? object.getString("form") : "";
				chatMessage.forward = object.has("forward") ? object.getString("forward") : "";
				chatMessage.setServerId(object.getLong("id"));
				chatMessage.setTime(object.getLong("time"));
				chatMessage.replyId = object.has("reply") ? object.getLong("reply") : 0;
				chatMessage.editTime = object.has("edited") && !object.isNull("edited") ? object.getLong("edited") : 0;
				chatMessage.likeCount = object.has("like") ? object.getInt("like") : 0;
				chatMessage.liked = object.has("liked") && object.getBoolean("liked") ? 1 : 0;
				chatMessage.viewCount = object.has("view") ? object.getInt("view") : 0;

				if (!"msgText".equalsIgnoreCase(chatMessage.type)) {
					if (ApiConfig.jsonMessageTypes.contains(chatMessage.type)) {
						try {
							JSONObject tmpJSON = new JSONObject(chatMessage.data);
							if (tmpJSON.has("desc") && !tmpJSON.isNull("desc"))
								chatMessage.description = tmpJSON.getString("desc");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				if ("deleted".equalsIgnoreCase(chatMessage.type))
					chatMessage.setState(1);

				if (object.has("from") && !object.isNull("from")) {
					JSONObject from = object.getJSONObject("from");
					if (!from.isNull("id")) {
						chatMessage.messageSender.id = (chatMessage.messageSender.id = from.getInt("id"));
						String name = from.isNull("name") ? null : from.getString("name");
						String username = !from.isNull("user") ? from.getString("user") : null;
						ContactController.getInstance().addGapContact(chatMessage.messageSender.id, name, username);
					}
				}

				if (ApiConfig.serviceMessageTypes.contains(chatMessage.type)) {
					chatMessage.viewType = 3;
					chatMessage.data = AppUtils.parseGroupModification(chatMessage.type, chatMessage.data).first;
					if ("groupLeave".equalsIgnoreCase(chatMessage.type)) {
						// do nothing
					} else if ("userJoin".equalsIgnoreCase(chatMessage.type)) {
						chatMessage.setState(0);
						ContactController.getInstance().setStatus(chatMessage.messageSender.id, object.getJSONObject("data").getString("mobile"));
					}
				} else {
					if (!"deleted".equalsIgnoreCase(chatMessage.type)) {
						chatMessage.viewType = chatMessage.isAd ? 11 :
								(chatMessage.viewType == 3 ? chatMessage.viewType :
										ContactController.getInstance().getMyContact().userId == chatMessage.messageSender.id ? 2 : 1);
					}
				}
			} catch (Exception e) {
			}
		}
		return chatMessage;
	}

	/**
	 * Expects a JSON array of objects keyed by _id and title, not the id key that parseTags uses.
	 * Entries missing either key are skipped, so [{"_id":"1","title":"News"},{"_id":"2"}] gives
	 * one tag. Invalid JSON or an element that is not an object stops the loop and keeps only the
	 * tags read before it.
	 */
	public static ArrayList<GroupTag> parseTagList(String tag) {
		ArrayList<GroupTag> result = new ArrayList<>();
		try {
			if (tag != null && !TextUtils.isEmpty(tag)) {
				JSONArray tagArray = new JSONArray(tag);
				int len = tagArray.length();
				if (len > 0) {
					JSONObject obj;
					for (int i = 0; i < len; i++) {
						obj = tagArray.getJSONObject(i);
						if (obj.has("_id") && !obj.isNull("_id") && obj.has("title") && !obj.isNull("title")) {
							GroupTag sp = new GroupTag(obj.getString("_id"), obj.getString("title"));
							result.add(sp);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
