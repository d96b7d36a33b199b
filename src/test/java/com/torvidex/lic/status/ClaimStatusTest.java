/*
 * Drives the claim status screens as an employee, as a divisional office and as a logged-out
 * visitor. Each test logs in through LoginSteps, clicks through the menu and builds every started
 * screen from its intent. It waits through Harness for lists filled after setup. The private
 * helpers chain these steps: employeeClaimStatus opens the list from the menu, claimDetails
 * presses a row's details button and waits for the loading dialog, and open or openIntent pick a
 * section from the claim menu. Rows are read by asking the adapter for a fresh view, so no layout
 * pass is needed.
 */
package com.torvidex.lic.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvidex.lic.LoginSteps;
import com.torvidex.lic.Harness;
import com.torvidex.lic.R;
import com.torvidex.lic.activity.MenuActivity;
import com.torvidex.lic.currentClaimsEmployee.CalculationSheetActivity;
import com.torvidex.lic.currentClaimsEmployee.ClaimStatus;
import com.torvidex.lic.currentClaimsEmployee.CurrentClaimsMenuActivity;
import com.torvidex.lic.currentClaimsEmployee.DeductionDetailsActivity;
import com.torvidex.lic.currentClaimsEmployee.PaidActivity;
import com.torvidex.lic.currentClaimsEmployee.PaymentDetailsActivity;
import com.torvidex.lic.divisional.DivClaimActivity;
import com.torvidex.lic.utils.PolicyDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Claim status and claim details, for employees and divisional offices. */
@RunWith(RobolectricTestRunner.class)
public class ClaimStatusTest {

    @Before
    public void setUp() {
        Harness.setUp();
    }

    // Menu as an employee -> Claim Status lists the family's claims.
    @Test
    public void employeeSeesFamilyClaims() throws Exception {
        // The login is stored in shared preferences, and the menu in employeeClaimStatus is built
        // with no intent, so it reads that stored login.
        LoginSteps.employee("TVX1001", "14/03/1972");
        ClaimStatus status = (ClaimStatus) employeeClaimStatus();
        ListView list = (ListView) status.findViewById(R.id.listdata);
        // The adapter is still null when setup returns, so the test waits for it before reading
        // rows.
        Harness.waitFor(() -> list.getAdapter() != null);
        assertEquals("CL26000101", rowText(list, 0, R.id.CCNNumberTxt));
        assertEquals("Reimbursement", rowText(list, 0, R.id.ClaimTypeTxt));

        // setUpViews takes the claims as a JSON array string. Calling it directly shows that the
        // list redraws with new data, including an empty LodgeDate.
        status.setUpViews("[{\"CCNNumber\":\"CL26000109\",\"ClaimType\":\"Cashless\",\"LodgeDate\":\"\","
                + "\"LodgeAmount\":\"100\",\"PolicyNumber\":\"GMC-26-000101\",\"MDID\":\"MD10010101\","
                + "\"PatientName\":\"Anita Kulkarni\"}]");
        assertEquals("CL26000109", rowText(list, 0, R.id.CCNNumberTxt));
    }

    @Test
    public void employeeWithoutClaimsSeesNoRecordFound() throws Exception {
        LoginSteps.employee("TVX1004", "03/06/1985");
        Activity status = employeeClaimStatus();
        TextView record = (TextView) status.findViewById(R.id.recordTxt);
        Harness.waitFor(() -> "No Record Found".contentEquals(record.getText()));
        // With no claims, the message replaces the list, which is hidden.
        assertEquals(View.GONE, status.findViewById(R.id.listdata).getVisibility());
    }

    // A claim row's details button -> the claim's four sections.
    @Test
    public void claimDetailsOpenEachSection() throws Exception {
        LoginSteps.employee("TVX1001", "14/03/1972");
        ListView list = (ListView) employeeClaimStatus().findViewById(R.id.listdata);
        Harness.waitFor(() -> list.getAdapter() != null);
        // Positions 0 to 3 of the claim menu are the paid, payment, deduction and
        // calculation-sheet sections, in the order opened below.
        ListView menu = (ListView) claimDetails(list, 0).findViewById(R.id.listdata);

        Activity paid = open(menu, 0, PaidActivity.class);
        assertEquals("CL26000101", ((TextView) paid.findViewById(R.id.CCNNumberTxt)).getText().toString());
        // The paid and deduction amounts come back as two-decimal strings.
        assertEquals("82900.00", ((TextView) paid.findViewById(R.id.PaidAmountTxt)).getText().toString());
        assertEquals("4750.00", ((TextView) paid.findViewById(R.id.DeductionAmountTxt)).getText().toString());

        ListView payments = (ListView) open(menu, 1, PaymentDetailsActivity.class).findViewById(R.id.listdata);
        assertEquals(1, payments.getAdapter().getCount());
        assertEquals("82900.00", rowText(payments, 0, R.id.PaidAmountTxt));
        assertEquals("NEFT26090411", rowText(payments, 0, R.id.ECSTranNoTxt));
        assertEquals("Rajesh Kulkarni", rowText(payments, 0, R.id.ChequeInFavourofTxt));

        ListView deductions = (ListView) open(menu, 2, DeductionDetailsActivity.class).findViewById(R.id.listdata);
        assertEquals(2, deductions.getAdapter().getCount());
        assertEquals("MED/0093", rowText(deductions, 1, R.id.BillNoTxt));
        assertEquals("750.00", rowText(deductions, 1, R.id.AmountTxt));

        ListView sheet = (ListView) open(menu, 3, CalculationSheetActivity.class).findViewById(R.id.listdata);
        // The sheet has four rows, and the second row has no deduction reason, so it shows N/A.
        assertEquals(4, sheet.getAdapter().getCount());
        assertEquals("12000.00", rowText(sheet, 0, R.id.PayableAmountTxt));
        assertEquals("N/A", rowText(sheet, 1, R.id.DeductionReasonTxt));
    }

    @Test
    public void sectionWithoutDataSaysNoRecordFound() throws Exception {
        LoginSteps.employee("TVX2002", "30/11/1978");
        ListView list = (ListView) employeeClaimStatus().findViewById(R.id.listdata);
        Harness.waitFor(() -> list.getAdapter() != null);
        Activity details = claimDetails(list, 0);
        ((ListView) details.findViewById(R.id.listdata)).performItemClick(null, 1, 0);
        // For this claim, position 1 (payment details) has no data, so it toasts instead of
        // starting a screen.
        assertEquals("No Record Found..", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void detailsCloseWithoutData() {
        // The claim number has no details, so the claim menu finishes itself after loading.
        Intent intent = new Intent().putExtra("PolicyNo", "GMC-26-000101").putExtra("CCNumber", "CL99999999")
                .putExtra("MDID", "MD10010101").putExtra("LodgeType", "Reimbursement")
                .putExtra("LodgeDate", "2026/08/12").putExtra("LodgeAmount", "");
        Activity details = Robolectric.buildActivity(CurrentClaimsMenuActivity.class, intent).setup().get();
        // Loading ends after setup returns, so the test waits for the finish.
        Harness.waitFor(details::isFinishing);
        assertEquals("No Record Found..!!", ShadowToast.getTextOfLatestToast());

        ConnectivityManager cm = (ConnectivityManager) details.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network reported by the connectivity manager is marked disconnected through its
        // shadow, so the next screen sees no connection.
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        details = Robolectric.buildActivity(CurrentClaimsMenuActivity.class, intent).setup().get();
        // With no network, the screen finishes during setup itself, so no wait is needed here.
        assertTrue(details.isFinishing());
        assertEquals(details.getString(R.string.No_internet), ShadowToast.getTextOfLatestToast());
    }

    // Menu as a divisional office -> Claim Status searches the login's policy.
    @Test
    public void divisionalOfficeSearchesItsPolicy() throws Exception {
        LoginSteps.divisional("SUNDARGAD DO", "Sundar#456");
        // The menu has no intent and takes the divisional login stored just above.
        Activity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.btn_claimStatus).performClick();
        Activity div = startNext(menu, DivClaimActivity.class);

        div.findViewById(R.id.btnSearch).performClick();
        // An empty search is refused with a toast naming the three search fields.
        assertEquals("please enter CCN or emp code or MDID", ShadowToast.getTextOfLatestToast());
        ((EditText) div.findViewById(R.id.txt_ccn)).setText("CL26000103");
        ((EditText) div.findViewById(R.id.txt_MdidNo)).setText("MD20020102");
        div.findViewById(R.id.btnSearch).performClick();
        // Two filled fields are refused; only one may be filled.
        assertEquals("please fill only one of the fields", ShadowToast.getTextOfLatestToast());

        ((EditText) div.findViewById(R.id.txt_ccn)).setText("");
        // With only the MDID left, the search runs against the login's own policy.
        div.findViewById(R.id.btnSearch).performClick();
        ListView claims = (ListView) div.findViewById(R.id.claim_listView);
        Harness.waitFor(() -> claims.getAdapter() != null);
        assertEquals("CL26000103", rowText(claims, 0, R.id.CCNNumberTxt));
        // Once results arrive, the search form is hidden.
        assertEquals(View.GONE, div.findViewById(R.id.rel_searchView).getVisibility());
        ListView sections = (ListView) claimDetails(claims, 0).findViewById(R.id.listdata);
        // Only the started intent is checked; the paid screen is not built.
        assertEquals(PaidActivity.class.getName(),
                openIntent(sections, 0).getComponent().getClassName());

        ((DivClaimActivity) div).setUpViews("[{\"ClaimId\":\"CL26000109\",\"ClaimType\":\"Cashless\","
                + "\"LodgeDate\":\"\",\"LodgeAmount\":\"100\",\"PolicyNo\":\"GMC-26-000202\","
                + "\"TorviDexId\":\"MD20020102\",\"PatientName\":\"Ganesh Naik\"}]");
        // The divisional JSON keys are ClaimId, PolicyNo and TorviDexId, where the employee list
        // used CCNNumber, PolicyNumber and MDID, yet both fill the same CCN field.
        assertEquals("CL26000109", rowText(claims, 0, R.id.CCNNumberTxt));
    }

    // Dashboard -> Claim Status, logged out: the chosen policy is searched.
    @Test
    public void loggedOutSearchUsesChosenPolicy() {
        // With LoggedIn false, the screen acts as if opened from the dashboard: it shows a policy
        // spinner and hides the footer.
        LoginSteps.prefs().edit().putBoolean("LoggedIn", false).commit();
        Activity div = Robolectric.buildActivity(DivClaimActivity.class).setup().get();
        Spinner policies = (Spinner) div.findViewById(R.id.spinnerPolicyList);
        Harness.waitFor(() -> policies.getAdapter() != null);
        assertEquals(View.GONE, div.findViewById(R.id.rel_menuFooter).getVisibility());
        int other = -1;
        // Finds the spinner position of the policy holding this employee's claim; it stays -1 if
        // no entry matches, and the last match wins.
        for (int i = 0; i < policies.getAdapter().getCount(); i++) {
            if (((PolicyDetails) policies.getAdapter().getItem(i)).getpId().equals("GMC-26-000202")) {
                other = i;
            }
        }
        ((EditText) div.findViewById(R.id.txt_EmpCode)).setText("TVX2002");
        // Chooses a different policy: if the wanted one is at 0 it takes 1, otherwise 0. For
        // example, wanted at 2 selects 0.
        policies.setSelection(other == 0 ? 1 : 0);
        div.findViewById(R.id.btnSearch).performClick();
        // Under the wrong policy, this employee code finds nothing.
        Harness.waitFor(() -> "No record found.".equals(ShadowToast.getTextOfLatestToast()));

        policies.setSelection(other);
        div.findViewById(R.id.btnSearch).performClick();
        ListView claims = (ListView) div.findViewById(R.id.claim_listView);
        Harness.waitFor(() -> claims.getAdapter() != null);
        assertEquals("CL26000103", rowText(claims, 0, R.id.CCNNumberTxt));
    }

    /**
     * The menu is built without an intent, so it depends on the login stored earlier in the test.
     */
    private static Activity employeeClaimStatus() {
        Activity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.btn_claimStatus).performClick();
        return startNext(menu, ClaimStatus.class);
    }

    /** Presses a claim row's details button; returns the claim menu once its loading dialog is gone. */
    private static Activity claimDetails(ListView claims, int row) {
        // Builds a fresh row view from the adapter and clicks that row's details button.
        claims.getAdapter().getView(row, null, claims).findViewById(R.id.ViewDetailsBtn).performClick();
        // The list's context is the activity hosting it, which is the one that started the claim
        // menu.
        Activity details = startNext((Activity) claims.getContext(), CurrentClaimsMenuActivity.class);
        // The latest dialog is taken to be the claim menu's loading dialog; the wait ends once it
        // is hidden.
        Harness.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return details;
    }

    private static Intent openIntent(ListView menu, int position) {
        // With a null view, performItemClick still calls the list's item click listener for that
        // position.
        menu.performItemClick(null, position, 0);
        return shadowOf((Activity) menu.getContext()).getNextStartedActivity();
    }

    private static Activity open(ListView menu, int position, Class<? extends Activity> screen) {
        Intent next = openIntent(menu, position);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static Activity startNext(Activity from, Class<? extends Activity> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Asserting the class first turns a wrong screen into a clear failure before it is built.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static String rowText(ListView list, int row, int id) {
        Adapter adapter = list.getAdapter();
        // Each call builds a new row view, so the text follows the adapter's current data rather
        // than what is on screen.
        return ((TextView) adapter.getView(row, null, list).findViewById(id)).getText().toString();
    }
}
