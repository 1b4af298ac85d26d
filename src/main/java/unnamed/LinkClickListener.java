/*
 * Handles a click on a text message's link view. If the message data mentions gapRefund or
 * gapInvoice, it pulls a system id and an invoice id out of the link view's tag. When online it
 * shows a progress dialog and requests a web token, passing both ids, the payment flag and the
 * dialog to CellPaymentTokenCallback; offline it shows a toast. Other data, or any exception on
 * that path, opens the text between the first two double quotes of the data as a web URL.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.demo.Cell.BaseCell;
import com.pelbenix.messenger.demo.Cell.CellPaymentTokenCallback;

final class LinkClickListener implements View.OnClickListener {

    final TextMessageBuilder owner;

    LinkClickListener(TextMessageBuilder owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        try {
            if (this.owner.cell.message.data.contains("gapRefund") || this.owner.cell.message.data.contains("gapInvoice")) {
                BaseCell baseCell = this.owner.cell;
                String systemId = String.valueOf(this.owner.linkView.getTag()).split(">")[0].split("/")[2];
                String invoiceId = String.valueOf(this.owner.linkView.getTag()).split(">")[0].split("/")[3].replace("'", "");
                // isPayment is true when the data contains gapRefund and false when only
                // gapInvoice matched.
                boolean isPayment = this.owner.cell.message.data.contains("gapRefund");
                if (AppUtils.isOnline()) {
                    MaterialDialog progressDialog = AppUtils.createProgressDialog(baseCell.getContext(), 2131755645).show();
                    new HttpClient().request(ApiConfig.baseUrl + "/user/getWebToken.json", 0, new CellPaymentTokenCallback(baseCell, isPayment, systemId, invoiceId, progressDialog));
                    return;
                }
                AppUtils.showToast(baseCell.getContext().getString(2131756220));
                return;
            }
        } catch (Exception e) {
            try {
                String url = this.owner.cell.message.data.split("\"")[1].replace("\"", "");
                this.owner.cell.getContext().startActivity(new Intent("android.intent.action.VIEW").setData(webUri(url)));
                return;
            } catch (Exception e1) {
                return;
            }
        }
        try {
            // For data of the form a"b"c, split on the double quote gives index 1 = b, which
            // becomes the URL. Data with no double quote throws, and the exception is swallowed.
            String url = this.owner.cell.message.data.split("\"")[1].replace("\"", "");
            this.owner.cell.getContext().startActivity(new Intent("android.intent.action.VIEW").setData(webUri(url)));
        } catch (Exception e2) {
        }
    }

    private static Uri webUri(String raw) {
        String url = raw.trim();
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null || !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
            url = new StringBuilder("http://").append(url).toString();
        }
        return Uri.parse(url);
    }
}
