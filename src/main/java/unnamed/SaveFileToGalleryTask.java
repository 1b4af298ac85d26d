package unnamed;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.app.SmsApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

/**
 * Copies a file into a named subfolder of public Pictures, Movies or Downloads under a free name.
 * Progress updates come at most every 500 ms, and the result is added to the gallery.
 */
final class SaveFileToGalleryTask
implements Runnable {
    final File val$file;
    final ProgressDialog val$progressDialog;
    final String val$type;

    SaveFileToGalleryTask(String type, File file, ProgressDialog progressDialog) {
        this.val$type = type;
        this.val$file = file;
        this.val$progressDialog = progressDialog;
    }


    @Override
    public final void run() {
        try {
            // "msgImage" goes to Pictures, "msgVideo" to Movies, any other type to Downloads.
            File file = new File(Environment.getExternalStoragePublicDirectory("msgImage".equals(this.val$type) ? Environment.DIRECTORY_PICTURES : ("msgVideo".equals(this.val$type) ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_DOWNLOADS)), SmsApp.appContext.getString(2131755348));
            if (!file.exists()) {
                file.mkdirs();
            }
            String string = this.val$file.getPath().substring(this.val$file.getPath().lastIndexOf("/") + 1);
            File target;
            // Names of four characters or fewer get a generated name plus the text after the
            // path's last dot, e.g. "ab.c" keeps ".c".
            if (TextUtils.isEmpty(string) || string.length() <= 4) {
                target = new File(file, String.valueOf(AppUtils.getTimestamp()) + (this.val$file.getPath().lastIndexOf(".") > 0 ? this.val$file.getPath().substring(this.val$file.getPath().lastIndexOf(".")) : ""));
            } else {
                int n3 = 1;
                target = new File(file, string);
                // add a "(n)" suffix until the name is free
                while (target.exists()) {
                    // The counter goes before the last dot, e.g. photo.jpg becomes photo(1).jpg,
                    // then photo(2).jpg.
                    int n2 = string.lastIndexOf(".");
                    if (n2 > 0) {
                        String string2 = string.substring(0, n2);
                        String string3 = string.substring(n2);
                        target = new File(file, String.valueOf(string2) + "(" + n3 + ")" + string3);
                    } else {
                        target = new File(file, string + "(" + n3 + ")");
                    }
                    ++n3;
                }
            }
            // Starting 500 ms in the past lets the first chunk report progress at once.
            long l2 = System.currentTimeMillis() - 500L;
            FileChannel fileChannel2 = null;
            FileChannel fileChannel = null;
            boolean copied = false;
            try {
                fileChannel2 = new FileInputStream(this.val$file).getChannel();
                fileChannel = new FileOutputStream(target).getChannel();
                long size = fileChannel2.size();
                // Copies in 4096-byte chunks, the last being the remainder, e.g. 10000 bytes as
                // 4096, 4096, 1808.
                for (long position = 0L; position < size; position += 4096L) {
                    fileChannel.transferFrom(fileChannel2, position, Math.min(4096L, size - position));
                    if (this.val$progressDialog != null && l2 <= System.currentTimeMillis() - 500L) {
                        l2 = System.currentTimeMillis();
                        AppUtils.runOnUiThread(new SaveFileProgressRunnable(this, (int)((float)position / (float)size * 100.0f)));
                    }
                }
                copied = true;
            }
            catch (Exception exception) {
                AppUtils.logError(ComposeFragment.class, "saveFile1");
            }
            finally {
                if (fileChannel2 != null) {
                    fileChannel2.close();
                }
                if (fileChannel != null) {
                    fileChannel.close();
                }
                // The gallery is told about the target only when copying finished; a partial
                // target is removed.
                if (copied) {
                    AppUtils.scanMediaFile(Uri.fromFile(target));
                } else {
                    target.delete();
                }
            }
        }
        catch (Exception exception) {
            AppUtils.logError(ComposeFragment.class, "saveFile2");
        }
        // The dialog is dismissed on every path, failures included.
        if (this.val$progressDialog != null) {
            AppUtils.runOnUiThread(new SaveFileDismissRunnable(this));
        }
    }

}
