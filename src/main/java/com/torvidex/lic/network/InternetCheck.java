/*
 * Reports whether the device has a connected Wi-Fi or mobile network by scanning every network the
 * ConnectivityManager lists.
 */
package com.torvidex.lic.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetCheck {
	Context contxt;

	public InternetCheck(Context contxt) {
		this.contxt = contxt;
	}

	public boolean haveNetworkConnection() {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) contxt
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();

		// Type names are compared without regard to case, and networks of any other type are
		// skipped, so only these two kinds can make the result true.
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
				if (ni.isConnected()) {
					haveConnectedWifi = true;
				}

			}
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected()) {
					haveConnectedMobile = true;
				}
		}

		if ((haveConnectedWifi || haveConnectedMobile)) {
			return true;
		} else {
			return false;
		}

	}
}
