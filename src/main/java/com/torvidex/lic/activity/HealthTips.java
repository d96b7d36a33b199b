/*
 * Shows a single health tips image that is fetched from a remote service, and offers toolbar
 * shortcuts to the menu, contact and logout screens. onCreate checks connectivity and, if online,
 * starts GetHealthTipsAsync, which makes the "GetHealthTips" call off the UI thread. Back on the
 * UI thread it reads the JSON reply, Base64-decodes its "data" field and downsamples the bytes
 * into a bitmap for the zoomable view. The shared preferences field, set in onCreate, is read and
 * edited only by the logout click.
 */
package com.torvidex.lic.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.torvidex.lic.R;
import com.torvidex.lic.jsonparser.SoapParserActivity;
import com.torvidex.lic.touch.TouchImageView;
import com.torvidex.lic.utils.Internet;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapPrimitive;

public class HealthTips extends Activity implements View.OnClickListener {

	private TouchImageView img_health;
	private ImageView img_menu, img_contact, img_logout;
	/**
	 * Filled with the image view's on-screen size once the reply arrives; decoding still uses a
	 * fixed 480 by 480 target.
	 */
	private int width, height;
	/**
	 * Assigned in onCreate; the logout branch of onClick reads and writes it.
	 */
	SharedPreferences preferences;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Remove title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.health_tips);

		/* Initialize the views */
		img_health = (TouchImageView) findViewById(R.id.img_health);
		img_menu = (ImageView) findViewById(R.id.img_menu);
		img_contact = (ImageView) findViewById(R.id.img_contact);
		img_logout = (ImageView) findViewById(R.id.img_logout);

		// Click listeners
		setListeners();

		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// With no connection only a toast is shown and the image view stays empty.
		if (Internet.isAvailable(HealthTips.this)) {
			new GetHealthTipsAsync().execute();
		} else {
			Toast.makeText(HealthTips.this, R.string.No_internet,
					Toast.LENGTH_SHORT).show();
		}
		
		// The touch listener is registered even when no image will be loaded.
		zoomImageView();

	}
	
	private void zoomImageView() {
		// On each move the listener reads the view's scroll position, visible rectangle, zoom
		// level and zoom state.
		img_health.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
			@Override
			public void onMove() {
				PointF point = img_health.getScrollPosition();
				RectF rect = img_health.getZoomedRect();
				float currentZoom = img_health.getCurrentZoom();
				boolean isZoomed = img_health.isZoomed();
			}
		});
	}

	public void setListeners() {
		// click listeners
		img_menu.setOnClickListener(this);
		img_contact.setOnClickListener(this);
		img_logout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_menu:
			startActivity(new Intent(this, MenuActivity.class).setFlags(
					Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();
			break;
		case R.id.img_logout:
			// Logout clears the login flag; the getString default of "" means a missing login type
			// never matches, so DivPolicyInfo is kept.
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("LoggedIn", false);

			if (preferences.getString("LoginType", "").equalsIgnoreCase(
					"DivisionalOffice")) {
				editor.remove("DivPolicyInfo");
			}
			// commit writes synchronously, so the cleared flag is stored before the login screen
			// starts.
			editor.commit();
			Intent i2 = new Intent(this, LoginActivity.class);
			// NEW_TASK with CLEAR_TASK empties the back stack, so Back cannot return to a
			// logged-in screen.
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
		}
	}

	/**
	 * Decodes in two passes over the same byte array: first only the bounds, then the pixels at a
	 * reduced sample size, so a large image is never fully loaded into memory.
	 */
	public static Bitmap decodeSampledBitmapFromResource(byte[] data,
			int resId, int reqWidth, int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, the decode only fills outWidth and outHeight and returns no
		// bitmap.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);

		/* Calculate inSampleSize */
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		/* Decode bitmap with inSampleSize set */
		options.inJustDecodeBounds = false;

		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/**
	 * Returns the largest power of two that keeps both halved dimensions above the request; for a
	 * 2000 by 1500 image and 480 by 480, halves are 1000 and 750, 750 over 2 is 375, which is not
	 * above 480, so it returns 2 and the bitmap decodes at 1000 by 750.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// An image no larger than the request in both dimensions keeps a sample size of 1 and is
		// decoded at full size.
		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2
			// and keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}


	/**
	 * Runs the service call on a background thread and updates the view in onPostExecute on the UI
	 * thread; the reply is handed over through the primitive field.
	 */
	private class GetHealthTipsAsync extends AsyncTask<Void, Void, Void> {

		SoapPrimitive primitive;
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(HealthTips.this,
					AlertDialog.THEME_HOLO_DARK);
			dialog.setMessage("Loading...");
			// Not cancelable, so the dialog stays until onPostExecute dismisses it.
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			ArrayList<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();
			SoapParserActivity sAct = new SoapParserActivity();
			// An empty parameter list is sent; the request needs no input.
			primitive = sAct.call("GetHealthTips", false, paramsList);
			return null;
		}

		protected void onPostExecute(Void result) {
			try {
				// The reply must be a JSON object wrapping a "response" object; a null reply or a
				// missing key throws and falls into the catch below.
				JSONObject obj = new JSONObject(primitive.toString());
				JSONObject jObj = obj.getJSONObject("response");
				// Status is compared case-insensitively; any value other than "Success" shows the
				// not-available toast instead of an image.
				if (jObj.getString("Status").equalsIgnoreCase("Success")) {
					byte[] bytArr = Base64
							.decode(jObj.getString("data"), Base64.DEFAULT);
					width = img_health.getWidth();
					height = img_health.getHeight();
					img_health.setImageBitmap(decodeSampledBitmapFromResource(
							bytArr, R.id.img_health, 480, 480));

				} else {
					Toast.makeText(HealthTips.this,
							"Health tips not available", Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception ex) {
				// Any parse, decode or null failure ends up here and shows the generic
				// request-issue toast.
				Toast.makeText(HealthTips.this, R.string.req_issue,
						Toast.LENGTH_SHORT).show();
				ex.printStackTrace();
			} finally {
				// Dismiss the process dialog
				if (dialog.isShowing())
					dialog.dismiss();
			}
			if (dialog.isShowing())
				dialog.dismiss();
		}
	}

}
