/*
 * Passes successes through to the delegate when it is non-null and drops errors, so a null
 * delegate makes this a no-op.
 */
package unnamed;

final class DelegatingCallback implements MessageListener {
    final MessageListener delegate;

    DelegatingCallback(MessageListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onSuccess(ChatMessage message) {
        if (this.delegate != null) {
            this.delegate.onSuccess(message);
        }
    }

    @Override
    public final void onError(ChatMessage message) {}
}
