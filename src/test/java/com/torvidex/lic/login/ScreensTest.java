/*
 * Builds screens under Robolectric, clicks their buttons and checks the class named by each
 * started intent. Targets are built only where their content is checked. The menu is driven for
 * both login types. The employee home and contact screens are checked for the text they show and
 * for a footer that depends on being logged in.
 */
package com.torvidex.lic.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torvidex.lic.LoginSteps;
import com.torvidex.lic.R;
import com.torvidex.lic.activity.BranchesActivity;
import com.torvidex.lic.activity.ClaimIntimation;
import com.torvidex.lic.activity.ContactUs;
import com.torvidex.lic.activity.DashBoardActivity;
import com.torvidex.lic.activity.EmpEnrollmentActivity;
import com.torvidex.lic.activity.EmpHomeActivity;
import com.torvidex.lic.activity.HelpActivity;
import com.torvidex.lic.activity.LoginActivity;
import com.torvidex.lic.activity.MenuActivity;
import com.torvidex.lic.currentClaimsEmployee.ClaimStatus;
import com.torvidex.lic.divisional.DivClaimActivity;
import com.torvidex.lic.divisional.DivClaimIntimationActivity;
import com.torvidex.lic.divisional.DivEnrollmentActivity;
import com.torvidex.lic.divisional.DivHomeActivity;
import com.torvidex.lic.network_hospital.NetworkHospitalContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Dashboard, menu, employee home and contact us. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Each call takes one intent from the activity's started queue, so consecutive calls on one
     * screen check one click each. A click that starts nothing gives null and fails with a
     * NullPointerException rather than an assertion message.
     */
    private static void assertOpens(Activity from, int viewId, Class<?> screen) {
        from.findViewById(viewId).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    /**
     * Buttons extend TextView, so this also reads button labels.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardButtonsOpenTheirScreens() {
        DashBoardActivity dash = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        assertOpens(dash, R.id.btn_login, LoginActivity.class);
        assertOpens(dash, R.id.btn_claimIntimation, DivClaimIntimationActivity.class);
        assertOpens(dash, R.id.btn_claimStatus, DivClaimActivity.class);
        assertOpens(dash, R.id.btn_networkHospital, NetworkHospitalContainerActivity.class);
        assertOpens(dash, R.id.btn_help, HelpActivity.class);
        assertOpens(dash, R.id.btn_contactUs, ContactUs.class);
    }

    @Test
    public void employeeMenuOpensTheEmployeeScreens() {
        // The intent LoginSteps.employee returns becomes the menu's starting intent.
        Intent login = LoginSteps.employee(LoginSteps.EMP_ID, LoginSteps.EMP_DOB);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, login).setup().get();
        // For an employee login the home button is labelled Home, unlike the divisional menu.
        assertEquals("Home", text(menu, R.id.btn_home));
        assertOpens(menu, R.id.btn_home, EmpHomeActivity.class);
        assertOpens(menu, R.id.btn_enrollment, EmpEnrollmentActivity.class);
        assertOpens(menu, R.id.btn_claimInt, ClaimIntimation.class);
        assertOpens(menu, R.id.btn_claimStatus, ClaimStatus.class);
        assertOpens(menu, R.id.btn_networkHospital, NetworkHospitalContainerActivity.class);
        assertOpens(menu, R.id.btn_branches, BranchesActivity.class);
        assertOpens(menu, R.id.btn_faq, HelpActivity.class);
        assertOpens(menu, R.id.img_contact, ContactUs.class);
    }

    @Test
    public void divisionalMenuOpensTheOfficeScreens() {
        Intent login = LoginSteps.divisional(LoginSteps.OFFICE, LoginSteps.OFFICE_PASSWORD);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, login).setup().get();
        assertOpens(menu, R.id.btn_home, DivHomeActivity.class);
        assertOpens(menu, R.id.btn_enrollment, DivEnrollmentActivity.class);
        assertOpens(menu, R.id.btn_claimInt, DivClaimIntimationActivity.class);
        assertOpens(menu, R.id.btn_claimStatus, DivClaimActivity.class);
    }

    /**
     * Goes through the menu's Home click, so the home screen is built from exactly what the menu
     * passed on.
     */
    private static EmpHomeActivity home(String id, String dateOfBirth) {
        Intent login = LoginSteps.employee(id, dateOfBirth);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, login).setup().get();
        menu.findViewById(R.id.btn_home).performClick();
        return Robolectric.buildActivity(EmpHomeActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    @Test
    public void employeeHomeShowsTheStoredLoginWithNotAvailableForEmptyValues() {
        // For this login the e-mail and mobile are shown as N/A.
        EmpHomeActivity home = home(LoginSteps.NEW_ID, LoginSteps.NEW_DOB);
        assertEquals("N/A", text(home, R.id.emailText));
        assertEquals("N/A", text(home, R.id.mobileText));
        // Logging out first means the second home screen comes from a fresh login.
        home.findViewById(R.id.img_logout).performClick();

        home = home(LoginSteps.EMP_ID, LoginSteps.EMP_DOB);
        assertEquals(LoginSteps.EMP_NAME, text(home, R.id.nameText));
        assertEquals(LoginSteps.EMP_EMAIL, text(home, R.id.emailText));
        assertEquals(LoginSteps.EMP_PHONE, text(home, R.id.mobileText));
        assertEquals(LoginSteps.EMP_ADDRESS, text(home, R.id.addressText));
        // The expected age is worked out from the date of birth when the test runs, so the
        // assertion does not go stale.
        assertEquals(String.valueOf(LoginSteps.age(LoginSteps.EMP_DOB)), text(home, R.id.ageText));
        assertEquals("N/A", text(home, R.id.panText));
    }

    @Test
    public void contactUsShowsTheDetailsWithTheFooterOnlyWhenLoggedIn() {
        DashBoardActivity dash = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        dash.findViewById(R.id.btn_contactUs).performClick();
        ContactUs contact = Robolectric.buildActivity(ContactUs.class,
                shadowOf(dash).getNextStartedActivity()).setup().get();
        // innerText joins the text of every view under the content root, so the check holds
        // wherever the details sit on the screen.
        assertTrue(shadowOf((View) contact.findViewById(android.R.id.content)).innerText()
                .contains(contact.getString(R.string.contact_details)));
        // Opened from the dashboard, with no login, the menu footer is hidden.
        assertEquals(View.GONE, contact.findViewById(R.id.rel_menuFooter).getVisibility());

        Intent login = LoginSteps.employee(LoginSteps.EMP_ID, LoginSteps.EMP_DOB);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, login).setup().get();
        menu.findViewById(R.id.img_contact).performClick();
        ContactUs loggedIn = Robolectric.buildActivity(ContactUs.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        // Opened from the logged-in menu, the same footer is shown.
        assertEquals(View.VISIBLE, loggedIn.findViewById(R.id.rel_menuFooter).getVisibility());
        // The footer's menu icon leads back to MenuActivity.
        assertOpens(loggedIn, R.id.img_menu, MenuActivity.class);
    }
}
