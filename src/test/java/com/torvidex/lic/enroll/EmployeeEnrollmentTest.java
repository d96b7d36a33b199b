/*
 * Drives the employee Enrollment screen under Robolectric and checks the family list, the e-card
 * buttons and the e-card mail dialog. Each test logs in, opens the screen from the menu and waits
 * until it has either filled the list or written its "no record" text. The e-card test checks that
 * the first tap fetches and saves the PDF and that later taps reuse the saved file. The mail test
 * reads the message the service stub writes to its outbox and decodes the attached PDF.
 */
package com.torvidex.lic.enroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torvidex.lic.LoginSteps;
import com.torvidex.lic.Harness;
import com.torvidex.lic.R;
import com.torvidex.lic.activity.EmpEnrollmentActivity;
import com.torvidex.lic.activity.MenuActivity;
import com.torvidex.lic.utils.CustomDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;

/** The employee's family, its e-cards, and an e-card by e-mail. */
@RunWith(RobolectricTestRunner.class)
public class EmployeeEnrollmentTest {

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
        // The date passed here is the one the SELF row is later expected to show.
        LoginSteps.employee("TVX1001", "14/03/1972");
    }

    /** Menu (as an employee) → Enrollment, and the family once the stand-in has answered. */
    private EmpEnrollmentActivity openEnrollment() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.btn_enrollment).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        // Checks that the menu asked for the enrollment screen; only then is that intent used to
        // build the screen, so its extras reach it.
        assertEquals(EmpEnrollmentActivity.class.getName(), next.getComponent().getClassName());
        EmpEnrollmentActivity activity = Robolectric.buildActivity(EmpEnrollmentActivity.class, next).setup().get();
        ListView list = activity.findViewById(R.id.listdata);
        // Waits for either outcome, a list adapter or a non-empty record text, so the same helper
        // serves both the found and the refused MDID.
        Harness.waitFor(() -> list.getAdapter() != null
                || !((TextView) activity.findViewById(R.id.recordTxt)).getText().toString().isEmpty());
        return activity;
    }

    /** The row the list shows at that position, scrolled to. */
    private static View row(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.listdata);
        // A ListView only has child views for visible rows, so the row is scrolled into view and
        // the looper is run for layout first.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Converts the adapter position to a child index, e.g. position 2 with first visible
        // position 1 gives child 1.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void familyIsListedOrNoRecordFound() {
        EmpEnrollmentActivity activity = openEnrollment();
        // Three members are expected: SELF at position 0, the spouse at 1 and the son at 2.
        assertEquals(3, ((ListView) activity.findViewById(R.id.listdata)).getAdapter().getCount());
        View self = row(activity, 0);
        assertEquals("Rajesh Kulkarni", text(self, R.id.nameTxt));
        assertEquals("SELF", text(self, R.id.relationTxt));
        assertEquals("Male", text(self, R.id.genderTxt));
        assertEquals("14/03/1972", text(self, R.id.DobTxt));
        assertEquals("rajesh.kulkarni@mail.example", text(self, R.id.emailTxt));
        assertEquals("9822001001", text(self, R.id.mobileTxt));
        assertEquals("300000", text(self, R.id.sumInsuredTxt));
        assertEquals("200000", text(self, R.id.topSumInsuredTxt));
        View son = row(activity, 2);
        assertEquals("05/11/2003", text(son, R.id.DobTxt));
        // A member with no e-mail is expected to show "N/A" instead of an empty field.
        assertEquals("N/A", text(son, R.id.emailTxt));

        // an MDID the stand-in does not know: it refuses
        LoginSteps.prefs().edit().putString("MDID", "MD99999999").commit();
        // The changed MDID is read again when the screen is rebuilt, so a fresh activity is needed
        // for the refused case.
        activity = openEnrollment();
        assertEquals("No Record Found", ((TextView) activity.findViewById(R.id.recordTxt)).getText().toString());
        // On refusal the list is hidden and only the record text is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.listdata).getVisibility());
    }

    @Test
    public void eCardIsSavedThenOpenedOrSent() throws Exception {
        EmpEnrollmentActivity activity = openEnrollment();
        View spouse = row(activity, 1);
        File card = EnrollSupport.card("employee", "Anita Kulkarni");

        // first tap, no viewer: the card is fetched and saved
        spouse.findViewById(R.id.btnDwnEcard).performClick();
        // The fetch finishes off the test thread, so the test polls until a toast appears.
        Harness.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No pdf viewer installed", ShadowToast.getTextOfLatestToast());
        // Reads the saved file byte for byte, so the PDF header and text lines can be matched as
        // plain strings.
        String pdf = EnrollSupport.text(card);
        assertTrue(pdf.startsWith("%PDF"));
        assertTrue(pdf.contains("Name: Anita Kulkarni"));
        assertTrue(pdf.contains("MDID: MD10010101"));

        // later taps reuse the saved card at once
        EnrollSupport.installPdfViewer();
        spouse.findViewById(R.id.btnDwnEcard).performClick();
        // No wait is needed here, because a card already on disk is opened straight away with no
        // fetch.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(Uri.fromFile(card), view.getData());
        spouse.findViewById(R.id.emailEcard).performClick();
        // The send button on the same saved card goes straight to the share chooser.
        assertSent(shadowOf(activity).getNextStartedActivity(), card);

        // the send button on a card not yet saved fetches it first
        File sonCard = EnrollSupport.card("employee", "Arjun Kulkarni");
        row(activity, 2).findViewById(R.id.emailEcard).performClick();
        // Right after the tap nothing has started yet, which shows the card has to be fetched
        // first.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // peek leaves the intent in place, so the getNextStartedActivity call after the wait still
        // returns it.
        Harness.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertSent(shadowOf(activity).getNextStartedActivity(), sonCard);
        assertTrue(EnrollSupport.text(sonCard).contains("Name: Arjun Kulkarni"));
    }

    /**
     * Checks that the share chooser wraps an ACTION_SEND of type application/pdf and that its
     * stream is the file URI of the given card.
     */
    static void assertSent(Intent chooser, File card) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        assertEquals(Uri.fromFile(card), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private static void submit(Activity activity, String email) {
        // The dialog is built on its own with a member's name, policy and MDID, so any plain
        // activity can host it.
        new CustomDialog(activity).displayAlertDialog("Anita Kulkarni", "GMC-26-000101", "MD10010101");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(email);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the posted work, such as toasts from the positive button, before the caller checks
        // the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eCardIsMailed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A blank address is refused before anything is sent.
        submit(activity, "");
        assertEquals("Email-id should not be blank!!!", ShadowToast.getTextOfLatestToast());
        // An address the dialog's check rejects gets a different toast than a blank one.
        submit(activity, "anita.kulkarni@mail");
        assertEquals("Invalid Email", ShadowToast.getTextOfLatestToast());

        // The outbox folder comes from the system property stub.outbox and falls back to
        // target/stub-outbox; each message is saved as the recipient's address plus ".eml".
        File mail = new File(System.getProperty("stub.outbox", "target/stub-outbox"), "card.test@mail.example.eml");
        // Removes a file left by an earlier run, so only this send can satisfy the read below.
        mail.delete();
        submit(activity, "card.test@mail.example");
        Harness.waitFor(() -> "Email sent successfully".equals(ShadowToast.getTextOfLatestToast()));
        String text = new String(Files.readAllBytes(mail.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("To: card.test@mail.example\r\n"));
        assertTrue(text.contains("Subject: E-card of Anita Kulkarni (policy GMC-26-000101)"));
        // The attachment body starts after the first blank line (CRLF CRLF) that follows the
        // attachment's Content-Disposition header.
        String attached = text.substring(text.indexOf("\r\n\r\n", text.indexOf("Content-Disposition: attachment")));
        // The body ends at the next MIME boundary, which starts with "--ecard-"; trim drops the
        // line break before it.
        attached = attached.substring(0, attached.indexOf("--ecard-")).trim();
        // The MIME decoder skips the line breaks inside the base64, and ISO-8859-1 maps each
        // decoded byte to one char so the PDF text can be searched.
        String pdf = new String(Base64.getMimeDecoder().decode(attached), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF"));
        assertTrue(pdf.contains("Name: Anita Kulkarni"));
    }
}
