package unnamed;

/**
 * The HttpClient callback under the name some callers use.
 */
public interface ResponseCallback extends HttpCallback {
}
