package com.torvidex.lic.enroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvidex.lic.LoginSteps;
import com.torvidex.lic.Harness;
import com.torvidex.lic.R;
import com.torvidex.lic.activity.DashBoardActivity;
import com.torvidex.lic.activity.HomeActivity;
import com.torvidex.lic.activity.MenuActivity;
import com.torvidex.lic.adapters.DependentListAdapter;
import com.torvidex.lic.divisional.DivEnrollmentActivity;
import com.torvidex.lic.divisional.DivHomeActivity;
import com.torvidex.lic.utils.Dependent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

/** The divisional office's policy and members, and the dependent rows. */
@RunWith(RobolectricTestRunner.class)
public class DivisionalEnrollmentTest {

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
    }

    /**
     * Works for any TextView subclass, EditText included. A view of another type makes the cast
     * throw.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The screen that the menu's button opens for a divisional office. */
    private static Intent fromMenu(int button) {
        // The menu is built without an intent, so which screen a button opens depends only on the
        // login state that an earlier login left in preferences.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(button).performClick();
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void groupPolicyDetailsAreKeptUntilLogout() throws Exception {
        // This login stores the divisional state that fromMenu's menu reads.
        LoginSteps.divisional("SUNDARGAD DO", "Sundar#456");
        Intent next = fromMenu(R.id.btn_home);
        assertEquals(DivHomeActivity.class.getName(), next.getComponent().getClassName());
        DivHomeActivity home = Robolectric.buildActivity(DivHomeActivity.class, next).setup().get();
        // The policy details arrive asynchronously, so the test waits for the policy number before
        // reading the other fields.
        Harness.waitFor(() -> text(home, R.id.txt_policyNo).equals("GMC-26-000202"));
        assertEquals("Sundargad Employees Health Fund", text(home, R.id.txt_nameOfProposer));
        assertEquals("Kaveri Health Assurance Ltd.", text(home, R.id.txt_insuredComp));
        assertEquals("1420000", text(home, R.id.txt_initialPremium));
        // The answer is also kept in preferences under DivPolicyInfo, which the second opening
        // below relies on.
        assertTrue(LoginSteps.prefs().getString("DivPolicyInfo", "").contains("Sundargad Employees Health Fund"));

        // the next opening shows the kept copy without asking the service
        int dialogs = ShadowDialog.getShownDialogs().size();
        DivHomeActivity again = Robolectric.buildActivity(DivHomeActivity.class).setup().get();
        assertEquals("Sundargad Employees Health Fund", text(again, R.id.txt_nameOfProposer));
        assertEquals("GMC-26-000202", text(again, R.id.txt_policyNo));
        // Shown dialogs accumulate across the test, so the count taken just before this screen
        // must be unchanged.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        again.findViewById(R.id.img_logout).performClick();
        assertFalse(LoginSteps.prefs().contains("DivPolicyInfo"));
        // The default of true means a missing key would fail here, so LoggedIn must be stored as
        // false.
        assertFalse(LoginSteps.prefs().getBoolean("LoggedIn", true));
        assertEquals(DashBoardActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Fails at once if the menu's enrollment button opens any other screen for a divisional login.
     */
    private static DivEnrollmentActivity openDivEnrollment() {
        Intent next = fromMenu(R.id.btn_enrollment);
        assertEquals(DivEnrollmentActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DivEnrollmentActivity.class, next).setup().get();
    }

    /**
     * Both fields are always set, so an empty string clears whatever an earlier search typed.
     */
    private static void search(DivEnrollmentActivity activity, String empCode, String mdid) {
        ((EditText) activity.findViewById(R.id.txt_EmpCode)).setText(empCode);
        ((EditText) activity.findViewById(R.id.txt_MdidNo)).setText(mdid);
        activity.findViewById(R.id.btnSearch).performClick();
    }

    /** Searches and waits for the member spinner. */
    private static Spinner members(DivEnrollmentActivity activity, String empCode, String mdid) {
        search(activity, empCode, mdid);
        // Waiting for both the visible layout and a filled policy number ensures the first
        // member's details are in place before any assertion.
        Harness.waitFor(() -> activity.findViewById(R.id.lin_divEnroll).getVisibility() == View.VISIBLE
                && !text(activity, R.id.txt_dependentPolicyNo).isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.rel_searchView).getVisibility());
        return activity.findViewById(R.id.spinner_dependent);
    }

    @Test
    public void searchNeedsExactlyOneKnownKey() throws Exception {
        LoginSteps.divisional("RAVIPUR DO", "Ravipur@123");
        DivEnrollmentActivity activity = openDivEnrollment();
        // Both toasts are checked without waiting, since these two cases are refused before any
        // request is sent.
        search(activity, "", "");
        assertEquals("please enter either emp code or MDID", ShadowToast.getTextOfLatestToast());
        search(activity, "TVX1003", "MD10010103");
        assertEquals("please fill only one of the fields", ShadowToast.getTextOfLatestToast());
        // an employee of another policy: the stand-in refuses
        search(activity, "TVX2001", "");
        Harness.waitFor(() -> "Enter valid credentials".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.lin_divEnroll).getVisibility());
    }

    @Test
    public void membersFoundByEmployeeCodeOrMdid() throws Exception {
        LoginSteps.divisional("RAVIPUR DO", "Ravipur@123");
        DivEnrollmentActivity byCode = openDivEnrollment();
        Spinner spinner = members(byCode, "TVX1003", "");
        // Four members come back for the employee, and the employee is at position 0.
        assertEquals(4, spinner.getCount());
        assertEquals("Suresh Patil", spinner.getItemAtPosition(0));
        // Expected ages come from birth dates at run time, so the test stays right as years pass.
        assertEquals(EnrollSupport.age("1965-09-17"), text(byCode, R.id.txt_dependentAge));
        assertEquals("Male", text(byCode, R.id.txt_dependentSex));
        assertEquals("GMC-26-000101", text(byCode, R.id.txt_dependentPolicyNo));
        spinner.setSelection(2);
        // The details change only after the selection event is handled, so the test waits for the
        // new sex before checking name and age.
        Harness.waitFor(() -> text(byCode, R.id.txt_dependentSex).equals("Female"));
        assertEquals("Pooja Patil", spinner.getSelectedItem());
        assertEquals(EnrollSupport.age("1995-04-25"), text(byCode, R.id.txt_dependentAge));

        DivEnrollmentActivity byMdid = openDivEnrollment();
        // A search by MDID alone returns that member's family, three people, with Kavita Deshmukh
        // selected.
        spinner = members(byMdid, "", "MD10010104");
        assertEquals(3, spinner.getCount());
        assertEquals("Kavita Deshmukh", spinner.getSelectedItem());
    }

    @Test
    public void memberECardIsSavedThenOpenedOrSent() throws Exception {
        LoginSteps.divisional("RAVIPUR DO", "Ravipur@123");
        DivEnrollmentActivity activity = openDivEnrollment();
        Spinner spinner = members(activity, "", "MD10010102");
        spinner.setSelection(1);
        Harness.waitFor(() -> text(activity, R.id.txt_dependentSex).equals("Male"));
        File card = EnrollSupport.card("divisional", "Vikram Joshi");
        // Lets an activity resolve the PDF view intent, so opening the card can start a screen.
        EnrollSupport.installPdfViewer();

        activity.findViewById(R.id.btnDwnEcard).performClick();
        // Nothing starts during the click itself; the card is written first and the viewer is
        // started afterwards.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Harness.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(Uri.fromFile(card), view.getData());
        String pdf = EnrollSupport.text(card);
        // Checks that the saved file is a PDF whose text holds the member's name.
        assertTrue(pdf.startsWith("%PDF") && pdf.contains("Name: Vikram Joshi"));

        // the saved card is sent at once
        activity.findViewById(R.id.emailEcard).performClick();
        // No wait is needed here because the card file already exists from the step above.
        EmployeeEnrollmentTest.assertSent(shadowOf(activity).getNextStartedActivity(), card);
    }

    @Test
    public void dependentRowSavesAndOpensItsCard() throws Exception {
        // A bare Activity is enough to host the adapter; the row comes from getView with no view
        // to reuse.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dependent lata = new Dependent("Lata Patil", EnrollSupport.age("1968-12-02"), "Female", "GMC-26-000101", "MD10010103");
        DependentListAdapter adapter = new DependentListAdapter(activity, R.layout.item_dependent,
                Collections.singletonList(lata));
        View row = adapter.getView(0, null, new LinearLayout(activity));
        assertEquals("Lata Patil", ((TextView) row.findViewById(R.id.txt_dependentName)).getText().toString());
        EnrollSupport.installPdfViewer();
        File card = EnrollSupport.card("divisional", "Lata Patil");

        row.findViewById(R.id.btnDwnEcard).performClick();
        // Waiting for either outcome makes a failure show up as the toast assertion below instead
        // of a timeout.
        Harness.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null
                || ShadowToast.getTextOfLatestToast() != null);
        // Null means no toast was shown at all in this test.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(Uri.fromFile(card), shadowOf(activity).getNextStartedActivity().getData());
        assertTrue(EnrollSupport.text(card).contains("Name: Lata Patil"));

        // the saved card opens at once
        row.findViewById(R.id.btnDwnEcard).performClick();
        // Read without waiting: with the card already on disk, the click starts the viewer
        // straight away.
        assertEquals(Uri.fromFile(card), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void homeFragmentShowsTheInsured() throws Exception {
        // The employee login stores its response under LoginResponse, which the fragment is given
        // below as response_json.
        LoginSteps.employee("TVX1004", "03/06/1985");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HomeActivity home = new HomeActivity();
        Bundle args = new Bundle();
        args.putString("response_json", LoginSteps.prefs().getString("LoginResponse", ""));
        home.setArguments(args);
        // commitNow attaches the fragment at once, and idling the main looper then runs any work
        // it posted before its texts are read.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Kavita Deshmukh", text(activity, R.id.nameText));
        assertEquals("kavita.deshmukh@mail.example", text(activity, R.id.emailText));
        assertEquals(EnrollSupport.age("1985-06-03"), text(activity, R.id.ageText));
    }
}
