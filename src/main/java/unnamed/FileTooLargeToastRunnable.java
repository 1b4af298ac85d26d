/*
 * Shows a toast from a fixed string resource; SendNewMessageTask posts it on the UI thread when a
 * media file is at or over the upload limit.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class FileTooLargeToastRunnable implements Runnable {
    final SendNewMessageTask owner;
    
    FileTooLargeToastRunnable(final SendNewMessageTask owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        AppUtils.showToast(SmsApp.appContext.getResources().getString(2131755091));
    }
}
