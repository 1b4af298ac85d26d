/*
 * Background job that uploads a gallery file described by an UploadRequest. It is persisted and
 * waits for a network; onRun asks the server synchronously for a signed upload target, builds a
 * local MediaItem2 for the file, starts the FileUploader, caches the item and posts a gallery
 * refresh. A failed sign request, or a reply without the expected data, is posted on the event bus
 * as an UploadEvent with type -1 and the raw response body.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.pelbenix.messenger.app.SmsApp;

import org.json.JSONException;
import org.json.JSONObject;

final class GalleryUploadJob extends Job {

    /**
     * Part of the persisted job's state; UploadRequest implements Serializable.
     */
    private UploadRequest request;

    GalleryUploadJob(UploadRequest request) {
        // Priority 1; requireNetwork holds the job until a connection exists, and persist keeps it
        // across app restarts.
        super(new Params(1)
                .requireNetwork()
                .persist());
        this.request = request;
    }

    @Override
    public final void onAdded() {
    }

    @Override
    public final void onRun() {
        String url = ApiConfig.baseUrl + "/gallery/sign.json?type=" + request.type;
        // A blocking call, made on the job queue's worker thread.
        HttpResponse response = HttpClient.getInstance().requestSync(url, 0, null);
        if (response.error == null && !TextUtils.isEmpty(response.body)) {
            // With an empty id the job ends here, and no event is posted.
            if (TextUtils.isEmpty(request.id)) {
                return;
            }
            // Local record of the upload: the request id serves as both id and uploadId, the owner
            // is the current user, and the date is now unless the server supplies a timestamp.
            MediaItem2 item = new MediaItem2();
            item.id = request.id;
            item.uploadId = request.id;
            item.userId = ContactController.getInstance().getCurrentUser().userId;
            // Empty optional fields keep MediaItem2's defaults instead of being set to empty
            // strings.
            if (!TextUtils.isEmpty(request.filePath)) {
                item.path = request.filePath;
            }
            if (!TextUtils.isEmpty(request.type)) {
                item.type = request.type;
            }
            if (!TextUtils.isEmpty(request.caption)) {
                item.caption = request.caption;
            }
            item.isAvatar = request.isAvatar ? "yes" : "no";
            item.date = System.currentTimeMillis();

            try {
                JSONObject jsonObject = new JSONObject(response.body);
                if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                    jsonObject = jsonObject.getJSONObject("data");

                    if (jsonObject.has("timestamp") && !jsonObject.isNull("timestamp")) {
                        item.date = jsonObject.getLong("timestamp");
                    }

                    // A missing "file" object, url or key throws here and is reported as a failed
                    // upload. No upload starts and nothing is cached.
                    JSONObject file = jsonObject.getJSONObject("file");

                    String uploadUrl = file.getString("url");
                    String uploadKey = file.getString("key");
                    if (!TextUtils.isEmpty(request.id)) {
                        // The id is added to pendingKeys before the upload starts, and the item is
                        // put in channelCache right after; both are keyed by request.id.
                        SmsApp.pendingKeys.add(request.id);
                    } else {
                        SmsApp.pendingKeys.add("Empty UploadId");
                    }
                    FileUploader.create(uploadUrl, request.id).upload(uploadKey, request.filePath);
                    SmsApp.channelCache.put(request.id, item);
                    SmsApp.getImageLoader().post(new GalleryRefreshEvent());
                } else {
                    // A reply with no data object takes the same failure path as a parse error.
                    throw new JSONException("Missing data");
                }
            } catch (JSONException e) {
                // Reported as a failed upload for this id, carrying the server's body.
                AppUtils.logException(e);
                UploadEvent uploadEvent = new UploadEvent(request.id);
                uploadEvent.type = -1;
                uploadEvent.response = response.body;
                SmsApp.getImageLoader().post(uploadEvent);
            }
        } else {
            EventBus eventBus = SmsApp.getImageLoader();
            UploadEvent uploadEvent = new UploadEvent(request.id);
            uploadEvent.type = -1;
            uploadEvent.response = response.body;
            eventBus.post(uploadEvent);

        }
    }

    @Override
    public final void onCancel(int cancelReason, @Nullable Throwable throwable) {
    }

    @Override
    public final RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        return null;
    }
}
