/*
 * Runnable that resets the captured group's stored index to 0 through SmsApp.dataManager; its
 * messageDatabase field is kept but not read in run.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class ResetGroupIndexTask implements Runnable {
    final  MessageDatabase messageDatabase;
    final  GroupInfo2 group;

     ResetGroupIndexTask(final MessageDatabase messageDatabase, final GroupInfo2 group) {
        this.messageDatabase = messageDatabase;
        this.group = group;
    }

    @Override
    public void run() {
        SmsApp.dataManager.setGroupIndex(this.group.groupId, 0);
    }
}
