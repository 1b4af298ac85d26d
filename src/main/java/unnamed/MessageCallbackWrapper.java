/*
 * MessageListener that forwards both callbacks to a wrapped listener; when that listener is null,
 * each call does nothing instead of throwing.
 */
package unnamed;

final class MessageCallbackWrapper implements MessageListener {
    final MessageListener callback;

    MessageCallbackWrapper(MessageListener callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(ChatMessage message) {
        if (callback != null) {
            callback.onSuccess(message);
        }
    }

    @Override
    public final void onError(ChatMessage message) {
        if (callback != null) {
            callback.onError(message);
        }
    }
}
