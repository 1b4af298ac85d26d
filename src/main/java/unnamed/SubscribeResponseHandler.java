/*
 * Handles the subscribe reply sent by ItemActionListener. On success, data.service_id marks that
 * offer subscribed through updateSubscriptionState, which also dismisses the progress dialog.
 * data.group_id goes to AppUtils.onGroupJoined. On error the server's message is shown and the
 * dialog is closed.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class SubscribeResponseHandler implements HttpCallback {

    /**
     * Holds the ItemActionListener; fragment.fragment reaches the MarketListFragment.
     */
    final ItemActionListener fragment;

    SubscribeResponseHandler(ItemActionListener fragment1) {
        fragment = fragment1;
    }

    @Override
    public final void onSuccess(HttpResponse httpResponse) {

        // An empty body is ignored entirely.
        if (TextUtils.isEmpty(httpResponse.body)) {
            return;
        }

        try {
            JSONObject jSONObject = new JSONObject(httpResponse.body);
            if (jSONObject.has("data") && !jSONObject.isNull("data")) {

                jSONObject = jSONObject.getJSONObject("data");
                if (jSONObject.has("service_id") && !jSONObject.isNull("service_id")) {

                    String service_id = jSONObject.getString("service_id");
                    // State 1 marks matching offers subscribed, except those with items, and
                    // closes the dialog.
                    fragment.fragment.updateSubscriptionState(service_id, 1);
                }

                if (jSONObject.has("group_id") && !jSONObject.isNull("group_id")) {

                    int group_id = jSONObject.getInt("group_id");

                    AppUtils.onGroupJoined(group_id);

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onError(HttpResponse httpResponse) {
        try {
            // A body without a JSON "message" field throws and is only printed; the dialog is
            // still dismissed below.
            String message = new JSONObject(httpResponse.body).getString("message");
            AppUtils.showToast(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        fragment.fragment.dismissDialog();
    }
}
