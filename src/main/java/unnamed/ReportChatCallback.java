/*
 * Runs when the report confirmation is accepted. The dialog closes first. Then
 * GroupApi.requestWhenConnected is called with ReportChatErrorHandler and fetchGroupDelayed with
 * ReportChatResponseHandler; unlike the exit and block callbacks, no notification is cancelled.
 */
package unnamed;

import com.pelbenix.messenger.R;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class ReportChatCallback implements MaterialDialog.SingleButtonCallback {
    final ConversationAdapter adapter;
    final GroupInfo2 chat;

    ReportChatCallback(ConversationAdapter adapter, GroupInfo2 chat) {
        this.adapter = adapter;
        this.chat = chat;
    }

    @Override
    public final void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
        dialog.dismiss();
        GroupApi groupapi = new GroupApi();
        try {

            groupapi.requestWhenConnected(new ReportChatErrorHandler(this), chat.groupId);
            groupapi.fetchGroupDelayed(chat.groupId, new ReportChatResponseHandler(this));
        } catch (Exception e) {
            // A throw from either call is printed, logged as an event and shown as a can't-connect
            // toast.
            e.printStackTrace();
            EventLogger.logEvent("gap1", "error : " + e.toString());
            AppUtils.showToast(R.string.can_not_connect);
        }
    }
}
