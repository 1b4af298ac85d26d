/*
 * Handles the web-token response for the drawer's wallet item. On success it opens the web wallet
 * page in a browser with the token in a bundle under X-Token; on error it shows the server's
 * message. Both paths then dismiss the progress dialog if it is still showing.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;

import org.json.JSONObject;

final class WalletTokenCallback implements ResponseCallback {
    final MaterialDialog dialog;
    final DrawerMenuAdapter adapter;

    WalletTokenCallback(DrawerMenuAdapter drawerMenuAdapter, MaterialDialog materialDialog) {
        this.adapter = drawerMenuAdapter;
        this.dialog = materialDialog;
    }

    @Override
    public final void onSuccess(HttpResponse httpResponse) {
        String parseToken = MessageParser.parseToken(httpResponse.body);
        // An empty token opens nothing, but the dialog is still dismissed below.
        if (!parseToken.isEmpty()) {
            String str = ApiConfig.webUrl + "?section=gap_app";
            Bundle bundle = new Bundle();
            bundle.putString("X-Token", parseToken);
            BrowserLauncher.open(this.adapter.activity, Uri.parse(Uri.decode(str)), bundle);
        }
        // The dialog may be null or already closed, so it is dismissed only while it is still
        // showing.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    @Override
    public final void onError(HttpResponse httpResponse) {
        try {
            // The error body must be JSON with a message field; if parsing fails, the stack trace
            // is printed and no toast appears.
            AppUtils.showToast(new JSONObject(httpResponse.body).getString("message"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }
}
