package com.pelbenix.messenger.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.pelbenix.messenger.Fragment.CreateNewMessageFragment;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.demo.Cell.BaseCell;
import com.pelbenix.messenger.services.NotificationsService;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.concurrent.Callable;

import unnamed.AppMode;
import unnamed.ChatOpenRequest;
import unnamed.ContactController;
import unnamed.ConversationListFragment;
import unnamed.ChatroomManager;
import unnamed.ConnectionManager;
import unnamed.ConversationListFragment;
import unnamed.MessageDatabase;
import unnamed.MessageManager;
import unnamed.Preferences;
import unnamed.ServerTest;
import unnamed.UserProfile;

/**
 * The chat tests' world: the stand-in server, a signed-in user on the app (MainActivity started, the services it asks
 * for started as the device would), and a peer on MQTT who writes first, so that the private chat exists. The app's
 * singletons outlive a test, so each test class signs in once, in its one test.
 */
public abstract class ChatSession extends ServerTest {
    JSONObject me;
    JSONObject peer;
    String peerMobile;
    MainActivity activity;
    MqttClient peerClient;
    long chatId;

    @After
    public void close() throws Exception {
        if (peerClient != null && peerClient.isConnected()) peerClient.disconnect();
    }

    /** A finger held on the balloon of the listed message at position, past the long-press time: the message is selected. */
    static void select(ComposeFragment chat, int position) {
        android.view.View balloon = ((BaseCell) chat.chatList.findViewHolderForAdapterPosition(position).itemView).balloon;
        long time = android.os.SystemClock.uptimeMillis();
        balloon.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper(android.view.ViewConfiguration.getLongPressTimeout() + 100, java.util.concurrent.TimeUnit.MILLISECONDS);
        balloon.dispatchTouchEvent(android.view.MotionEvent.obtain(time, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** A finger put on view at (x, y), moved through the further points and lifted at the last. */
    static void touch(android.view.View view, float x, float y, float... moves) {
        long time = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 0; i + 1 < moves.length; i += 2) {
            x = moves[i];
            y = moves[i + 1];
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 10 + i, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 50 + moves.length, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The screen opened from the chat covers the whole chat, its header and input bar included. */
    public static void covers(ComposeFragment chat, android.view.View screen) {
        android.graphics.Rect shown = new android.graphics.Rect(), under = new android.graphics.Rect();
        screen.getGlobalVisibleRect(shown);
        for (android.view.View view : new android.view.View[] {chat.actionBar, chat.edt_body, chat.ivAttach})
            org.junit.Assert.assertTrue(view.getGlobalVisibleRect(under) && shown.contains(under));
    }

    /** The contact card that a chat (private or a service's) opened over itself, or null. */
    static AddContactFragment card(android.support.v4.app.Fragment chat) {
        return (AddContactFragment) chat.getChildFragmentManager().findFragmentByTag(AddContactFragment.TAG);
    }

    /** The last message of the open chat's list whose type is type, or null. */
    public static unnamed.ChatMessage lastOfType(String type) {
        unnamed.ChatMessage found = null;
        for (unnamed.ChatMessage m : MessageManager.getMessages()) if (type.equals(m.type)) found = m;
        return found;
    }

    JSONObject register(String mobile) throws Exception {
        return register(server, mobile);
    }

    /** Signs in, lets the peer write "hello" and opens that chat in ComposeFragment by tapping its row in the chat list. */
    ComposeFragment openChatWithPeer(String mobile, String peerMobile) throws Exception {
        signInWithPeerMessage(mobile, peerMobile);
        chatRow(activity.getSupportFragmentManager(), chatId).performClick();
        await(() -> compose() != null && MessageManager.getMessages().size() == 1 && compose().chatList.findViewHolderForAdapterPosition(0) != null);
        return compose();
    }

    /** Signs in as RegisterActivity leaves a user, starts the app, and lets the peer write "hello" (stored in chatId). */
    void signInWithPeerMessage(String mobile, String peerMobile) throws Exception {
        me = register(mobile);
        peer = register(peerMobile);
        this.peerMobile = peerMobile;
        signedIn(me, mobile, null, "Me");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        await(() -> ConnectionManager.getInstance().isConnected(ConnectionManager.clientIdentifier));
        peerClient = connect(server, peer);
        peerSends("msgText", "hello");
        await(() -> MessageDatabase.getAllMessages().size() == 1);
        chatId = MessageDatabase.getAllMessages().get(0).groupId;
        // the chat list has the chat and its last message, as the user sees it before opening it
        await(() -> ChatroomManager.getGroup(chatId) != null && ChatroomManager.getGroup(chatId).draft != null
                && ChatroomManager.getGroup(chatId).draft.serverId > 0);
    }

    /**
     * Makes a group with the peer as the user does: the peer in the phone book, the chat list's new-message button
     * (the FAB, in the bottom-tabs layout the toolbar's button), create group, the peer picked, the form; the app
     * then opens the group's chat.
     */
    ComposeFragment openGroupWithPeer(String title) throws Exception {
        peerInPhoneBook();
        if (AppMode.isModeOne()) { // the chats tab
            for (int i = 0; i < activity.pagerAdapter.getCount(); i++) {
                if (activity.pagerAdapter.getFragmentAt(i) instanceof ConversationListFragment) activity.bottomNavigation.setCurrentItem(i);
            }
            await(() -> activity.pagerAdapter.currentFragment instanceof ConversationListFragment);
        }
        (AppMode.isModeOne() ? (android.view.View) ReflectionHelpers.getField(activity, "navButton") : activity.fab).performClick();
        await(() -> shown(CreateNewMessageFragment.TAG) != null && shown(CreateNewMessageFragment.TAG).getView() != null);
        RecyclerView list = shown(CreateNewMessageFragment.TAG).getView().findViewById(R.id.rv_list_view_contact);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvCreateGroup).performClick();
        String picker = ContactPickerFragment.class.getSimpleName();
        await(() -> shown(picker) != null && shown(picker).getView() != null);
        ListView contacts = shown(picker).getView().findViewById(R.id.contact_List);
        for (int i = 0; i < contacts.getAdapter().getCount(); i++) {
            if (((UserProfile) contacts.getAdapter().getItem(i)).userId == peer.getInt("userId")) {
                contacts.getAdapter().getView(i, null, contacts).findViewById(R.id.container).performClick();
            }
        }
        shown(picker).getView().findViewById(R.id.tv_done).performClick();
        await(() -> shown("CreateGroupFragment") != null && shown("CreateGroupFragment").getView() != null);
        android.view.View form = shown("CreateGroupFragment").getView();
        ((com.rey.material.widget.EditText) form.findViewById(R.id.edt_name)).setText(title);
        form.findViewById(R.id.rd_private).performClick();
        form.findViewById(R.id.btn_confirm_info).performClick();
        await(() -> groupId() > 0 && MessageDatabase.loadMembers(groupId(), false, 0).size() == 2
                && compose() != null && compose().getView() != null && compose().chatRoomId == groupId());
        return compose();
    }

    /** The peer is in the phone book, which the app's contact sync has read: a contact, with the peer's number. */
    void peerInPhoneBook() throws Exception {
        Preferences.put("SYS_CONTACT_IMPORTED", true);
        ContactController.getInstance().syncContacts(Collections.singletonList(new UserProfile(peerMobile, "Peer")));
        await(() -> ContactController.getInstance().contactsById.containsKey(peer.getInt("userId")));
    }

    /** The row of the chat in a chat list that fragments holds (MainActivity's pages, or ForwardFragment's), once the list shows it. */
    public static android.view.View chatRow(android.support.v4.app.FragmentManager fragments, long chatId) throws Exception {
        android.view.View[] row = new android.view.View[1];
        awaitOn(() -> {
            for (android.support.v4.app.Fragment fragment : fragments.getFragments()) {
                if (!(fragment instanceof ConversationListFragment)) continue;
                android.support.v7.widget.RecyclerView list = ((ConversationListFragment) fragment).recyclerView;
                for (int j = 0; j < list.getChildCount(); j++) {
                    if (Long.valueOf(chatId).equals(list.getChildAt(j).getTag())) row[0] = list.getChildAt(j);
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    android.support.v4.app.Fragment shown(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The group a groupCreate message stands in, or 0. */
    static long groupId() {
        for (unnamed.ChatMessage message : MessageDatabase.getAllMessages()) if ("groupCreate".equals(message.type) && message.groupId > 0) return message.groupId;
        return 0;
    }

    /** On a market service's details page (after its link or a tap in the market) its button subscribes; the service's chat opens. */
    ComposeServiceFragment subscribeOnDetailsPage() throws Exception {
        await(() -> shown(unnamed.DetailsFragment.TAG) != null && shown(unnamed.DetailsFragment.TAG).getView() != null
                && ((android.support.v7.widget.RecyclerView) org.robolectric.util.ReflectionHelpers.getField(shown(unnamed.DetailsFragment.TAG), "recyclerView")).findViewHolderForAdapterPosition(0) != null);
        android.support.v7.widget.RecyclerView page = org.robolectric.util.ReflectionHelpers.getField(shown(unnamed.DetailsFragment.TAG), "recyclerView");
        unnamed.ServerTest.tap(page.findViewHolderForAdapterPosition(0).itemView.findViewById(com.pelbenix.messenger.R.id.btn_download));
        await(() -> shown("COMPOSE_SERVICE_TAG") != null && shown("COMPOSE_SERVICE_TAG").getView() != null);
        return (ComposeServiceFragment) shown("COMPOSE_SERVICE_TAG");
    }

    ComposeFragment compose() {
        return (ComposeFragment) activity.getSupportFragmentManager().findFragmentByTag("COMPOSE_TAG");
    }

    /** What the peer's phone receives from now on, each message's text. */
    java.util.List<String> peerReceives() {
        java.util.List<String> got = new java.util.concurrent.CopyOnWriteArrayList<>();
        peerClient.setCallback(new org.eclipse.paho.client.mqttv3.MqttCallback() {
            public void connectionLost(Throwable cause) {
            }

            public void messageArrived(String topic, org.eclipse.paho.client.mqttv3.MqttMessage message) {
                got.add(new String(message.getPayload()));
            }

            public void deliveryComplete(org.eclipse.paho.client.mqttv3.IMqttDeliveryToken token) {
            }
        });
        return got;
    }

    void peerSends(String type, String data) throws Exception {
        send(peerClient, peer, me, type, data);
    }

    void await(Callable<Boolean> condition) throws Exception {
        awaitOn(condition);
    }

    static void awaitOn(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
            if (started != null && NotificationsService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(NotificationsService.class, started).create().startCommand(0, 1);
            } else if (started != null && net.gotev.uploadservice.UploadService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(net.gotev.uploadservice.UploadService.class, started).create().startCommand(0, 1);
            }
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    /** Signs in, follows a market service's link (gap://@link) and subscribes on its details page: the service's chat. */
    ComposeServiceFragment openServiceByLink(String mobile, String peerMobile, String link) throws Exception {
        signInWithPeerMessage(mobile, peerMobile);
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("gap://@" + link)));
        return subscribeOnDetailsPage();
    }
}
