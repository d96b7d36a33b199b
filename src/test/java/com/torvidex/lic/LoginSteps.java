package com.torvidex.lic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.torvidex.lic.activity.LoginActivity;
import com.torvidex.lic.activity.MenuActivity;
import com.torvidex.lic.activity.UpdateActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Drives LoginActivity as a user does, against the service stand-in. */
public final class LoginSteps {

    // From the stand-in's data (stubs/service/stubservice/data.json).
    public static final String EMP_ID = "TVX1003";
    public static final String EMP_DOB = "17/09/1965";
    public static final String EMP_DOB_ISO = "1965-09-17";
    public static final String EMP_NAME = "Suresh Patil";
    public static final String EMP_EMAIL = "suresh.patil@mail.example";
    public static final String EMP_PHONE = "9822003001";
    public static final String EMP_ADDRESS = "3 Fort Lane, Ratnapur 415601";
    /**
     * Employees whose record says IsUpdated "0": one for the update, one never updated (whose
     * e-mail and phone are empty).
     */
    public static final String UPD_ID = "TVX1002";
    public static final String UPD_DOB = "09/01/1980";
    public static final String NEW_ID = "TVX2002";
    public static final String NEW_DOB = "30/11/1978";
    public static final String OFFICE = "RAVIPUR DO";
    public static final String OFFICE_PASSWORD = "Ravipur@123";
    public static final String OFFICE_POLICY = "GMC-26-000101";

    private LoginSteps() {
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Opens the login screen and waits until the divisional office list has come in. */
    public static LoginActivity open() {
        Harness.setUp();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Spinner offices = login.findViewById(R.id.divisional);
        Harness.waitFor(() -> offices.getAdapter() != null);
        return login;
    }

    public static void typeEmployee(LoginActivity login, String id, String password) {
        login.findViewById(R.id.btn_emp).performClick();
        ((EditText) login.findViewById(R.id.employeeid)).setText(id);
        ((EditText) login.findViewById(R.id.pass)).setText(password);
    }

    public static void typeDivisional(LoginActivity login, String office, String password) {
        login.findViewById(R.id.btn_div).performClick();
        Spinner offices = login.findViewById(R.id.divisional);
        for (int i = 0; i < offices.getCount(); i++) {
            if (office.equals(offices.getItemAtPosition(i))) {
                offices.setSelection(i);
            }
        }
        ((EditText) login.findViewById(R.id.pass)).setText(password);
    }

    /** Clicks Login and waits for the next screen (or, failing that, a toast); null when none opened. */
    public static Intent submit(Activity login) {
        int toasts = ShadowToast.shownToastCount();
        return Harness.startedBy(() -> login.findViewById(R.id.imgBtn_login).performClick(),
                () -> ShadowToast.shownToastCount() > toasts);
    }

    /** Logs an employee in and returns the intent of the screen that opened. */
    public static Intent employee(String id, String dateOfBirth) {
        LoginActivity login = open();
        typeEmployee(login, id, dateOfBirth);
        return submit(login);
    }

    public static Intent divisional(String office, String password) {
        LoginActivity login = open();
        typeDivisional(login, office, password);
        return submit(login);
    }

    /** Whole years since a date of birth typed as DD/MM/YYYY. */
    public static int age(String dateOfBirth) {
        return java.time.Period.between(java.time.LocalDate.parse(dateOfBirth,
                java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy")), java.time.LocalDate.now()).getYears();
    }

    /** Opens the menu a login opened and logs out from its footer; returns where it lands. */
    public static Intent logOutFromMenu(Intent menuIntent) {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, menuIntent).setup().get();
        menu.findViewById(R.id.img_logout).performClick();
        return shadowOf(menu).getNextStartedActivity();
    }

    /** A not yet updated employee's login, even the first, opens the update screen, returned opened. */
    public static UpdateActivity updateScreen(String id, String dateOfBirth) {
        Intent update = employee(id, dateOfBirth);
        org.junit.Assert.assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());
        return Robolectric.buildActivity(UpdateActivity.class, update).setup().get();
    }
}
