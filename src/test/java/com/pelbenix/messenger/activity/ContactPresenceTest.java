package com.pelbenix.messenger.activity;

import com.pelbenix.messenger.R;

import org.junit.Test;

import unnamed.ContactDetailRequest;

/**
 * Presence over MQTT: the profile of the peer, who is connected, says "online", and its last activity once the peer
 * goes away (the stand-in publishes both on p/<id>/s).
 */
public class ContactPresenceTest extends ChatSession {
    @Test
    public void profileFollowsThePeersPresence() throws Exception {
        signInWithPeerMessage("09121000091", "09121000092");
        activity.openContactDetail(new ContactDetailRequest(0, peer.getInt("userId")));
        String online = activity.getString(R.string.online);
        await(() -> profile() != null && online.equals(profile().subtitle));

        peerClient.disconnect();
        await(() -> !online.equals(profile().subtitle) && !profile().subtitle.isEmpty());
    }

    ContactDetailFragment profile() {
        return (ContactDetailFragment) activity.getSupportFragmentManager().findFragmentByTag("CONTACT_DETAIL_TAG");
    }
}
