/*
 * Turns a group service event (a ChatMessage whose type is pinMessage, groupKick, userJoin and so
 * on) into display text with clickable names. formatServiceMessage picks a localized string by
 * type and by the group's role and muted flags, fills in names from ContactController, and records
 * a MessageLink for each name that should react to taps. buildSpannable then places a
 * ClickableItemSpan over each name, and a tap opens a profile or a chat in the ComposeFragment.
 * Any failure gives null.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.Spanned;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class MessageFormatter
{
    /**
     * Returns null for an unknown type or when anything throws. A non-zero groupInfo2.role
     * replaces several events with a generic text without links, and groupInfo2.muted hides the
     * actor behind anonymous strings. colors[0], if given, becomes the span color.
     */
    public final SpannableString formatServiceMessage(GroupInfo2 groupInfo2, ChatMessage chatMessage, int... colors)
    {
        List<MessageLink> links = new ArrayList<>();

        // U+202A starts a left-to-right embedding and U+200F is a right-to-left mark, chosen by
        // SmsApp.isLtr; each case prepends the same mark to its final text.
        String prefix = SmsApp.isLtr ? "\u202a" : "\u200f";
        String pre = "";
        SpannableString result = null;
        try
        {
            // Muted groups show a fixed anonymous name instead of the sender's display name, and
            // that name also becomes the link text for the sender.
            String from = groupInfo2.muted ? SmsApp.appContext.getString(R.string.anonymous_muted_profilename) : ContactController.getInstance().getDisplayName(chatMessage.messageSender.id);

            String text = "";
            switch (chatMessage.type) {
                case "pinMessage":
                    text = String
                            .format((chatMessage.messageSender.id == ContactController.getInstance().getMyContact().userId)
                                            ? SmsApp.appContext.getString(R.string.ServiceMessage_Param_PinMessage_By_Me)
                                            : SmsApp.appContext.getString(R.string.ServiceMessage_Param_PinMessage),
                                    from);
                    // data holding a number links the name to that dialog id through the long
                    // constructor, so a tap opens a chat; non-numeric data falls back to a link to
                    // the sender.
                    try {
                        links.add(new MessageLink(this, from, Long.valueOf(chatMessage.data).longValue()));
                    } catch (Exception e) {
                        links.add(new MessageLink(this, from, chatMessage.messageSender.id));
                    }
                    result = buildSpannable(links, ((SmsApp.isLtr) ? "\u202a" : "\u200f") + String.valueOf(text), colors);
                    break;
                case "groupKick":
                    if (groupInfo2.role != 0) {
                        text = SmsApp.appContext.getString(R.string.members_changed);
                        result = buildSpannable(links, ((SmsApp.isLtr) ? "\u202a" : "\u200f") + String.valueOf(text), colors);
                        break;
                    }
                    try {
                        // data is the removed member's id. The name is looked up before the sign
                        // check below; if contactsById holds -i, i becomes negative, so data "7"
                        // with key -7 present gives i = -7 and no member link.
                        int i = Integer.parseInt(chatMessage.data);
                        String contactName = ContactController.getInstance().getDisplayName(i);
                        if (ContactController.getInstance().contactsById.containsKey(-i)) {
                            i = -i;
                        }
                        // Links the member only for a positive id other than the current user's;
                        // the sender is always linked.
                        if ((i > 0) && (ContactController.getInstance().getMyContact().userId != i)) {
                            links.add(new MessageLink(this, contactName, i));
                        }
                        links.add(new MessageLink(this, from, chatMessage.messageSender.id));
                        // Picks the "me" string when the current user is the removed member; both
                        // strings take the member name first and then the actor.
                        if (i == ContactController.getInstance().getMyContact().userId) {
                            text = prefix + String.format(SmsApp.appContext.getString(R.string.ServiceMessage_Param2_MeLeaveGroup), contactName, from);
                        } else {
                            text = prefix + String.format(SmsApp.appContext.getString(R.string.ServiceMessage_Param2_LeaveGroup), contactName, from);
                        }
                    } catch (Exception e) {
                        // Non-numeric data fails before any link is added, leaving text empty so
                        // the result holds just the direction mark.
                        SmsApp.appContext.getString(R.string.User_Name_Unknown);
                        text = "";
                    }
                    result = buildSpannable(links, ((SmsApp.isLtr) ? "\u202a" : "\u200f") + String.valueOf(text), colors);
                    break;
                case "groupJoin":
                    if (groupInfo2.role != 0) {
                        text = SmsApp.appContext.getString(R.string.im_change_members);
                    } else {
                        List<String> names = new ArrayList<>();
                        int dId = 0;
                        try {
                            // data is a comma-separated list of ids, spaces around commas allowed;
                            // "12, 34" gives ["12", "34"].
                            names = Arrays.asList(chatMessage.data.split("\\s*,\\s*"));

                            if (names.size() == 1) {
                                // With one entry the whole data string is parsed, so dId is that
                                // id; with several, dId ends as the last id in the list.
                                dId = Integer.parseInt(chatMessage.data);
                                pre = ContactController.getInstance().getDisplayName(dId);
                                if ((dId > 0) && (ContactController.getInstance().getMyContact().userId != dId)) {
                                    links.add(new MessageLink(this, pre, dId));
                                }
                            } else {
                                StringBuilder contactNames = new StringBuilder();
                                for (String name : names) {
                                    dId = Integer.parseInt(name);
                                    pre = ContactController.getInstance().getDisplayName(dId);
                                    contactNames.append(pre).append(" , ");

                                    if ((dId > 0) && (ContactController.getInstance().getMyContact().userId != dId)) {
                                        links.add(new MessageLink(this, pre, dId));
                                    }
                                }
                                // Drops the last two characters of the trailing " , ": names Ann
                                // and Bob give "Ann , Bob , " and then "Ann , Bob ".
                                pre = contactNames.toString().substring(0, contactNames.length() - 2);
                            }
                        } catch (Exception e) {
                            // On a parse failure dId keeps its value so far (0 if the first id
                            // failed) and the name becomes the unknown-user string.
                            pre = SmsApp.appContext.getString(R.string.User_Name_Unknown);
                        }
                        // Ids are compared by absolute value: a joined id equal to the sender's is
                        // a self-join; otherwise the sender invited the listed members, with
                        // separate strings for inviting the current user, one member or several.
                        if (Math.abs(dId) == Math.abs(chatMessage.messageSender.id)) {
                            text = (dId == ContactController.getInstance().getMyContact().userId) ? String.format(SmsApp.appContext.getString(R.string.ServiceMessage_Param2_InviteMember_MeJoin), pre)
                                    : String.format(SmsApp.appContext.getString(R.string.ServiceMessage_Param2_InviteMember_Join), pre);
                        } else {
                            text = String.format((dId == ContactController.getInstance().getMyContact().userId) ? SmsApp.appContext.getString(R.string.ServiceMessage_Param2_InviteMeMember)
                                    : names.size() == 1 ? SmsApp.appContext.getString(R.string.ServiceMessage_Param1_InviteMember)
                                    : SmsApp.appContext.getString(R.string.ServiceMessage_Param2_InviteMember), pre, from);
                        }
                    }
                    result = buildSpannable(links, ((SmsApp.isLtr) ? "\u202a" : "\u200f") + String.valueOf(text),
                            colors);
                    break;
                case "groupLeave":
                    // The current user leaving shows you_left with no link; anyone else gets a
                    // sender link.
                    if (ContactController.getInstance().getMyContact().userId == chatMessage.messageSender.id) {
                        text = SmsApp.appContext.getString(R.string.you_left);
                    } else {
                        text = prefix + from + " " + SmsApp.appContext.getString(R.string.im_left_group);
                        links.add(new MessageLink(this, from, chatMessage.messageSender.id));
                    }
                    result = buildSpannable(links, ((SmsApp.isLtr) ? "\u202a" : "\u200f") + String.valueOf(text),
                            colors);
                    break;
                case "groupName":
                    if (groupInfo2.role != 0) {
                        text = SmsApp.appContext.getString(R.string.group_name_changed);
                    } else if (groupInfo2.muted) {
                        text = SmsApp.appContext.getString(R.string.anonymous_muted);
                    } else {
                        // data fills the second placeholder, after the sender's name.
                        text = String.format(SmsApp.appContext.getString(R.string.action_group_name_changed), from, chatMessage.data);
                        links.add(new MessageLink(this, from, chatMessage.messageSender.id));
                    }
                    result = buildSpannable(links, ((SmsApp.isLtr) ? "\u202a" : "\u200f") + String.valueOf(text),
                            colors);
                    break;
                case "groupAvatar":
                    // data "0" selects the photo-removed strings and any other value the
                    // photo-changed ones, each with the same role, muted and sender-link split.
                    if ("0".equals(chatMessage.data)) {
                        if (groupInfo2.role != 0) {
                            text = SmsApp.appContext.getString(R.string.group_photo_deleted);
                        } else if (groupInfo2.muted) {
                            text = SmsApp.appContext.getString(R.string.anonymous_muted_photo);
                        } else {
                            text = String.format(SmsApp.appContext.getString(R.string.action_group_photo_deleted), from);
                            links.add(new MessageLink(this, from, chatMessage.messageSender.id));
                        }
                    } else if (groupInfo2.role != 0) {
                        text = SmsApp.appContext.getString(R.string.group_photo_changed);
                    } else if (groupInfo2.muted) {
                        text = SmsApp.appContext.getString(2131755430);
                    } else {
                        text = String.format(SmsApp.appContext.getString(R.string.action_group_photo_changed), from);
                        links.add(new MessageLink(this, from, chatMessage.messageSender.id));
                    }
                    result = buildSpannable(links, ((SmsApp.isLtr) ? "\u202a" : "\u200f") + String.valueOf(text),
                            colors);
                    break;
                case "groupCreate":
                    if (groupInfo2.muted) {
                        text = SmsApp.appContext.getString(R.string.anonymous_groupcreated);
                    } else {
                        // data fills the first placeholder and the sender's name the second.
                        text = String.format(SmsApp.appContext.getString(R.string.action_gruop_created), chatMessage.data, from);
                        links.add(new MessageLink(this, from, chatMessage.messageSender.id));
                    }
                    result = buildSpannable(links, ((SmsApp.isLtr) ? "\u202a" : "\u200f") + String.valueOf(text),
                            colors);
                    break;
                case "userJoin":
                    try {
                        // A negative sender id shows the unknown-user name without a link; a known
                        // contact uses its display name; otherwise the name is read from
                        // contact_nickname in data parsed as JSON.
                        if (chatMessage.messageSender.id < 0) {
                            text = String.format(SmsApp.appContext.getString(R.string.action_invite_member_param), SmsApp.appContext.getString(R.string.User_Name_Unknown),
                                    SmsApp.appContext.getString(R.string.joined));
                        } else {
                            if (ContactController.getInstance().contactsById.containsKey(chatMessage.messageSender.id)) {
                                text = String.format(SmsApp.appContext.getString(R.string.action_invite_member_param), ContactController.getInstance().getDisplayName(chatMessage.messageSender.id),
                                        SmsApp.appContext.getString(R.string.joined));
                                links.add(new MessageLink(this, ContactController.getInstance().getDisplayName(chatMessage.messageSender.id), chatMessage.messageSender.id));
                            } else {
                                pre = new JSONObject(chatMessage.data).getString("contact_nickname");
                                text = String.format(SmsApp.appContext.getString(R.string.action_invite_member_param), pre,
                                        SmsApp.appContext.getString(R.string.joined));
                                links.add(new MessageLink(this, pre, chatMessage.messageSender.id));
                            }
                        }
                    } catch (Exception e) {
                        // Any failure, such as data not being JSON, still yields the joined text,
                        // with an empty name.
                        pre = "";
                        text = String.format(SmsApp.appContext.getString(R.string.action_invite_member_param), pre,
                                SmsApp.appContext.getString(R.string.joined));
                    }
                    result = buildSpannable(links, ((SmsApp.isLtr) ? "\u202a" : "\u200f") + String.valueOf(text), colors);
                    break;
            }
        }catch (Exception e){
            // Errors are logged and result stays null; other Throwables are dropped silently with
            // the same null result.
            AppUtils.logError(AppUtils.class, "formatS2c");
        }catch (Throwable t){

        }
        return result;
    }

    /**
     * Places one span per link over the first occurrence of its text. If two links share a text,
     * such as a kicked member and an actor with the same name, both spans cover that first
     * occurrence. Text that does not occur gives index -1 and setSpan rejects the range, which the
     * caller's catch turns into null.
     */
    private SpannableString buildSpannable(List<MessageLink> links, String text, int... colors) {
        SpannableString spannable = new SpannableString(text);
        ClickableItemSpan clickableSpan;
        Iterator<MessageLink> iterator = links.iterator();
        MessageLink messageLink;
        while(iterator.hasNext()) {
            messageLink = iterator.next();
            clickableSpan = new ClickableItemSpan(new OnItemClickListener2() {
                @Override
                public void onItemClick(int userId, long peer) {
                    // A profile for a user link, otherwise a chat for a dialog link; either only
                    // when the current activity is MainActivity with a back stack entry, a
                    // fragment in composeFrame and a ComposeFragment tagged COMPOSE_TAG, else the
                    // tap does nothing.
                    if(userId>0){
                        FragmentActivity activity;
                        if ((activity = (FragmentActivity) AppUtils.getCurrentActivity()) != null && activity instanceof MainActivity && activity.getSupportFragmentManager().getBackStackEntryCount() > 0 && activity.getSupportFragmentManager().findFragmentById(R.id.composeFrame) != null && activity.getSupportFragmentManager().findFragmentByTag("COMPOSE_TAG") instanceof ComposeFragment) {
                            ((ComposeFragment) activity.getSupportFragmentManager().findFragmentByTag("COMPOSE_TAG")).openProfile(ChatroomManager.getCurrentGroup(), userId);
                        }
                    }else if(peer>0){
                        FragmentActivity activity;
                        if ((activity = (FragmentActivity) AppUtils.getCurrentActivity()) != null && activity instanceof MainActivity && activity.getSupportFragmentManager().getBackStackEntryCount() > 0 && activity.getSupportFragmentManager().findFragmentById(R.id.composeFrame) != null && activity.getSupportFragmentManager().findFragmentByTag("COMPOSE_TAG") instanceof ComposeFragment) {
                            ((ComposeFragment) activity.getSupportFragmentManager().findFragmentByTag("COMPOSE_TAG")).openChat(peer, new Long[0]);
                        }
                    }
                }
            });
            // A link built with the long constructor leaves userId at 0, and one built with the
            // int constructor leaves dialogId at 0.
            clickableSpan.tag = messageLink.userId;
            clickableSpan.itemId =messageLink.dialogId;
            // The first color, or -1 when none is passed.
            clickableSpan.color = colors != null && colors.length > 0 ? colors[0] : -1;
            spannable.setSpan(clickableSpan, text.indexOf(messageLink.text),
                    text.indexOf(messageLink.text) + messageLink.text.length(),
                    Spanned.SPAN_MARK_POINT);
        }
        return spannable;
    }
}
