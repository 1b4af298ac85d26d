/*
 * Applies a group action message from the server to local state. The action string is mapped to a
 * numeric code and the optional JSON in message.extra is parsed. Each code then updates the chat
 * store, the member list, contacts and the message's own extra text, and usually marks the message
 * seen. A join or a creation may then ask the server for group info through a listener. A
 * GroupActionEvent is built along the way and is posted at the end only when the affected group is
 * open. Any exception is logged with user ids and the app's debug messages rather than thrown.
 */
package unnamed;

import com.google.gson.Gson;
import android.text.TextUtils;

import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;

import org.json.JSONObject;

final class GroupActionMessageTask
implements Runnable {
    /**
     * The message being applied. Its extra starts as a JSON string, and most actions replace it
     * with a short summary.
     */
    final ChatMessage message;
    /**
     * The raw payload text. Joins and group creation parse it with Gson into a TransferInfo.
     */
    final String text;

    GroupActionMessageTask(ChatMessage message, String text) {
        this.message = message;
        this.text = text;
    }

    @Override
    public final void run() {
        try {
            int actionCode;
            // Stays null when the message carries no extra, and in that case the kick handling
            // does nothing.
            JSONObject extraJson = null;
            if (this.message.extra != null) {
                // extra is held as an Object and cast here, so a non-string value throws
                // ClassCastException, which the outer catch logs.
                String extra = (String) this.message.extra;
                extraJson = new JSONObject(extra);
            }
            // The status is set to 3 before any action is handled, so it stays set even when a
            // later step throws.
            this.message.setStatus(3);
            // The event starts with the action and group id. The message's server id serves as
            // both its request id and its sender id, and later cases add the affected user id or
            // role.
            GroupActionEvent event = new GroupActionEvent(this.message.action, this.message.groupId);
            event.requestId = event.senderId = String.valueOf(this.message.serverId);
            // Maps the action name to a code: 0 and 1 are pin and unpin, 2 join, 3 leave, 4 kick,
            // 5 rename, 6 avatar and 7 create. Any other name gives -1, which no case handles, so
            // only the final event post runs.
            switch (this.message.action) {
                case "groupCreate": {
                    actionCode = 7;
                    break;
                }
                case "groupJoin": {
                    actionCode = 2;
                    break;
                }
                case "groupLeave": {
                    actionCode = 3;
                    break;
                }
                case "groupKick": {
                    actionCode = 4;
                    break;
                }
                case "groupName": {
                    actionCode = 5;
                    break;
                }
                case "groupAvatar": {
                    actionCode = 6;
                    break;
                }
                case "pinMessage": {
                    actionCode = 0;
                    break;
                }
                case "unpinMessage": {
                    actionCode = 1;
                    break;
                }
                default: {
                    actionCode = -1;
                }
            }
            switch (actionCode) {
                case 2: {
                    // The join payload. A null result, or a group id of zero or less, skips the
                    // whole join handling.
                    TransferInfo transferInfo = new Gson().fromJson(this.text, TransferInfo.class);
                    GroupInfo2 groupInfo2 = ChatroomManager.getChat(this.message.groupId);
                    boolean filled = false;
                    if (transferInfo != null && transferInfo.groupId > 0L) {
                        // Only a chat without a group id is filled from the payload; filled records
                        // this so group info is loaded at the end.
                        if (groupInfo2.groupId <= 0L) {
                            groupInfo2.groupId = transferInfo.groupId;
                            groupInfo2.title = transferInfo.data.name;
                            groupInfo2.setPrivacy(transferInfo.data.access);
                            groupInfo2.createdBy = transferInfo.data.identifier; // the group's link name, as a created one takes it
                            groupInfo2.avatarPath = transferInfo.data.avatar;
                            groupInfo2.role = transferInfo.data.role;
                            // Only a type of group or channel, compared ignoring case, marks the
                            // chat as loaded. Channels are also muted, so muted later stands for a
                            // channel.
                            if ("group".equalsIgnoreCase(transferInfo.data.type) || "channel".equalsIgnoreCase(transferInfo.data.type)) {
                                groupInfo2.hasLocalData = true;
                                groupInfo2.isGroup = true; // a group or a channel, as a loaded one is marked
                                groupInfo2.isChannel = groupInfo2.muted = "channel".equalsIgnoreCase(transferInfo.data.type);
                            }
                            // The filled chat is saved at once, so later lookups by group id find
                            // it.
                            ChatroomManager.updateOrInsertChatroom(groupInfo2, new boolean[]{false});
                            filled = true;
                        }
                        // Kept for the group info listener, which checks it against pending
                        // requests.
                        long messageServerId = this.message.serverId;
                        ArrayList<Integer> arrayList = new ArrayList<Integer>();
                        // For a channel, only the first listed user is added, and only when the
                        // payload marks them as a member; otherwise optionalValue is reset to 0.
                        if (groupInfo2.muted) {
                            if (transferInfo.data.member) {
                                ChatMemberJoin chatMemberJoin = new ChatMemberJoin(this.message.groupId, transferInfo.data.users.get(0).id, true);
                                SmsApp.dataManager.addMember(chatMemberJoin);
                            } else {
                                groupInfo2.optionalValue = 0;
                            }
                        } else if (transferInfo.data.users != null && transferInfo.data.users.size() > 0) {
                            for (GroupUser groupUser : transferInfo.data.users) {
                                arrayList.add(groupUser.id);
                                UserProfile userProfile = new UserProfile();
                                userProfile.userId = groupUser.id;
                                userProfile.nickname = groupUser.name;
                                userProfile.username = groupUser.user;
                                ContactController.getInstance().updateContact(userProfile);
                                if (!SmsApp.dataManager.isMember(this.message.groupId, userProfile.userId)) {
                                    ChatMemberJoin chatMemberJoin = new ChatMemberJoin(this.message.groupId, userProfile.userId, transferInfo.data.member);
                                    SmsApp.dataManager.addMember(chatMemberJoin);
                                }
                                event.userId = groupUser.id;
                            }
                            this.message.messageSender.id = this.message.messageSender.id;
                            // extra becomes the joined user ids as a comma list; for example,
                            // users 5 and 9 give "5,9".
                            this.message.extra = TextUtils.join(",", arrayList);
                            MessageManager.markMessageSeen(this.message, new boolean[0]);
                        }
                        // The member count grows by the number of joined users, e.g. 3 members with 2
                        // joined gives 5.
                        ChatroomManager.setMemberCount(this.message.groupId, groupInfo2.memberCount + (transferInfo.data.users == null ? 0 : transferInfo.data.users.size()));
                        // Group info is requested only for a chat filled from this payload. The
                        // listener then decides whether to open or announce the chat.
                        if (filled) {
                            ChatroomManager.loadGroupInfo(this.message.groupId, 0, new JoinedGroupInfoListener(this, messageServerId, transferInfo, event));
                        }
                    }
                    break;
                }
                case 4: {
                    // A kick needs a users list in extra, and only its first entry is treated as
                    // the kicked user.
                    if (extraJson == null || !extraJson.has("users")) break;
                    JSONObject kickedUser = extraJson.getJSONArray("users").getJSONObject(0);
                    // extra is replaced by the kicked user's id; for example, 42 gives "42".
                    this.message.extra = String.valueOf(kickedUser.getInt("id"));
                    long messageServerId = this.message.serverId;
                    // When the current user is the one kicked, the chat's role is copied to the
                    // event before the chat is removed.
                    if (ContactController.getInstance().getMyContact().userId == kickedUser.getInt("id")) {
                        event.role = ChatroomManager.getChat(this.message.groupId).role;
                        ChatroomManager.removeChat(this.message.groupId, new boolean[0]);
                        if (this.message.messageSender.id == 2) {
                            Analytics.track("", 0L, false);
                            SmsApp.getImageLoader().post(event);
                        }
                    } else {
                        GroupInfo2 groupInfo2 = ChatroomManager.getChat(this.message.groupId);
                        // Other users are removed locally only from a known group (id above zero)
                        // that is not a channel.
                        if (groupInfo2.groupId > 0L && !groupInfo2.muted) {
                            SmsApp.dataManager.removeMember(this.message.groupId, kickedUser.getInt("id"));
                            this.message.messageSender.id = this.message.messageSender.id;
                            MessageManager.markMessageSeen(this.message, new boolean[0]);
                            ContactController.getInstance().addGapContact(kickedUser.getInt("id"), kickedUser.getString("name"), kickedUser.getString("user"));
                            // The count is read again from the store after the removal and then
                            // lowered by one.
                            ChatroomManager.setMemberCount(this.message.groupId, ChatroomManager.getChat(this.message.groupId).memberCount - 1);
                        }
                    }
                    event.userId = kickedUser.getInt("id");
                    // A ChannelErrorEvent with the message's server id is posted for every kick
                    // that reaches here, whoever was kicked.
                    ChannelErrorEvent channelErrorEvent = new ChannelErrorEvent(this.message.groupId);
                    channelErrorEvent.messageId = String.valueOf(messageServerId);
                    SmsApp.getImageLoader().post(channelErrorEvent);
                    break;
                }
                case 5: {
                    // The new name is stored as the chat's title and also kept as the message's
                    // extra.
                    String newName = extraJson.getString("name");
                    ChatroomManager.setTitle(this.message.groupId, newName);
                    this.message.extra = newName;
                    this.message.messageSender.id = this.message.messageSender.id;
                    MessageManager.markMessageSeen(this.message, new boolean[0]);
                    break;
                }
                case 6: {
                    // The 512 entry of avatar becomes the avatar and the 128 entry the thumbnail.
                    // A JSON null or a missing key becomes a Java null, not the string "null".
                    String avatar = extraJson.getJSONObject("avatar").isNull("512") ? null : extraJson.getJSONObject("avatar").getString("512");
                    String thumbnail = extraJson.getJSONObject("avatar").isNull("128") ? null : extraJson.getJSONObject("avatar").getString("128");
                    ChatroomManager.setAvatar(this.message.groupId, this.message.chatTitle, avatar, thumbnail, new boolean[]{true});
                    // extra records only whether an avatar is set: "1" for a non-empty 512 entry,
                    // otherwise "0".
                    this.message.extra = TextUtils.isEmpty(avatar) ? "0" : "1";
                    this.message.messageSender.id = this.message.messageSender.id;
                    MessageManager.markMessageSeen(this.message, new boolean[0]);
                    break;
                }
                // Pin and unpin change nothing here; only the event post after the switch runs.
                case 0: 
                case 1: {
                    break;
                }
                case 3: {
                    // For a leave, the sender is the user who left.
                    int userId = this.message.messageSender.id;
                    this.message.messageSender.id = userId;
                    // When another user leaves a known group that is not a channel, they are
                    // removed and the count is lowered. When the current user leaves, the whole
                    // chat is removed.
                    if (ContactController.getInstance().getMyContact().userId != userId) {
                        GroupInfo2 groupInfo2 = ChatroomManager.getChat(this.message.groupId);
                        if (groupInfo2.groupId > 0L && !groupInfo2.muted) {
                            SmsApp.dataManager.removeMember(this.message.groupId, userId);
                            MessageManager.markMessageSeen(this.message, new boolean[0]);
                            ContactController.getInstance().addGapContact(userId, this.message.messageSender.name, this.message.messageSender.username);
                            ChatroomManager.setMemberCount(this.message.groupId, ChatroomManager.getChat(this.message.groupId).memberCount - 1);
                        }
                    } else {
                        ChatroomManager.removeChat(this.message.groupId, new boolean[]{false});
                    }
                    event.userId = userId;
                    break;
                }
                case 7: {
                    // The sender is added as owner of a group; a channel gets no owner entry here.
                    if (!"channel".equalsIgnoreCase(extraJson.getString("type"))) {
                        SmsApp.dataManager.addOwner(this.message.groupId, this.message.messageSender.id);
                    }
                    // extra becomes the new group's name.
                    this.message.extra = extraJson.getString("name");
                    long messageServerId = this.message.serverId;
                    TransferInfo transferInfo = new Gson().fromJson(this.text, TransferInfo.class);
                    // A new chat record is built from the payload rather than read from the store,
                    // and it is then updated or inserted.
                    GroupInfo2 groupInfo2 = new GroupInfo2();
                    // asked for once the chat is inserted: an answer parsed before would set its role on a chat that nothing keeps
                    boolean load = false;
                    if (transferInfo != null && transferInfo.groupId > 0L) {
                        groupInfo2.groupId = transferInfo.groupId;
                        groupInfo2.title = transferInfo.data.name;
                        groupInfo2.setPrivacy(transferInfo.data.access);
                        groupInfo2.avatarPath = transferInfo.data.avatar;
                        // the group's link name (a private group has none); creatorId is the creating request's identifier
                        groupInfo2.createdBy = transferInfo.data.identifier;
                        // the creator and the users added
                        groupInfo2.memberCount = 1 + (transferInfo.data.users == null ? 0 : transferInfo.data.users.size());
                        if ("group".equalsIgnoreCase(transferInfo.data.type) || "channel".equalsIgnoreCase(transferInfo.data.type)) {
                            groupInfo2.hasLocalData = true;
                            groupInfo2.isGroup = true; // a group or a channel, as a loaded one is marked
                            groupInfo2.isChannel = groupInfo2.muted = "channel".equalsIgnoreCase(transferInfo.data.type);
                        }
                        // For a group that is not a channel: if the payload's creatorId is among
                        // MqttCommands.identifiers, optionalValue becomes 2. Then, unless the
                        // message's server id is also held there, group info is loaded and the
                        // identifiers are cleared; when it is held, the message's sender becomes
                        // the current user instead. A group created by the current user gets 2
                        // without a load.
                        if (groupInfo2.hasLocalData && !groupInfo2.muted) {
                            if (MqttCommands.identifiers.contains(String.valueOf(transferInfo.data.creatorId))) {
                                groupInfo2.optionalValue = 2;
                                if (!MqttCommands.identifiers.contains(String.valueOf(messageServerId))) {
                                    load = true;
                                    MqttCommands.identifiers.clear();
                                } else {
                                    this.message.setSenderId(ContactController.getInstance().getMyContact().userId);
                                }
                            } else if (transferInfo.from.id == ContactController.getInstance().getMyContact().userId) {
                                groupInfo2.optionalValue = 2;
                            } else {
                                // A member added at the creation loads the group (members, their
                                // count, its role) as the creator does.
                                load = true;
                            }
                        } else if (groupInfo2.muted && transferInfo.from.id == ContactController.getInstance().getMyContact().userId) {
                            groupInfo2.optionalValue = 2;
                        }
                        // The last message text is looked up before the insert, so the new chat
                        // record carries it.
                        groupInfo2.lastMessageText = AppUtils.getLastMessageText(groupInfo2.groupId);
                        ChatroomManager.updateOrInsertChatroom(groupInfo2, new boolean[]{false});
                        if (load) ChatroomManager.requestGroupInfo(Long.valueOf(this.message.groupId), new IgnoredGroupInfoListener(this));
                    }
                    // Runs whether or not the payload parsed. The flag is true unless the payload
                    // made the chat a channel.
                    MessageManager.markMessageSeen(this.message, new boolean[]{!groupInfo2.muted});
                    ChannelErrorEvent channelErrorEvent = new ChannelErrorEvent(this.message.groupId);
                    channelErrorEvent.messageId = String.valueOf(messageServerId);
                    // the creating request's identifier, which the new-group and new-channel forms wait for
                    channelErrorEvent.requestId = transferInfo == null ? null : transferInfo.data.creatorId;
                    // Posted on every creation that gets this far, with a null request id when the
                    // payload did not parse.
                    SmsApp.getImageLoader().post(channelErrorEvent);
                }
            }
            // The event goes out only when the affected group is the one open. For example, a kick
            // in a background group still posts its ChannelErrorEvent but not this event.
            if (ChatroomManager.getCurrentGroupId() == this.message.groupId) {
                SmsApp.getImageLoader().post(event);
            }
            return;
        }
        catch (Exception exception) {
            AppUtils.logError(AppUtils.class, "updateDbForServerMessage");
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(exception.getMessage()).append(" , ").append(exception.getCause() != null ? exception.getCause().toString() : "");
            // The report adds the current user id and the stored MQTT_USERID, which defaults to
            // -1.
            stringBuilder.append(" , ").append("updateDbForServerMessage : ").append(ContactController.getInstance().getMyContact().userId).append(" , ").append(Preferences.getInstance().getString("MQTT_USERID", "-1"));
            stringBuilder.append(" -- ").append(TextUtils.join(", ", SmsApp.debugMessages));
            // The collected text is wrapped in a new Exception, so the original exception's stack
            // trace is not attached.
            AppUtils.logException(new Exception(stringBuilder.toString()));
        }
    }

}
