/*
 * AsyncTask that prepares and sends an image message in the background. It decodes the message's
 * attachment, saves it to a new temporary path, points message.data at that file, attaches it and
 * sends it as "msgImage" through MessageManager with the message's reply id, caption and callback.
 * Only params[0] is used, and any exception drops the send silently.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;

public final class ImageSendTask extends AsyncTask<ChatMessage, Void, Void> {
    String imagePath;

    @Override
    protected final Void doInBackground(ChatMessage... params) {
        try {
            // The attachment is decoded through loadScaledBitmap with 1280 given as both size
            // limits.
            Bitmap bitmap = AppUtils.loadScaledBitmap(params[0].getAttachmentPath(), null, 1280f, 1280f, true, false);
            imagePath = AppUtils.createTempImagePath();
            BitmapUtils.saveBitmap(bitmap, imagePath);
            // The bitmap is recycled once saved, so it cannot be drawn or saved again after this
            // line.
            bitmap.recycle();
            params[0].data = AppUtils.getFilePathFromUri(Uri.parse(Uri.decode(imagePath)));
            AppUtils.attachFile(params[0], (File) null);
            MessageManager.sendMessageWithAttachment(params[0].groupId, "msgImage", params[0].data, params[0].data,
                    null, params[0], params[0].replyId, params[0].caption, true, null, params[0].callback);
        } catch (Exception ignored) {
        }
        return null;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
