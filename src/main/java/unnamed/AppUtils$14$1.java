package unnamed;

import com.pelbenix.messenger.activity.ComposeFragment;

final class AppUtils$14$1
implements Runnable {
    final AppUtils$14 this$0;
    final int val$progress;

    AppUtils$14$1(AppUtils$14 appUtils$14, int n2) {
        this.this$0 = appUtils$14;
        this.val$progress = n2;
    }

    @Override
    public final void run() {
        try {
            // Runs on the UI thread with a percentage from 0 to 99 from the copy loop; errors are
            // only logged.
            this.this$0.val$progressDialog.setProgress(this.val$progress);
            return;
        }
        catch (Exception exception) {
            AppUtils.logError(ComposeFragment.class, "saveFile0");
        }
    }
}
