/*
 * Robolectric tests for an employee's claim intimation screen, opened from the menu after setUp
 * logs the employee in. One test fills the whole form with a report, checks the sent request and
 * the stored claim, and sees the form cleared. The other submits as fields are filled one at a
 * time and checks which field is flagged at each step.
 */
package com.torvidex.lic.intimation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvidex.lic.LoginSteps;
import com.torvidex.lic.Harness;
import com.torvidex.lic.R;
import com.torvidex.lic.activity.ClaimIntimation;
import com.torvidex.lic.activity.MenuActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Base64;

/** An employee intimates a claim from the menu. */
@RunWith(RobolectricTestRunner.class)
public class EmployeeClaimIntimationTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ClaimIntimation screen;

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
        // The login comes before the menu is built, and the menu's claim button must start the
        // claim screen, which Steps.next then returns.
        LoginSteps.employee("TVX1001", "14/03/1972");
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.btn_claimInt).performClick();
        screen = Steps.next(menu, ClaimIntimation.class);
    }

    private EditText field(int id) {
        return (EditText) screen.findViewById(id);
    }

    @Test
    public void intimatesClaimWithReportAndClearsForm() throws Exception {
        // Policy number, MDID and insurer name are filled from the login and cannot be edited.
        assertEquals("GMC-26-000101", field(R.id.policyNoEDT).getText().toString());
        assertEquals("MD10010101", field(R.id.MdidEDT).getText().toString());
        assertEquals("Suraksha Mutual General Insurance Ltd.", field(R.id.NameEDT).getText().toString());
        assertFalse(field(R.id.policyNoEDT).isEnabled() || field(R.id.MdidEDT).isEnabled()
                || field(R.id.NameEDT).isEnabled());

        Steps.pickState((AutoCompleteTextView) screen.findViewById(R.id.StateEDT), "Mah", "Maharashtra");
        Spinner city = screen.findViewById(R.id.CityEDT);
        Steps.choose(city, Steps.list("Select City", "Devgiri", "Kalyanpur", "Ratnapur"), "Devgiri");
        Spinner hospital = screen.findViewById(R.id.HospitalNameEDT);
        Steps.choose(hospital, Steps.list("Select Hospital Name", "Devgiri Nursing Home",
                "Sanjeevani Eye Clinic", "Shanti Care Hospital"), "Shanti Care Hospital");

        field(R.id.PatientNameEDT).setText("Anita Kulkarni");
        field(R.id.ContactNoEDT).setText("9822001002");
        Steps.pickDate(field(R.id.AdmissionDateEDT), -2);
        field(R.id.DiseaseEDT).setText("Appendicitis");
        Steps.pickDate(field(R.id.NoOfDaysEDT), 3);
        field(R.id.AproxAmtEDT).setText("45000");
        String path = Steps.pickReport(screen, R.id.chooseReportBtn, folder.getRoot());
        assertEquals(path, ((TextView) screen.findViewById(R.id.document_path)).getText().toString());

        screen.findViewById(R.id.intimateClaimBtn).performClick();
        Steps.waitForSuccess();

        String request = Steps.lastRequest("LicIntimateClaim");
        assertTrue(request, request.contains("HospitalAddr=Shanti Care Hospital,Devgiri,"));
        // Takes everything after "fileName=" up to the closing brace. (?s) lets the match run
        // across line breaks and the MIME decoder skips them, so a non-empty result shows the
        // report's bytes were sent.
        String fileName = request.replaceAll("(?s).*fileName=(.*)}$", "$1");
        assertTrue(Base64.getMimeDecoder().decode(fileName).length > 0);

        for (int id : new int[]{R.id.PatientNameEDT, R.id.ContactNoEDT, R.id.StateEDT, R.id.DiseaseEDT,
                R.id.AdmissionDateEDT, R.id.NoOfDaysEDT, R.id.AproxAmtEDT, R.id.document_path}) {
            assertEquals("", ((TextView) screen.findViewById(id)).getText().toString());
        }
        // Clearing the form also drops the city and hospital adapters, not only their selections.
        assertNull(city.getAdapter());
        assertNull(hospital.getAdapter());

        Steps.assertNewestClaim("GMC-26-000101", "MD10010101", "Anita Kulkarni", "45000.00");
    }

    @Test
    public void checksFieldsInOrderAndSendsNothingWithoutAHospital() {
        // ids and values run in parallel, in the order the screen checks its fields. The contact
        // number starts one digit short of values[0].
        int[] ids = {R.id.ContactNoEDT, R.id.PatientNameEDT, R.id.StateEDT, R.id.AdmissionDateEDT,
                R.id.DiseaseEDT, R.id.NoOfDaysEDT, R.id.AproxAmtEDT};
        String[] values = {"9822001002", "Rajesh Kulkarni", "Goa", "2026-01-01", "Fever", "2026-01-03", "1000"};
        field(R.id.ContactNoEDT).setText("982200100");
        // Taken before any submit, so the identity check at the end shows that no new alert
        // dialog, such as a request's, was opened.
        android.app.AlertDialog loginProgress = ShadowAlertDialog.getLatestAlertDialog();
        // At step i the fields before i hold valid values and the rest are empty or short, so only
        // field i may show an error. At step 0 the nine-digit contact number is flagged; at step 1
        // it has ten digits and the empty patient name is flagged. Errors are cleared after each
        // check so the next step starts clean.
        for (int i = 0; i < ids.length; i++) {
            if (i > 0) {
                field(ids[i - 1]).setText(values[i - 1]);
            }
            screen.findViewById(R.id.intimateClaimBtn).performClick();
            for (int j = 0; j < ids.length; j++) {
                assertEquals("field " + j + " at step " + i, j == i, field(ids[j]).getError() != null);
                field(ids[j]).setError(null);
            }
        }
        // With every field valid but no hospital chosen, only a toast is expected and no request
        // is sent.
        field(ids[ids.length - 1]).setText(values[values.length - 1]);
        screen.findViewById(R.id.intimateClaimBtn).performClick();
        assertEquals("Hospital Name cannot be empty", ShadowToast.getTextOfLatestToast());
        assertSame(loginProgress, ShadowAlertDialog.getLatestAlertDialog());
        assertNull(Steps.lastRequest("LicIntimateClaim"));
    }
}
