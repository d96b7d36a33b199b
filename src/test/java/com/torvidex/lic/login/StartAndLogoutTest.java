/*
 * Starts the splash screen to see which screen the app opens with and without a login. Logs out
 * from the employee home and from the divisional menu. After each logout it checks the LoggedIn
 * flag, the stored policy info and where the next start goes.
 */
package com.torvidex.lic.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torvidex.lic.LoginSteps;
import com.torvidex.lic.Harness;
import com.torvidex.lic.R;
import com.torvidex.lic.activity.DashBoardActivity;
import com.torvidex.lic.activity.EmpHomeActivity;
import com.torvidex.lic.activity.MenuActivity;
import com.torvidex.lic.activity.SplashScreenActivity;
import com.torvidex.lic.divisional.DivHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start of the app, and logout from the footers. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLogoutTest {

    /** Starts the app from its launcher and returns the screen the splash goes on to. */
    private static String start() {
        // The result of Harness.startedBy is read as the intent the splash started; its class name
        // tells which screen the splash chose.
        return Harness.startedBy(() -> Robolectric.buildActivity(SplashScreenActivity.class).setup())
                .getComponent().getClassName();
    }

    @Test
    public void startShowsTheDashboardLoggedOutAndTheMenuLoggedIn() {
        assertEquals(DashBoardActivity.class.getName(), start());
        // Only the employee login differs between the two starts, so it alone changes where the
        // splash goes.
        LoginSteps.employee(LoginSteps.EMP_ID, LoginSteps.EMP_DOB);
        assertEquals(MenuActivity.class.getName(), start());
    }

    @Test
    public void employeeLogoutFromHomeLandsOnTheDashboard() {
        Intent login = LoginSteps.employee(LoginSteps.EMP_ID, LoginSteps.EMP_DOB);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, login).setup().get();
        menu.findViewById(R.id.btn_home).performClick();
        EmpHomeActivity home = Robolectric.buildActivity(EmpHomeActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        home.findViewById(R.id.img_logout).performClick();

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK clears the task behind the dashboard, so back cannot return to
        // the logged-in screens.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(home.isFinishing());
        // The default is true, so a missing key fails the check as well; logout has to write false
        // explicitly.
        assertFalse(LoginSteps.prefs().getBoolean("LoggedIn", true));
        assertEquals(DashBoardActivity.class.getName(), start());
    }

    @Test
    public void divisionalLogoutFromTheMenuDropsThePolicyInfo() {
        Intent login = LoginSteps.divisional(LoginSteps.OFFICE, LoginSteps.OFFICE_PASSWORD);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, login).setup().get();
        menu.findViewById(R.id.btn_home).performClick();
        Robolectric.buildActivity(DivHomeActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
        // Waiting until DivPolicyInfo is stored makes the later check prove that logout removes
        // it, not that it was never written.
        Harness.waitFor(() -> LoginSteps.prefs().contains("DivPolicyInfo"));

        // logOutFromMenu is given the original login intent, and the dashboard intent it returns
        // is checked below.
        Intent next = LoginSteps.logOutFromMenu(login);
        assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(LoginSteps.prefs().getBoolean("LoggedIn", true));
        assertFalse(LoginSteps.prefs().contains("DivPolicyInfo"));
        assertEquals(DashBoardActivity.class.getName(), start());
    }
}
