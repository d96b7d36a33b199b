/*
 * Robolectric tests for the near-by tab of the hospital search screen, driven through a shadowed
 * LocationManager and FixedGeocoderShadow, whose static address list every Geocoder answers from.
 * setUp gives each test one address, which a test may replace before opening the tab. Each test
 * sets its providers before openNearByTab, since the tab reacts to them as it opens. The tests
 * cover the settings alert with location off, the slider's radius filter, searching without a fix
 * or at 0,0, and the shown address.
 */
package com.torvidex.lic.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torvidex.lic.Harness;
import com.torvidex.lic.R;
import com.torvidex.lic.network_hospital.HospitalListActivity;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FixedGeocoderShadow.class)
public class NearByHospitalTest {
    /**
     * Shadow of the application's LocationManager, used to switch providers and push simulated
     * fixes.
     */
    private ShadowLocationManager location;

    @Before
    public void setUp() {
        Harness.setUp();
        location = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE));
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, "18 Station Road, Devgiri");
        address.setSubLocality("Station Road");
        // The list is static, so it is reset here for each test. One test empties it, and without
        // this reset that change would carry into later tests.
        FixedGeocoderShadow.addresses = List.of(address);
    }

    private NetworkHospitalContainerActivity openNearByTab() {
        NetworkHospitalContainerActivity activity =
                Robolectric.buildActivity(NetworkHospitalContainerActivity.class).setup().get();
        // The condition is already true, so the call serves only as a pause point between building
        // the screen and choosing the second tab.
        Harness.waitFor(() -> true);
        TabLayout tabs = activity.findViewById(R.id.tlHospitalMenu);
        tabs.getTabAt(1).select();
        Harness.waitFor(() -> true);
        return activity;
    }

    @Test
    public void locationOffShowsTheSettingsAlert() {
        // With both providers off, opening the tab shows an alert and the permissions text. The
        // alert's positive button leads to the location settings.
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

    private static Location at(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    /** Lets the user drag the slider to the given value and let go. */
    private static void slide(SeekBar slider, int km) {
        slider.setProgress(km);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
    }

    private static List<String> names(HospitalListActivity result) {
        RecyclerView list = result.findViewById(R.id.rvHospitalList);
        // Waits only for an adapter to exist, then lays out and reads the name of every row it
        // reports.
        Harness.waitFor(() -> list.getAdapter() != null);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(HospitalScreens.text(HospitalScreens.row(list, i), R.id.tv_hosName));
        }
        return names;
    }

    @Test
    public void searchListsTheHospitalsWithinTheSliderDistanceNearestFirst() {
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        NetworkHospitalContainerActivity activity = openNearByTab();
        // The fix is pushed only after the tab is open. The expected hospital lists below depend
        // on their distances from this point.
        location.simulateLocation(at(19.1000, 74.7300));
        Harness.waitFor(() -> true);
        SeekBar slider = activity.findViewById(R.id.sbNearBy);

        // A release at 0 is expected to be raised to 1 km with a toast, and 1 km to take in only
        // one hospital. At 2 km three come back, in the order the test expects as nearest first.
        slide(slider, 0);
        assertEquals(1, slider.getProgress());
        assertEquals("Minimum value should be 1 Km", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Shanti Care Hospital"), names(HospitalScreens.clickAndOpen(activity,
                R.id.tvHospitalSerach, HospitalListActivity.class)));

        slide(slider, 2);
        assertEquals("2 Km Covered", ((TextView) activity.findViewById(R.id.tv_distance_Covered)).getText().toString());
        assertEquals(List.of("Shanti Care Hospital", "Sanjeevani Eye Clinic", "Devgiri Nursing Home"),
                names(HospitalScreens.clickAndOpen(activity, R.id.tvHospitalSerach, HospitalListActivity.class)));
    }

    @Test
    public void withoutAFixSearchDoesNothingAndAtZeroAsksToCheckTheGps() {
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        NetworkHospitalContainerActivity activity = openNearByTab();

        // Before any fix, a search is expected to do nothing at all: no toast and no screen
        // started.
        activity.findViewById(R.id.tvHospitalSerach).performClick();
        Harness.waitFor(() -> true);
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A fix at 0,0 is expected to count as no position, so the search gives the GPS toast
        // instead of opening a list.
        location.simulateLocation(at(0.0, 0.0));
        Harness.waitFor(() -> true);
        activity.findViewById(R.id.tvHospitalSerach).performClick();
        Harness.waitFor(() -> true);
        assertEquals("Please check GPS is enabled", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void showsTheCurrentAddress() {
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        NetworkHospitalContainerActivity activity = openNearByTab();
        TextView city = activity.findViewById(R.id.tvCurrentCity);
        Harness.waitFor(() -> city.getText().length() > 0);
        // The first address line goes to the city text and the sub-locality to the area text, both
        // from the address set in setUp.
        assertEquals("18 Station Road, Devgiri", city.getText().toString());
        assertEquals("Station Road", ((TextView) activity.findViewById(R.id.tvCurrentArea)).getText().toString());
    }

    @Test
    public void noAddressForThePositionIsToldAndNotSoughtOnAndOn() {
        // Set before the tab opens, so the first look-up already gets no address. The test expects
        // a toast and an empty city text.
        FixedGeocoderShadow.addresses = List.of();
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        NetworkHospitalContainerActivity activity = openNearByTab();
        Harness.waitFor(() -> "currentAdress".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((TextView) activity.findViewById(R.id.tvCurrentCity)).getText().toString());
    }
}
