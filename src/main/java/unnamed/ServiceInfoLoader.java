/*
 * Fetches one service (channel) description by id and hands its "data" object to
 * MessageParser.parseChannelInfo on TaskThreads.globalThread.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONObject;

public class ServiceInfoLoader {
    public ServiceInfoLoader(int channelId){
        HttpClient httpClient = new HttpClient();
        String url = ApiConfig.baseUrl + "/services/" + channelId + ".json";
        httpClient.request(url, 0, new HttpCallback() {
            @Override
            public void onSuccess(final HttpResponse response) {
                // Queued with zero delay so parsing runs on the global thread rather than in the
                // HTTP callback.
                TaskThreads.globalThread.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A response with an error or an empty body is dropped without logging.
                        if (response.error != null || TextUtils.isEmpty(response.body)) {
                            return;
                        }
                        try {
                            JSONObject object = new JSONObject(response.body);
                            JSONObject serviceInfo = object.getJSONObject("data");
                            MessageParser.parseChannelInfo(0, serviceInfo);
                        }
                        catch (Exception e){
                            // Missing "data" or bad JSON is logged with the exception text;
                            // nothing else is updated.
                            AppUtils.logError(ServiceInfoLoader.class, "Failed to parse service info: " + e);
                        }
                    }
                }, 0);
            }

            // Transport failures are ignored, so the caller gets no signal.
            @Override
            public void onFailure(HttpResponse response) {

            }
        });
    }
}
