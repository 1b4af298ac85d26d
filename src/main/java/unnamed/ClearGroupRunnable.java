package unnamed;

/**
 * Empties the open chat's message list.
 */
final class ClearGroupRunnable implements Runnable {
    ClearGroupRunnable() {
    }

    @Override
    public final void run() {
        MessageManager.clearMessages();
    }
}
