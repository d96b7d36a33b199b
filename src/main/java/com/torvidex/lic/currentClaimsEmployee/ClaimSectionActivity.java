/*
 * Shared base for the claim detail screens: a subclass supplies its layout and a show method that
 * fills that layout from the JSON text. onCreate sets the layout, hooks up the three footer icons
 * and then calls show once, and a JSONException from show is only logged. The logout icon clears
 * LoggedIn, drops DivPolicyInfo for a DivisionalOffice login and opens LoginActivity.
 */
package com.torvidex.lic.currentClaimsEmployee;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;

import com.torvidex.lic.R;
import com.torvidex.lic.activity.ContactUs;
import com.torvidex.lic.activity.LoginActivity;
import com.torvidex.lic.activity.MenuActivity;

import org.json.JSONException;

/**
 * One section of a claim's details (paid summary, payments, deductions), shown from the JSON text
 * passed in under the "jsonObject" extra. The footer icons leave this screen or log out.
 */
abstract class ClaimSectionActivity extends Activity implements View.OnClickListener {

    SharedPreferences preferences;

    /**
     * Layout resource given to setContentView; it must contain img_menu, img_contact and
     * img_logout, or onCreate throws on the null view.
     */
    abstract int layout();

    /** Fills the screen from the section's JSON text. */
    abstract void show(String json) throws JSONException;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout());

        findViewById(R.id.img_menu).setOnClickListener(this);
        findViewById(R.id.img_contact).setOnClickListener(this);
        findViewById(R.id.img_logout).setOnClickListener(this);
        try {
            show(getIntent().getStringExtra("jsonObject"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Set after show, but only onClick reads it, and clicks arrive after onCreate returns.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_menu:
                startActivity(new Intent(this, MenuActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                break;

            case R.id.img_contact:
                startActivity(new Intent(this, ContactUs.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                break;

            case R.id.img_logout:
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("LoggedIn", false);
                // Matched ignoring case; a missing LoginType reads as "" and keeps DivPolicyInfo.
                if (preferences.getString("LoginType", "").equalsIgnoreCase("DivisionalOffice")) {
                    editor.remove("DivPolicyInfo");
                }
                editor.commit();

                // CLEAR_TOP keeps the task: an existing LoginActivity in the back stack is brought
                // forward and the screens above it are removed, otherwise a new one is added on
                // top.
                startActivity(new Intent(this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                break;

            default:
                break;
        }
    }
}
