package unnamed;

import android.Manifest;

/**
 * The permissions a PermissionRequester asks for together.
 */
public final class PermissionGroups {
    public static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
}
