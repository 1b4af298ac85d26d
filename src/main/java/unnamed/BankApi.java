/*
 * Wraps two calls to the remote service. detectIdentifier puts the identifier into the query
 * string and uses request mode 0. createInvoice passes a parameter map with mode 1. Each result
 * goes to the caller's callback.
 */
package unnamed;

import java.net.URLEncoder;
import java.util.Map;

/**
 * Builds endpoints on ApiConfig.baseUrl and sends them through the shared HttpClient.
 */
public final class BankApi {
    public static void detectIdentifier(String identifier, HttpCallback callback) {
        String url;
        try {
            // URLEncoder escapes reserved characters and turns spaces into '+', so "a b&c" becomes
            // "a+b%26c" and stays one query value.
            url = ApiConfig.baseUrl + "/detect_identifier.json?identifier=" + URLEncoder.encode(identifier, "utf-8");
        } catch (Exception ignored) {
            url = ApiConfig.baseUrl + "/detect_identifier.json?identifier=" + identifier;
        }
        HttpClient.getInstance().request(url, 0, callback);
    }

    public static void createInvoice(Map<String, String> params, HttpCallback callback) {
        HttpClient.getInstance().request(ApiConfig.baseUrl + "/ebanking/createInvoice.json", 1, params, callback);
    }
}
