package unnamed;

/**
 * Result of an HttpClient call, delivered on the main thread. A failure goes to onFailure, which
 * hands it on to onError for the callers that name it so; each caller overrides the names it uses.
 */
public interface HttpCallback {
    default void onSuccess(HttpResponse response) {
        onFinish(response.body, response.code, response.url);
    }

    default void onFailure(HttpResponse response) {
        onError(response);
    }

    default void onError(HttpResponse response) {
        onError(response.error == null ? response.body : response.error.toString(), response.code, response.url);
    }

    /** The answer's body, status and url, for the callers that take them apart (ComposeServiceFragment). */
    default void onFinish(String result, int statusCode, String extras) {
    }

    default void onError(String error, int statusCode, String extras) {
    }
}
