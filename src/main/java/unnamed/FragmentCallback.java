/*
 * Callback through which a fragment passes itself and the permissions it reports needing.
 */
package unnamed;

import android.support.v4.app.Fragment;

public interface FragmentCallback {
    void onPermissionsNeeded(Fragment callbackFragment, String... permissions);
}
