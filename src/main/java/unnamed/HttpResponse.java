/*
 * Result of an HTTP call: status code, body, URL and any exception; body starts as an empty
 * string, not null.
 */
package unnamed;

public final class HttpResponse {
    public int code;
    public Exception error;
    public String body;
    public String url;

    public HttpResponse() {
        this.body = "";
    }
}
