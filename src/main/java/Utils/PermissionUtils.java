/*
 * Static helpers for checking and requesting a fragment's fine and coarse location permissions.
 */
package Utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/**
 * Location permission check and request for a fragment.
 */
public class PermissionUtils {
    /**
     * Request code that a fragment's onRequestPermissionsResult can match.
     */
    public static final int LOCATION_PERMISSION_REQUEST = 101;

    /** True when both fine and coarse location are granted. */
    public static boolean checkPermissoinsForLocation(Fragment fragment) {
        return ContextCompat.checkSelfPermission(fragment.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(fragment.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissionForLocation(Fragment fragment) {
        // The request is made on the fragment, so the result is delivered to that fragment.
        fragment.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST);
    }
}
