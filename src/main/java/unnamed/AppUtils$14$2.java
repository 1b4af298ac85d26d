package unnamed;

import com.pelbenix.messenger.activity.ComposeFragment;

final class AppUtils$14$2
implements Runnable {
    final AppUtils$14 this$0;


    AppUtils$14$2(AppUtils$14 appUtils$14) {
        this.this$0 = appUtils$14;
    }

    @Override
    public final void run() {
        try {
            // Posted to the UI thread once copying ends, whether or not it succeeded; errors are
            // only logged.
            this.this$0.val$progressDialog.dismiss();
            return;
        }
        catch (Exception exception) {
            AppUtils.logError(ComposeFragment.class, "saveFile3");
        }
    }
}
