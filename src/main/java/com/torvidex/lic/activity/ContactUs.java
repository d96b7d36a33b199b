/*
 * Shows the contact details and, for a logged-in user, a footer whose icons open the menu or log
 * out. The footer's visibility is decided once in onCreate from the LoggedIn flag in the default
 * shared preferences; logout clears that flag and restarts at the dashboard in a new task.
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
import android.widget.RelativeLayout;

import com.torvidex.lic.R;

/**
 * The contact details. As on FAQ, the footer with menu and logout shows only for a logged-in user.
 */
public class ContactUs extends Activity implements View.OnClickListener {

    SharedPreferences preferences;
    private ImageView img_menu, img_logout;
    private RelativeLayout rel_menuFooter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_contact_us);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        img_menu = (ImageView) findViewById(R.id.img_menu);
        img_logout = (ImageView) findViewById(R.id.img_logout);
        rel_menuFooter = (RelativeLayout) findViewById(R.id.rel_menuFooter);
        img_menu.setOnClickListener(this);
        img_logout.setOnClickListener(this);
        // A missing LoggedIn key counts as logged out, so the footer is GONE and takes up no
        // space.
        if (preferences.getBoolean("LoggedIn", false)) {
            rel_menuFooter.setVisibility(View.VISIBLE);
        } else {
            rel_menuFooter.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_logout:
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("LoggedIn", false);
                // Only a DivisionalOffice login, matched ignoring case, also loses its stored
                // DivPolicyInfo.
                if (preferences.getString("LoginType", "").equalsIgnoreCase("DivisionalOffice"))
                    editor.remove("DivPolicyInfo");
                // commit is synchronous, so the flag is saved before the dashboard opens.
                editor.commit();
                Intent intent = new Intent(ContactUs.this, DashBoardActivity.class);
                // Clears the whole task, so Back cannot reach screens opened while logged in.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
            case R.id.img_menu:
                Intent in = new Intent(ContactUs.this, MenuActivity.class);
                // CLEAR_TOP brings back an existing MenuActivity and drops the screens above it.
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
                finish();
                break;
            default:
                break;
        }
    }
}
