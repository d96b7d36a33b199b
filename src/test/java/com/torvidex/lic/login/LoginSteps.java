package com.torvidex.lic.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.torvidex.lic.Harness;
import com.torvidex.lic.R;
import com.torvidex.lic.activity.LoginActivity;
import com.torvidex.lic.activity.MenuActivity;
import com.torvidex.lic.activity.UpdateActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Drives LoginActivity as a user does, against the service stand-in. */
final class LoginSteps {

    // From the stand-in's data (stubs/service/stubservice/data.json).
    static final String EMP_ID = "TODO";
    static final String EMP_DOB = "TODO";
    static final String EMP_DOB_ISO = "TODO";
    static final String EMP_NAME = "TODO";
    static final String EMP_EMAIL = "TODO";
    static final String EMP_PHONE = "TODO";
    static final String EMP_ADDRESS = "TODO";
    /** An employee whose record has an empty value, and the home screen view that shows it. */
    static final String BLANK_ID = "TODO";
    static final String BLANK_DOB = "TODO";
    static final int BLANK_VIEW = R.id.addressText;
    /** Employees whose record says IsUpdated "0": one for the update, one never updated. */
    static final String UPD_ID = "TODO";
    static final String UPD_DOB = "TODO";
    static final String NEW_ID = "TODO";
    static final String NEW_DOB = "TODO";
    static final String OFFICE = "TODO";
    static final String OFFICE_PASSWORD = "TODO";
    static final String OFFICE_POLICY = "TODO";

    private LoginSteps() {
    }

    /** Opens the login screen and waits until the divisional office list has come in. */
    static LoginActivity open() {
        Harness.setUp();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Spinner offices = login.findViewById(R.id.divisional);
        Harness.waitFor(() -> offices.getAdapter() != null);
        return login;
    }

    static void typeEmployee(LoginActivity login, String id, String password) {
        login.findViewById(R.id.btn_emp).performClick();
        ((EditText) login.findViewById(R.id.employeeid)).setText(id);
        ((EditText) login.findViewById(R.id.pass)).setText(password);
    }

    static void typeDivisional(LoginActivity login, String office, String password) {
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
    static Intent submit(Activity login) {
        int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.imgBtn_login).performClick();
        Harness.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null
                || ShadowToast.shownToastCount() > toasts);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Logs an employee in and returns the intent of the screen that opened. */
    static Intent employee(String id, String dateOfBirth) {
        LoginActivity login = open();
        typeEmployee(login, id, dateOfBirth);
        return submit(login);
    }

    static Intent divisional(String office, String password) {
        LoginActivity login = open();
        typeDivisional(login, office, password);
        return submit(login);
    }

    /** Whole years since a date of birth typed as DD/MM/YYYY. */
    static int age(String dateOfBirth) {
        return java.time.Period.between(java.time.LocalDate.parse(dateOfBirth,
                java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy")), java.time.LocalDate.now()).getYears();
    }

    /** Opens the menu a login opened and logs out from its footer; returns where it lands. */
    static Intent logOutFromMenu(Intent menuIntent) {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, menuIntent).setup().get();
        menu.findViewById(R.id.img_logout).performClick();
        return shadowOf(menu).getNextStartedActivity();
    }

    /** A second login of a not yet updated employee: the update screen, opened. */
    static UpdateActivity updateScreen(String id, String dateOfBirth) {
        logOutFromMenu(employee(id, dateOfBirth));
        Intent update = employee(id, dateOfBirth);
        return Robolectric.buildActivity(UpdateActivity.class, update).setup().get();
    }
}
