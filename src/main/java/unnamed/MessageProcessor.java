/*
 * Applies one incoming message to the app's local state. The constructor stores the chat id and
 * the message text and at once runs processMessage. processMessage parses them into a ChatMessage,
 * advances SmsApp.lastSyncTime and picks a case from the message type. Control types such as pins,
 * blocks, likes, views, edits, deletes, delivery receipts, stickers and group changes update
 * managers or post events through SmsApp.getImageLoader(). All other types pass through call
 * handling, service and own-device checks, and finally handleMessage, which handles seen receipts,
 * typing status and blocked senders.
 */
package unnamed;

import android.media.RingtoneManager;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.pelbenix.messenger.Call.Activity.SipCallActivity;
import com.pelbenix.messenger.Call.Model.MsgCallModel;
import com.pelbenix.messenger.app.SmsApp;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance handles exactly one message, and all of that work starts inside the constructor.
 * Callers create it only for its side effects and do not need to keep the reference.
 */
public class MessageProcessor {
    /**
     * The delivery and seen retry paths parse this value with new JSONObject, add a try counter to
     * it and pass it to a new ReceiveMessageJob, so it must be the message's JSON text. It also
     * appears in the error logs.
     */
    private String messageId = null;
    /**
     * Passed together with messageId to parseMessage, and reused as the first argument of every
     * re-queued ReceiveMessageJob.
     */
    private String chatId = null;

    /**
     * Both fields are assigned before processMessage runs, because processMessage and the retry
     * runnables it schedules read them. Everything except the work posted to executors and
     * handlers runs on the caller's thread.
     */
    public MessageProcessor(String chatId, String messageId) {
        this.messageId = messageId;
        this.chatId = chatId;
        processMessage();
    }

    /**
     * Called only from the constructor. Exceptions from parsing, from the type match or from a
     * case body reach the final catch and are logged, so the constructor does not throw for a bad
     * message.
     */
    private void processMessage() {
        try {
            final ChatMessage msg = MessageManager.parseMessage(this.chatId, this.messageId);
            // The sync time moves forward by at least one for every message, even an older one.
            // For example, lastSyncTime 100 with sentTime 90 gives 101, and with sentTime 150
            // gives 150. It is updated before dispatch, so a message whose handling later fails
            // still moves it.
            SmsApp.lastSyncTime = Math.max(SmsApp.lastSyncTime + 1, msg.sentTime);
            String type = msg.type;
            // Case index for the switch below. 65535 is the largest char value and matches no
            // case, so a type that is not one of the named strings reaches the default branch.
            char c = 65535;
            // Each nested test compares the type's hash with one known type and then confirms with
            // equals, because different strings can share a hash. c is set to that type's case
            // number only when both the hash and the string match.
            int typeHash = type.hashCode();
            if (typeHash != -1483353043) {
                if (typeHash != -1335458389) {
                    if (typeHash != -935973890) {
                        if (typeHash != -934610812) {
                            if (typeHash != -840447568) {
                                if (typeHash != -694760423) {
                                    if (typeHash != -445338488) {
                                        if (typeHash != -293212780) {
                                            if (typeHash != -283646798) {
                                                if (typeHash != -266772587) {
                                                    if (typeHash != 110997) {
                                                        if (typeHash != 3108362) {
                                                            if (typeHash != 3321751) {
                                                                if (typeHash != 3363353) {
                                                                    if (typeHash != 3619493) {
                                                                        if (typeHash != 17981788) {
                                                                            if (typeHash != 35515341) {
                                                                                if (typeHash != 93832333) {
                                                                                    if (typeHash != 94746189) {
                                                                                        if (typeHash != 96634189) {
                                                                                            if (typeHash != 109757585) {
                                                                                                if (typeHash != 227835075) {
                                                                                                    if (typeHash != 494675491) {
                                                                                                        if (typeHash != 506332593) {
                                                                                                            if (typeHash != 655476142) {
                                                                                                                if (typeHash != 716685283) {
                                                                                                                    if (typeHash != 823466996) {
                                                                                                                        if (typeHash != 1254315024) {
                                                                                                                            if (typeHash != 1411786348) {
                                                                                                                                // The innermost test checks the hash and the string
                                                                                                                                // together. A type that matches none of the thirty
                                                                                                                                // names leaves c at its initial value.
                                                                                                                                if (typeHash == 1837975563 && type.equals("unpinMessage")) {
                                                                                                                                    c = 1;
                                                                                                                                }
                                                                                                                            } else if (type.equals("emailChange")) {
                                                                                                                                c = 7;
                                                                                                                            }
                                                                                                                        } else if (type.equals("groupAdmin")) {
                                                                                                                            c = 20;
                                                                                                                        }
                                                                                                                    } else if (type.equals("delivery")) {
                                                                                                                        c = 28;
                                                                                                                    }
                                                                                                                } else if (type.equals("groupRemove")) {
                                                                                                                    c = 5;
                                                                                                                }
                                                                                                            } else if (type.equals("groupPermission")) {
                                                                                                                c = 19;
                                                                                                            }
                                                                                                        } else if (type.equals("groupAds")) {
                                                                                                            c = 6;
                                                                                                        }
                                                                                                    } else if (type.equals("answerCallback")) {
                                                                                                        c = 10;
                                                                                                    }
                                                                                                } else if (type.equals("groupAccess")) {
                                                                                                    c = 13;
                                                                                                }
                                                                                            } else if (type.equals("state")) {
                                                                                                c = 24;
                                                                                            }
                                                                                        } else if (type.equals("empty")) {
                                                                                            c = 12;
                                                                                        }
                                                                                    } else if (type.equals("clear")) {
                                                                                        c = 27;
                                                                                    }
                                                                                } else if (type.equals("block")) {
                                                                                    c = 2;
                                                                                }
                                                                            } else if (type.equals("passwordDisable")) {
                                                                                c = 9;
                                                                            }
                                                                        } else if (type.equals("addSticker")) {
                                                                            c = 16;
                                                                        }
                                                                    } else if (type.equals("view")) {
                                                                        c = 23;
                                                                    }
                                                                } else if (type.equals("mute")) {
                                                                    c = 11;
                                                                }
                                                            } else if (type.equals("like")) {
                                                                c = 22;
                                                            }
                                                        } else if (type.equals("edit")) {
                                                            c = 25;
                                                        }
                                                    } else if (type.equals("pin")) {
                                                        c = 4;
                                                    }
                                                } else if (type.equals("userJoin")) {
                                                    c = 18;
                                                }
                                            } else if (type.equals("pinMessage")) {
                                                c = 0;
                                            }
                                        } else if (type.equals("unblock")) {
                                            c = 3;
                                        }
                                    } else if (type.equals("groupIdentifier")) {
                                        c = 15;
                                    }
                                } else if (type.equals("removeSticker")) {
                                    c = 17;
                                }
                            } else if (type.equals("unlike")) {
                                c = 21;
                            }
                        } else if (type.equals("remove")) {
                            c = 26;
                        }
                    } else if (type.equals("passwordEnable")) {
                        c = 8;
                    }
                } else if (type.equals("delete")) {
                    c = 29;
                }
            } else if (type.equals("groupHash")) {
                c = 14;
            }
            // Each numbered case ends in a return. Cases 7 and 8 have no statements of their own,
            // so they run the body of case 9. The default case runs call, service and generic
            // handling.
            switch (c) {
                case 0:
                    // pinMessage: data must be the pinned message id as decimal text. Long.valueOf
                    // throws on anything else, and the outer catch logs it. The pin is stored
                    // locally, and viewType is set to 3 before markMessageSeen receives the
                    // message.
                    ChatroomManager.pinMessageLocal(msg.groupId, Long.valueOf(msg.data).longValue());
                    msg.viewType = 3;
                    MessageManager.markMessageSeen(msg);
                    // The UI event is posted only when the affected group is the current group and
                    // ChatroomManager.isEnabled() is true. Otherwise only the local pin and the
                    // seen mark are kept.
                    if (ChatroomManager.getCurrentGroup().groupId == msg.groupId && ChatroomManager.isEnabled()) {
                        SmsApp.getImageLoader().post(new GroupActionEvent(msg.type, msg.groupId, Long.valueOf(msg.data).longValue()));
                        return;
                    }
                    return;
                case 1:
                    // unpinMessage: data is parsed first, so non-numeric data throws before
                    // unpinMessageLocal runs and the local pin stays in place.
                    long unpinnedMessageId = Long.valueOf(msg.data).longValue();
                    ChatroomManager.unpinMessageLocal(msg.groupId);
                    if (ChatroomManager.getCurrentGroup().groupId == msg.groupId && ChatroomManager.isEnabled()) {
                        SmsApp.getImageLoader().post(new GroupActionEvent(msg.type, msg.groupId, Long.valueOf(msg.data).longValue()));
                        return;
                    }
                    return;
                case 2:
                    // block and unblock: data is the numeric user id. The remaining arguments are
                    // false and null in both cases, so the two cases differ only in the blocked
                    // flag.
                    BlackListController.Companion.getInstance().setBlocked(Integer.valueOf(msg.data).intValue(), true, false, null);
                    return;
                case 3:
                    BlackListController.Companion.getInstance().setBlocked(Integer.valueOf(msg.data).intValue(), false, false, null);
                    return;
                case 4:
                    // pin (chat pinned to top): data "true", ignoring case, means pin, and
                    // anything else, including null, means unpin. When MqttCommands reports a
                    // pending command for this group, the controller is skipped and only the
                    // matching event is posted.
                    if (MqttCommands.getInstance().hasPending(String.valueOf(msg.groupId))) {
                        if ("true".equalsIgnoreCase(msg.data)) {
                            SmsApp.getImageLoader().post(new PinnedUpdateEvent(null));
                            return;
                        } else {
                            SmsApp.getImageLoader().post(new PinnedRefreshEvent(null));
                            return;
                        }
                    } else if ("true".equalsIgnoreCase(msg.data)) {
                        // PinnedUpdateEvent is posted only from onSuccess. A failed pin request
                        // posts nothing, and onResponse is ignored.
                        ControllerPinToTop.Companion.getInstance().pinChat(msg.groupId, false, new CallbackListener() {
                            @Override
                            public void onSuccess() {
                                SmsApp.getImageLoader().post(new PinnedUpdateEvent(null));
                            }

                            @Override
                            public void onResponse(RequestResult result) {
                            }

                            @Override
                            public void onFailure(RequestResult result, Throwable error) {
                            }
                        });
                        return;
                    } else {
                        // Mirrors the pin path. PinnedRefreshEvent is posted only after the unpin
                        // succeeds.
                        ControllerPinToTop.Companion.getInstance().unpinChat(msg.groupId, false, new CallbackListener() {
                            @Override
                            public void onSuccess() {
                                SmsApp.getImageLoader().post(new PinnedRefreshEvent(null));
                            }

                            @Override
                            public void onResponse(RequestResult result) {
                            }

                            @Override
                            public void onFailure(RequestResult result, Throwable error) {
                            }
                        });
                        return;
                    }
                case 5:
                    // groupRemove clears the group's removed flag, and the remove type (case 26)
                    // sets it.
                    ChatroomManager.setRemoved(msg.groupId, false);
                    return;
                case 6:
                    // groupAds: equalsIgnoreCase is called on data itself, so null data throws and
                    // is logged by the outer catch. Any text other than "true", ignoring case,
                    // turns ads off.
                    ChatroomManager.setAdsEnabled(msg.groupId, msg.data.equalsIgnoreCase("true"));
                    return;
                case 7:
                case 8:
                case 9:
                    // emailChange, passwordEnable and passwordDisable are not told apart here. All
                    // three post the same AccountSecurityEvent, which carries no payload.
                    SmsApp.getImageLoader().post(new AccountSecurityEvent());
                    return;
                case 10:
                    // answerCallback: the answer event is posted before data is parsed. Malformed
                    // JSON therefore still delivers CallbackAnswerEvent but no
                    // CallbackResultEvent, and this inner catch stops the error from reaching the
                    // outer handler.
                    try {
                        SmsApp.getImageLoader().post(new CallbackAnswerEvent());
                        SmsApp.getImageLoader().post(new CallbackResultEvent(new JSONObject(msg.data)));
                        return;
                    } catch (Exception e2) {
                        new StringBuilder("proccess: ").append(e2.getMessage());
                        return;
                    }
                case 11:
                    // mute: data "true", ignoring case, gives true and any other text gives false.
                    // Null data throws, as in groupAds.
                    ChatroomManager.setPinned(msg.groupId, msg.data.equalsIgnoreCase("true"));
                    return;
                case 12:
                    // empty: deletes the group's messages up to this message's serverId. clear
                    // (case 27) makes the same call and then also drops the local pin.
                    MessageManager.deleteMessagesUpTo(msg, msg.serverId, null);
                    return;
                case 13:
                    // groupAccess passes the raw data text as the privacy value. The final true
                    // argument is shared with the invite link and creator updates that follow.
                    ChatroomManager.setPrivacy(msg, msg.data, true);
                    return;
                case 14:
                    // groupHash: data must be a JSON object with a hash string. A missing key
                    // throws JSONException, which the outer catch logs, and the invite link stays
                    // unchanged.
                    ChatroomManager.setInviteLink(msg, new JSONObject(msg.data).getString("hash"), true);
                    return;
                case 15:
                    // groupIdentifier passes data as it stands to setCreatedBy.
                    ChatroomManager.setCreatedBy(msg, msg.data, true);
                    return;
                case 16:
                    // addSticker: null data, or JSON without a stickers key, is ignored. The
                    // stickers value is read as a string and sent under the names key of the
                    // request map.
                    if (msg.data != null) {
                        JSONObject jsonObject = new JSONObject(msg.data);
                        if (jsonObject.has("stickers")) {
                            Map<String, String> map = new ArrayMap<>();
                            map.put("names", jsonObject.getString("stickers"));
                            StickerManager.fetchStickerInfo(map, false, true);
                            Analytics.logEvent("", 0L, true);
                            return;
                        }
                        return;
                    }
                    return;
                case 17:
                    // removeSticker: same guards as addSticker. The stickers string goes to
                    // checkInstalled, and no map is built.
                    if (msg.data != null) {
                        JSONObject jsonObject2 = new JSONObject(msg.data);
                        if (jsonObject2.has("stickers")) {
                            StickerManager.checkInstalled(jsonObject2.getString("stickers"));
                            Analytics.logEvent("", 0L, true);
                            return;
                        }
                        return;
                    }
                    return;
                case 18:
                    // userJoin: builds a contact from data (mobile and contact_nickname) and the
                    // sender id. Null data does nothing. A missing mobile or contact_nickname key
                    // throws before anything is saved.
                    if (msg.data != null) {
                        JSONObject jsonObject3 = new JSONObject(msg.data);
                        UserProfile contact = new UserProfile();
                        contact.mobile = jsonObject3.getString("mobile");
                        contact.userId = msg.messageSender.id;
                        UserProfile myContact = ContactController.getInstance().findContactByPhone(contact.mobile);
                        // When the phone number matches a saved contact, that contact's
                        // fallbackName wins over the nickname sent in data. contact_nickname is
                        // read only when there is no match.
                        contact.contactNickname = myContact != null ? myContact.fallbackName : jsonObject3.getString("contact_nickname");
                        // fallbackName is derived after the nickname is set, so it reflects
                        // whichever nickname was chosen.
                        contact.fallbackName = contact.getDisplayName();
                        ContactController.getInstance().addAndPersist(contact);
                        // The join notification is shown only when a display name was produced.
                        // The contact is saved either way.
                        if (!TextUtils.isEmpty(contact.fallbackName)) {
                            SoundConfig sc = new SoundConfig();
                            sc.uri = RingtoneManager.getDefaultUri(2);
                            sc.vibration = new long[]{500, 1000};
                            // The LED color comes from the chatledColor preference, with the fixed
                            // default shown when it is unset.
                            sc.lightColor = Preferences.getInstance().getInt("chatledColor", -1965825);
                            BigTextNotificationTask notification = new BigTextNotificationTask(SmsApp.appContext, contact.fallbackName, "date", sc, msg.groupId);
                            // Posting with zero delay to the notification queue runs the
                            // notification on that queue rather than on this thread.
                            TaskThreads.notificationQueue.postDelayed(notification, 0L);
                        }
                        // A chatroom record for the group is saved with the joining user's id in
                        // avatarType before the join message is built, and the message copies that
                        // id as its sender.
                        final GroupInfo2 chat = new GroupInfo2();
                        chat.avatarType = contact.userId;
                        chat.groupId = msg.groupId;
                        ChatroomManager.saveChatroom(chat, true);
                        // The local userJoin message copies the original message's time and uses
                        // its serverId as source id. It is inserted into the group only from
                        // onSuccess, so a failed send leaves no join entry.
                        ChatMessage join = new ChatMessage();
                        join.viewType = 3;
                        join.type = "userJoin";
                        join.data = jsonObject3.toString();
                        join.groupId = chat.groupId;
                        join.setTime(msg.sentTime);
                        join.setOrigin(0);
                        join.messageSender.id = chat.avatarType;
                        join.setSourceId(msg.serverId);
                        MessageManager.sendMessageWithCallback(join, new MessageListener() {
                            @Override
                            public void onSuccess(ChatMessage message) {
                                ChatroomManager.queueMessageInsert(chat.groupId, message, true, true);
                            }

                            @Override
                            public void onError(ChatMessage message) {
                            }
                        });
                        return;
                    }
                    return;
                case 19:
                    if (msg.data != null) {
                        JSONObject jsonObject4 = new JSONObject(msg.data);
                        // groupPermission: unlike groupAdmin, the group id and member identifier
                        // come from data, not from msg.groupId. The admin flag updates the member
                        // record, the in-memory group's optionalValue and the stored level, with 1
                        // for admin and 0 otherwise, whichever member changed.
                        SmsApp.dataManager.setMemberAdmin(jsonObject4.getLong("group_id"), jsonObject4.getInt("identifier"), jsonObject4.getBoolean("admin"));
                        ChatroomManager.getGroup(jsonObject4.getLong("group_id")).optionalValue = jsonObject4.getBoolean("admin") ? 1 : 0;
                        MessageDatabase.updateLevel(jsonObject4.getLong("group_id"), jsonObject4.getBoolean("admin") ? 1 : 0);
                        // The event's identifier is read with getString from the same key that was
                        // read as an int above. Android's JSONObject converts a number to its text
                        // here.
                        ChannelErrorEvent channelErrorEvent = new ChannelErrorEvent(jsonObject4.getLong("group_id"));
                        channelErrorEvent.groupId = jsonObject4.getLong("group_id");
                        channelErrorEvent.identifier = jsonObject4.getString("identifier");
                        channelErrorEvent.action = "groupPermission";
                        SmsApp.getImageLoader().post(channelErrorEvent);
                        return;
                    }
                    return;
                case 20:
                    if (msg.data != null) {
                        JSONObject jsonObject5 = new JSONObject(msg.data);
                        // groupAdmin: only the first entry of users is used, and an empty array
                        // skips the whole case. The member record is updated for any user, but the
                        // group's optionalValue and stored level change only when that user is the
                        // current user.
                        JSONArray jsonArray = jsonObject5.getJSONArray("users");
                        if (jsonArray.length() > 0) {
                            SmsApp.dataManager.setMemberAdmin(msg.groupId, jsonArray.getJSONObject(0).getInt("id"), jsonObject5.getBoolean("admin"));
                            if (ContactController.getInstance().getMyContact().userId == jsonArray.getJSONObject(0).getInt("id")) {
                                ChatroomManager.getGroup(msg.groupId).optionalValue = jsonObject5.getBoolean("admin") ? 1 : 0;
                                MessageDatabase.updateLevel(msg.groupId, jsonObject5.getBoolean("admin") ? 1 : 0);
                            }
                            ChannelErrorEvent channelErrorEvent2 = new ChannelErrorEvent(msg.groupId);
                            channelErrorEvent2.identifier = String.valueOf(msg.groupId);
                            channelErrorEvent2.action = "groupAdmin";
                            // type and status both receive the action string through chained
                            // assignment, and userId is the first user's id as text.
                            channelErrorEvent2.type = channelErrorEvent2.status = channelErrorEvent2.action;
                            // the request's identifier, which parseMessage keeps as the local id
                            channelErrorEvent2.requestId = channelErrorEvent2.id = String.valueOf(msg.localId);
                            channelErrorEvent2.userId = jsonArray.getJSONObject(0).getString("id");
                            SmsApp.getImageLoader().post(channelErrorEvent2);
                            return;
                        }
                        return;
                    }
                    return;
                case 21:
                    // unlike: the topic prefix picks the path. With "s" the message is unflagged
                    // first, and non-null data then becomes likeCount. With "u" data is parsed
                    // into msg.liked, the message is queued and unflagged. With any other prefix
                    // non-null data updates the count and null data only unflags.
                    if ("s".equalsIgnoreCase(MessageManager.getMessageTopicPrefix(msg))) {
                        MessageManager.setMessageFlagged(msg, false);
                    }
                    if ("u".equalsIgnoreCase(MessageManager.getMessageTopicPrefix(msg))) {
                        // Integer.valueOf throws on null or non-numeric data, and the outer catch
                        // logs it. In that case the message is neither queued nor unflagged.
                        msg.liked = Integer.valueOf(msg.data);
                        MessageManager.queueMessage(msg);
                        MessageManager.setMessageFlagged(msg, false);
                        return;
                    } else if (msg.data != null) {
                        msg.likeCount = Integer.valueOf(msg.data);
                        // run() is called directly, so UpdateLikeCountTask finishes on this thread
                        // before the case returns.
                        new UpdateLikeCountTask(msg).run();
                        return;
                    } else {
                        MessageManager.setMessageFlagged(msg, false);
                        return;
                    }
                case 22:
                    // like mirrors unlike: each path sets the flag to true instead of false.
                    if ("s".equalsIgnoreCase(MessageManager.getMessageTopicPrefix(msg))) {
                        MessageManager.setMessageFlagged(msg, true);
                    }
                    if ("u".equalsIgnoreCase(MessageManager.getMessageTopicPrefix(msg))) {
                        msg.liked = Integer.valueOf(msg.data);
                        MessageManager.queueMessage(msg);
                        MessageManager.setMessageFlagged(msg, true);
                        return;
                    } else if (msg.data != null) {
                        msg.likeCount = Integer.valueOf(msg.data);
                        new UpdateLikeCountTask(msg).run();
                        return;
                    } else {
                        MessageManager.setMessageFlagged(msg, true);
                        return;
                    }
                case 23:
                    // view: data must be a plain integer view count. Otherwise the outer catch
                    // logs the error and markMessageViewed is not called.
                    msg.viewCount = Integer.valueOf(msg.data);
                    MessageManager.markMessageViewed(msg);
                    return;
                case 24:
                    try {
                        // state: data is a JSON object whose optional keys view, like, deleted and
                        // edited are checked in that order. Any failure other than a bad like
                        // value skips the remaining keys and is logged here with the message id.
                        JSONObject _msg = new JSONObject(msg.data);
                        if (_msg.has("view")) {
                            msg.viewCount = _msg.getInt("view");
                            MessageManager.markMessageViewed(msg);
                        }
                        if (_msg.has("like")) {
                            try {
                                msg.liked = _msg.getInt("like");
                                MessageManager.queueMessage(msg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (_msg.has("deleted")) {
                            // The deleted key's value is never read. Its presence alone triggers
                            // the update, with the sender id as the second argument.
                            MessageManager.updateMessageSentTime(msg, (long) msg.messageSender.id);
                        }
                        if (_msg.has("edited")) {
                            // edited carries the new edit time. For example, a stored editTime of
                            // 50 and an edited value of 60 trigger a fetch of the latest version,
                            // while equal values cause no request.
                            final long editedTime = _msg.getLong("edited");
                            msg.editTime = editedTime;
                            final ChatMessage stored = MessageManager.findMessage(msg.groupId, msg.serverId, 0);
                            // A groupId above zero is what marks the lookup result as a stored
                            // message, both here and in the delivery case.
                            if (stored.groupId > 0 && stored.editTime != editedTime) {
                                MessageManager.loadLatestMessagesFromServer(msg.groupId, msg.serverId, new MessageListCallback() {
                                    @Override
                                    public void onMessagesLoaded(List<ChatMessage> list) {
                                        // Only the first loaded message is used. Its content is
                                        // saved under the stored copy's group and server ids, with
                                        // editedTime taken from this state message.
                                        if (!list.isEmpty() && list.get(0) != null) {
                                            MessageManager.saveReceivedMessage(stored.groupId, stored.serverId, list.get(0).data, editedTime, list.get(0).resolvedFileName, list.get(0).inlineKeyboard, list.get(0).form, list.get(0).openGraph);
                                        }
                                    }
                                });
                                return;
                            }
                            return;
                        }
                        return;
                    } catch (Exception e2) {
                        AppUtils.logError(MessageProcessor.class, "processMessage(Like and View) : " + this.messageId);
                        return;
                    }
                case 25:
                    // edit: editTime is sentTime divided by 1000 with integer division. For
                    // example, a sentTime of 1234567 gives 1234.
                    msg.editTime = msg.sentTime / 1000;
                    // The edited content is saved and the chat's local record updated before the
                    // state check and the pin check below.
                    MessageManager.saveReceivedMessage(msg.groupId, msg.serverId, msg.data, msg.editTime, msg.resolvedFileName, msg.inlineKeyboard, msg.form, msg.openGraph);
                    ChatroomManager.updateLocal(msg);
                    try {
                        // For an edit from another user whose data has method and a positive
                        // duration, and which is still the group's latest message, the state is
                        // set to 3. A parse failure here only prints a trace, so the pin check
                        // still runs.
                        if (msg.messageSender.id != ContactController.getInstance().getMyContact().userId) {
                            JSONObject message_json = new JSONObject(msg.data);
                            if (message_json.has("method") && message_json.has("duration") && message_json.getInt("duration") > 0 && MessageManager.getLastServerIdForGroup(msg.groupId) == msg.serverId) {
                                MessageManager.setMessageState(msg, 3);
                            }
                        }
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                    // When the edited message's serverId equals the group's deletedTo value, and
                    // the group is current and enabled, a pinMessage event is posted carrying the
                    // edited message's id.
                    if (msg.serverId == ChatroomManager.getGroup(msg.groupId).deletedTo && ChatroomManager.getCurrentGroup().groupId == msg.groupId && ChatroomManager.isEnabled()) {
                        SmsApp.getImageLoader().post(new GroupActionEvent("pinMessage", msg.groupId, msg.serverId));
                        return;
                    }
                    return;
                case 26:
                    ChatroomManager.setRemoved(msg.groupId, true);
                    return;
                case 27:
                    // clear: deletes messages up to this serverId, as the empty type does, and
                    // then drops the group's local pin.
                    MessageManager.deleteMessagesUpTo(msg, msg.serverId, null);
                    ChatroomManager.unpinMessageLocal(msg.groupId);
                    return;
                case 28:
                    // delivery: when the message is stored, its state becomes 2 at once.
                    // Otherwise, while the lookup's state is below 2, a retry is scheduled. The
                    // delay is 0 ms when deliveryTryTime is 0 and 1000 ms for any later try.
                    if (MessageManager.findMessage(msg.groupId, msg.serverId, 0).groupId > 0) {
                        MessageManager.setMessageState(msg, 2);
                        return;
                    } else if (MessageManager.findMessage(msg.groupId, msg.serverId, 0).getState() < 2) {
                        int delay = 0;
                        if (msg.deliveryTryTime != 0) {
                            delay = 1000;
                        }
                        // retry the delivery job later, at most 20 times
                        MessageManager.getMessageExecutor().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The retry needs a network and a CONNECTED state for the current
                                // client identifier. If either is missing the runnable does
                                // nothing, and the retry chain ends there.
                                if (AppUtils.isNetworkAvailable()) {
                                    ConnectionManager.getInstance();
                                    if (ConnectionManager.getConnectionState(ConnectionManager.clientIdentifier) == ConnectionState.CONNECTED) {
                                        try {
                                            JSONObject JObject = new JSONObject(MessageProcessor.this.messageId);
                                            // Trace: a job with deliveryTryTime 19 re-queues the
                                            // JSON with 20, and that job stops here. Parse or
                                            // queue errors are swallowed in the empty catch.
                                            if (msg.deliveryTryTime >= 20) {
                                                return;
                                            }
                                            JObject.put("deliveryTryTime", msg.deliveryTryTime + 1);
                                            JobQueueManager.getInstance();
                                            // The new job gets the same chatId and the augmented
                                            // JSON, and is added in the background to the main
                                            // queue.
                                            JobQueueManager.getJobManager(JobQueueManager.queueIdMain).addJobInBackground(new ReceiveMessageJob(chatId, JObject.toString()));
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            }
                        }, (long) delay);
                        return;
                    } else {
                        return;
                    }
                case 29:
                    // delete: deletedIds is cast to JSONArray, so any other runtime type throws
                    // ClassCastException, which the outer catch logs. The sent time is then
                    // updated with 0.
                    ChatroomManager.removeMessages((JSONArray) msg.deletedIds, msg.groupId);
                    MessageManager.updateMessageSentTime(msg, 0);
                    return;
                default:
                    // The label lets the SIP caller path leave call handling without returning.
                    // msgCall messages that do not return inside this block continue to
                    // NewMessageEvent and the generic handling below.
                    callBlock:
                    {
                        if ("msgCall".equalsIgnoreCase(msg.type)) {
                            // A call message is dropped completely while a call is in progress or
                            // when its sender is blocked. Neither path posts NewMessageEvent.
                            if (SmsApp.isInCall) {
                                return;
                            }
                            if (BlackListController.Companion.getInstance().isBlocked(msg.messageSender.id)) {
                                return;
                            }
                            try {
                                // MsgCallReceivedEvent is scheduled one second later, before data
                                // is parsed, so it fires even when parsing below fails.
                                SmsApp.handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        SmsApp.getImageLoader().post(new MsgCallReceivedEvent());
                                    }
                                }, 1000L);
                                JSONObject callJson = new JSONObject(msg.data);
                                final MsgCallModel model = new MsgCallModel(msg);
                                if (callJson.has("method")) {
                                    if (callJson.getString("method").equalsIgnoreCase("sip")) {
                                        AppUtils.debugLog();
                                        AppUtils.debugLog();
                                        AppUtils.debugLog();
                                        AppUtils.debugLog();
                                        // Unless linphone is disabled, the caller and callee are
                                        // stored and iam records this device's role. The role is
                                        // caller when the model's caller equals the user's own
                                        // mobile, ignoring case, and callee otherwise, including
                                        // when the caller is empty.
                                        if (!ApiConfig.linphoneDisabled) {
                                            Preferences.getInstance().put("linphone_caller", model.caller);
                                            Preferences.getInstance().put("linphone_callee", model.callee);
                                            if (!TextUtils.isEmpty(model.caller)
                                                    && model.caller.equalsIgnoreCase(ContactController.getInstance().getMyContact().mobile)) {
                                                Preferences.getInstance().put("iam", "caller");
                                            } else {
                                                Preferences.getInstance().put("iam", "callee");
                                            }
                                        }
                                        // The receiver id is the second segment of the topic. A
                                        // topic with fewer segments, or a non-numeric one, throws.
                                        // The catch below logs msgCall, and the message then
                                        // continues to the generic path.
                                        int receiverId = Integer.valueOf(msg.topic.split("/")[1]);
                                        if (!TextUtils.isEmpty(model.caller) && model.caller.equalsIgnoreCase(ContactController.getInstance().getMyContact().mobile)) {
                                            // this device started the call
                                            if (Preferences.getInstance().getString("MQTT_CLIENTID", "")
                                                    .equalsIgnoreCase(callJson.getString("deviceIdentifier"))) {
                                                // Reached only when deviceIdentifier in data equals
                                                // the stored MQTT_CLIENTID. On the calling user's
                                                // other devices, control passes on to the receiver
                                                // check.
                                                MessageManager.markMessageSeen(msg);
                                                CallLogger.getInstance().log("Client A Receive SIP MsgCall",
                                                        "MessageCall Data :  " + MessageManager.messageToJson(msg));
                                                // The caller stores the sender SIP username as its
                                                // own SIP_USERNAME, while the receiver path stores
                                                // the receiver username there. The preference keys
                                                // are spelled as written and must match wherever
                                                // they are read.
                                                Preferences.getInstance().put("SIP_USERNAME", model.senderUsername);
                                                Preferences.getInstance().put("SIP_MSGCALL_RESPONSE", model.getResponse());
                                                Preferences.getInstance().put("SIP_USERNAME_SENDER", model.senderUsername);
                                                Preferences.getInstance().put("SIP_USERNAME_RECEIVER", model.receiverUsername);
                                                Preferences.getInstance().put("SIP_DOMIN", model.domain);
                                                Preferences.getInstance().put("SIP_PORT", model.port);
                                                Preferences.getInstance().put("SIP_STUN", model.stun);
                                                Preferences.getInstance().put("SIP_POROTOCOL", model.protocol);
                                                if ("riphone".equalsIgnoreCase("riphone")) {
                                                    // After 5 s, if the callee is known and the SIP call
                                                    // screen is running but not yet connected, the call
                                                    // is processed. 1.5 s after that, an
                                                    // OutgoingCallEvent for the callee is posted.
                                                    // Otherwise nothing happens.
                                                    SmsApp.handler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            AppUtils.debugLog();
                                                            if (!TextUtils.isEmpty(model.callee) && SipCallActivity.isRunning() && !SipCallActivity.callConnected) {
                                                                CallLogger.processCall(msg);
                                                                SmsApp.handler.postDelayed(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        AppUtils.debugLog();
                                                                        CallLogger.getInstance().log("Client A Call MO ", "Mo Call Receiver :" + model.callee);
                                                                        SmsApp.getImageLoader().post(new OutgoingCallEvent(model.callee, model.callee));
                                                                    }
                                                                }, 1500L);
                                                            }
                                                        }
                                                    }, 5000L);
                                                }
                                                // Leaves call handling without returning, so
                                                // NewMessageEvent and the generic handling still run
                                                // for this call message.
                                                break callBlock;
                                            }
                                        }
                                        // Receiver side: the message is marked seen after 5 s on
                                        // the message executor. The call logger state is reset,
                                        // the sender id is stored under PROPERTY_CALL_MESSAGE
                                        // along with the receiver-side SIP settings, and then the
                                        // call is processed.
                                        if (receiverId == ContactController.getInstance().getMyContact().userId) {
                                            // this user receives the call
                                            MessageManager.getMessageExecutor().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    MessageManager.markMessageSeen(msg);
                                                }
                                            }, 5000L);
                                            CallLogger.getInstance().resetState();
                                            Preferences.getInstance().put("PROPERTY_CALL_MESSAGE", Integer.valueOf(msg.messageSender.id));
                                            CallLogger.getInstance().log("Client B Receive SIP MsgCall",
                                                    "Sip msgCall Data : " + MessageManager.messageToJson(msg));
                                            Preferences.getInstance().put("SIP_MSGCALL_RESPONSE", model.getResponse());
                                            Preferences.getInstance().put("SIP_USERNAME", model.receiverUsername);
                                            Preferences.getInstance().put("SIP_USERNAME_SENDER", model.senderUsername);
                                            Preferences.getInstance().put("SIP_USERNAME_RECEIVER", model.receiverUsername);
                                            Preferences.getInstance().put("SIP_DOMIN", model.domain);
                                            Preferences.getInstance().put("SIP_PORT", model.port);
                                            Preferences.getInstance().put("SIP_STUN", model.stun);
                                            Preferences.getInstance().put("SIP_POROTOCOL", model.protocol);
                                            AppUtils.debugLog();
                                            CallLogger.processCall(msg);
                                        } else if (!TextUtils.isEmpty(model.caller)) {
                                            model.caller.equalsIgnoreCase(ContactController.getInstance().getMyContact().mobile);
                                        }
                                    } else if (callJson.getString("method").equalsIgnoreCase("pass")) {
                                        // A pass call sent by the current user is only logged and
                                        // returns. A userId of 0 or less never counts as the
                                        // current user here.
                                        if (ContactController.getInstance().getMyContact().userId > 0 && ContactController.getInstance().getMyContact().userId == msg.messageSender.id) {
                                            CallLogger.getInstance().log("Client B receive pass msgCall", "nothing to do");
                                            return;
                                        }
                                        AppUtils.debugLog();
                                        CallLogger.getInstance().log("Client A received pass msgCall", "Pass msgCall Data : " + msg.data);
                                        // SIP settings are overwritten only when the third topic
                                        // segment is 0, and only from non-empty fields, so values
                                        // stored earlier survive partial data.
                                        if (msg.topic.split("/")[2].equalsIgnoreCase("0")) {
                                            if (!TextUtils.isEmpty(model.receiverUsername)) {
                                                Preferences.getInstance().put("SIP_USERNAME", model.receiverUsername);
                                            }
                                            if (!TextUtils.isEmpty(model.senderUsername)) {
                                                Preferences.getInstance().put("SIP_USERNAME_SENDER", model.senderUsername);
                                            }
                                            if (!TextUtils.isEmpty(model.receiverUsername)) {
                                                Preferences.getInstance().put("SIP_USERNAME_RECEIVER", model.receiverUsername);
                                            }
                                            if (!TextUtils.isEmpty(model.domain)) {
                                                Preferences.getInstance().put("SIP_DOMIN", model.domain);
                                            }
                                            if (!TextUtils.isEmpty(model.port)) {
                                                Preferences.getInstance().put("SIP_PORT", model.port);
                                            }
                                            if (!TextUtils.isEmpty(model.stun)) {
                                                Preferences.getInstance().put("SIP_STUN", model.stun);
                                            }
                                            if (!TextUtils.isEmpty(model.protocol)) {
                                                Preferences.getInstance().put("SIP_POROTOCOL", model.protocol);
                                            }
                                        }
                                        // The pass path always returns after processing, so pass
                                        // calls skip NewMessageEvent and the generic handling.
                                        Preferences.getInstance().put("PASS_MSGCALL_RESPONSE", model.getResponse());
                                        CallLogger.processCall(msg);
                                        return;
                                    }
                                }
                            } catch (Exception e) {
                                AppUtils.logError(MessageProcessor.class, "msgCall");
                            }
                        }
                    }
                    // Each message that reaches this point, including call messages that fell
                    // through, posts NewMessageEvent before it is sorted as a service message, an
                    // own-device message or a regular message.
                    SmsApp.getImageLoader().post(new NewMessageEvent());
                    // Service types never reach handleMessage. paymentStatus posts a
                    // PaymentStatusEvent, and every other service type goes to
                    // AppUtils.handleUnknown.
                    if (ApiConfig.serviceMessageTypes.contains(msg.type)) {
                        if ("paymentStatus".equalsIgnoreCase(msg.type)) {
                            JSONObject paymentJson = new JSONObject(msg.data);
                            String paymentType = paymentJson.getString("type");
                            String paymentStatus = paymentJson.getString("status");
                            int itemId = 0;
                            // sticker_market reads sticker_id and service_market reads service_id.
                            // Any other payment type leaves itemId at 0, and a missing id key
                            // throws.
                            if ("sticker_market".equalsIgnoreCase(paymentJson.getString("type"))) {
                                itemId = paymentJson.getInt("sticker_id");
                            } else if ("service_market".equalsIgnoreCase(paymentJson.getString("type"))) {
                                itemId = paymentJson.getInt("service_id");
                            }
                            SmsApp.getImageLoader().post(new PaymentStatusEvent(paymentType, paymentStatus, itemId));
                            return;
                        }
                        AppUtils.handleUnknown(msg, this.messageId);
                        return;
                    }
                    // messages sent from this device
                    if (Preferences.getInstance().getString("MQTT_CLIENTID", "empty").equalsIgnoreCase(msg.getClientId(false))) {
                        // For own-device messages, persisted types only update the stored copy
                        // with the server id, time and forward data, and seen sets state 3.
                        // Anything else is dropped, so handleMessage never runs for these
                        // messages.
                        if (ApiConfig.persistTypes.contains(msg.type)) {
                            MessageManager.updateMessageAsync(msg, msg.groupId, msg.localId, msg.serverId, msg.sentTime, msg.forward);
                            return;
                        }
                        if ("seen".equalsIgnoreCase(msg.type)) {
                            MessageManager.setMessageState(msg, 3);
                            return;
                        }
                        return;
                    }
                    // An unknown sender gets a placeholder profile built from the message's sender
                    // fields. It is stored before handleMessage runs, so the next message from the
                    // same sender skips this branch. Errors from that handleMessage call are
                    // logged.
                    if (msg.messageSender.id > 0 && !ContactController.getInstance().contactsById.containsKey(msg.messageSender.id)) {
                        final MessageSender sender = msg.messageSender;
                        ContactInfoListener listener = new ContactInfoListener() {
                            @Override
                            public void onContactLoaded(UserProfile info) {
                                try {
                                    MessageProcessor.this.handleMessage(chatId, messageId, msg);
                                } catch (Exception e) {
                                    AppUtils.logError(MessageProcessor.class, "processMessage : " + MessageProcessor.this.messageId);
                                }
                            }
                        };
                        UserProfile user = new UserProfile();
                        user.userId = sender.id;
                        user.username = sender.username;
                        user.contactNickname = sender.name;
                        ContactController.getInstance().contactsById.put(sender.id, user);
                        // The listener is called directly with the placeholder rather than after a
                        // lookup, so handleMessage runs synchronously before the subscription
                        // below.
                        listener.onContactLoaded(user);
                        // Subscribes to the sender's topic tree p/<id>/# after the message has
                        // been handled.
                        TopicSubscriber.getInstance().subscribe("p/" + sender.id + "/#");
                        return;
                    }
                    // Known senders, and senders with an id of 0 or less, go straight to
                    // handleMessage. A JSONException from it reaches the outer catch.
                    handleMessage(chatId, messageId, msg);
                    return;
            }
        } catch (Exception e4) {
            // Logs the message id, then a new exception whose text is the error message, or else
            // the cause, or else "--", followed by the message id and the current user's id.
            AppUtils.logError(MessageProcessor.class, "processMessage : " + this.messageId);
            AppUtils.logException(new Exception(((e4.getMessage() != null ? e4.getMessage() : e4.getCause() != null ? String.valueOf(e4.getCause()) : "--") + " , processMessage : " + this.messageId + " ," + ContactController.getInstance().getMyContact().userId)));
        }
    }

    /**
     * Handles generic message types after processMessage's checks, either directly or through the
     * placeholder-contact listener. Seen receipts and typing status get their own handling.
     * Persisted types and all other types are marked seen unless the sender is blocked. Typing
     * parse errors propagate as JSONException, while the last two branches swallow their
     * exceptions.
     */
    final void handleMessage(final String chatId, final String messageId, final ChatMessage msg) throws JSONException {
        if ("seen".equalsIgnoreCase(msg.type)) {
            // Only seen receipts on "u" topics schedule work. On "s" topics the group's badge is
            // reset, and any other prefix does nothing.
            if ("u".equalsIgnoreCase(MessageManager.getMessageTopicPrefix(msg))) {
                // Same delay rule as delivery: 0 ms on the first try and 1000 ms once seenTryTime
                // is nonzero.
                int delay = 0;
                if (msg.seenTryTime != 0) {
                    delay = 1000;
                }
                // retry the seen job later, at most 20 times
                MessageManager.getMessageExecutor().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The expected earlier state is 1 when the current user sent the receipt
                        // and 2 otherwise, and a match advances the state to 3. A state that is
                        // neither the expected value nor 3 is re-queued with seenTryTime plus one,
                        // but only when a network is available and the client is CONNECTED.
                        if (MessageManager.findMessage(msg.groupId, msg.serverId, 0).getState() == (msg.messageSender.id == ContactController.getInstance().getMyContact().userId ? 1 : 2)) {
                            MessageManager.setMessageState(msg, 3);
                        } else if (MessageManager.findMessage(msg.groupId, msg.serverId, 0).getState() != 3 && AppUtils.isNetworkAvailable()) {
                            ConnectionManager.getInstance();
                            if (ConnectionManager.getConnectionState(ConnectionManager.clientIdentifier) == ConnectionState.CONNECTED) {
                                try {
                                    JSONObject JObject = new JSONObject(messageId);
                                    if (msg.seenTryTime >= 20) {
                                        return;
                                    }
                                    JObject.put("seenTryTime", msg.seenTryTime + 1);
                                    JobQueueManager.getInstance();
                                    JobQueueManager.getJobManager(JobQueueManager.queueIdMain).addJobInBackground(new ReceiveMessageJob(chatId, JObject.toString()));
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }, (long) delay);
            } else if ("s".equalsIgnoreCase(MessageManager.getMessageTopicPrefix(msg))) {
                // The badge is cleared only when the lookup returns a group with an id above zero,
                // so an unknown group is left alone.
                if (ChatroomManager.getGroup(msg.groupId).groupId > 0) {
                    ChatroomManager.getGroup(msg.groupId).setBadgeCount(0);
                }
            }
        } else if ("typing".equalsIgnoreCase(msg.type)) {
            // typing: the user's own typing events and typing in muted groups are ignored.
            if (msg.messageSender.id == ContactController.getInstance().getMyContact().userId) {
                return;
            }
            if (ChatroomManager.getGroup(msg.groupId).groupId > 0 && ChatroomManager.getGroup(msg.groupId).muted) {
                return;
            }
            // The sender must also differ from id 2 and the group must be known. In a group
            // without local data, typing from a blocked sender is dropped.
            if (msg.messageSender.id != 2 && msg.messageSender.id != ContactController.getInstance().getMyContact().userId && ChatroomManager.getGroup(msg.groupId).groupId > 0) {
                if (!ChatroomManager.getGroup(msg.groupId).hasLocalData && BlackListController.Companion.getInstance().isBlocked(msg.messageSender.id)) {
                    return;
                }
                // Empty or null data shows the default typing text from resources.
                if (TextUtils.isEmpty(msg.data)) {
                    String send = SmsApp.appContext.getString(2131756038);
                    SmsApp.getImageLoader().post(new ChatStatusEvent(msg.messageSender.id, msg.groupId, send));
                } else {
                    JSONObject jsonObject = new JSONObject(msg.data);
                    if (jsonObject.has("status") && !jsonObject.isNull("status")) {
                        String status = jsonObject.getString("status");
                        if (ChatroomManager.getGroup(msg.groupId).groupId > 0) {
                            String send2 = "";
                            // For groups with local data in RTL mode, the text is prefixed with
                            // "is ".
                            if (ChatroomManager.getGroup(msg.groupId).hasLocalData && SmsApp.isRtl) {
                                send2 = "is ";
                            }
                            String progress = "";
                            if (jsonObject.has("progress") && !jsonObject.isNull("progress")) {
                                // progress is parsed from its string form and scaled by 100. For
                                // example, "0.5" becomes "50.0%". Without progress, an empty
                                // string is formatted in.
                                progress = (Float.valueOf(jsonObject.getString("progress")).floatValue() * 100.0f) + "%";
                            }
                            // Known upload statuses format their text with progress.
                            // recordingVoice uses no progress. An unknown status replaces the
                            // whole text with the default and drops any "is " prefix.
                            switch (status) {
                                case "uploadingImage":
                                    send2 = send2 + String.format(SmsApp.appContext.getString(2131756035), progress);
                                    break;
                                case "uploadingAudio":
                                    send2 = send2 + String.format(SmsApp.appContext.getString(2131756033), progress);
                                    break;
                                case "uploadingVideo":
                                    send2 = send2 + String.format(SmsApp.appContext.getString(2131756036), progress);
                                    break;
                                case "uploadingVoice":
                                    send2 = send2 + String.format(SmsApp.appContext.getString(2131756037), progress);
                                    break;
                                case "recordingVoice":
                                    send2 = send2 + SmsApp.appContext.getString(2131756032);
                                    break;
                                case "uploadingFile":
                                    send2 = send2 + String.format(SmsApp.appContext.getString(2131756034), progress);
                                    break;
                                default:
                                    send2 = SmsApp.appContext.getString(2131756038);
                                    break;
                            }
                            SmsApp.getImageLoader().post(new ChatStatusEvent(msg.messageSender.id, msg.groupId, send2));
                        }
                        // When a status is present the method returns here, whether or not text
                        // was posted. A missing or null status falls through to the default text.
                        return;
                    }
                    String send3 = SmsApp.appContext.getString(2131756038);
                    SmsApp.getImageLoader().post(new ChatStatusEvent(msg.messageSender.id, msg.groupId, send3));
                }
            }
        } else if (ApiConfig.persistTypes.contains(msg.type)) {
            try {
                // persisted types: for a blocked sender whose group is unknown or has no local
                // data, the group is loaded asynchronously. The message is deleted through
                // MqttCommands only if the loaded group has no local data, and a load error does
                // nothing. Otherwise, non-call messages are marked seen, and all errors are
                // swallowed.
                if (BlackListController.Companion.getInstance().isBlocked(msg.messageSender.id) && (ChatroomManager.getGroup(msg.groupId).groupId <= 0 || !ChatroomManager.getGroup(msg.groupId).hasLocalData)) {
                    ChatroomManager.getGroupAsync(Long.valueOf(msg.groupId), new GroupListener() {
                        @Override
                        public void onError(HttpResponse response) {
                        }

                        @Override
                        public void onGroupLoaded(GroupInfo2 chat) {
                            try {
                                if (!chat.hasLocalData) {
                                    // serverId is cast to int for the JSON array, so a value
                                    // outside the int range wraps.
                                    MqttCommands.getInstance().deleteMessages(chat, new JSONArray().put((int) msg.serverId), false);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    return;
                }
                if (!"msgCall".equalsIgnoreCase(msg.type)) {
                    MessageManager.markMessageSeen(msg);
                }
            } catch (Exception e) {
            }
        } else {
            try {
                // Other types: any blocked sender triggers the same group load and deletion,
                // without the local-data precondition of the persisted branch. Otherwise handled
                // is set to true before markMessageSeen receives the message.
                if (BlackListController.Companion.getInstance().isBlocked(msg.messageSender.id)) {
                    ChatroomManager.getGroupAsync(Long.valueOf(msg.groupId), new GroupListener() {
                        @Override
                        public void onError(HttpResponse response) {
                        }

                        @Override
                        public void onGroupLoaded(GroupInfo2 chat) {
                            try {
                                if (!chat.hasLocalData) {
                                    MqttCommands.getInstance().deleteMessages(chat, new JSONArray().put((int) msg.serverId), false);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    return;
                }
                msg.handled = true;
                MessageManager.markMessageSeen(msg);
            } catch (Exception e) {
            }
        }
    }
}
