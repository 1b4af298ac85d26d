/*
 * Request callback for a block or unblock command aimed either at one user or at one chatroom.
 * Each constructor sets one target and leaves the other at zero, and the stored JSON carries the
 * command's "type". Success only logs an event. On failure it reads "type" and undoes the
 * requested change locally. For a user it goes through BlackListController.setBlocked. For a
 * chatroom it adds or removes the group's avatarType in both the data manager's blocked-user store
 * and the in-memory blacklist. request routes into the same failure handling.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

import org.json.JSONObject;

public final class BlockUserTask implements RequestCallback {
    private long chatroomId;
    private int userId;
    private String json;

    public BlockUserTask(final int userId, final String json) {
        this.chatroomId = 0L;
        this.userId = 0;
        this.userId = userId;
        this.json = json;
    }

    public BlockUserTask(final long chatroomId, final String json) {
        this.chatroomId = 0L;
        this.userId = 0;
        this.chatroomId = chatroomId;
        this.json = json;
    }

    @Override
    public final void onSuccess(final RequestResult call) {
        EventLogger.logEvent("BlockUserActionListenner", "onSuccess ->  Chatroom: " + this.chatroomId);
    }

    @Override
    public final void onFailure(final RequestResult call, final Throwable t) {
        try {
            // getString throws when "type" is missing or json is not valid JSON; the outer catch
            // then skips the rollback, and the failure is still logged at the end.
            final String optString = new JSONObject(this.json).getString("type");
            // chatroomId stays 0 when the user-id constructor was used, so a non-positive id
            // selects the single-user path.
            if (this.chatroomId <= 0L) {
                // XOR with true negates the case-insensitive match, so a failed "block" passes
                // false (unblock) and any other type passes true (block).
                BlackListController.Companion.getInstance().setBlocked(this.userId, "block".equalsIgnoreCase(optString) ^ true, false, null);
            }
            else {
                try {
                    // A failed chatroom lookup is only logged; the block list is restored either way.
                    final long chatroomGroupId = ChatroomManager.getGroup(this.chatroomId).groupId;
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                finally {
                    // Any type other than "block" failed, so the group is put back on the list;
                    // inserting only when findBlockedUser returns 0 or less avoids a duplicate
                    // row.
                    if ("block".equalsIgnoreCase(optString) ^ true) {
                        if (SmsApp.dataManager.findBlockedUser(ChatroomManager.getGroup(this.chatroomId).avatarType) <= 0L) {
                            SmsApp.dataManager.insertBlockedUser(ChatroomManager.getGroup(this.chatroomId).avatarType);
                            BlackListController.Companion.getInstance().blacklist.add(ChatroomManager.getGroup(this.chatroomId).avatarType);
                        }
                    }
                    else if (SmsApp.dataManager.findBlockedUser(ChatroomManager.getGroup(this.chatroomId).avatarType) > 0L) {
                        SmsApp.dataManager.deleteBlockedUser(ChatroomManager.getGroup(this.chatroomId).avatarType);
                        if (BlackListController.Companion.getInstance().blacklist.contains(ChatroomManager.getGroup(this.chatroomId).avatarType)) {
                            BlackListController.Companion.getInstance().blacklist.remove(ChatroomManager.getGroup(this.chatroomId).avatarType);
                        }
                    }
                }
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
        EventLogger.logEvent("BlockUserActionListenner", "Failure ->  User: " + this.chatroomId);
    }

    /**
     * The command could not be sent (SendMessageJob gives up on it): handled as its failure.
     */
    public final void request(final RequestResult call, final Throwable t) {
        onFailure(call, t);
    }
}
