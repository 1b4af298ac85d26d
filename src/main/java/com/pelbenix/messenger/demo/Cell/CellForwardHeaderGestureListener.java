/*
 * Handles a click on a message's forward header by opening the chat the message was forwarded
 * from. It hides the keyboard, parses the forward JSON and dispatches on its type: user, channel
 * or service. A target known locally is opened at once. An unknown one is requested from the
 * server, and the result goes to a callback holding the adapter. Any exception, including a
 * missing JSON key, is logged against ChatAdapter and the click has no further effect.
 */
package com.pelbenix.messenger.demo.Cell;

import com.pelbenix.messenger.activity.MainActivity;

import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.AppUtils;
import unnamed.CellGestureListener;
import unnamed.ChatAdapter;
import unnamed.ChatOpenRequest;
import unnamed.ChatType;
import unnamed.ChatroomManager;
import unnamed.ContactController;
import unnamed.GroupInfo2;
import unnamed.HttpClient;
import unnamed.MediaResultCallback;
import unnamed.PageResponseHandler;

final class CellForwardHeaderGestureListener implements CellGestureListener {
    final BaseCell cell;

    CellForwardHeaderGestureListener(BaseCell cell) {
        this.cell = cell;
    }

    @Override
    public final void onClick() {
        ChatAdapter adapter = cell.adapter;
        String arg = cell.message.forward;
        if (arg != null) {
            try {
                AppUtils.hideKeyboard(adapter.fragment.getActivity());
                JSONObject json = new JSONObject(arg);
                String type = json.getString("type");
                if ("user".equalsIgnoreCase(type)) {
                    int userId = json.getInt("user_id");
                    //if the user is you, open your own page
                    if (ContactController.getInstance().getMyContact().userId == userId) {
                        ((MainActivity) adapter.fragment.getActivity()).openPagerFragment();
                    }
                    //if user has contact open private chat
                    else if (ContactController.getInstance().contactsById.containsKey(userId)) {
                        adapter.fragment.openUserChat(0L, userId);
                    } else {
                        // Unknown contacts are fetched only for a positive id and only while
                        // online, and in any other case the click does nothing.
                        // MediaResultCallback receives the adapter and the id.
                        if (userId > 0) {
                            if (AppUtils.isOnline()) {
                                ContactController.getInstance().fetchContactDetails(userId, new MediaResultCallback(adapter, userId));
                            }
                        }
                    }
                }
                else if ("channel".equalsIgnoreCase(type)) {
                    long groupIdLong = json.getLong("group_id");
                    GroupInfo2 group = ChatroomManager.getGroup(groupIdLong);
                    // A groupId of 0 from the lookup means the channel is not held locally. Known
                    // channels open with "search" and the forwarded message id, and the service
                    // variant is used when role is positive and the group is muted.
                    if (group.groupId != 0) {
                        if (group.role > 0 && group.muted) {
                            ((MainActivity) adapter.fragment.getActivity()).openComposeServiceDelayed(new ChatOpenRequest(group.groupId, "search", json.getLong("id")));
                        } else {
                            ((MainActivity) adapter.fragment.getActivity()).openComposeDelayed(new ChatOpenRequest(group.groupId, "search", json.getLong("id")));
                        }
                    } else {
                        // Unknown channels are requested from the public info endpoint, and
                        // PageResponseHandler receives the adapter and the message id.
                        long jump = json.getLong("id");
                        new HttpClient().request(ApiConfig.baseUrl + "/group/getPublicInfo/" + groupIdLong + ".json", 0, new PageResponseHandler(adapter, jump));
                    }
                }
                else if ("service".equalsIgnoreCase(type)) {
                    // service_id is read as an int and widened to long.
                    long serviceId = json.getInt("service_id");
                    GroupInfo2 group = ChatroomManager.getRoom(ChatType.SERVICE, serviceId);
                    // Known services open with message id 0, choosing the service variant by the
                    // same role and muted test as channels but through the non-delayed calls.
                    // Unknown services are opened by name and id through the fragment.
                    if (group.groupId != 0) {
                        if (group.role > 0 && group.muted) {
                            ((MainActivity) adapter.fragment.getActivity()).openComposeService(new ChatOpenRequest(group.groupId, 0L));
                        } else {
                            ((MainActivity) adapter.fragment.getActivity()).openCompose(new ChatOpenRequest(group.groupId, 0L));
                        }
                    } else {
                        adapter.fragment.openService(json.getString("name"), serviceId);
                    }
                }
            } catch (Exception e) {
                AppUtils.logError(ChatAdapter.class, "handleForwardClick");
            }
        }
    }

    @Override
    public final void onLongClick() {

    }

    @Override
    public final void onDoubleClick() {

    }
}
