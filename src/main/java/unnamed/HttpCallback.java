package unnamed;

/**
 * Result of an HttpClient call, delivered on the main thread. A failure goes to onFailure, which
 * hands it on to onError for the callers that name it so; each caller overrides the names it uses.
 */
public interface HttpCallback {
    default void onSuccess(HttpResponse response) {
    }

    default void onFailure(HttpResponse response) {
        onError(response);
    }

    default void onError(HttpResponse response) {
    }
}
