/*
 * Tracks the file upload that SignResponseListener starts and turns its outcome into the next
 * step. Progress reaches the dialog through the main handler. A completed upload whose data.result
 * is positive is registered with the gallery endpoint. Errors, cancellation or a non-positive
 * result close the dialog and report failure to the caller's callback.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.pelbenix.messenger.app.SmsApp;

import java.util.HashMap;
import java.util.Map;

import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadStatusDelegate;

import org.json.JSONException;
import org.json.JSONObject;

final class UploadStatusListener implements UploadStatusDelegate {
    final SignResponseListener outer;

    UploadStatusListener(SignResponseListener outer) {
        this.outer = outer;
    }

    @Override
    public final void onProgress(Context context, UploadInfo uploadInfo) {
        // Converts percent to the fraction ProgressView takes, e.g. 45 becomes 0.45.
        final float progress = uploadInfo.getProgressPercent() / 100.0f;
        // Posted to the main handler, so the view is only touched from that handler's thread.
        SmsApp.mainHandler.post(new UploadProgressRunnable(this, progress));
    }

    @Override
    public final void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
        if (outer.fragment.isVisible()) {
            outer.dialog.dismiss();
            if (outer.callback != null) {
                HttpResponse response = new HttpResponse();
                response.error = exception;
                // serverResponse is null when the upload failed before any server reply.
                if (serverResponse != null) {
                    response.code = serverResponse.getHttpCode();
                    response.body = serverResponse.getBodyAsString();
                }
                outer.callback.onFailure(response);
            }
        }
    }

    @Override
    public final void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
        // Stays 0 when the body is not JSON or lacks data.result, which routes to onError below.
        int result = 0;
        JSONObject data = null;
        try {
            JSONObject json = new JSONObject(serverResponse.getBodyAsString());
            data = json.getJSONObject("data");
            result = data.getInt("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (result > 0) {
            Map<String, String> dataMap = new HashMap<>();
            // The whole data object from the upload reply is sent as the file field, together with
            // the caption and avatar flag.
            dataMap.put("file", data.toString());
            dataMap.put("caption", outer.caption);
            dataMap.put("is_avatar", outer.isAvatar ? "yes" : "no");
            if (outer.fragment.isVisible()) {
                // Returns to the spinner while the file is being registered.
                outer.spinner.setVisibility(View.VISIBLE);
                outer.progressView.setVisibility(View.GONE);
            }
            HttpClient.getInstance().request(ApiConfig.baseUrl + "/gallery.json", 1, dataMap, new UploadResponseListener(this));
        } else {
            // With no exception to pass, the reported HttpResponse carries only the code and body.
            onError(context, uploadInfo, serverResponse, null);
        }
    }

    @Override
    public final void onCancelled(Context context, UploadInfo uploadInfo) {
        if (outer.fragment.isVisible()) {
            outer.dialog.dismiss();
            if (outer.callback != null) {
                // On cancellation, callbacks receive null instead of a response.
                outer.callback.onFailure(null);
            }
        }
    }
}
