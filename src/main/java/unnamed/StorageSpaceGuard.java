/*
 * Checks that external storage has at least minBytes free; when it does not, it may show a
 * not-enough-space dialog. The dialog needs a context, and either ChatroomManager's current group
 * id equal to ownerId or showDialog set to true. A minBytes of -1 turns the check off.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import java.io.File;

public final class StorageSpaceGuard {

    private long minBytes = 0;
    public Context context;
    public ChatMessage dialog;
    public boolean showDialog = false;
    private long ownerId;

    public StorageSpaceGuard(long minBytes, Context context, long ownerId) {
        this.minBytes = minBytes;
        this.context = context;
        this.ownerId = ownerId;
    }

    public final boolean hasEnoughSpace() {
        // Unmounted storage or a StatFs error reads as -1 bytes, which is below any minimum of 0
        // or more, so the check fails.
        if (minBytes != -1L && getAvailableExternalBytes() < minBytes) {
            if (context != null) {
                // When ownerId matches the current group, the dialog shows regardless of
                // showDialog.
                if (ChatroomManager.getCurrentGroupId() == ownerId) {
                    AppUtils.createDialogBuilder(context).title(SmsApp.appContext.getString(R.string.do_not_enough_space))
                            .content("\u200f" + SmsApp.appContext.getString(R.string.to_download_file_storage_available))
                            .positiveText(R.string.ok_button).show();
                } else if (showDialog) {
                    AppUtils.createDialogBuilder(context).title(SmsApp.appContext.getString(R.string.do_not_enough_space))
                            .content("\u200f" + SmsApp.appContext.getString(R.string.to_download_file_storage_available))
                            .positiveText(R.string.ok_button).show();
                }
            }
            // Returns false whether or not a dialog was shown.
            return false;
        }
        return true;
    }

    private static long getAvailableExternalBytes() {
        try {
            if (Environment.getExternalStorageState().equals("mounted")) {
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                StatFs statFs = new StatFs(externalStorageDirectory.getPath());
                long blockSize = statFs.getBlockSize();
                // The block count is widened to long before multiplying, so large volumes don't
                // overflow int.
                return ((long) statFs.getAvailableBlocks()) * blockSize;
            }
            return -1L;
        } catch (Exception e) {
            return -1L;
        }
    }
}
