/*
 * Handles the reply to a membership check for one service chat. On success it only refreshes the
 * fragment's header. On a failure whose JSON body carries code 403, it records in ChatroomManager
 * that the user is no longer a member and then runs ServiceMembershipLostRunnable on the UI
 * thread.
 */
package com.pelbenix.messenger.activity;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ChatroomManager;
import unnamed.HttpCallback;
import unnamed.HttpResponse;
import unnamed.AppUtils;

final class ServiceMembershipCheckCallback
        implements HttpCallback {
    final ComposeServiceFragment fragment;

    /**
     * The room the check was made for, used on failure instead of the fragment's current
     * chatRoomId.
     */
    final long chatRoomId;

    ServiceMembershipCheckCallback(ComposeServiceFragment composeServiceFragment, long chatRoomId) {
        this.fragment = composeServiceFragment;
        this.chatRoomId = chatRoomId;
    }

    @Override
    public final void onSuccess(HttpResponse response) {
        this.fragment.refreshHeader();
    }

    @Override
    public final void onFailure(HttpResponse response) {
        if (response.body != null) {
            try {
                JSONObject object = new JSONObject(response.body);
                // A missing code becomes -1, and a body that is not JSON is only logged, so
                // neither case changes membership.
                int code = object.has("code") ? object.getInt("code") : -1;
                if (code == 403) {
                    ChatroomManager.setMembership(this.chatRoomId, new boolean[]{false});
                    AppUtils.runOnUiThread(new ServiceMembershipLostRunnable(this));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
