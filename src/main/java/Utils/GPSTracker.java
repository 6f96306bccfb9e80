/*
 * One-shot position reader. The constructor checks which providers are enabled and, when fine
 * location is granted, copies the last known fix into latitude and longitude. The getters only
 * return those stored values, and showSettingsAlert offers the system location settings.
 */
package Utils;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

/**
 * Reads the last known position once, from the GPS provider or else the network provider.
 */
public class GPSTracker {
    private final Context context;
    private boolean canGetLocation;
    private double latitude;
    private double longitude;

    public GPSTracker(Context context) {
        this.context = context;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // True when either provider is on, even if permission is missing or no fix exists; in
        // those cases latitude and longitude stay 0.0.
        canGetLocation = gps || network;
        if (canGetLocation && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // GPS is tried first. The network provider is used when GPS is off or has no fix.
            Location location = gps ? lm.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
            if (location == null && network) {
                location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Asks the user to turn location on, opening the location settings. */
    public void showSettingsAlert() {
        // The cancel button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle("Localisation désactivée")
                .setMessage("La localisation n'est pas activée. Voulez-vous ouvrir les paramètres ?")
                .setPositiveButton("Paramètres", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Annuler", null)
                .show();
    }
}
