/*
 * Final step of the interactive upload: handles the server's reply to registering the uploaded
 * file, updates the current user's avatar for avatar images, then closes the dialog and passes the
 * reply to the caller's callback.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

import org.json.JSONException;
import org.json.JSONObject;

final class UploadResponseListener implements HttpCallback {
    final UploadStatusListener outer;

    UploadResponseListener(UploadStatusListener outer) {
        this.outer = outer;
    }

    @Override
    public void onSuccess(HttpResponse response) {
        // For avatar images, the new thumbnail's small and large urls become the current user's
        // avatars; refreshProfile runs even when parsing fails.
        if ("image".equalsIgnoreCase(outer.outer.type) && outer.outer.isAvatar) {
            MediaItem2 item;
            try {
                JSONObject jsonObject = new JSONObject(response.body);
                if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                    item = GalleryUtils.parseItem(jsonObject.getJSONObject("data"));
                    ContactController.getInstance().getCurrentUser().setAvatarSmall(item.state.small);
                    ContactController.getInstance().getCurrentUser().setAvatarLarge(item.state.large);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SmsApp.dataManager.refreshProfile();
        }
        // As elsewhere in the chain, the dialog and callback are skipped when the fragment is not
        // visible.
        if (outer.outer.fragment.isVisible()) {
            outer.outer.dialog.dismiss();
            if (outer.outer.callback != null) {
                outer.outer.callback.onSuccess(response);
            }
        }
    }

    @Override
    public void onFailure(HttpResponse response) {
        if (outer.outer.fragment.isVisible()) {
            outer.outer.dialog.dismiss();
            if (outer.outer.callback != null) {
                outer.outer.callback.onFailure(response);
            }
        }
    }
}
