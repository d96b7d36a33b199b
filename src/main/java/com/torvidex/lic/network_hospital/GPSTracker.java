/*
 * Tracks the device position. The constructor calls getLocation, which registers this object for
 * updates from each enabled provider and seeds latitude and longitude from a last known fix;
 * onLocationChanged overwrites both afterwards. canGetLocation tells callers that a provider was
 * on, while the coordinates read 0.0 until a fix arrives. showSettingsAlert and getCurrentAdress
 * are independent helpers: one offers the location settings screen, the other reverse-geocodes a
 * position to at most one address.
 */
package com.torvidex.lic.network_hospital;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Reads the device position from the network and GPS providers and keeps listening for updates.
 * locationChanged turns true once the listener has been given a position.
 */
public class GPSTracker implements LocationListener {
    /**
     * One minute in milliseconds, the least time between updates.
     */
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60;
    /**
     * Metres the device must move before another update is sent.
     */
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

    private final Context mContext;
    private LocationManager locationManager;
    private double latitude, longitude;
    /**
     * True once either provider is enabled, even if no position has been read yet.
     */
    public boolean canGetLocation;
    public boolean locationChanged;

    public GPSTracker(Context context) {
        this.mContext = context;
        // Registration uses the calling thread's Looper, so this must be constructed on a thread
        // that has one, such as the main thread.
        getLocation();
    }

    private void getLocation() {
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // With both providers off nothing is registered and canGetLocation stays false.
        if (!isGPSEnabled && !isNetworkEnabled) {
            return;
        }
        canGetLocation = true;
        Location location = null;
        try {
            // The network provider is asked first, so its last fix wins over the GPS one.
            if (isNetworkEnabled) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                        MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (isGPSEnabled) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                // The GPS last fix is read only when the network gave none, though GPS updates are
                // registered regardless.
                if (location == null) {
                    location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // With no last fix, latitude and longitude stay at 0.0 until onLocationChanged runs.
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Tells the user that location is off and offers to open the location settings.
     */
    public void showSettingsAlert() {
        // mContext must be an activity context for the dialog to be shown.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("GPS settings");
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    /** The address at the given position, or null when the geocoder cannot be reached. */
    public List<Address> getCurrentAdress(Context context, double latitude, double longitude) {
        try {
            // Asks for at most one result; the list can come back empty when no address is known
            // for the point.
            return new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each update replaces both coordinates and records that a live position has arrived.
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        locationChanged = true;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
