/*
 * Handles the positive button of the block-chat confirmation. It calls GroupApi.sendWhenConnected
 * with BlockChatErrorHandler, then fetchGroupDelayed with BlockChatResponseHandler (a 403 there
 * deletes the chat locally), and then cancels notification 1367. If any of these calls throws, the
 * remaining steps are skipped, the error is logged and a can't-connect toast is shown.
 */
package unnamed;

import com.pelbenix.messenger.R;

import android.app.NotificationManager;
import android.content.Context;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class BlockChatCallback implements MaterialDialog.SingleButtonCallback {
    final ConversationAdapter adapter;
    final GroupInfo2 chat;

    BlockChatCallback(ConversationAdapter adapter, GroupInfo2 chat) {
        this.adapter = adapter;
        this.chat = chat;
    }

    @Override
    public final void onClick(@NonNull MaterialDialog materialdialog, @NonNull DialogAction dialogaction) {
        try {
            GroupApi groupapi = new GroupApi();
            groupapi.sendWhenConnected(new BlockChatErrorHandler(this), chat.groupId);
            groupapi.fetchGroupDelayed(chat.groupId, new BlockChatResponseHandler(this));
            ((NotificationManager) adapter.context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1367);
        } catch (Exception exception) {
            AppUtils.logError(ConversationAdapter.class, "setOnLongClickListener->onPositive");
            AppUtils.showToast(R.string.can_not_connect);
        }
        // Dismiss comes after the try/catch, so the dialog closes whether or not the GroupApi
        // calls threw.
        materialdialog.dismiss();
    }
}
