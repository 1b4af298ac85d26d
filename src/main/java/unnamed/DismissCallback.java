/*
 * Closes the dialog it is attached to and does nothing else; ConversationMenuListener uses it for
 * the OK button of the no-category notice.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class DismissCallback implements MaterialDialog.SingleButtonCallback {
    final ConversationAdapter adapter;

    DismissCallback(ConversationAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
        dialog.dismiss();
    }
}
