/*
 * Copies a file into a public media folder chosen by its message type, inside a subfolder named by
 * a string resource, without overwriting existing names. The copy runs in 4096-byte steps on the
 * calling thread. Progress goes to the optional dialog on the UI thread at most every 500 ms.
 * Afterwards the finished file is handed to the media scanner, or a partial one is deleted. Then
 * the dialog, if any, is dismissed, whether or not a caught exception occurred.
 */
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

final class SaveFileToGalleryTask
implements Runnable {
    final File file;
    /**
     * May be null, and then no progress or dismiss is posted.
     */
    final ProgressDialog progressDialog;
    /**
     * msgImage goes to Pictures and msgVideo to Movies; anything else, including null, goes to
     * Downloads.
     */
    final String type;

    SaveFileToGalleryTask(String type, File file, ProgressDialog progressDialog) {
        this.type = type;
        this.file = file;
        this.progressDialog = progressDialog;
    }


    @Override
    public final void run() {
        try {
            File folder = new File(Environment.getExternalStoragePublicDirectory("msgImage".equals(this.type) ? Environment.DIRECTORY_PICTURES : ("msgVideo".equals(this.type) ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_DOWNLOADS)), SmsApp.appContext.getString(2131755348));
            if (!folder.exists()) {
                // If creation fails, opening the target later throws, and the copy failure is
                // logged as saveFile1.
                folder.mkdirs();
            }
            // The name is the text after the last slash; for example, /a/b/photo.jpg gives
            // photo.jpg.
            String fileName = this.file.getPath().substring(this.file.getPath().lastIndexOf("/") + 1);
            File target;
            // An empty name, or one of four characters or fewer, is replaced by a timestamp plus
            // the path's extension. For example, /x/ab.c becomes the timestamp followed by .c.
            if (TextUtils.isEmpty(fileName) || fileName.length() <= 4) {
                target = new File(folder, String.valueOf(AppUtils.getTimestamp()) + (this.file.getPath().lastIndexOf(".") > 0 ? this.file.getPath().substring(this.file.getPath().lastIndexOf(".")) : ""));
            } else {
                int copyNumber = 1;
                target = new File(folder, fileName);
                // add a "(n)" suffix until the name is free
                while (target.exists()) {
                    // Each try is built from the original name, with the suffix before the
                    // extension counting up from 1: photo.jpg, then photo(1).jpg, photo(2).jpg. A
                    // name with no dot past index 0 gets the suffix at the end.
                    int dotIndex = fileName.lastIndexOf(".");
                    if (dotIndex > 0) {
                        String baseName = fileName.substring(0, dotIndex);
                        String extension = fileName.substring(dotIndex);
                        target = new File(folder, String.valueOf(baseName) + "(" + copyNumber + ")" + extension);
                    } else {
                        target = new File(folder, fileName + "(" + copyNumber + ")");
                    }
                    ++copyNumber;
                }
            }
            // Starting 500 ms in the past lets the first chunk report progress at once.
            long lastProgressTime = System.currentTimeMillis() - 500L;
            FileChannel inChannel = null;
            FileChannel outChannel = null;
            // Set only when every step ran without an exception, and it decides between scanning
            // and deleting the target.
            boolean copied = false;
            try {
                inChannel = new FileInputStream(this.file).getChannel();
                outChannel = new FileOutputStream(target).getChannel();
                long size = inChannel.size();
                // For example, a 10000-byte file is copied from offsets 0, 4096 and 8192, and the
                // last step is limited to 1808 bytes.
                for (long position = 0L; position < size; position += 4096L) {
                    outChannel.transferFrom(inChannel, position, Math.min(4096L, size - position));
                    if (this.progressDialog != null && lastProgressTime <= System.currentTimeMillis() - 500L) {
                        lastProgressTime = System.currentTimeMillis();
                        // The percentage uses the chunk's start offset; for example, offset 4096
                        // of 10000 reports 40.
                        AppUtils.runOnUiThread(new SaveFileProgressRunnable(this, (int)((float)position / (float)size * 100.0f)));
                    }
                }
                copied = true;
            }
            catch (Exception exception) {
                AppUtils.logError(ComposeFragment.class, "saveFile1");
            }
            finally {
                // Both channels are closed before the target is scanned or deleted.
                if (inChannel != null) {
                    inChannel.close();
                }
                if (outChannel != null) {
                    outChannel.close();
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
        // Runs after a success and after a caught failure, so the dialog does not stay open.
        if (this.progressDialog != null) {
            AppUtils.runOnUiThread(new SaveFileDismissRunnable(this));
        }
    }

}
