/*
 * Robolectric tests drive the network-hospital search screen as a user would. They fill the state,
 * district, city and area spinners in turn, open the result list from the search button, and read
 * back rows, messages and started intents. The helpers items, choose and waitForItems read a
 * spinner's adapter directly, so each level is chosen only after its list has arrived. Further
 * tests cover a pincode or name alone, a too-large answer handed to the search fragment, a search
 * before the states arrive, recreation, and a parcel round trip.
 */
package com.torvidex.lic.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.torvidex.lic.Harness;
import com.torvidex.lic.R;
import com.torvidex.lic.network_hospital.HospitalListActivity;
import com.torvidex.lic.network_hospital.HospitalModel;
import com.torvidex.lic.network_hospital.HospitalSearchFragment;
import com.torvidex.lic.network_hospital.NetworkHospitalContainerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HospitalSearchTest {

    @Before
    public void setUp() {
        Harness.setUp();
    }

    /**
     * Reads every adapter entry as its string. The adapter is checked on each pass, so a spinner
     * with no adapter yields an empty list instead of throwing.
     */
    private static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            items.add(spinner.getAdapter().getItem(i).toString());
        }
        return items;
    }

    /**
     * Chooses by label rather than position. A label that is not in the list gives indexOf's -1,
     * which is passed to Harness.select unchanged.
     */
    private static void choose(Spinner spinner, String item) {
        Harness.select(spinner, items(spinner).indexOf(item));
    }

    /**
     * Matches on the first entry as well as the size, since lists at different levels can have the
     * same length. The district list, for one, is awaited as three entries headed by "Select
     * District".
     */
    private static void waitForItems(Spinner spinner, String first, int count) {
        Harness.waitFor(() -> items(spinner).size() == count && items(spinner).get(0).equals(first));
    }

    /**
     * Built without an intent, so no login is involved. Returns only once the state list holds its
     * prompt plus three states.
     */
    private static NetworkHospitalContainerActivity loggedOutSearch() {
        NetworkHospitalContainerActivity activity =
                Robolectric.buildActivity(NetworkHospitalContainerActivity.class).setup().get();
        waitForItems(activity.findViewById(R.id.spinnerState), "Select State", 4);
        return activity;
    }

    @Test
    public void menuSearchByStateDistrictCityAndAreaListsTheHospitals() {
        NetworkHospitalContainerActivity search = HospitalScreens.clickAndOpen(HospitalScreens.loggedInMenu(),
                R.id.btn_networkHospital, NetworkHospitalContainerActivity.class);
        assertEquals(View.VISIBLE, search.findViewById(R.id.rel_menuFooter).getVisibility());
        Spinner state = search.findViewById(R.id.spinnerState);
        Spinner district = search.findViewById(R.id.spinnerDistrict);
        Spinner city = search.findViewById(R.id.spinnerCity);
        Spinner area = search.findViewById(R.id.spinnerArea);
        waitForItems(state, "Select State", 4);
        assertEquals(List.of("Select State", "Maharashtra", "Karnataka", "Goa"), items(state));

        // Each choice loads the next level's list, so the test waits for that list before choosing
        // from it. Choosing earlier would look the label up in the old or empty adapter.
        choose(state, "Maharashtra");
        waitForItems(district, "Select District", 3);
        assertEquals(List.of("Select District", "Devgiri", "Sahyadri"), items(district));
        choose(district, "Devgiri");
        waitForItems(city, "Select City", 3);
        assertEquals(List.of("Select City", "Devgiri", "Kalyanpur"), items(city));
        choose(city, "Devgiri");
        waitForItems(area, "Select Area", 3);
        assertEquals(List.of("Select Area", "Station Road", "Gandhi Chowk"), items(area));
        choose(area, "Station Road");

        HospitalListActivity result = HospitalScreens.clickAndOpen(search, R.id.tvHospitalSearch, HospitalListActivity.class);
        RecyclerView list = result.findViewById(R.id.rvHospitalList);
        // Rows are read only after the adapter reports two, because row() lays the list out and
        // returns null for a position the layout manager has no view for.
        HospitalScreens.waitForRows(list, 2);
        View first = HospitalScreens.row(list, 0);
        assertEquals("Shanti Care Hospital", HospitalScreens.text(first, R.id.tv_hosName));
        assertEquals("Multi Speciality", HospitalScreens.text(first, R.id.tv_hosType));
        assertEquals("18 Station Road, Devgiri, Maharashtra", HospitalScreens.text(first, R.id.tv_hosAdd));
        assertEquals("431001", HospitalScreens.text(first, R.id.tv_pin));
        assertEquals("desk@shanticare.example", HospitalScreens.text(first, R.id.tv_email));
        assertEquals("0240-2330011", HospitalScreens.text(first, R.id.tv_tel));
        assertEquals("9823100011", HospitalScreens.text(first, R.id.tv_mobile));
        View second = HospitalScreens.row(list, 1);
        assertEquals("Sanjeevani Eye Clinic", HospitalScreens.text(second, R.id.tv_hosName));
        assertEquals("N/A", HospitalScreens.text(second, R.id.tv_email));

        // The first row's direction button starts a view intent whose data holds that row's
        // latitude and longitude after "loc:". It is the same pair the parcel test writes.
        first.findViewById(R.id.get_direction).performClick();
        Intent map = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("http://maps.google.com/maps?q=loc:19.1021,74.7312", map.getDataString());
    }

    @Test
    public void nothingGivenAsksForAStateAndTheFooterIsHiddenWhenLoggedOut() {
        NetworkHospitalContainerActivity search = loggedOutSearch();
        assertEquals(View.GONE, search.findViewById(R.id.rel_menuFooter).getVisibility());

        // With nothing entered the search is refused and no activity starts. findText walks the
        // whole search layout, so the prompt is found wherever the screen places it.
        search.findViewById(R.id.tvHospitalSearch).performClick();
        Harness.waitFor(() -> HospitalScreens.findText(search.findViewById(R.id.clHospitalSearch), "Please Select State") != null);
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void pincodeOrNameAloneFiltersAndDirectionIsHiddenWithoutCoordinates() {
        NetworkHospitalContainerActivity search = loggedOutSearch();
        ((EditText) search.findViewById(R.id.etPinNo)).setText("583202");
        HospitalListActivity byPin = HospitalScreens.clickAndOpen(search, R.id.tvHospitalSearch, HospitalListActivity.class);
        RecyclerView pinList = byPin.findViewById(R.id.rvHospitalList);
        HospitalScreens.waitForRows(pinList, 1);
        assertEquals("Tungapur Ortho Centre", HospitalScreens.text(HospitalScreens.row(pinList, 0), R.id.tv_hosName));

        ((EditText) search.findViewById(R.id.etPinNo)).setText("");
        ((EditText) search.findViewById(R.id.etHospitalName)).setText("konkan care");
        // The same search screen is reused: the pincode is cleared and a lower-case name is typed.
        // The test expects the one row whose name matches it apart from case.
        HospitalListActivity byName = HospitalScreens.clickAndOpen(search, R.id.tvHospitalSearch, HospitalListActivity.class);
        RecyclerView nameList = byName.findViewById(R.id.rvHospitalList);
        HospitalScreens.waitForRows(nameList, 1);
        View konkan = HospitalScreens.row(nameList, 0);
        assertEquals("Konkan Care Clinic", HospitalScreens.text(konkan, R.id.tv_hosName));
        assertEquals(View.GONE, konkan.findViewById(R.id.get_direction).getVisibility());
    }

    /**
     * The stand-in's data holds ten hospitals, so an answer of 800 rows is handed to the search
     * screen's own callback here, as WebServiceAsync hands over a Success answer.
     */
    @Test
    public void eightHundredHospitalsAskToFilterMore() throws Exception {
        NetworkHospitalContainerActivity search = loggedOutSearch();
        HospitalSearchFragment fragment = null;
        // The search fragment sits in the child manager of the fragment in frame_container. The
        // last match is kept, and if there is none, the getResponse call below throws a
        // NullPointerException.
        for (Fragment f : search.getSupportFragmentManager().findFragmentById(R.id.frame_container)
                .getChildFragmentManager().getFragments()) {
            if (f instanceof HospitalSearchFragment) {
                fragment = (HospitalSearchFragment) f;
            }
        }
        JSONArray rows = new JSONArray();
        for (int i = 0; i < 800; i++) {
            rows.put(new JSONObject().put("HospitalName", "Hospital " + i));
        }
        // Handed the array with the location-wise request name, the fragment is expected to show
        // the filter-more message quoting 800 and to open no list.
        fragment.getResponse(rows, "LIC_GetLocationWiseHospital");
        Harness.waitFor(() -> HospitalScreens.findText(search.findViewById(R.id.clHospitalSearch),
                "we have found 800 hospitals.\n Please filter more.") != null);
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    /** The state list's answer is held back, as when it has not come yet (or failed). */
    @Test
    public void searchBeforeTheStatesHaveComeAsksForAStateOrTakesAPincode() {
        // A no-op executor drops every async task started from here on. The state list therefore
        // never arrives, and the search is tried with an empty state spinner.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        NetworkHospitalContainerActivity search =
                Robolectric.buildActivity(NetworkHospitalContainerActivity.class).setup().get();
        search.findViewById(R.id.tvHospitalSearch).performClick();
        Harness.waitFor(() -> HospitalScreens.findText(search.findViewById(R.id.clHospitalSearch), "Please Select State") != null);

        // Passing null restores the default executor, so the pincode search's own request runs.
        // Tasks dropped earlier stay dropped.
        ShadowPausedAsyncTask.overrideExecutor(null);
        ((EditText) search.findViewById(R.id.etPinNo)).setText("583202");
        HospitalListActivity byPin = HospitalScreens.clickAndOpen(search, R.id.tvHospitalSearch, HospitalListActivity.class);
        HospitalScreens.waitForRows(byPin.findViewById(R.id.rvHospitalList), 1);
    }

    /**
     * Counts search fragments at every nesting depth. Each fragment adds one if it is a search
     * page, plus whatever its own child manager holds, so a container with one search child gives
     * 0 + (1 + 0) = 1.
     */
    private static int searchPages(FragmentManager manager) {
        int pages = 0;
        for (Fragment f : manager.getFragments()) {
            pages += (f instanceof HospitalSearchFragment ? 1 : 0) + searchPages(f.getChildFragmentManager());
        }
        return pages;
    }

    /** A turn of the device recreates the screen: its pages come back once, not as stale copies. */
    @Test
    public void aRecreatedScreenHoldsOneSearchPage() {
        ActivityController<NetworkHospitalContainerActivity> screen =
                Robolectric.buildActivity(NetworkHospitalContainerActivity.class).setup();
        waitForItems(screen.get().findViewById(R.id.spinnerState), "Select State", 4);
        // After recreate, screen.get() returns the new activity, so the wait reads the new
        // spinner. It checks for null and visibility because the new views may not be in place
        // yet.
        screen.recreate();
        Harness.waitFor(() -> {
            Spinner state = screen.get().findViewById(R.id.spinnerState);
            return state != null && state.isShown() && items(state).size() == 4;
        });
        assertEquals(1, searchPages(screen.get().getSupportFragmentManager()));
    }

    @Test
    public void aHospitalPassedOnKeepsItsCoordinates() {
        HospitalModel hospital = new HospitalModel();
        hospital.setHospitalName("Shanti Care Hospital");
        hospital.setLatitude("19.1021");
        hospital.setLongitude("74.7312");
        Parcel parcel = Parcel.obtain();
        hospital.writeToParcel(parcel, 0);
        // Writing leaves the read position at the end, so it is reset to zero before the copy is
        // read back. The parcel is recycled only after reading.
        parcel.setDataPosition(0);
        HospitalModel copy = HospitalModel.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("Shanti Care Hospital", copy.getHospitalName());
        assertEquals("19.1021", copy.getLatitude());
        assertEquals("74.7312", copy.getLongitude());
    }
}
