/*
 * Turns a profile-details response into a UserProfile for a ContactInfoListener. On success the
 * "data" field is parsed with Gson; an empty body or a parse error leaves an empty profile, which
 * is still delivered. A failed request is only logged, and the listener is not called.
 */
package unnamed;

import android.text.TextUtils;

import com.pelbenix.messenger.app.SmsApp;

import org.json.JSONObject;

final class ContactDetailsCallback implements HttpCallback {
    final ContactController owner;
    final ContactInfoListener callback;

    ContactDetailsCallback(final ContactController owner, final ContactInfoListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(final HttpResponse response) {
        UserProfile userProfile = new UserProfile();
        try {
            if (!TextUtils.isEmpty(response.body)) {
                userProfile = SmsApp.getGson().fromJson(new JSONObject(response.body).getString("data"), UserProfile.class);
            }
        } catch (Exception ex) {
            AppUtils.logError();
        }
        if (callback != null) {
            callback.onContactLoaded(userProfile);
        }
    }

    @Override
    public final void onFailure(final HttpResponse httpJsonRequest) {
        AppUtils.logError();
    }
}
