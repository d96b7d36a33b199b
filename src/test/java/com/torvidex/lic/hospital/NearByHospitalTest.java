package com.torvidex.lic.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.torvidex.lic.Harness;
import com.torvidex.lic.R;
import com.torvidex.lic.network_hospital.NetworkHospitalContainerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FixedGeocoderShadow.class)
public class NearByHospitalTest {
    private ShadowLocationManager location;

    @Before
    public void setUp() {
        Harness.setUp();
        location = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE));
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, "Linking Road, Bandra West, Mumbai");
        address.setSubLocality("Bandra West");
        FixedGeocoderShadow.addresses.add(address);
    }

    private NetworkHospitalContainerActivity openNearByTab() {
        NetworkHospitalContainerActivity activity =
                Robolectric.buildActivity(NetworkHospitalContainerActivity.class).setup().get();
        Harness.waitFor(() -> true);
        TabLayout tabs = activity.findViewById(R.id.tlHospitalMenu);
        tabs.getTabAt(1).select();
        Harness.waitFor(() -> true);
        return activity;
    }

    @Test
    public void locationOffShowsTheSettingsAlert() {
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        NetworkHospitalContainerActivity activity = openNearByTab();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alert);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvPermissions).getVisibility());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Harness.waitFor(() -> true);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
    }

    @Test
    public void showsTheCurrentAddress() {
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        NetworkHospitalContainerActivity activity = openNearByTab();
        TextView city = activity.findViewById(R.id.tvCurrentCity);
        Harness.waitFor(() -> city.getText().length() > 0);
        assertEquals("Linking Road, Bandra West, Mumbai", city.getText().toString());
        assertEquals("Bandra West", ((TextView) activity.findViewById(R.id.tvCurrentArea)).getText().toString());
    }
}
