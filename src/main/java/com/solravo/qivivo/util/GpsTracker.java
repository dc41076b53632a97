/*
 * Reads a one-off position from the last known fix of the GPS provider, or from the network
 * provider when GPS gives none, and keeps it for the getters; no location updates are requested.
 * canGetLocation must run before the getters, since it is the only method that refreshes the
 * stored position. showSettingsAlert is a separate dialog that offers to open the system location
 * settings.
 */
package com.solravo.qivivo.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Position du mobile, lue aupres du LocationManager (GPS puis reseau).
 */
public class GpsTracker {

	private final Context context;
	private final LocationManager locationManager;
	private Location location;

	public GpsTracker(Context context) {
		this.context = context;
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Reads the last known position of an enabled provider.
	 * @return true when a position is known.
	 */
	public boolean canGetLocation() {
		// Cleared first, so a failed read never leaves the previous position behind.
		location = null;
		if (locationManager != null) {
			// GPS is tried first; the location == null check below skips the network provider once
			// GPS has given a fix.
			for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
				try {
					// A disabled provider is skipped, and a provider enabled but without a last
					// fix leaves location null, so the next provider is still tried.
					if (location == null && locationManager.isProviderEnabled(provider)) {
						location = locationManager.getLastKnownLocation(provider);
					}
				} catch (SecurityException e) {
					// no location permission: no position
				} catch (IllegalArgumentException e) {
					// provider unknown on this device
				}
			}
		}
		return location != null;
	}

	public double getLatitude() {
		// Without a stored position both getters return 0.0, which is also a valid coordinate, so
		// only canGetLocation's result tells the two apart.
		return location != null ? location.getLatitude() : 0.0;
	}

	public double getLongitude() {
		return location != null ? location.getLongitude() : 0.0;
	}

	/**
	 * Offers to open the location settings.
	 */
	public void showSettingsAlert() {
		new AlertDialog.Builder(context)
				.setTitle("Localisation")
				.setMessage("La localisation n'est pas activ\u00e9e. Voulez-vous ouvrir les param\u00e8tres ?")
				.setPositiveButton("Param\u00e8tres", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				})
				.show();
	}
}
