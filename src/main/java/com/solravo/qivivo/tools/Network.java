/*
 * Reports whether the device has a connected active network; a missing ConnectivityManager or no
 * active network counts as not connected.
 */
package com.solravo.qivivo.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Etat de la connexion reseau du mobile.
 */
public class Network {

	/**
	 * @return true when the device has a connected network.
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = (cm != null) ? cm.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}
}
