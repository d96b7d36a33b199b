/*
 * Shows the splash layout for two seconds on a background thread, then opens MenuActivity when
 * LoggedIn is set or DashBoardActivity otherwise.
 */
package com.torvidex.lic.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;

import com.torvidex.lic.R;

public class SplashScreenActivity extends Activity {
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash_screen);
		preferences = PreferenceManager
				.getDefaultSharedPreferences(SplashScreenActivity.this);
		Thread thread = new Thread() {

			@Override
			public void run() {
				try {
					sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					// Placed in finally so the routing happens even if the sleep is interrupted;
					// it runs on this worker thread, not the UI thread.
					checkLoginStatus();
				}
			}

		};
		thread.start();

	}

	private void checkLoginStatus() {
		boolean isLogin = preferences.getBoolean("LoggedIn", false);

		if (isLogin) {
			Intent intent = null;
			if (preferences.getString("LoginType","").equalsIgnoreCase("Employee/RetiredEmployee")) {
				intent = new Intent(SplashScreenActivity.this, MenuActivity.class);
			}
			else if (preferences.getString("LoginType","").equalsIgnoreCase("DivisionalOffice")){
				intent = new Intent(SplashScreenActivity.this, MenuActivity.class);
			}
			// Passes on the stored login JSON, matching the extra LoginActivity adds after a fresh
			// login.
			intent.putExtra("loginJsonResponse", preferences.getString("LoginResponse", ""));
			startActivity(intent);
			finish();

		} else {
			startActivity(new Intent(SplashScreenActivity.this, DashBoardActivity.class));
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		finish();
	}

}
