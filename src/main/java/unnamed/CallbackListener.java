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

    /** The local work is done (ControllerPinToTop): onSuccess(), then onDone. */
    default void call() {
        onSuccess();
        onDone();
    }

    default void onSuccess() {
    }

    /** The server's answer to the command. */
    default void onResponse(RequestResult result) {
    }
}
