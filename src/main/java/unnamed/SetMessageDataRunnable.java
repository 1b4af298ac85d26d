package unnamed;

import com.pelbenix.messenger.app.SmsApp;

/**
 * Stores the state of the message whose upload carries this token.
 */
final class SetMessageDataRunnable implements Runnable {
    final String token;
    final int status;

    SetMessageDataRunnable(String token, int status) {
        this.token = token;
        this.status = status;
    }

    @Override
    public final void run() {
        SmsApp.dataManager.updateStateByUri(token, status);
    }
}
