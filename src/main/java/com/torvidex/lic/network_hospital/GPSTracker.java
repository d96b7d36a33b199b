package com.torvidex.lic.network_hospital;

import android.content.Context;
import android.location.Address;

import java.util.List;

// SKELETON: to be written.
public class GPSTracker {
    public boolean canGetLocation;
    public boolean locationChanged;

    public GPSTracker(Context context) {
    }

    public double getLatitude() {
        return 0;
    }

    public double getLongitude() {
        return 0;
    }

    public void showSettingsAlert() {
    }

    public List<Address> getCurrentAdress(Context context, double latitude, double longitude) {
        return null;
    }
}
