/*
 * Checks Android runtime permissions against the application context and, when one that a feature
 * needs is missing, requests a set of them from an activity. Each public request method returns
 * true if its deciding permission is already granted; otherwise it starts a request under its own
 * request code and returns false, so the caller must wait for the activity's permission result.
 * Requests pass through requestPermissionsWithMessage into requestPermissionsWithRationale, which
 * either asks the system at once or first shows a RationaleDialog whose OK button sends the same
 * request.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PermissionHelper {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile PermissionHelper instance;
    private final String writeStoragePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final String writeContactsPermission = "android.permission.WRITE_CONTACTS";
    private final String readSmsPermission = "android.permission.READ_SMS";
    private final String receiveSmsPermission = "android.permission.RECEIVE_SMS";
    private final String readPhoneStatePermission = "android.permission.READ_PHONE_STATE";

    public PermissionHelper() {
    }

    @NonNull
    public static PermissionHelper getInstance() {
        // Double-checked locking - first check without acquiring lock
        if (instance == null) {
            synchronized (PermissionHelper.class) {
                // Check again after acquiring the lock
                if (instance == null)
                    instance = new PermissionHelper();
            }
        }
        return instance;
    }

    /**
     * Wrapper method for requesting the camera and storage permissions together.
     *
     * @param activity activity
     * @return processing result
     */
    public static boolean requestStoragePermission(@NonNull Activity activity) {
        // Only read storage and camera are checked here, yet write storage is requested along with
        // them; the result arrives under code 103.
        if (!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE) || !hasPermission(Manifest.permission.CAMERA)) {
            requestPermissionsWithMessage(activity, activity.getString(R.string.permission_required_camera_and_storage),
                    103, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return false;
        }
        return true;
    }

    public static boolean requestCameraPermission(@NonNull Activity activity) {
        // Returns at once when the camera is granted; otherwise code 102 identifies this request
        // in the activity's result.
        if (!hasPermission(Manifest.permission.CAMERA)) {
            requestPermissionsWithMessage(activity, activity.getString(R.string.permission_required_camera), 102, Manifest.permission.CAMERA);
            return false;
        }
        return true;
    }

    public static boolean requestReadStoragePermission(@NonNull Activity activity) {
        // Read storage alone is checked, and write storage is asked for in the same request under
        // code 101.
        if (!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            requestPermissionsWithMessage(activity, activity.getString(R.string.permission_required_storage), 101, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return false;
        }
        return true;
    }

    public static boolean requestContactsPermission(@NonNull Activity activity) {
        // Read contacts alone is checked, and write contacts is requested with it under code 105.
        if (!hasPermission(Manifest.permission.READ_CONTACTS)) {
            requestPermissionsWithMessage(activity, activity.getString(R.string.permission_required_contacts), 105, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
            return false;
        }
        return true;
    }

    /**
     * Both location wrappers share one check and differ only in message text and code: 108 here,
     * 106 in the Alt version.
     */
    public static boolean requestLocationPermission(@NonNull Activity activity) {
        return requestCoarseLocationPermission(activity, activity.getString(R.string.permission_required_location), 108);
    }

    public static boolean requestLocationPermissionAlt(@NonNull Activity activity) {
        return requestCoarseLocationPermission(activity, activity.getString(R.string.permission_required_location_alt), 106);
    }

    public static boolean requestCoarseLocationPermission(@NonNull Activity activity, String message, @IntRange(from = 0) int permissionRequestCode) {
        // Coarse location decides the result, and fine location is requested with it under the
        // caller's code.
        if (!hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            requestPermissionsWithMessage(activity, message, permissionRequestCode, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
            return false;
        }
        return true;
    }

    public static boolean requestRecordAudioPermission(@NonNull Activity activity) {
        // Code 107 is also used by requestRequiredPermissions, so a result for 107 may answer
        // either request.
        if (!hasPermission(Manifest.permission.RECORD_AUDIO)) {
            requestPermissionsWithMessage(activity, activity.getString(R.string.permission_required_microphone), 107, Manifest.permission.RECORD_AUDIO);
            return false;
        }
        return true;
    }

    /**
     * The permissions a call needs (microphone and phone state): true when granted, otherwise they
     * are requested (code 107, as for the microphone) and false is returned.
     */
    public static boolean requestRequiredPermissions(@NonNull Activity activity) {
        if (!hasPermission(Manifest.permission.RECORD_AUDIO) || !hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            requestPermissionsWithMessage(activity, activity.getString(R.string.permission_required_microphone), 107, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
            return false;
        }
        return true;
    }

    public static boolean hasPermission(String permission) {
        // Below API 23 Android grants permissions at install time, so this is always true there;
        // from 23 on it asks ContextCompat with the application context, so no activity is needed.
        return Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(SmsApp.appContext, permission) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Requests the permissions in the given permissions array, or shows an alert dialog explaining
     * why that permission is required, if a rationale should be shown.
     *
     * @param activity              calling activity
     * @param message               string message to be displayed in dialog
     * @param requestCode           unique permission request code
     * @param mandatoryPermissions list of permissions required for calling activity
     */
    private static void requestPermissionsWithMessage(@NonNull Activity activity, String message, @IntRange(from = 0) int requestCode,
                                                      @NonNull String... mandatoryPermissions) {
        // The varargs are copied into a List because requestPermissionsWithRationale takes one.
        List<String> requiredPermissions = new ArrayList<>();
        Collections.addAll(requiredPermissions, mandatoryPermissions);
        requestPermissionsWithRationale(activity, requiredPermissions, requestCode, message);
    }

    /**
     * Requests the missing permissions explicitly needed by calling activity for proper functionality
     *
     * @param activity          calling activity requiring permissions
     * @param missingPermission permissions to request
     * @param permissionId      unique permission id
     * @param justification     why user should grant this permission(to increase consent)
     */
    public static void requestPermissionsWithRationale(@NonNull Activity activity, @NonNull List<String> missingPermission, @IntRange(from = 0) int permissionId, String justification) {
        // An empty list neither shows a dialog nor sends a request.
        if (missingPermission.size() > 0) {
            String[] DPerm = new String[missingPermission.size()];
            boolean checkIsPerm = false;
            // One pass fills the array for requestPermissions and notes whether any permission
            // needs a rationale, which Android reports after an earlier denial that was not marked
            // never ask again.
            for (int i = 0; i < missingPermission.size(); i++) {
                DPerm[i] = missingPermission.get(i);
                if (!checkIsPerm
                        && ActivityCompat.shouldShowRequestPermissionRationale(activity, missingPermission.get(i)))
                    checkIsPerm = true;
            }
            if (checkIsPerm) {
                // The fragment tag is the class's simple name, so a call while the dialog is
                // already showing adds no second dialog and sends no request.
                if (activity.getFragmentManager().findFragmentByTag(RationaleDialog.class.getSimpleName()) == null) {
                    RationaleDialog fragmentDialog = RationaleDialog.newInstance();
                    fragmentDialog.message = justification;
                    // Only the positive button is wired, so pressing Cancel leaves the permissions
                    // unrequested.
                    fragmentDialog.positiveCallback = (dialog, which) -> onRationaleConfirmed(activity, DPerm, permissionId, dialog, which);
                    fragmentDialog.show(activity.getFragmentManager(), RationaleDialog.class.getSimpleName());
                }
            } else
                ActivityCompat.requestPermissions(activity, DPerm, permissionId);
        }
    }

    /**
     * The dialog and action arguments are ignored; the parameters match MaterialDialog's
     * SingleButtonCallback so the method can serve as the positive-button handler.
     */
    private static void onRationaleConfirmed(@NonNull Activity activity, String[] mandatoryPerm,
                                             @IntRange(from = 0) int requestCode, MaterialDialog materialDialog, DialogAction dialogAction) {
        ActivityCompat.requestPermissions(activity, mandatoryPerm, requestCode);
    }
}
