/*
 * Help hub screen: six buttons each open a help screen (claim forms, circulars, terms PDF, FAQ,
 * wellness calculator, health tips) on top of this one, leaving it in the back stack. The toolbar
 * icons instead replace it: menu and contact start their screens with CLEAR_TOP and finish this
 * one, and logout clears the stored login state and restarts the app at the dashboard in a fresh
 * task. initilize must run before setListeners, because it assigns the image views that
 * setListeners registers.
 */
package com.torvidex.lic.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.torvidex.lic.R;
import com.torvidex.lic.pdf.PdfActivity;
import com.torvidex.lic.wellnessCalculator.WellnessMenuActivity;

public class HelpActivity extends Activity implements View.OnClickListener {

	Button btn_form, btn_circular, btn_tc, btn_faq, btn_wellness, btn_healthtips;
	private ImageView img_menu, img_logout, img_contact;
	SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_help);

		// Also loads the shared preferences that the logout branch of onClick edits.
		initilize();
		setListeners();

	}

	private void setListeners() {
		img_menu.setOnClickListener(this);
		img_contact.setOnClickListener(this);
		img_logout.setOnClickListener(this);

	}

	private void initilize() {
		btn_form = (Button) findViewById(R.id.btn_form);
		btn_circular = (Button) findViewById(R.id.btn_circular);
		btn_tc = (Button) findViewById(R.id.btn_tc);
		btn_faq = (Button) findViewById(R.id.btn_faq);
		btn_wellness = (Button) findViewById(R.id.btn_wellness);
		btn_healthtips = (Button) findViewById(R.id.btn_healthtips);
		img_menu = (ImageView) findViewById(R.id.img_menu);
		img_contact = (ImageView) findViewById(R.id.img_contact);
		img_logout = (ImageView) findViewById(R.id.img_logout);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		btn_form.setOnClickListener(this);
		btn_circular.setOnClickListener(this);
		btn_tc.setOnClickListener(this);
		btn_faq.setOnClickListener(this);
		btn_wellness.setOnClickListener(this);
		btn_healthtips.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_form:
			// These button cases do not call finish, so Back returns to this hub.
			startActivity(new Intent(this, ClaimFormActivity.class));
			break;
		case R.id.btn_circular:
			startActivity(new Intent(this, Circular.class));
			break;
		case R.id.btn_tc:
			startActivity(new Intent(this, PdfActivity.class));
			break;
		case R.id.btn_faq:
			startActivity(new Intent(this, FAQ.class));
			break;
		case R.id.btn_wellness:
			startActivity(new Intent(this, WellnessMenuActivity.class));
			break;
		case R.id.btn_healthtips:
			startActivity(new Intent(this, HealthTips.class));
			break;
		case R.id.img_menu:
			startActivity(new Intent(this, MenuActivity.class).setFlags(
					Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();
			break;
		case R.id.img_logout:
			// Sets LoggedIn to false; DivPolicyInfo is removed only when the stored login type is
			// "DivisionalOffice", ignoring case.
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("LoggedIn", false);

			if (preferences.getString("LoginType", "").equalsIgnoreCase(
					"DivisionalOffice")) {
				editor.remove("DivPolicyInfo");
			}
			// commit persists the edits synchronously before the next screen starts.
			editor.commit();
			// Logout from this screen lands on DashBoardActivity; the combined flags clear the
			// whole back stack.
			Intent i2 = new Intent(this, DashBoardActivity.class);
			i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i2);
			finish();
			break;
		case R.id.img_contact:
			startActivity(new Intent(this, ContactUs.class).setFlags(
					Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();
			break;

		// Views without a known id fall through and do nothing.
		default:
			break;
		}

	}

}
