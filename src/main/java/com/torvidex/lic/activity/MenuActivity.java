/*
 * Shows the main menu after login. It reads LoginType once in onCreate and sends the home,
 * enrollment, claim intimation and claim status buttons to either the employee or the
 * divisional-office version of each screen. Hospitals, branches, help and contact open the same
 * screens for both kinds of user. Logout only sets LoggedIn to false and returns to
 * DashBoardActivity, so the other stored login data remains.
 */
package com.torvidex.lic.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.torvidex.lic.R;
import com.torvidex.lic.currentClaimsEmployee.ClaimStatus;
import com.torvidex.lic.divisional.DivClaimActivity;
import com.torvidex.lic.divisional.DivClaimIntimationActivity;
import com.torvidex.lic.divisional.DivEnrollmentActivity;
import com.torvidex.lic.divisional.DivHomeActivity;
import com.torvidex.lic.network_hospital.NetworkHospitalContainerActivity;

public class MenuActivity extends Activity implements OnClickListener {
	private Button btn_home, btn_enrollment, btn_claimInt, btn_claimStatus,
			btn_networkHospital, btn_branches, btn_faq;
	private ImageView img_contact, img_logout;
	SharedPreferences prefs;
	String login_type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_menu);
		initViews();
		setListeners();
		// Loaded after the listeners are set; no click can arrive before onCreate returns, so
		// login_type is ready when onClick reads it.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		login_type = prefs.getString("LoginType","");
		// Home is labelled by login type; with any other LoginType value, including an empty one,
		// the layout's own label stays.
		if (login_type.equalsIgnoreCase("Employee/RetiredEmployee")) {
			btn_home.setText("Home");
		}else if (login_type.equalsIgnoreCase("DivisionalOffice")){
			btn_home.setText("Group Policy Details");
		}

	}


	@SuppressLint("CutPasteId")
	public void initViews() {
		btn_home = (Button) findViewById(R.id.btn_home);
		btn_enrollment = (Button) findViewById(R.id.btn_enrollment);
		btn_claimInt = (Button) findViewById(R.id.btn_claimInt);
		btn_claimStatus = (Button) findViewById(R.id.btn_claimStatus);
		btn_networkHospital = (Button) findViewById(R.id.btn_networkHospital);
		btn_branches = (Button) findViewById(R.id.btn_branches);
		btn_faq = (Button) findViewById(R.id.btn_faq);
		img_contact = (ImageView) findViewById(R.id.img_contact);
		img_logout = (ImageView) findViewById(R.id.img_logout);
	}

	public void setListeners() {
		btn_home.setOnClickListener(MenuActivity.this);
		btn_enrollment.setOnClickListener(MenuActivity.this);
		btn_claimInt.setOnClickListener(MenuActivity.this);
		btn_claimStatus.setOnClickListener(MenuActivity.this);
		btn_networkHospital.setOnClickListener(MenuActivity.this);
		btn_branches.setOnClickListener(MenuActivity.this);
		btn_faq.setOnClickListener(MenuActivity.this);
		img_contact.setOnClickListener(MenuActivity.this);
		img_logout.setOnClickListener(MenuActivity.this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_home:
			// When login_type matches neither value, this button and the next three start nothing.
			if (login_type.equalsIgnoreCase("Employee/RetiredEmployee")) {
			startActivity(new Intent(MenuActivity.this, EmpHomeActivity.class));
			}else if (login_type.equalsIgnoreCase("DivisionalOffice")){
				startActivity(new Intent(MenuActivity.this, DivHomeActivity.class));
			}
			break;
		case R.id.btn_enrollment:
			if (login_type.equalsIgnoreCase("Employee/RetiredEmployee")) {
				startActivity(new Intent(MenuActivity.this, EmpEnrollmentActivity.class));
			}else if (login_type.equalsIgnoreCase("DivisionalOffice")){
				startActivity(new Intent(MenuActivity.this, DivEnrollmentActivity.class));
			}
			break;
		case R.id.btn_claimInt:
			if (login_type.equalsIgnoreCase("Employee/RetiredEmployee")) {
				startActivity(new Intent(MenuActivity.this, ClaimIntimation.class));
			}else if (login_type.equalsIgnoreCase("DivisionalOffice")){
				startActivity(new Intent(MenuActivity.this, DivClaimIntimationActivity.class));
			}
			break;
		case R.id.btn_claimStatus:
			if (login_type.equalsIgnoreCase("Employee/RetiredEmployee")) {
				startActivity(new Intent(MenuActivity.this, ClaimStatus.class));
			}else if (login_type.equalsIgnoreCase("DivisionalOffice")){
				startActivity(new Intent(MenuActivity.this, DivClaimActivity.class));
			}
			break;
		case R.id.btn_networkHospital:
			startActivity(new Intent(MenuActivity.this,	NetworkHospitalContainerActivity.class));
			break;
		case R.id.btn_branches:
			startActivity(new Intent(MenuActivity.this,	BranchesActivity.class));
			break;
		case R.id.btn_faq:
			startActivity(new Intent(MenuActivity.this,	HelpActivity.class));
			break;
		case R.id.img_contact:
			startActivity(new Intent(MenuActivity.this,	ContactUs.class));
			break;
		case R.id.img_logout:
			// Only LoggedIn changes, plus DivPolicyInfo removed for divisional users; LoginType,
			// LoginResponse and the profile keys written at login stay stored.
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("LoggedIn", false);
			if (login_type.equalsIgnoreCase("DivisionalOffice")){
				editor.remove("DivPolicyInfo");
			}
			editor.commit();
			Intent intent = new Intent(MenuActivity.this, DashBoardActivity.class);
			// CLEAR_TOP reuses an existing DashBoardActivity in the task and closes the screens
			// above it; SINGLE_TOP keeps it from being recreated when it is already on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}

	}

}
