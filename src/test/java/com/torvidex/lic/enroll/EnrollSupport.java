package com.torvidex.lic.enroll;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.torvidex.lic.jsonparser.SoapParserActivity;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;

/**
 * For the enrollment tests: a login against the service stand-in that writes what LoginActivity
 * writes after it, a PDF viewer for the "viewer installed" branch, and the saved e-cards.
 */
final class EnrollSupport {

    private EnrollSupport() {
    }

    static JSONArray verify(String userId, String password, String loginType) throws Exception {
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("UserID", userId));
        params.add(new BasicNameValuePair("Password", password));
        params.add(new BasicNameValuePair("LoginType", loginType));
        JSONObject response = new JSONObject(new SoapParserActivity()
                .Validate("GetLicVerifyLogin", true, params).toString()).getJSONObject("response");
        if (!response.getString("Status").equalsIgnoreCase("Success")) {
            throw new AssertionError("login refused: " + response);
        }
        return response.getJSONArray("data");
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** An employee whose e-mail and phone are already updated (LoginActivity goes to the menu). */
    static JSONObject employee(String userId, String dob) throws Exception {
        JSONArray data = verify(userId, dob, "Employee/RetiredEmployee");
        JSONObject obj = data.getJSONObject(0);
        prefs().edit()
                .putString("LoginType", "Employee/RetiredEmployee")
                .putBoolean("LoggedIn", true)
                .putString("MDID", obj.optString("mdid"))
                .putString("PolicyNo", obj.optString("pol_no"))
                .putString("NameOfInsuredPerson", obj.optString("Name_of_insured_person"))
                .putString("EmpCode", obj.optString("employee_number"))
                .putString("Gender", obj.optString("ip_Sex"))
                .putString("Email", obj.optString("ip_email"))
                .putString("IP_Add", obj.optString("IP_Add"))
                .putString("ic_name", obj.optString("ic_name"))
                .putString("employeeIdTxt", userId)
                .putString("outputDateStr", dob)
                .putString("MobileNo", obj.optString("IP_Phone1"))
                .putString("LoginResponse", data.toString())
                .commit();
        return obj;
    }

    static JSONObject divisional(String office, String password) throws Exception {
        JSONArray data = verify(office, password, "DivisionalOffice");
        JSONObject obj = data.getJSONObject(0);
        prefs().edit()
                .putBoolean("LoggedIn", true)
                .putString("LoginType", "DivisionalOffice")
                .putString("PolicyNo", obj.getString("pol_no"))
                .putString("LoginResponse", data.toString())
                .commit();
        return obj;
    }

    static void installPdfViewer() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "viewer.example";
        info.activityInfo.name = "viewer.example.PdfViewer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW).setType("application/pdf"), info);
    }

    /** The e-card saved under external storage in that folder (employee or divisional). */
    static File card(String folder, String name) {
        return new File(Environment.getExternalStorageDirectory(), "LicClaims/ecard/" + folder + "/" + name + ".pdf");
    }

    static String text(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
    }

    static String age(String dob) {
        return String.valueOf(Period.between(LocalDate.parse(dob), LocalDate.now()).getYears());
    }
}
