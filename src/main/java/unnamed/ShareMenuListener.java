/*
 * Handles picks from the sheet's share menu: index 0 shares the pack's detail link through a
 * system chooser, and index 1 copies that link to the clipboard.
 */
package unnamed;

import android.content.Intent;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;

final class ShareMenuListener implements DialogItemClickListener {

    final StickerBottomSheet sheet;

    ShareMenuListener(StickerBottomSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onItemClicked(MaterialDialog dialog, int index, DialogItem item) {
        // Built from the name passed to the sheet rather than from the loaded info, so the link
        // exists even before server data arrives.
        String link = ApiConfig.baseUrl + "page/sticker_detail/" + sheet.stickerName;
        switch (index) {
            case 0:
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, sheet.sticker.title);
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, link);
                sheet.activity.startActivity(Intent.createChooser(shareIntent, sheet.activity.getString(R.string.share)));

                // Sharing closes both the menu and the sheet, while copying closes only the menu.
                // Any other index does nothing.
                dialog.dismiss();
                sheet.dismiss();
                break;

            case 1:
                AppUtils.copyToClipboard(link);

                dialog.dismiss();
                break;
        }
    }

}
