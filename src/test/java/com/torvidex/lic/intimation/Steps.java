package com.torvidex.lic.intimation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;

import com.torvidex.lic.Harness;
import com.torvidex.lic.jsonparser.SoapParserActivity;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** The user's steps on the intimation screens, shared by the tests of this package. */
final class Steps {

    static final long DAY = 24L * 60 * 60 * 1000;
    /** A 1 x 1 PNG, the report the gallery hands back. */
    private static final String PNG =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    private Steps() {
    }

    static JSONArray call(String method, String... namesAndValues) throws Exception {
        List<BasicNameValuePair> params = new ArrayList<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.add(new BasicNameValuePair(namesAndValues[i], namesAndValues[i + 1]));
        }
        JSONObject response = new JSONObject(new SoapParserActivity().call(method, true, params).toString())
                .getJSONObject("response");
        assertEquals(response.toString(), "Success", response.getString("Status"));
        return response.getJSONArray("data");
    }

    /** Starts the activity that the given one started, as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Types the start of a state and picks the one suggestion, as from the drop-down. */
    static void pickState(AutoCompleteTextView state, String typed, String expected) {
        state.requestFocus();
        state.setText(typed);
        Harness.waitFor(() -> state.getAdapter().getCount() == 1);
        state.showDropDown();
        Harness.waitFor(state::isPopupShowing);
        state.setListSelection(0);
        state.performCompletion();
        assertEquals(expected, state.getText().toString());
    }

    /** Waits for the spinner to offer exactly the expected entries and chooses one of them. */
    static void choose(Spinner spinner, List<String> expected, String entry) {
        Harness.waitFor(() -> spinner.getAdapter() != null && expected.equals(items(spinner)));
        Harness.select(spinner, expected.indexOf(entry));
    }

    /**
     * Taps a date field, checks the picker allows 7 days back to 30 days ahead, sets the date
     * {@code offset} days from today and checks the field shows it as yyyy-MM-dd.
     */
    static void pickDate(EditText field, int offset) {
        long before = System.currentTimeMillis();
        field.performClick();
        long after = System.currentTimeMillis();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        long min = dialog.getDatePicker().getMinDate();
        long max = dialog.getDatePicker().getMaxDate();
        assertTrue("min date", min >= before - 7 * DAY && min <= after - 7 * DAY);
        assertTrue("max date", max >= before + 30 * DAY && max <= after + 30 * DAY);
        LocalDate date = LocalDate.now().plusDays(offset);
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        Harness.waitFor(() -> !dialog.isShowing());
        assertEquals(date.toString(), field.getText().toString());
    }

    /** Taps "choose report" and answers the gallery with a picked image; returns its path. */
    static String pickReport(Activity activity, int buttonId, File dir) throws Exception {
        File image = new File(dir, "report.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(Base64.getDecoder().decode(PNG));
        }
        pick(activity, buttonId, image.getPath());
        return image.getPath();
    }

    /** Taps "choose report" and answers the gallery with the file at that path. */
    static void pick(Activity activity, int buttonId, String path) {
        GalleryProvider.path = path;
        Robolectric.setupContentProvider(GalleryProvider.class, "media");
        activity.findViewById(buttonId).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
    }

    /** The parameters of the last request of that method, as the service stand-in received it. */
    static String lastRequest(String method) {
        return System.getProperty("stub.request." + method);
    }

    /** Waits for the "Claim Intimated Successfully" dialog. */
    static void waitForSuccess() {
        Harness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Claim Intimated Successfully".equals(
                        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
    }

    /** Checks the newest claim of that policy and MDID, as the claim status reads it. */
    static void assertNewestClaim(String policyNo, String mdid, String patient, String amount) throws Exception {
        JSONArray claims = call("GetPolicyClaimDetails", "PolicyNo", policyNo, "EmployeeCode", "",
                "MDID", mdid, "UserType", "");
        JSONObject newest = claims.getJSONObject(0);
        for (int i = 1; i < claims.length(); i++) {
            if (claims.getJSONObject(i).getString("CCNNumber").compareTo(newest.getString("CCNNumber")) > 0) {
                newest = claims.getJSONObject(i);
            }
        }
        assertEquals(patient, newest.getString("PatientName"));
        assertEquals(amount, newest.getString("LodgeAmount"));
        assertEquals(String.format("%1$td/%1$tm/%1$tY", LocalDate.now()), newest.getString("LodgeDate"));
    }

    static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            items.add(String.valueOf(spinner.getAdapter().getItem(i)));
        }
        return items;
    }

    static List<String> list(String... items) {
        return java.util.Arrays.asList(items);
    }
}
