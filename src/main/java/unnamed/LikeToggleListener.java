/*
 * Handles the reply to a like or unlike request for one MediaItem2 and posts a
 * GalleryItemChangedEvent in either outcome, so open galleries update their copies.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

import org.json.JSONObject;

final class LikeToggleListener implements HttpCallback {
    final MediaItem2 item;

    LikeToggleListener(MediaItem2 item) {
        this.item = item;
    }

    @Override
    public final void onSuccess(HttpResponse response) {
        try {
            JSONObject jsonObject = new JSONObject(response.body);
            // Only likes is taken from the reply, and only when data is an object; liked keeps the
            // item's value. Parse errors are printed, and the item is still saved and announced.
            if (jsonObject.has("data") && !jsonObject.isNull("data") && jsonObject.get("data") instanceof JSONObject) {
                jsonObject = jsonObject.getJSONObject("data");
                if (jsonObject.has("likes") && !jsonObject.isNull("likes")) {
                    item.likes = jsonObject.getInt("likes");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SmsApp.dataManager.saveGalleryItem(item.toContentValues());
        SmsApp.getImageLoader().post(new GalleryItemChangedEvent(item));
    }

    @Override
    public final void onFailure(HttpResponse response) {
        try {
            // Flips liked and moves the count the same way, e.g. liked with 10 likes becomes
            // unliked with 9. This change is announced but not saved.
            if (item.liked) {
                item.liked = false;
                item.likes -= 1;
            } else {
                item.liked = true;
                item.likes += 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SmsApp.getImageLoader().post(new GalleryItemChangedEvent(item));
    }
}
