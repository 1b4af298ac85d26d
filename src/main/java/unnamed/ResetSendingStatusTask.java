/*
 * Under the lock on MessageManager.messages, sets each cached message that has viewType 1 and
 * state 6 to state 3 and leaves all others unchanged.
 */
package unnamed;

final class ResetSendingStatusTask implements Runnable {
    @Override
    public final void run() {
        synchronized (MessageManager.messages) {
            for (int i = MessageManager.messages.size() - 1; i >= 0; i--) {
                if (MessageManager.messages.get(i).viewType == 1
                        && MessageManager.messages.get(i).getState() == 6)
                    MessageManager.messages.get(i).setState(3);
            }
        }
    }
}
