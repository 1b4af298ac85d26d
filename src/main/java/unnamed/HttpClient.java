package unnamed;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.pelbenix.messenger.app.SmsApp;

import net.gotev.uploadservice.MultipartUploadRequest;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Calls the API over Volley. The method code is Volley's: 0 GET, 1 POST, 2 PUT, 3 DELETE. GET and
 * DELETE carry their parameters in the query, POST and PUT as a form. The login token goes along
 * in the X-Token header. The server answers with the envelope {code, message, data}: a call
 * succeeds when the HTTP status is 2xx and the envelope's code, where given, is 200; the response's
 * code is the envelope's code, or else the HTTP status.
 */
public class HttpClient {
    private static HttpClient instance;

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public void request(String url, int method, HttpCallback callback) {
        request(url, method, null, callback);
    }

    /**
     * Queues the call; the callback runs on the main thread.
     */
    public void request(String url, int method, Map<String, ?> params, HttpCallback callback) {
        VolleyManager.getInstance().addToQueue(new Call(url, method, params, callback));
    }

    /**
     * Runs the call on the calling thread, which must not be the main thread.
     */
    public HttpResponse requestSync(String url, int method, Map<String, ?> params) {
        Call request = new Call(url, method, params, null);
        try {
            return request.parse(new BasicNetwork(new HurlStack()).performRequest(request));
        } catch (VolleyError e) {
            return request.failure(e);
        }
    }

    /**
     * Uploads the file at path to url as the multipart field key. Progress and the result arrive
     * as upload broadcasts under uploadId.
     */
    public static void downloadFile(String url, String key, String path, String uploadId) {
        try {
            new MultipartUploadRequest(SmsApp.appContext, uploadId, url)
                    .addFileToUpload(path, key)
                    .startUpload();
        } catch (Exception e) {
            AppUtils.reportErrorDelayed(e);
        }
    }

    private static final class Call extends Request<HttpResponse> {
        private final Map<String, String> params = new HashMap<>();
        private final HttpCallback callback;

        Call(String url, int method, Map<String, ?> params, HttpCallback callback) {
            super(method, withQuery(url, method, params), null);
            this.callback = callback;
            if (params != null) {
                for (Map.Entry<String, ?> entry : params.entrySet()) {
                    this.params.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            setShouldCache(false);
            setRetryPolicy(new DefaultRetryPolicy(AppConfig2.DEFAULT_TIMEOUT * 1000, 0, 1f));
        }

        private static String withQuery(String url, int method, Map<String, ?> params) {
            if (params == null || params.isEmpty() || (method != Method.GET && method != Method.DELETE)) {
                return url;
            }
            StringBuilder query = new StringBuilder(url);
            char separator = url.indexOf('?') < 0 ? '?' : '&';
            try {
                for (Map.Entry<String, ?> entry : params.entrySet()) {
                    query.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                    separator = '&';
                }
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            return query.toString();
        }

        @Override
        protected Map<String, String> getParams() {
            return params;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> headers = new HashMap<>();
            String token = Preferences.getString("PROPERTY_TOKEN", "");
            if (!token.isEmpty()) {
                headers.put("X-Token", token);
            }
            return headers;
        }

        HttpResponse parse(NetworkResponse networkResponse) {
            HttpResponse response = new HttpResponse();
            response.url = getUrl();
            response.code = networkResponse.statusCode;
            if (networkResponse.data != null) {
                response.body = new String(networkResponse.data, Charset.forName("UTF-8"));
            }
            boolean envelopeOk = true;
            try {
                JSONObject envelope = new JSONObject(response.body);
                if (envelope.opt("code") instanceof Number) {
                    response.code = envelope.getInt("code");
                    envelopeOk = response.code == 200;
                }
            } catch (Exception notAnEnvelope) {
                // A body that is no JSON object keeps the HTTP status.
            }
            if (networkResponse.statusCode < 200 || networkResponse.statusCode > 299 || !envelopeOk) {
                response.error = new Exception("HTTP " + networkResponse.statusCode + ", code " + response.code);
            }
            return response;
        }

        HttpResponse failure(VolleyError error) {
            HttpResponse response = error.networkResponse != null ? parse(error.networkResponse) : new HttpResponse();
            response.url = getUrl();
            response.error = error;
            return response;
        }

        @Override
        protected Response<HttpResponse> parseNetworkResponse(NetworkResponse networkResponse) {
            return Response.success(parse(networkResponse), null);
        }

        @Override
        protected void deliverResponse(HttpResponse response) {
            if (callback == null) {
                return;
            }
            if (response.error == null) {
                callback.onSuccess(response);
            } else {
                callback.onFailure(response);
            }
        }

        @Override
        public void deliverError(VolleyError error) {
            if (callback != null) {
                callback.onFailure(failure(error));
            }
        }
    }
}
