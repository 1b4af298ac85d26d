/*
 * A Runnable that, when run, has the app's data manager delete the stored messages of the group
 * given at construction.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

/**
 * Deletes a chat's stored messages.
 */
final class ClearGroupMessagesRunnable implements Runnable {
    final long groupId;

    ClearGroupMessagesRunnable(long groupId) {
        this.groupId = groupId;
    }

    @Override
    public final void run() {
        SmsApp.dataManager.clearGroupMessages(groupId);
    }
}
