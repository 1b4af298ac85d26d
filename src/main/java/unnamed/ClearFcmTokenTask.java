/*
 * Deletes this app instance's Firebase instance ID, which also invalidates its messaging tokens;
 * any exception is caught and only logged under the clearFcmToken tag.
 */
package unnamed;

import com.google.firebase.iid.FirebaseInstanceId;

final class ClearFcmTokenTask
implements Runnable {
    ClearFcmTokenTask() {
    }

    @Override
    public final void run() {
        try {
            FirebaseInstanceId firebaseInstanceId = FirebaseInstanceId.getInstance();
            firebaseInstanceId.deleteInstanceId();
            return;
        }
        catch (Exception exception) {
            AppUtils.logError(AppUtils.class, "clearFcmToken");
        }
    }
}
