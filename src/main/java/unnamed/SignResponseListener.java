/*
 * Second step of the interactive gallery upload: reads the signed upload target from the server
 * and starts sending the file. Its fields carry everything the later steps need;
 * UploadStatusListener, UploadProgressRunnable and UploadResponseListener reach them through their
 * outer references. View changes and failure reports happen only while the fragment is visible.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rey.material.widget.ProgressView;

import org.json.JSONException;
import org.json.JSONObject;

final class SignResponseListener implements HttpCallback {
    final Fragment fragment;
    final ProgressView spinner, progressView;
    final HttpCallback callback;
    final MaterialDialog dialog;
    final String caption, type, fileName;
    final boolean isAvatar;

    SignResponseListener(Fragment fragment, ProgressView spinner, ProgressView progressView,
                         HttpCallback callback, MaterialDialog dialog, String caption, String type,
                         String fileName) {
        this.fragment = fragment;
        this.spinner = spinner;
        this.progressView = progressView;
        this.callback = callback;
        this.dialog = dialog;
        this.caption = caption;
        // Fixed at true for every instance, so each upload on this path is registered with
        // is_avatar set to yes and, for images, updates the current user's avatar.
        this.isAvatar = true;
        this.type = type;
        this.fileName = fileName;
    }

    @Override
    public final void onSuccess(HttpResponse response) {
        JSONObject data;
        String uploadUrl = null;
        String uploadKey = null;
        try {
            // If parsing fails, uploadUrl and uploadKey stay null and the failure is reported below.
            data = new JSONObject(response.body);
            if (data.has("data") && !data.isNull("data")) {
                data = data.getJSONObject("data");
                JSONObject file = data.getJSONObject("file");

                uploadUrl = file.getString("url");
                uploadKey = file.getString("key");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Covers both a parse error and a reply without data; either case takes the failure path.
        if (uploadUrl == null || uploadKey == null) {
            onFailure(response);
            return;
        }
        // Swaps the indeterminate spinner for the progress bar that UploadProgressRunnable fills.
        if (fragment.isVisible()) {
            spinner.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
        }
        FileUploader fileUploader = new FileUploader(uploadUrl);
        UploadStatusListener listener = new UploadStatusListener(this);
        // The delegate receives progress, errors, completion and cancellation for this upload.
        fileUploader.request.setDelegate(listener);
        fileUploader.upload(uploadKey, fileName);
    }

    @Override
    public final void onFailure(HttpResponse response) {
        // Both the dialog dismissal and the failure report are skipped when the fragment is hidden;
        // the report also when there is no callback.
        if (fragment.isVisible()) {
            dialog.dismiss();
            if (callback != null) {
                callback.onFailure(response);
            }
        }
    }
}
