package com.torvidex.lic.hospital;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * One geocoder answer for every Geocoder the app makes: Robolectric's own shadow keeps its answer
 * per instance, and GPSTracker makes a new Geocoder for each look-up.
 */
@Implements(Geocoder.class)
public class FixedGeocoderShadow {
    static List<Address> addresses = new ArrayList<>();

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return new ArrayList<>(addresses.subList(0, Math.min(maxResults, addresses.size())));
    }
}
