package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.Fragment.LocationFragment;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.demo.Cell.CustomView.CustomImageView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import unnamed.ChatMessage;

/**
 * Locations in a chat: the attach menu's location sends the device's position as a msgLocation; a location the peer
 * sends opens from its cell over the whole chat, with its coordinates and its distance from the user, and the
 * directions button hands the place to a maps app; a contact the peer sends opens its card over the whole chat; back
 * closes each onto the chat, where the peer's next text is read.
 */
public class LocationFragmentTest extends ChatSession {
    @Test
    public void sendsThePositionAndOpensAReceivedPlace() throws Exception {
        // the device: location on, permission granted, a position known, a maps app installed
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(35.70);
        here.setLongitude(51.40);
        here.setTime(1000L);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(here);
        Intent maps = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:35.710000,51.400000?q=35.710000,51.400000"));
        ResolveInfo mapsApp = new ResolveInfo();
        mapsApp.activityInfo = new android.content.pm.ActivityInfo();
        mapsApp.activityInfo.packageName = "maps.app";
        mapsApp.activityInfo.name = "Maps";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(maps, mapsApp);
        ComposeFragment chat = openChatWithPeer("09120000371", "09120000372");

        chat.ivAttach.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        await(() -> lastOfType("msgLocation") != null && lastOfType("msgLocation").getState() >= 1);
        JSONObject sent = new JSONObject(lastOfType("msgLocation").data);
        assertEquals(35.70, Double.parseDouble(sent.getString("lat")), 1e-9);
        assertEquals(51.40, Double.parseDouble(sent.getString("long")), 1e-9);

        peerSends("msgLocation", new JSONObject().put("lat", "35.71").put("long", "51.40").toString());
        await(() -> lastOfType("msgLocation").viewType == 1 && map(chat, lastOfType("msgLocation")) != null);
        touch(map(chat, lastOfType("msgLocation")), 1, 1);
        await(() -> place(chat) != null && place(chat).getView() != null);

        View shown = place(chat).getView();
        covers(chat, shown);
        assertEquals("35.710000, 51.400000", ((TextView) shown.findViewById(R.id.locationPath)).getText().toString());
        assertEquals("1.1 km", ((TextView) shown.findViewById(R.id.distanceTextView)).getText().toString());
        shown.findViewById(R.id.directionBtn).performClick();
        assertEquals(maps.getData(), shadowOf(activity).getNextStartedActivity().getData());
        activity.onBackPressed();
        await(() -> place(chat) == null && chat.getChildFragmentManager().getBackStackEntryCount() == 0);

        // a contact the peer sends: its cell's "Save contact" opens the card, filled, over the whole chat; back closes it onto the chat
        peerSends("msgContact", new JSONObject().put("name", "Sara").put("phone", "09120000373").toString());
        ArrayList<View> save = new ArrayList<>();
        await(() -> {
            android.support.v7.widget.RecyclerView.ViewHolder holder = chat.chatList.findViewHolderForAdapterPosition(unnamed.MessageManager.getMessages().indexOf(lastOfType("msgContact")));
            if (holder != null) holder.itemView.findViewsWithText(save, "Save contact", View.FIND_VIEWS_WITH_TEXT);
            return !save.isEmpty() && save.get(0).isShown();
        });
        tap(save.get(0));
        await(() -> card(chat) != null && card(chat).getView() != null && card(chat).getView().getWidth() > 0);
        covers(chat, card(chat).getView());
        assertEquals("Sara", ((com.rey.material.widget.EditText) card(chat).getView().findViewById(R.id.editName)).getText().toString());
        activity.onBackPressed();
        await(() -> card(chat) == null && chat.getChildFragmentManager().getBackStackEntryCount() == 0);

        // the peer's next text shows in the open chat and is read: its row in the chat list gets no unread count
        peerSends("msgText", "saved?");
        await(() -> "saved?".equals(lastOfType("msgText").data) && MainShellTest.shows(chatRow(activity.getSupportFragmentManager(), chatId), "saved?")
                && chat.chatList.findViewHolderForAdapterPosition(unnamed.MessageManager.getMessages().indexOf(lastOfType("msgText"))) != null);
        assertEquals(0, unnamed.ChatroomManager.getGroup(chatId).badgeCount);
        org.junit.Assert.assertNotEquals(View.VISIBLE, ((com.pelbenix.messenger.demo.Cell.ConversationCell) chatRow(activity.getSupportFragmentManager(), chatId)).unreadBadge.getVisibility());
    }

    private static LocationFragment place(ComposeFragment chat) {
        return (LocationFragment) chat.getChildFragmentManager().findFragmentByTag(LocationFragment.class.getSimpleName());
    }

    /** The map picture in the cell of message, once the list shows it. */
    private static View map(ComposeFragment chat, ChatMessage message) {
        android.support.v7.widget.RecyclerView.ViewHolder holder = chat.chatList.findViewHolderForAdapterPosition(unnamed.MessageManager.getMessages().indexOf(message));
        return holder == null ? null : find(holder.itemView);
    }

    private static View find(View view) {
        if (view instanceof CustomImageView) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }
}
