/*
 * Opens the update screen through LoginSteps.updateScreen and fills the e-mail and mobile fields.
 * A valid update must store both values and start the menu logged in. Cancel must ask first and
 * log in only on yes. An invalid e-mail or mobile must toast and start nothing.
 */
package com.torvidex.lic.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.torvidex.lic.LoginSteps;
import com.torvidex.lic.Harness;
import com.torvidex.lic.R;
import com.torvidex.lic.activity.MenuActivity;
import com.torvidex.lic.activity.UpdateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The update of the e-mail and mobile number. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * Sets both fields together, so each case varies only the value under test.
     */
    private static void type(UpdateActivity update, String email, String mobile) {
        ((EditText) update.findViewById(R.id.edt_emailid)).setText(email);
        ((EditText) update.findViewById(R.id.edt_mobileno)).setText(mobile);
    }

    @Test
    public void updateSendsTheNewDetailsAndOpensTheMenu() {
        UpdateActivity update = LoginSteps.updateScreen(LoginSteps.UPD_ID, LoginSteps.UPD_DOB);
        type(update, "new.mail@example.org", "9876501234");
        // Harness.startedBy returns the intent started by the update click.
        Intent next = Harness.startedBy(() -> update.findViewById(R.id.btn_update).performClick());
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        SharedPreferences p = LoginSteps.prefs();
        assertTrue(p.getBoolean("LoggedIn", false));
        assertEquals("new.mail@example.org", p.getString("Email", ""));
        // Both new values are stored exactly as typed.
        assertEquals("9876501234", p.getString("MobileNo", ""));
    }

    @Test
    public void cancelAsksAndYesOpensTheMenuLoggedIn() {
        UpdateActivity update = LoginSteps.updateScreen(LoginSteps.NEW_ID, LoginSteps.NEW_DOB);
        update.findViewById(R.id.btn_cancel).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Showing the dialog alone does not log the user in; only the yes button does.
        assertFalse(LoginSteps.prefs().getBoolean("LoggedIn", false));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs any work the click queued on the main looper before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(update).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(LoginSteps.prefs().getBoolean("LoggedIn", false));
    }

    @Test
    public void invalidEmailOrMobileIsRefused() {
        UpdateActivity update = LoginSteps.updateScreen(LoginSteps.NEW_ID, LoginSteps.NEW_DOB);
        // A malformed e-mail is refused even with a valid mobile.
        type(update, "not-an-address", "9876501234");
        update.findViewById(R.id.btn_update).performClick();
        assertEquals("Please enter valid input!!", ShadowToast.getTextOfLatestToast());

        // Both refusals show the same text, so only a higher toast count proves the second one
        // toasted at all.
        int toasts = ShadowToast.shownToastCount();
        // A five-digit mobile is refused even with a valid e-mail.
        type(update, "new.mail@example.org", "12345");
        update.findViewById(R.id.btn_update).performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("Please enter valid input!!", ShadowToast.getTextOfLatestToast());
        // Neither refused update started a screen.
        assertNull(shadowOf(update).getNextStartedActivity());
    }
}
