/*
 * Stores a new uri for the message, found from its current uri.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

/**
 * Stores the uri of a sent file after its rename.
 */
final class RenameSentFileRunnable implements Runnable {
    final ChatMessage message;
    final String oldFileName;

    RenameSentFileRunnable(ChatMessage message, String oldFileName) {
        this.message = message;
        this.oldFileName = oldFileName;
    }

    @Override
    public final void run() {
        // Every occurrence of oldFileName in the uri is swapped for getFileName(); for example
        // "dir/a.jpg" with a.jpg becoming b.jpg gives "dir/b.jpg".
        SmsApp.dataManager.updateUri(message.localId, message.contentUri.replace(oldFileName, message.getFileName()));
    }
}
