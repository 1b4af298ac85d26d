package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowListPopupWindow;

import unnamed.MediaSession;
import unnamed.MessageManager;

/**
 * A service bot's form in the service chat (the weather service's), left before sending and reopened from the chat's
 * row (the form read back from the store), then filled and sent by touch: a text and a text area typed into, a box
 * ticked, an option picked, a choice made in the drop-down, Send; the service gets the answers.
 */
public class BotFormTest extends ChatSession {
    @Test
    public void formFieldsAreFilledAndSent() throws Exception {
        ComposeServiceFragment first = openServiceByLink("09120000091", "09120000092", "service3");
        // BotCell tags each field with its kind's base and its place in the form: text 100, textarea 200, ...
        await(() -> MessageManager.getMessages().size() == 3 && first.chatList.findViewWithTag(100) != null);
        // the phone's back closes the chat and the service's details page; a touch on the service's row in the chat
        // list's tab reopens the chat, read from the store: the form shows its fields again
        activity.onBackPressed();
        await(() -> shown("COMPOSE_SERVICE_TAG") == null);
        activity.onBackPressed();
        await(() -> shown(unnamed.DetailsFragment.TAG) == null);
        unnamed.CallsSession.openTab(activity, unnamed.ConversationListFragment.class);
        tap(chatRow(activity.getSupportFragmentManager(), first.chatRoomId));
        await(() -> shown("COMPOSE_SERVICE_TAG") != null && shown("COMPOSE_SERVICE_TAG").getView() != null);
        ComposeServiceFragment service = (ComposeServiceFragment) shown("COMPOSE_SERVICE_TAG");
        await(() -> MessageManager.getMessages().size() == 3 && service.chatList.findViewWithTag(100) != null);

        EditText city = reach(service, 100);
        tap(city);
        city.setText("Tehran");
        EditText note = reach(service, 201);
        tap(note);
        note.setText("Rain");
        tap(reach(service, 302));
        RadioGroup unit = reach(service, 403);
        tap(unit.getChildAt(1));
        android.widget.Spinner days = reach(service, 504);
        tap(days);
        // the drop-down list that the touch opened
        android.widget.ListPopupWindow dropDown = ShadowListPopupWindow.getLatestListPopupWindow();
        await(() -> dropDown.isShowing() && dropDown.getListView() != null);
        View threeDays = MediaSession.item(dropDown.getListView(), "Three days");
        await(threeDays::isShown);
        tap(threeDays);
        View send = MediaSession.item(service.chatList, "Send");
        service.chatList.scrollBy(0, 10000);
        tap(send);

        await(() -> server.formAnswers("service3").size() == 1);
        assertEquals("city=Tehran&note=Rain&alerts=true&unit=f&days=3", server.formAnswers("service3").get(0));
    }

    /** The form's field with this tag, the list scrolled (as a finger's drag scrolls it) until it shows whole. */
    @SuppressWarnings("unchecked")
    private static <T extends View> T reach(ComposeServiceFragment service, int tag) {
        View field = service.chatList.findViewWithTag(tag);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        int[] at = new int[2], list = new int[2];
        field.getLocationInWindow(at);
        service.chatList.getLocationInWindow(list);
        service.chatList.scrollBy(0, at[1] + field.getHeight() - (list[1] + service.chatList.getHeight()) + 8);
        service.chatList.getLocationInWindow(list);
        field.getLocationInWindow(at);
        if (at[1] < list[1]) service.chatList.scrollBy(0, at[1] - list[1] - 8);
        return (T) field;
    }
}
