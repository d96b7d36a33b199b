/*
 * Opens Branches from a logged-in menu, waits for the office list the service returns, checks the
 * contact person, address and number in the rows, and taps a row's map link. The link is expected
 * to start an ACTION_VIEW intent for a maps URL with the office's latitude and longitude. The
 * menu, waiting and row lookup come from the HospitalScreens helpers, after the harness has been
 * reset.
 */
package com.torvidex.lic.hospital;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torvidex.lic.Harness;
import com.torvidex.lic.R;
import com.torvidex.lic.activity.BranchesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BranchesTest {

    @Before
    public void setUp() {
        Harness.setUp();
    }

    @Test
    public void menuBranchesListsTheOfficesAndShowsOneOnTheMap() {
        BranchesActivity branches = HospitalScreens.clickAndOpen(HospitalScreens.loggedInMenu(),
                R.id.btn_branches, BranchesActivity.class);
        RecyclerView list = branches.findViewById(R.id.rvBranches);
        // Waits until three office rows are on screen, since the list fills in after the service
        // answers.
        HospitalScreens.waitForRows(list, 3);

        View first = HospitalScreens.row(list, 0);
        assertEquals("Sunil Gaikwad", HospitalScreens.text(first, R.id.tvPersonName));
        assertEquals("12 Udyog Bhavan, Station Road, Devgiri 431001", HospitalScreens.text(first, R.id.tvBranchAddress));
        assertEquals("9823200101", HospitalScreens.text(first, R.id.tvContactNo));
        assertEquals("Ravi Kamath", HospitalScreens.text(HospitalScreens.row(list, 2), R.id.tvPersonName));

        first.findViewById(R.id.tvShowMap).performClick();
        Intent map = shadowOf(branches).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The query uses the "loc:" form, with latitude then longitude, taken from the first
        // office.
        assertEquals("http://maps.google.com/maps?q=loc:19.1035,74.7290", map.getDataString());
    }
}
