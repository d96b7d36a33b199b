package com.torvidex.lic.status;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torvidex.lic.jsonparser.SoapParserActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * Logs in against the service stand-in and stores what LoginActivity stores after that login.
 */
final class StatusLogin {

    private StatusLogin() {
    }

    /** An employee; the password is the date of birth as the service takes it (yyyy-MM-dd). */
    static void employee(String empCode, String dob) throws Exception {
        JSONArray data = verify(empCode, dob, "Employee/RetiredEmployee");
        JSONObject obj = data.getJSONObject(0);
        SharedPreferences.Editor editor = prefs().edit();
        editor.putString("LoginType", "Employee/RetiredEmployee");
        editor.putBoolean("LoggedIn", true);
        editor.putString("MDID", obj.optString("mdid"));
        editor.putString("PolicyNo", obj.optString("pol_no"));
        editor.putString("NameOfInsuredPerson", obj.optString("Name_of_insured_person"));
        editor.putString("EmpCode", obj.optString("employee_number"));
        editor.putString("Gender", obj.optString("ip_Sex"));
        editor.putString("Email", obj.optString("ip_email"));
        editor.putString("IP_Add", obj.optString("IP_Add"));
        editor.putString("ic_name", obj.optString("ic_name"));
        editor.putString("employeeIdTxt", empCode);
        editor.putString("outputDateStr", dob);
        editor.putString("MobileNo", obj.optString("IP_Phone1"));
        editor.putString("LoginResponse", data.toString());
        editor.commit();
    }

    static void office(String office, String password) throws Exception {
        JSONArray data = verify(office, password, "DivisionalOffice");
        prefs().edit()
                .putBoolean("LoggedIn", true)
                .putString("LoginType", "DivisionalOffice")
                .putString("PolicyNo", data.getJSONObject(0).getString("pol_no"))
                .putString("LoginResponse", data.toString())
                .commit();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static JSONArray verify(String user, String password, String type) throws Exception {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("UserID", user));
        params.add(new BasicNameValuePair("Password", password));
        params.add(new BasicNameValuePair("LoginType", type));
        JSONObject response = new JSONObject(new SoapParserActivity()
                .Validate("GetLicVerifyLogin", true, params).toString()).getJSONObject("response");
        if (!response.getString("Status").equals("Success")) {
            throw new AssertionError("login refused: " + response);
        }
        return response.getJSONArray("data");
    }
}
