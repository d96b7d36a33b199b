/*
 * Drives the login screen through LoginSteps for both login types. A successful login is checked
 * by what it leaves in shared preferences and by the intent it starts. Refused input is checked by
 * its toast and by the user staying logged out.
 */
package com.torvidex.lic.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.Spinner;

import com.torvidex.lic.LoginSteps;
import com.torvidex.lic.R;
import com.torvidex.lic.activity.LoginActivity;
import com.torvidex.lic.activity.MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Employee and divisional office login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void employeeLoginStoresTheRecordAndOpensTheMenu() {
        LoginActivity login = LoginSteps.open();
        Spinner offices = login.findViewById(R.id.divisional);
        // The office spinner already has entries right after opening, before any login type is
        // chosen.
        assertTrue(offices.getCount() > 0);
        LoginSteps.typeEmployee(login, LoginSteps.EMP_ID, LoginSteps.EMP_DOB);
        // submit returns the intent the login started, or null when nothing was started, which the
        // refusal tests rely on.
        Intent next = LoginSteps.submit(login);

        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        SharedPreferences p = LoginSteps.prefs();
        assertTrue(p.getBoolean("LoggedIn", false));
        assertEquals("Employee/RetiredEmployee", p.getString("LoginType", ""));
        assertEquals(LoginSteps.EMP_ID, p.getString("employeeIdTxt", ""));
        assertEquals(LoginSteps.EMP_DOB_ISO, p.getString("outputDateStr", ""));
        assertEquals(LoginSteps.EMP_NAME, p.getString("NameOfInsuredPerson", ""));
        // The menu receives the same raw response text that was stored under LoginResponse.
        assertEquals(p.getString("LoginResponse", ""), next.getStringExtra("loginJsonResponse"));
    }

    @Test
    public void employeeLoginRefusesBlankFieldsAndWrongDateOfBirth() {
        LoginActivity login = LoginSteps.open();
        // A blank date of birth is refused with its own toast, before any credential check.
        LoginSteps.typeEmployee(login, LoginSteps.EMP_ID, "");
        assertNull(LoginSteps.submit(login));
        assertEquals("None of the fields should be blank..", ShadowToast.getTextOfLatestToast());

        // A well-formed but wrong date reaches the credential check and gets the
        // invalid-credentials text instead.
        LoginSteps.typeEmployee(login, LoginSteps.EMP_ID, "01/01/2001");
        assertNull(LoginSteps.submit(login));
        assertEquals(login.getString(R.string.invalid_credentails), ShadowToast.getTextOfLatestToast());
        // Neither refusal sets the LoggedIn flag.
        assertFalse(LoginSteps.prefs().getBoolean("LoggedIn", false));
    }

    @Test
    public void divisionalLoginOpensTheGroupPolicyMenu() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // Standard output is captured only around the login; the finally restores it even if the
        // login throws, so later tests still print normally.
        System.setOut(new PrintStream(out, true));
        Intent next;
        try {
            next = LoginSteps.divisional(LoginSteps.OFFICE, LoginSteps.OFFICE_PASSWORD);
        } finally {
            System.setOut(stdout);
        }
        // Neither the standard output nor the device log carries the password.
        assertFalse(out.toString().contains(LoginSteps.OFFICE_PASSWORD));
        // ShadowLog holds every Log call made during the test, so this covers the device log as
        // well as standard output.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(item -> item.msg.contains(LoginSteps.OFFICE_PASSWORD)));

        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        SharedPreferences p = LoginSteps.prefs();
        assertTrue(p.getBoolean("LoggedIn", false));
        assertEquals("DivisionalOffice", p.getString("LoginType", ""));
        assertEquals(LoginSteps.OFFICE_POLICY, p.getString("PolicyNo", ""));
        // The menu is built from the login's intent, and for this login type its home button reads
        // differently from the employee one.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, next).setup().get();
        assertEquals("Group Policy Details", ((Button) menu.findViewById(R.id.btn_home)).getText().toString());
    }

    @Test
    public void divisionalLoginRefusesBlankAndWrongPassword() {
        LoginActivity login = LoginSteps.open();
        LoginSteps.typeDivisional(login, LoginSteps.OFFICE, "");
        assertNull(LoginSteps.submit(login));
        assertEquals("Password should not be blank..", ShadowToast.getTextOfLatestToast());

        // Adding one character gives a password that is not blank but is wrong, so it reaches the
        // credential check.
        LoginSteps.typeDivisional(login, LoginSteps.OFFICE, LoginSteps.OFFICE_PASSWORD + "x");
        assertNull(LoginSteps.submit(login));
        assertEquals(login.getString(R.string.invalid_credentails), ShadowToast.getTextOfLatestToast());
        assertFalse(LoginSteps.prefs().getBoolean("LoggedIn", false));
    }
}
