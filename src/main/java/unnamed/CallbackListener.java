package unnamed;

/**
 * A pin or unpin command: the server request's callbacks, and the end of the local work (onDone, also told as
 * onComplete).
 */
public interface CallbackListener extends RequestCallback {
    default void onComplete() {
    }

    default void onDone() {
        onComplete();
    }
}
