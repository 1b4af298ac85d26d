/*
 * Runs when the exit-chat confirmation is accepted. The dialog closes first. Then
 * GroupApi.requestWhenConnected is called with ExitChatErrorHandler and fetchGroupDelayed with
 * ExitChatResponseHandler, and notification 1367 is cancelled.
 */
package unnamed;

import com.pelbenix.messenger.R;

import android.app.NotificationManager;
import android.content.Context;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class ExitChatCallback implements MaterialDialog.SingleButtonCallback {
    final ConversationAdapter adapter;
    final GroupInfo2 chat;

    ExitChatCallback(ConversationAdapter adapter, GroupInfo2 chat) {
        this.adapter = adapter;
        this.chat = chat;
    }

    @Override
    public final void onClick(@NonNull MaterialDialog materialdialog, @NonNull DialogAction dialogaction) {
        materialdialog.dismiss();
        GroupApi groupapi = new GroupApi();
        try {
            groupapi.requestWhenConnected(new ExitChatErrorHandler(this), chat.groupId);
            groupapi.fetchGroupDelayed(chat.groupId, new ExitChatResponseHandler(this));
            ((NotificationManager) adapter.context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1367);
        } catch (Exception e) {
            // A throw from any of the calls above skips the remaining steps; it is printed, logged
            // as an event and shown as a can't-connect toast.
            e.printStackTrace();
            EventLogger.logEvent("gap1","error : "+e.toString());
            AppUtils.showToast(R.string.can_not_connect);
        }
    }
}
