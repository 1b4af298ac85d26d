/*
 * Handles the unsubscribe reply: success does nothing here, while an error shows the server's
 * "message" if it parses and closes MarketListFragment's progress dialog.
 */
package unnamed;

import org.json.JSONObject;

final class UnsubscribeResponseHandler implements HttpCallback {

    final ItemActionListener fragment;

    UnsubscribeResponseHandler(ItemActionListener fragment1) {
        fragment = fragment1;
    }

    @Override
    public final void onSuccess(HttpResponse httpResponse) {

    }

    @Override
    public final void onError(HttpResponse httpResponse) {
        try {
            String message = new JSONObject(httpResponse.body).getString("message");
            AppUtils.showToast(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        fragment.fragment.dismissDialog();
    }
}
