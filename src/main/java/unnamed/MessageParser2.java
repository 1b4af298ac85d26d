/*
 * Parses one JSON line into a ChatMessage, filling sender, group, client and local ids, counters,
 * keyboards and other optional fields. Blank input gives null; an exception after the message
 * object is created is logged and returns the partly filled message.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONObject;

public final class MessageParser2
{

    public static ChatMessage parse(String line)
    {
        EventLogger.logEvent("gap3",line);

        ChatMessage msg = null;
        if (!TextUtils.isEmpty(line))
            try
            {
                JSONObject jsonObject = new JSONObject(line);

                msg = new ChatMessage();

                // type is required: without it getString throws before any other field is set.
                msg.type = jsonObject.getString("type");

                if (jsonObject.has("data"))
                {
                    msg.data = jsonObject.getString("data");
                }

                if (jsonObject.has("from"))
                {
                    // from holds a nested JSON object as a string whose id, name and user are all
                    // required once from is present.
                    JSONObject userData = new JSONObject(jsonObject.getString("from"));
                    msg.messageSender.id = userData.getInt("id");
                    msg.messageSender.name = userData.getString("name");
                    msg.messageSender.username = userData.getString("user");
                } else
                {
                    // Without from, the sender id comes from the topic: the second segment of a
                    // two-part topic or the third of a three-part one, so "g/5/9" gives 9; a
                    // missing topic throws here.
                    String[] toArray = jsonObject.getString("topic").split("/");
                    if (toArray.length == 2)
                    {
                        msg.messageSender.id = Integer.valueOf(toArray[1]);
                    } else if (toArray.length == 3)
                    {
                        msg.messageSender.id = Integer.valueOf(toArray[2]);
                    }
                }

                // to wins; otherwise a topic starting with g gives its second segment as the group
                // id, and one starting with u is mapped through
                // ChatroomManager.getGroupByServiceId.
                if (jsonObject.has("to"))
                {
                    msg.groupId = jsonObject.getInt("to");
                } else if (jsonObject.has("topic"))
                {
                    String toArray1 = jsonObject.getString("topic");
                    if (toArray1.startsWith("g"))
                    {
                        msg.groupId = Integer.valueOf(toArray1.split("/")[1]);
                    } else if (toArray1.startsWith("u"))
                    {
                        msg.groupId = ChatroomManager.getGroupByServiceId(
                                Integer.valueOf(toArray1.split("/")[1])).groupId;
                    }
                } else
                {
                    // -1 marks a message with neither to nor topic; a topic with another first
                    // letter leaves groupId unset.
                    msg.groupId = -1;
                }

                String identifier = null;
                if (jsonObject.has("identifier"))
                    identifier = jsonObject.getString("identifier");

                // A short numeric identifier of 2 to 5 digits is a local id; a name:number form
                // splits into clientId and localId; anything else sets localId to -2. Without an
                // identifier localId is left as is.
                if (identifier != null)
                    if (AppUtils.matchesPattern(identifier, "\\d{2,5}"))
                        msg.localId = Long.parseLong(identifier);
                    else if (AppUtils.matchesPattern(identifier, "\\w*:\\d+"))
                    {
                        String splits[] = identifier.split(":");
                        if (splits.length == 2)
                        {
                            msg.clientId = splits[0];
                            msg.localId = Long.parseLong(splits[1]);
                        }
                    } else
                        msg.localId = -2L;

                // Missing ids, times and counters default to 0; the string fields below are set
                // only when present and not JSON null.
                msg.setServerId(jsonObject.has("id") ? jsonObject.getInt("id") : 0L);
                msg.setTime(jsonObject.has("time") ? jsonObject.getLong("time") : 0L);
                msg.replyId = jsonObject.has("reply") ? jsonObject.getLong("reply") : 0L;
                // liked becomes 1 only for a present true value, else 0.
                msg.liked = (jsonObject.has("liked") && jsonObject.getBoolean("liked")) ? 1 : 0;
                msg.likeCount = jsonObject.has("like") ? jsonObject.getInt("like") : 0;
                msg.viewCount = jsonObject.has("view") ? jsonObject.getInt("view") : 0;
                msg.inlineKeyboard = (jsonObject.has("inline_keyboard") && !jsonObject.isNull("inline_keyboard")) ? jsonObject.getString("inline_keyboard") : null;
                msg.replyKeyboard = (jsonObject.has("reply_keyboard") && !jsonObject.isNull("reply_keyboard")) ? jsonObject.getString("reply_keyboard") : null;
                msg.form = (jsonObject.has("form") && !jsonObject.isNull("form")) ? jsonObject.getString("form") : null;
                msg.editTime = jsonObject.has("edited") ? jsonObject.getLong("edited") : 0;
                msg.isAd = (jsonObject.has("ads") && !jsonObject.isNull("ads")) && jsonObject.getBoolean("ads");
                msg.forward = (jsonObject.has("forward") && !jsonObject.isNull("forward")) ? jsonObject.getString("forward") : null;
                if (jsonObject.has("topic"))
                    msg.topic = jsonObject.getString("topic");
                if (jsonObject.has("opengraph") && !jsonObject.isNull("opengraph"))
                    msg.openGraph = jsonObject.getString("opengraph");
            } catch (Exception e)
            {
                AppUtils.logError();
            }
        return msg;
    }
}
