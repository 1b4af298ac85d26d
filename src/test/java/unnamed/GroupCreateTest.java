package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.drawable.ArrayDrawable;
import com.facebook.drawee.drawable.DrawableParent;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.ChatSession;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/**
 * Against the stand-in server, in each of the three layouts: the chat list's new-message button leads to the new-group
 * and new-channel forms, which send a groupCreate on g/0 over MQTT, and the server's answer arrives in the new group's
 * and channel's own chat with the name typed; the group's first message reads as the group's creation, in its chat
 * and on its row in the chat list, whose avatar shows the group's own initials.
 */
public class GroupCreateTest extends GroupsTest {

    /** The server's groupCreate answer as the app stored it: a service message in the new chat, its data the name. */
    private static ChatMessage created(String name) {
        for (ChatMessage message : MessageDatabase.getAllMessages()) {
            if ("groupCreate".equals(message.type) && message.groupId > 0 && name.equals(message.data)) {
                return message;
            }
        }
        return null;
    }

    /** A group with a contact and a channel, each made from the chat list of the app in this layout. */
    private static void createFromTheChatList(int layout, String mobile, String friendMobile) throws Exception {
        MainActivity activity = session.signIn(mobile, layout);
        int friendId = session.friend(friendMobile, "Sara");

        long group = submitGroupForm(activity, "Team" + layout, friendId);
        session.await(() -> created("Team" + layout) != null && created("Team" + layout).groupId == group);
        // the group's first message reads as what it is, in the chat (the group made by the user) and on its row in the chat
        // list (where the list is a page of the main screen)
        String me = ContactController.getInstance().getDisplayName(ContactController.getInstance().getMyContact().userId);
        RecyclerView chat = ((ComposeFragment) session.shown("COMPOSE_TAG")).chatList;
        session.await(() -> chat.findViewHolderForAdapterPosition(0) != null
                && reads(chat.findViewHolderForAdapterPosition(0).itemView, activity.getString(R.string.action_gruop_created, "Team" + layout, me)));
        // the linked name reads on the row: its colour stands apart from the one behind it
        TextView text = chat.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text);
        int link = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableItemSpan.class)[0].color;
        int behind = ((ColorDrawable) (text.getBackground() != null ? text.getBackground() : session.shown("COMPOSE_TAG").getView().getBackground())).getColor();
        assertTrue(Math.abs(Color.luminance(link) - Color.luminance(behind)) > 0.5f);
        // a touch on the linked name, where the row's text shows it, opens that user's profile over the chat
        Spanned shown = (Spanned) text.getText();
        ClickableItemSpan name = shown.getSpans(0, shown.length(), ClickableItemSpan.class)[0];
        int start = shown.getSpanStart(name), line = text.getLayout().getLineForOffset(start);
        int[] at = new int[2];
        text.getLocationInWindow(at);
        ServerTest.tapAt(text.getRootView(), at[0] + text.getTotalPaddingLeft() + (text.getLayout().getPrimaryHorizontal(start) + text.getLayout().getPrimaryHorizontal(shown.getSpanEnd(name))) / 2,
                at[1] + text.getTotalPaddingTop() + (text.getLayout().getLineTop(line) + text.getLayout().getLineBottom(line)) / 2f);
        awaitShown("contactDetail");
        assertTrue(reads(child("contactDetail").getView(), me));
        ((ComposeFragment) session.shown("COMPOSE_TAG")).back();
        // the group's creator owns it: once the server's answer is applied, its info shows the owner's menu
        session.await(() -> ChatroomManager.getGroup(group).role == 2);
        pressInfo("GroupDetailFragment");
        Toolbar toolbar = child("GroupDetailFragment").getView().findViewById(R.id.toolbar);
        session.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // the action bar fills its menu on the next frame
            return toolbar.getMenu().findItem(R.id.rename_group) != null;
        });
        ((ComposeFragment) session.shown("COMPOSE_TAG")).back();
        ((ComposeFragment) session.shown("COMPOSE_TAG")).back();
        if (layout != 2) session.await(() -> reads(((ConversationListFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ConversationListFragment).findFirst().get()).recyclerView.findViewWithTag(group),
                activity.getString(R.string.invite_create_group_format, "Team" + layout, me)));
        // and its avatar shows the group's own initials
        if (layout != 2) assertEquals(AppUtils.getInitials("Team" + layout), initials(((SimpleDraweeView) ReflectionHelpers.getField(
                ChatSession.chatRow(activity.getSupportFragmentManager(), group), "avatarView")).getTopLevelDrawable()));

        long channel = submitChannelForm(activity, "News" + layout);
        session.await(() -> created("News" + layout) != null && created("News" + layout).groupId == channel);
        assertNotEquals(group, channel);
    }

    /** The initials that an avatar drawable among the image's layers draws; null without one. */
    private static String initials(Drawable image) {
        if (image instanceof AvatarDrawable) return ReflectionHelpers.getField(image, "text");
        if (image instanceof DrawableParent) return initials(((DrawableParent) image).getDrawable());
        for (int i = 0; image instanceof ArrayDrawable && i < ((ArrayDrawable) image).getNumberOfLayers(); i++) {
            String found = initials(((ArrayDrawable) image).getDrawable(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Whether a text view under view holds text. */
    private static boolean reads(View view, String text) {
        if (view instanceof TextView) return ((TextView) view).getText().toString().contains(text);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) if (reads(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void fromTheTabsAndDrawerLayout() throws Exception {
        createFromTheChatList(0, "09120000021", "09120000022");
    }

    @Test
    public void fromTheBottomTabsLayout() throws Exception {
        createFromTheChatList(1, "09120000023", "09120000024");
    }

    @Test
    public void fromTheDrawerAndOneListLayout() throws Exception {
        createFromTheChatList(2, "09120000025", "09120000026");
    }
}
