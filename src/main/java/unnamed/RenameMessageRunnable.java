package unnamed;

import com.pelbenix.messenger.app.SmsApp;

/**
 * Stores the new file uri of the message with this upload id.
 */
final class RenameMessageRunnable implements Runnable {
    final long uploadId;
    final String name;

    RenameMessageRunnable(long uploadId, String name) {
        this.uploadId = uploadId;
        this.name = name;
    }

    @Override
    public final void run() {
        SmsApp.dataManager.updateUriByUploadId(uploadId, name);
    }
}
