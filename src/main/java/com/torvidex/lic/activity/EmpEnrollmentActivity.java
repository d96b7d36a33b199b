/*
 * Hosts the enrollment layout and handles its footer. The contact and menu icons open their
 * screens with CLEAR_TOP and close this one, and the logout icon stores LoggedIn as false in the
 * default shared preferences before restarting at the dashboard in a cleared task. onCreate loads
 * the preferences, finds the icons and only then attaches this activity as their click listener.
 */
package com.torvidex.lic.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.torvidex.lic.R;

/**
 * The employee's enrollment screen. Its layout holds the Enrollment fragment, which lists the
 * family, and the footer menu, contact and logout buttons, which work as on EmpHomeActivity.
 */
public class EmpEnrollmentActivity extends Activity implements View.OnClickListener {

    private ImageView img_menu, img_contact, img_logout;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_emp_enrollment);
        // Loaded before any click can arrive; only the logout branch uses it.
        prefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        initViews();
        setListeners();
    }

    //Initialize all Views.
    public void initViews() {
        img_menu = (ImageView) findViewById(R.id.img_menu);
        img_contact = (ImageView) findViewById(R.id.img_contact);
        img_logout = (ImageView) findViewById(R.id.img_logout);
    }

    //Set Listeners to the views.
    public void setListeners() {
        img_menu.setOnClickListener(this);
        img_contact.setOnClickListener(this);
        img_logout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_contact:
                Intent i = new Intent(EmpEnrollmentActivity.this, ContactUs.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                break;
            case R.id.img_logout:
                // Only LoggedIn is changed here; DivPolicyInfo and LoginType stay stored whatever
                // the login type.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("LoggedIn", false);
                // commit saves synchronously, before the dashboard starts.
                editor.commit();
                Intent i1 = new Intent(EmpEnrollmentActivity.this, DashBoardActivity.class);
                // Clearing the task means Back from the dashboard cannot return here.
                i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i1);
                finish();
                break;
            case R.id.img_menu:
                Intent in = new Intent(EmpEnrollmentActivity.this, MenuActivity.class);
                // CLEAR_TOP reuses a MenuActivity already in the back stack, and finish removes
                // this screen either way.
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
                finish();
                break;
            default:
                break;
        }
    }
}
