/*
 * Builds the chat's shortcut intent through AppUtils, sets the launcher's INSTALL_SHORTCUT action,
 * and broadcasts it from the application context so the home screen can add the shortcut.
 */
package unnamed;

import android.content.Intent;

import com.pelbenix.messenger.app.SmsApp;

final class InstallShortcutTask
implements Runnable {
    final GroupInfo2 chat;

    InstallShortcutTask(GroupInfo2 groupInfo2) {
        this.chat = groupInfo2;
    }

    @Override
    public final void run() {
        Intent intent = AppUtils.createShortcutIntent(this.chat);
        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        SmsApp.appContext.sendBroadcast(intent);
    }
}
