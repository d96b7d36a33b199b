/*
 * Robolectric tests for a divisional office intimating a claim. A logged-in office has its policy
 * filled in, while a logged-out one first picks a zone whose policy the family search then uses.
 * Either way, a family is found by exactly one of employee code or MDID, a patient is chosen, and
 * fillAndSubmit completes the rest of the form. Requests are read back with Steps.lastRequest, and
 * the newest stored claim is checked after success. Each test sets the screen field before any
 * helper reads it.
 */
package com.torvidex.lic.intimation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvidex.lic.LoginSteps;
import com.torvidex.lic.Harness;
import com.torvidex.lic.R;
import com.torvidex.lic.activity.MenuActivity;
import com.torvidex.lic.divisional.DivClaimIntimationActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A divisional office intimates a claim, logged in or not. */
@RunWith(RobolectricTestRunner.class)
public class DivClaimIntimationTest {

    /**
     * Gives each test a fresh directory for the report files it picks.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private DivClaimIntimationActivity screen;

    @Before
    public void setUp() {
        Harness.setUp();
    }

    private EditText field(int id) {
        return (EditText) screen.findViewById(id);
    }

    /**
     * Both fields are always set, so passing an empty string clears one and the search goes by the
     * other.
     */
    private void search(String employeeCode, String mdid) {
        field(R.id.txt_EmpCode).setText(employeeCode);
        field(R.id.txt_MdidNo).setText(mdid);
        screen.findViewById(R.id.btnSearch).performClick();
    }

    /** Searches a family and waits for the claim form with its members. */
    private void findFamily(String employeeCode, String mdid, List<String> members) {
        search(employeeCode, mdid);
        Spinner patients = screen.findViewById(R.id.PatientNameEDT);
        // The wait ends only when the patient spinner holds exactly the given members in order,
        // which shows the family answer has been applied.
        Harness.waitFor(() -> patients.getAdapter() != null && members.equals(Steps.items(patients)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.scroll_intimation).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rel_searchView).getVisibility());
    }

    private void fillAndSubmit(String typedState, String state, List<String> cities, String city,
            List<String> hospitals, String hospital, String amount) {
        // State, city and hospital are chosen in that order, since each spinner's list follows the
        // choice before it. The first submit leaves the contact number empty and must be refused
        // with no request sent. Only then is the number filled and the claim sent.
        Steps.pickState((AutoCompleteTextView) screen.findViewById(R.id.StateEDT), typedState, state);
        Steps.choose((Spinner) screen.findViewById(R.id.CityEDT), cities, city);
        Steps.choose((Spinner) screen.findViewById(R.id.HospitalNameEDT), hospitals, hospital);
        Steps.pickDate(field(R.id.AdmissionDateEDT), -1);
        field(R.id.DiseaseEDT).setText("Fracture");
        Steps.pickDate(field(R.id.NoOfDaysEDT), 4);
        field(R.id.AproxAmtEDT).setText(amount);

        screen.findViewById(R.id.intimateClaimBtn).performClick();
        assertEquals("None of the field should be blank..", ShadowToast.getTextOfLatestToast());
        assertNull(Steps.lastRequest("LicIntimateClaim"));

        field(R.id.ContactNoEDT).setText("9822003003");
        screen.findViewById(R.id.intimateClaimBtn).performClick();
        Steps.waitForSuccess();
    }

    @Test
    public void loggedInOfficeFindsFamilyAndIntimatesClaim() throws Exception {
        // Logs in as a divisional office, then opens the menu without an intent, so only this
        // earlier login step makes the path a logged-in one.
        LoginSteps.divisional("RAVIPUR DO", "Ravipur@123");
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.btn_claimInt).performClick();
        screen = Steps.next(menu, DivClaimIntimationActivity.class);
        assertEquals("GMC-26-000101", field(R.id.policyNoEDT).getText().toString());
        // When logged in, the policy number is filled and the zone spinner is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.spinnerPolicyList).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rel_menuFooter).getVisibility());

        // Both fields empty and both fields filled are each refused with their own toast, and
        // neither sends the family request.
        search("", "");
        assertEquals("please enter either emp code or MDID", ShadowToast.getTextOfLatestToast());
        search("TVX1003", "MD10010103");
        assertEquals("please fill only one of the fields", ShadowToast.getTextOfLatestToast());
        assertNull(Steps.lastRequest("GetLicDivIPDetails"));

        findFamily("TVX1003", "", Steps.list("Suresh Patil", "Lata Patil", "Pooja Patil", "Rohan Patil"));
        assertEquals("Suraksha Mutual General Insurance Ltd.", field(R.id.NameEDT).getText().toString());
        assertEquals("MD10010103", field(R.id.MdidEDT).getText().toString());
        // Insurer name and MDID come from the family answer and cannot be edited.
        assertFalse(field(R.id.NameEDT).isEnabled() || field(R.id.MdidEDT).isEnabled());
        // Index 2 is the third member, whose name, sex and email the request is then expected to
        // carry.
        Harness.select((Spinner) screen.findViewById(R.id.PatientNameEDT), 2);
        String path = Steps.pickReport(screen, R.id.chooseReportBtn, folder.getRoot());
        assertEquals(path, ((TextView) screen.findViewById(R.id.document_path)).getText().toString());

        fillAndSubmit("Go", "Goa", Steps.list("Select City", "Sagarwadi"), "Sagarwadi",
                Steps.list("Select Hospital Name", "Konkan Care Clinic", "Sagarwadi Seaside Hospital"),
                "Konkan Care Clinic", "30000");
        String request = Steps.lastRequest("LicIntimateClaim");
        assertTrue(request, request.contains("PatientName=Pooja Patil,") && request.contains("Sex=Female,")
                && request.contains("EmailID=pooja.patil@mail.example,")
                && request.contains("HospitalAddr=Konkan Care Clinic,Sagarwadi,"));
        // A request ending in an empty fileName means no report went along, so this check shows
        // the picked report was sent. The last test expects the opposite.
        assertFalse(request, request.endsWith("fileName=}"));

        // Confirming the success alert is expected to clear the entry fields and the city
        // spinner's adapter. The chosen patient and MDID stay for another claim.
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Harness.waitFor(() -> !done.isShowing());
        for (int id : new int[]{R.id.ContactNoEDT, R.id.StateEDT, R.id.DiseaseEDT, R.id.AdmissionDateEDT,
                R.id.NoOfDaysEDT, R.id.AproxAmtEDT, R.id.document_path}) {
            assertEquals("", ((TextView) screen.findViewById(id)).getText().toString());
        }
        assertNull(((Spinner) screen.findViewById(R.id.CityEDT)).getAdapter());
        assertEquals("Pooja Patil", ((Spinner) screen.findViewById(R.id.PatientNameEDT)).getSelectedItem());
        assertEquals("MD10010103", field(R.id.MdidEDT).getText().toString());

        // The amount typed as 30000 is expected back with two decimals.
        Steps.assertNewestClaim("GMC-26-000101", "MD10010103", "Pooja Patil", "30000.00");
    }

    @Test
    public void loggedOutOfficeChoosesPolicyByZoneAndIntimatesClaim() throws Exception {
        screen = Robolectric.buildActivity(DivClaimIntimationActivity.class).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.rel_menuFooter).getVisibility());
        Spinner policies = screen.findViewById(R.id.spinnerPolicyList);
        // The wait also needs a selected view, since the default selection's text is read from it
        // next.
        Harness.waitFor(() -> policies.getAdapter() != null && policies.getSelectedView() != null);
        assertEquals(Steps.list("Western Zone", "Southern Zone"), Steps.items(policies));
        assertEquals("Western Zone", ((TextView) policies.getSelectedView()).getText().toString());
        // Picking the second zone changes the policy the MDID search is sent with, as the request
        // check below shows.
        Harness.select(policies, 1);

        findFamily("", "MD20020103",
                Steps.list("Manoj Shetty", "Divya Shetty", "Aarav Shetty", "Saroja Shetty"));
        assertTrue(Steps.lastRequest("GetLicDivIPDetails").contains("PolicyNo=GMC-26-000202"));
        assertEquals("GMC-26-000202", field(R.id.policyNoEDT).getText().toString());
        assertEquals("Kaveri Health Assurance Ltd.", field(R.id.NameEDT).getText().toString());

        fillAndSubmit("Kar", "Karnataka", Steps.list("Select City", "Malnad Halli", "Tungapur"), "Tungapur",
                Steps.list("Select Hospital Name", "Tunga Multispeciality Hospital", "Tungapur Ortho Centre"),
                "Tungapur Ortho Centre", "52000");
        assertTrue(Steps.lastRequest("LicIntimateClaim").contains("PolicyNo=GMC-26-000202,"));
        Steps.assertNewestClaim("GMC-26-000202", "MD20020103", "Manoj Shetty", "52000.00");
    }

    @Test
    public void claimNeedsCityHospitalAndADecodableReport() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // a non-image decodes to no bitmap
        screen = Robolectric.buildActivity(DivClaimIntimationActivity.class).setup().get();
        Spinner policies = screen.findViewById(R.id.spinnerPolicyList);
        Harness.waitFor(() -> policies.getAdapter() != null);
        findFamily("TVX1003", "", Steps.list("Suresh Patil", "Lata Patil", "Pooja Patil", "Rohan Patil"));
        // a file that is no image: its path is not shown, and no report goes along
        Steps.pick(screen, R.id.chooseReportBtn, folder.newFile("notes.txt").getPath());
        // Picking a file that decodes to no bitmap gives an error toast and leaves the path empty.
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) screen.findViewById(R.id.document_path)).getText().toString());

        Steps.pickState((AutoCompleteTextView) screen.findViewById(R.id.StateEDT), "Go", "Goa");
        Spinner cities = screen.findViewById(R.id.CityEDT);
        List<String> goa = Steps.list("Select City", "Sagarwadi");
        Harness.waitFor(() -> cities.getAdapter() != null && goa.equals(Steps.items(cities)));
        Steps.pickDate(field(R.id.AdmissionDateEDT), 0);
        Steps.pickDate(field(R.id.NoOfDaysEDT), 2);
        field(R.id.DiseaseEDT).setText("Fever");
        field(R.id.AproxAmtEDT).setText("8000");
        field(R.id.ContactNoEDT).setText("9822004004");
        // neither city nor hospital chosen, then the city only: both are refused
        screen.findViewById(R.id.intimateClaimBtn).performClick();
        assertEquals("None of the field should be blank..", ShadowToast.getTextOfLatestToast());
        // After the first refusal, choosing a city loads a hospital list of prompt plus two
        // hospitals. The hospital itself stays unchosen.
        Harness.select(cities, 1);
        Spinner hospitals = screen.findViewById(R.id.HospitalNameEDT);
        Harness.waitFor(() -> hospitals.getAdapter() != null && hospitals.getAdapter().getCount() == 3);
        // The latest dialog is taken before the click. If the click opens a new one for a request,
        // the wait lets it close; if the latest is still the same, nothing was opened. Either way,
        // no claim request may be recorded.
        Dialog shown = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.intimateClaimBtn).performClick();
        Dialog loading = ShadowDialog.getLatestDialog(); // a request's, if one was sent
        Harness.waitFor(() -> loading == shown || !loading.isShowing());
        assertNull(Steps.lastRequest("LicIntimateClaim"));

        // With a hospital chosen the claim goes through. Since the report was refused, the request
        // ends with an empty fileName.
        Harness.select(hospitals, 2);
        screen.findViewById(R.id.intimateClaimBtn).performClick();
        Steps.waitForSuccess();
        String request = Steps.lastRequest("LicIntimateClaim");
        assertTrue(request, request.contains("HospitalAddr=Sagarwadi Seaside Hospital,Sagarwadi,")
                && request.endsWith("fileName=}"));
    }
}
