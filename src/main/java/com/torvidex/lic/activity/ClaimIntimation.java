/*
 * Collects a hospital claim intimation from a signed-in user and sends it to a SOAP service.
 * Picking a state from the autocomplete starts GetCitiesAsync, which fills the city spinner.
 * Choosing a real city then starts GetHospitalsAsync, which fills the hospital spinner. Both date
 * fields share one DatePickerDialog listener, and selectedDate records which field opened it. An
 * optional gallery image is re-encoded as Base64 into base64String. Submitting runs isValidate and
 * then intimateClaimTask, which sends the form with stored preference values and clears the form
 * on success.
 */
package com.torvidex.lic.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torvidex.lic.R;
import com.torvidex.lic.globals.Constants;
import com.torvidex.lic.jsonparser.SoapParserActivity;
import com.torvidex.lic.utils.Internet;
import com.torvidex.lic.utils.Validator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * The activity is its own click listener, so a single onClick dispatches by view id to the report
 * picker, the submit button, both date fields and the three footer icons.
 */
public class ClaimIntimation extends Activity implements View.OnClickListener 
{
	/**
	 * Set to this in initViews and used as the context for every dialog, toast and adapter,
	 * including those built in the async tasks.
	 */
	private Context mContext;
	private ImageView img_menu,img_contact,img_logout;
	private Button chooseReportBtn,intimateClaimBtn;
	private Spinner CityEDT,HospitalNameEDT;
	private AutoCompleteTextView StateEDT;
	private TextView document_path;
	/**
	 * Footer holding the menu, contact and logout icons; isLoggedIn shows it only when the
	 * LoggedIn preference is true.
	 */
	private RelativeLayout rel_menuFooter;
	private EditText AdmissionDateEDT,NoOfDaysEDT;
	ArrayList<String> cityNameList;
	SharedPreferences preferences; 
	/**
	 * Start at today's date in initViews and are overwritten by each date pick; month is
	 * zero-based as Calendar gives it.
	 */
	private int year,month,day;
	static final int DATE_DIALOG_ID = 999;
	/**
	 * Holds the id of the date field that opened the picker; the shared listener writes to
	 * AdmissionDateEDT only when this equals its id, and to NoOfDaysEDT otherwise.
	 */
	int selectedDate;
	/**
	 * Stays null until an image is picked; intimateClaimTask reads it only when document_path has
	 * text, which is set in the same pick.
	 */
	StringBuilder base64String = null;
	EditText Contactedt ;
	/**
	 * Request code passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static int RESULT_LOAD_IMG = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay above
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_claim_intimation);
		
		Contactedt = (EditText)findViewById(R.id.ContactNoEDT);
		
		initViews();
		// Must run after initViews, because preferences and rel_menuFooter are only assigned
		// there.
		isLoggedIn();
	}private void isLoggedIn() {
		// A missing LoggedIn key counts as logged out and hides the footer.
		if(preferences.getBoolean("LoggedIn", false)){
			rel_menuFooter.setVisibility(View.VISIBLE);
		}else{
			rel_menuFooter.setVisibility(View.GONE);
		}
	}

	public void initViews()
	{
		this.mContext = this;
		preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		rel_menuFooter = (RelativeLayout) findViewById(R.id.rel_menuFooter);
		
		chooseReportBtn = (Button) findViewById(R.id.chooseReportBtn);
		chooseReportBtn.setOnClickListener(this);
		
		document_path = (TextView) findViewById(R.id.document_path);
		
		intimateClaimBtn = (Button) findViewById(R.id.intimateClaimBtn);
		intimateClaimBtn.setOnClickListener(this);
		
		StateEDT = (AutoCompleteTextView) findViewById(R.id.StateEDT);
		CityEDT = (Spinner) findViewById(R.id.CityEDT);
		HospitalNameEDT = (Spinner) findViewById(R.id.HospitalNameEDT);
		AdmissionDateEDT= (EditText) findViewById(R.id.AdmissionDateEDT);
		AdmissionDateEDT.setOnClickListener(this);

		// Current Date
		 final Calendar c = Calendar.getInstance();
	     year  = c.get(Calendar.YEAR);
	     month = c.get(Calendar.MONTH);
	     day   = c.get(Calendar.DAY_OF_MONTH);

	     NoOfDaysEDT=(EditText) findViewById(R.id.NoOfDaysEDT);
	     NoOfDaysEDT.setOnClickListener(this);
		
		// StateName Autocomplete
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mContext, android.R.layout.select_dialog_item,Constants.StatesList);
		// Suggestions appear after a single typed character, matched against Constants.StatesList.
		StateEDT.setThreshold(1);
		StateEDT.setAdapter(arrayAdapter);
		// Cities load only when a suggestion is tapped; typing a full state name without picking
		// it starts no request.
		StateEDT.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String stateselected=(String) parent.getItemAtPosition(position);
				if(Validator.isValidatedString(stateselected))
					new GetCitiesAsync().execute(stateselected);
			}
		});

		
		// City selection
		CityEDT.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0,	View arg1, int arg2, long arg3) 
			{
				String CitySelectedname = arg0.getItemAtPosition(arg2).toString();
				// Connectivity is checked before the header test, so with no network the error
				// dialog appears even for the header entry.
				if(Internet.isAvailable(mContext))
				{
					if(!CitySelectedname.equalsIgnoreCase("Select City"))
					{
						new GetHospitalsAsync().execute(CitySelectedname);
					}
				}
				else
					Validator.showErrorDialog(mContext, getString(R.string.No_internet));
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		
		// Policy Number
		EditText policyNoEDT = (EditText) findViewById(R.id.policyNoEDT);
		// Policy number, MDID and name are read-only and prefilled from preferences, showing an
		// empty field when a key is absent.
		policyNoEDT.setEnabled(false);
		String policyNo = preferences.getString("PolicyNo", "");
		policyNoEDT.setText(policyNo);

		// MDID No
		EditText mdidEDT = (EditText) findViewById(R.id.MdidEDT);
		mdidEDT.setEnabled(false);
		mdidEDT.setText(preferences.getString("MDID", ""));
		
		// IC Name
		EditText nameEDT = (EditText)findViewById(R.id.NameEDT);
		nameEDT.setEnabled(false);
		nameEDT.setText(preferences.getString("ic_name", ""));

		img_menu = (ImageView) findViewById(R.id.img_menu);
		img_contact = (ImageView) findViewById(R.id.img_contact);
		img_logout = (ImageView) findViewById(R.id.img_logout);
		
		img_menu.setOnClickListener(this);
		img_contact.setOnClickListener(this);
		img_logout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		if(v.getId()==R.id.chooseReportBtn){
			// Opens the gallery for an image; the chosen item comes back in onActivityResult with
			// RESULT_LOAD_IMG.
			Intent i = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(i, RESULT_LOAD_IMG);
		}
		else if(v.getId()==R.id.intimateClaimBtn)
		{
			// Validation runs first, so an offline user still sees field errors before the
			// no-internet dialog.
			if(isValidate())
			{
				if(Internet.isAvailable(mContext))
				{
					new intimateClaimTask().execute();
				}
				else{
					Validator.showErrorDialog(mContext, getString(R.string.No_internet));
				}
			}
		}
		else if(v.getId()==R.id.AdmissionDateEDT){
			// Remembered so the shared datePickerListener knows to fill the admission field.
			selectedDate=v.getId();
	        Calendar mcurrentDate=Calendar.getInstance(TimeZone.getDefault());
	        DatePickerDialog dpDialog=new DatePickerDialog(mContext, datePickerListener, 
	        mcurrentDate.get(Calendar.YEAR), mcurrentDate.get(Calendar.MONTH),mcurrentDate.get(Calendar.DAY_OF_MONTH));
	        dpDialog.setCancelable(false);
	        dpDialog.setTitle("Select the date");
	        
	        java.util.Calendar c1 = java.util.Calendar.getInstance();
	       // The 24L makes the product long: 1000*60*60 is 3,600,000, times 24 gives 86,400,000 ms
	       // per day and times 7 gives 604,800,000. The 30-day value, 2,592,000,000, would
	       // overflow an int.
	       Long numberOfDaysMinus = 1000 * 60 * 60 * 24L * 7; // 7 Days
	       Long numberOfDaysPlus =  1000 * 60 * 60 * 24L * 30; //30 Days
	        // Only dates from seven days before now to thirty days after now can be picked.
	        dpDialog.getDatePicker().setMinDate(c1.getTimeInMillis() - numberOfDaysMinus);
	        dpDialog.getDatePicker().setMaxDate(c1.getTimeInMillis() + numberOfDaysPlus);
	        dpDialog.show();
		}
		else if(v.getId()==R.id.NoOfDaysEDT){
			// The discharge field uses the same dialog and the same seven-back, thirty-ahead range
			// as the admission field.
			selectedDate=v.getId();
	        Calendar mcurrentDate=Calendar.getInstance(TimeZone.getDefault());
	        int sYear = mcurrentDate.get(Calendar.YEAR);
	        int sMonth = mcurrentDate.get(Calendar.MONTH);
	        int sDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
	        DatePickerDialog dpDialog=new DatePickerDialog(mContext, datePickerListener, 
	        sYear, sMonth,sDay);
	        
	        
	        dpDialog.setCancelable(false);
	        dpDialog.setTitle("Select the date");
	        
	        java.util.Calendar c2 = java.util.Calendar.getInstance();
	        Long numberOfDaysMinus = 1000 * 60 * 60 * 24L * 7; // 7 Days
	        Long numberOfDaysPlus =  1000 * 60 * 60 * 24L * 30; //30 Days
	        dpDialog.getDatePicker().setMinDate(c2.getTimeInMillis() - numberOfDaysMinus);
	        dpDialog.getDatePicker().setMaxDate(c2.getTimeInMillis() + numberOfDaysPlus);
	        dpDialog.show();
		}
		else if(v.getId()==R.id.img_menu)
		{
			// Menu and contact screens open with CLEAR_TOP, and this activity finishes so Back
			// does not return to the partly filled form.
			startActivity(new Intent(mContext, MenuActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();
		}
		else if(v.getId()==R.id.img_contact)
		{
			startActivity(new Intent(mContext, ContactUs.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();
		}
		else if(v.getId()==R.id.img_logout){
			// commit writes the flag synchronously, so LoginActivity already sees the user as
			// logged out when it starts.
			SharedPreferences.Editor edit = preferences.edit();
			edit.putBoolean("LoggedIn", false);
			edit.commit();
			
			Intent i = new Intent(mContext,LoginActivity.class);
			// CLEAR_TASK with NEW_TASK empties the back stack, so Back from the login screen
			// cannot reopen signed-in screens.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			finish();
		}
	}
	
	
	/**
	 * Fields are checked top to bottom, and only the first failing one gets an error and focus.
	 * Returns true only when all seven are filled and a hospital is chosen.
	 */
	private boolean isValidate() 
	{
		// These locals hold the field texts; the local StateEDT hides the AutoCompleteTextView
		// field of the same name within this method.
		String ContactNoEDT,PatientNameEDT,StateEDT,Treatment_NameEDT,Admission_DateEDT,Date_of_DischargeEDT,Approx_Amt_EDT;
		
		ContactNoEDT = ((EditText) findViewById(R.id.ContactNoEDT)).getText().toString();
		PatientNameEDT = ((EditText) findViewById(R.id.PatientNameEDT)).getText().toString();
		StateEDT = ((EditText) findViewById(R.id.StateEDT)).getText().toString();
		Admission_DateEDT = ((EditText) findViewById(R.id.AdmissionDateEDT)).getText().toString();
		Treatment_NameEDT = ((EditText) findViewById(R.id.DiseaseEDT)).getText().toString();
		Date_of_DischargeEDT = ((EditText) findViewById(R.id.NoOfDaysEDT)).getText().toString();
		Approx_Amt_EDT = ((EditText) findViewById(R.id.AproxAmtEDT)).getText().toString();
		
		// A contact number shorter than 10 characters, for example "98765", fails with the same
		// message as an empty one.
		if(!Validator.isValidatedString(ContactNoEDT) || ContactNoEDT.length() <10)
		{
			((EditText) findViewById(R.id.ContactNoEDT)).setError("Contact Number cannot be empty");
			((EditText) findViewById(R.id.ContactNoEDT)).requestFocus();
			return false;
		}
		else if(!Validator.isValidatedString(PatientNameEDT))
		{
			((EditText) findViewById(R.id.PatientNameEDT)).setError("Patient Name cannot be empty");
			((EditText) findViewById(R.id.PatientNameEDT)).requestFocus();
			return false;
		}
		else if(!Validator.isValidatedString(StateEDT))
		{
			((EditText) findViewById(R.id.StateEDT)).setError("State Name cannot be empty");
			((EditText) findViewById(R.id.StateEDT)).requestFocus();
			return false;
		}
		else if(!Validator.isValidatedString(Admission_DateEDT))
		{
			((EditText) findViewById(R.id.AdmissionDateEDT)).setError("Admission Date cannot be empty");
			((EditText) findViewById(R.id.AdmissionDateEDT)).requestFocus();
			return false;
		}
		else if(!Validator.isValidatedString(Treatment_NameEDT))
		{
			((EditText) findViewById(R.id.DiseaseEDT)).setError("Treatment Name cannot be empty");
			((EditText) findViewById(R.id.DiseaseEDT)).requestFocus();
			return false;
		}
		else if(!Validator.isValidatedString(Date_of_DischargeEDT))
		{
			((EditText) findViewById(R.id.NoOfDaysEDT)).setError("Date of Discharge cannot be empty");
			((EditText) findViewById(R.id.NoOfDaysEDT)).requestFocus();
			return false;
		}
		else if(!Validator.isValidatedString(Approx_Amt_EDT))
		{
			((EditText) findViewById(R.id.AproxAmtEDT)).setError("Approx Amount cannot be empty");
			((EditText) findViewById(R.id.AproxAmtEDT)).requestFocus();
			return false;
		}
		// Position 0 is the "Select Hospital Name" entry, and no list at all gives -1.
		else if(HospitalNameEDT.getSelectedItemPosition() < 1)
		{
			Toast.makeText(mContext, "Hospital Name cannot be empty", Toast.LENGTH_LONG).show();
			return false;
		}
		
		return true;
	}
	
	// SOAP Handler
	
	private class intimateClaimTask extends AsyncTask<Void, Void, Void>
	{
		private ProgressDialog dialog;
		SoapPrimitive primitive;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog cannot be cancelled, so the form stays blocked until onPostExecute
			// dismisses it in its finally block.
			dialog = new ProgressDialog(mContext,ProgressDialog.THEME_HOLO_DARK);
			dialog.setMessage("Loading data..!!");
			dialog.setCancelable(false);
			dialog.show();
		}
		@Override
		protected Void doInBackground(Void... arg0)
		{
			try 
			{
				preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
				List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("IcName", preferences.getString("ic_name", "")));
				nameValuePairs.add(new BasicNameValuePair("PolicyNo", preferences.getString("PolicyNo","")));
				nameValuePairs.add(new BasicNameValuePair("PatientName", ((EditText) findViewById(R.id.PatientNameEDT)).getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("PhoneNo",((EditText) findViewById(R.id.ContactNoEDT)).getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("MDIDNo",preferences.getString("MDID", "")));
				nameValuePairs.add(new BasicNameValuePair("EmailID", preferences.getString("Email", "")));
				nameValuePairs.add(new BasicNameValuePair("Sex", preferences.getString("Gender", "")));
				nameValuePairs.add(new BasicNameValuePair("State", StateEDT.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("Diagnosis", ((EditText) findViewById(R.id.DiseaseEDT)).getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("AdmissionDate", ((EditText) findViewById(R.id.AdmissionDateEDT)).getText().toString()));
				// getSelectedItem is not null here because isValidate already required a hospital
				// position of 1 or more.
				nameValuePairs.add(new BasicNameValuePair("HospitalName", ((Spinner) findViewById(R.id.HospitalNameEDT)).getSelectedItem().toString()));
				nameValuePairs.add(new BasicNameValuePair("Approximate_Claim_Amount", ((EditText) findViewById(R.id.AproxAmtEDT)).getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("Expected_Date_of_Discharge", ((EditText) findViewById(R.id.NoOfDaysEDT)).getText().toString()));
				// Built as hospital name, a comma, then city, for example "City Care,Pune".
				nameValuePairs.add(new BasicNameValuePair("HospitalAddr", ((Spinner) findViewById(R.id.HospitalNameEDT)).getSelectedItem().toString()+","+((Spinner) findViewById(R.id.CityEDT)).getSelectedItem().toString()));
				nameValuePairs.add(new BasicNameValuePair("City", CityEDT.getSelectedItem().toString()));
				
				// document_path is set only by a successful image pick, so empty text means no
				// attachment and fileName is sent as an empty string.
				if(document_path.getText().toString().equalsIgnoreCase("")){
					nameValuePairs.add(new BasicNameValuePair("fileName", ""));
				}else{
					nameValuePairs.add(new BasicNameValuePair("fileName", base64String.toString()));	
				}
				
				primitive = new SoapParserActivity().call("LicIntimateClaim", true, nameValuePairs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result)
		{
			try 
			{
				// The reply is expected as JSON text with a "response" object whose "Status" is
				// compared without regard to case.
				JSONObject object = new JSONObject(primitive.toString());
				JSONObject response_object = object.getJSONObject("response");
				String Status = response_object.optString("Status");
				if(Status.equalsIgnoreCase("Success"))
				{
					// On success the text fields and the attachment path are cleared.
					Validator.showErrorDialog(mContext, "Claim Intimated Successfully");
					((EditText) findViewById(R.id.PatientNameEDT)).setText("");
					((EditText) findViewById(R.id.ContactNoEDT)).setText("");
					StateEDT.setText("");
					((EditText) findViewById(R.id.DiseaseEDT)).setText("");
					((EditText) findViewById(R.id.AdmissionDateEDT)).setText("");
					((EditText) findViewById(R.id.AproxAmtEDT)).setText("");
					((EditText) findViewById(R.id.NoOfDaysEDT)).setText("");
					document_path.setText("");
					// Removing both adapters empties the city and hospital spinners, so the next
					// claim starts again by picking a state.
					CityEDT.setAdapter(null);
					HospitalNameEDT.setAdapter(null);
				}
				else
				{
					// Any status other than Success shows the req_issue dialog and closes this
					// screen.
					Validator.showErrorDialog(mContext, getString(R.string.req_issue));
					finish();
				}
			} 
			catch (Exception e) 
			{
				Validator.showErrorDialog(mContext, getString(R.string.req_issue));
				e.printStackTrace();
			}
			finally
			{
				// Runs after success, failure or a parse error, so the progress dialog never stays
				// on screen.
				if(dialog.isShowing())
					dialog.dismiss();
			}
		}
	}

	
	 @Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) 
	 {
		 super.onActivityResult(requestCode, resultCode, data);
		  
	       try {
	           // When an Image is pick
	           if (requestCode == RESULT_LOAD_IMG && resultCode == RESULT_OK && null != data) 
	           {
	               // Get the Image from data
	        	   Uri photoUri = data.getData();
	                    // Only the MediaStore DATA column is asked for, which holds the file path
	                    // of the picked image.
	                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
	                   // Get the cursor
	                    Cursor cursor = getContentResolver().query(photoUri, filePathColumn, null, null, null);
	                   // Move to first row
	                   cursor.moveToFirst();
	                  
	                   // The path is shown to the user, and its presence later tells
	                   // intimateClaimTask to attach base64String.
	                   String path=new File(cursor.getString(cursor.getColumnIndex(filePathColumn[0]))).getPath();
	       			   Log.v("Image Path", ""+path);
	       			   Log.v("Image Size", ""+path.length());
	       			   document_path.setText(path);
	       			   
	       			String imgPath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
	       			cursor.close();

	       			// The file is decoded and re-encoded as PNG, so the bytes sent are PNG
	       			// whatever the original format was; PNG is lossless, so the quality value 100
	       			// has no effect.
	       			Bitmap bm = BitmapFactory.decodeFile(imgPath);
	       			ByteArrayOutputStream baos = new ByteArrayOutputStream();
	       			bm.compress(Bitmap.CompressFormat.PNG, 100, baos);

	       			byte[] imageBytes = baos.toByteArray();
	       			
	       			base64String = new StringBuilder();
	       			// Base64.DEFAULT inserts line breaks in the output, and those breaks are part
	       			// of the fileName value sent.
	       			base64String.append(Base64.encodeToString(imageBytes, Base64.DEFAULT));
	       			System.out.println("Image b64 String ::"+base64String);
	       			         
	           }else {
	               // Also reached when the picker is cancelled, since resultCode is then not
	               // RESULT_OK.
	               Toast.makeText(mContext, "You haven't picked Image",Toast.LENGTH_LONG).show();
	           }
	       } catch (Exception e) {
	           // The image was not read, so its path is not kept either.
	           document_path.setText("");
	           Toast.makeText(mContext, "Something went wrong", Toast.LENGTH_LONG).show();
	       }
	   }
	 
	 /**
	  * One listener serves both date fields; it formats the date as year-month-day and pads month
	  * and day to two digits.
	  */
	 @SuppressWarnings("deprecation")
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener()
		{

		
			public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay)
			{
				year = selectedYear;
				month = selectedMonth;
				day = selectedDay;
				// The four branches cover every mix of one- and two-digit month and day; month
				// index 2 with day 5 gives year-03-05.
				if((month+1) < 10 && (day < 10))
				{
					if(selectedDate==R.id.AdmissionDateEDT)
						AdmissionDateEDT.setText(new StringBuilder().append(year).append("-0").append(month + 1).append("-0").append(day));
					else
						NoOfDaysEDT.setText(new StringBuilder().append(year).append("-0").append(month + 1).append("-0").append(day));
				}
				else if((month+1) >= 10 && (day < 10))
				{
					if(selectedDate==R.id.AdmissionDateEDT)
						AdmissionDateEDT.setText(new StringBuilder().append(year).append("-").append(month + 1).append("-0").append(day));
					else
						NoOfDaysEDT.setText(new StringBuilder().append(year).append("-").append(month + 1).append("-0").append(day));
				}
				else if((month+1) < 10 && (day >= 10))
				{
					// Single-digit month with a day of 10 or more, so only the month is padded.
					if(selectedDate==R.id.AdmissionDateEDT)
						AdmissionDateEDT.setText(new StringBuilder().append(year).append("-0").append(month + 1).append("-").append(day));
					else
						NoOfDaysEDT.setText(new StringBuilder().append(year).append("-0").append(month + 1).append("-").append(day));
					
				}
				else
				{
					// Both parts already have two digits, so neither gets a leading zero.
					if(selectedDate==R.id.AdmissionDateEDT)
						AdmissionDateEDT.setText(new StringBuilder().append(year).append("-").append(month + 1).append("-").append(day));
					else
						NoOfDaysEDT.setText(new StringBuilder().append(year).append("-").append(month + 1).append("-").append(day));
				}
			}
		};

	 
	 /**
	  * Fetches the hospitals for one city and fills the hospital spinner with a "Select Hospital
	  * Name" header followed by the names in sorted order.
	  */
	 private class GetHospitalsAsync extends AsyncTask<String, Void, Void>
	 {
			private ProgressDialog dialog;
			SoapPrimitive primitive;
			/**
			 * Created fresh for each task, so a retry or a new city never mixes in names from an
			 * earlier request.
			 */
			ArrayList<String> list_of_hospitals=new ArrayList<String>();
			
			@Override
			protected void onPreExecute() 
			{
				super.onPreExecute();
				dialog = new ProgressDialog(mContext,ProgressDialog.THEME_HOLO_DARK);
				dialog.setMessage("Loading..!!");
				dialog.setCancelable(false);
				dialog.show();
			}
			
			@Override
			protected Void doInBackground(String... params)
			{
				String cityName = params[0];
				List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
				// The state is read from the text box at request time, together with the city
				// passed to execute.
				nameValuePairs.add(new BasicNameValuePair("StateName",StateEDT.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("CityName", cityName));
				primitive = new SoapParserActivity().call("GetHospital", true, nameValuePairs);
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) 
			{
				ArrayList<String> list = new ArrayList<String>();
				try 
				{
					JSONObject object = new JSONObject(primitive.toString());
					JSONObject response_object = object.getJSONObject("response");
					String Status = response_object.optString("Status");
					if(Status.equalsIgnoreCase("Success"))
					{
						// Each element of "data" must have a "hospital" string; a missing key
						// throws and leads to the retry dialog.
						JSONArray jsoDataArray = response_object.getJSONArray("data");
						
						for (int i = 0; i < jsoDataArray.length(); i++) {
							JSONObject hospitalObject = jsoDataArray.getJSONObject(i);

							String Hospital = hospitalObject.getString("hospital");

							list_of_hospitals.add(Hospital);
						}

						// Sorted before the header is added, so the header always stays at
						// position 0, which isValidate relies on.
						Collections.sort(list_of_hospitals);
						list.add("Select Hospital Name");
						for(int i=0;i<list_of_hospitals.size();i++)
						{
							list.add(list_of_hospitals.get(i));
						}

						if (list.size() > 0) 
						{
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,R.layout.my_spinner,list);
							HospitalNameEDT.setAdapter(adapter);
						}
					}
					else
					{
						// A non-success reply only shows a toast, and whatever hospital list was
						// there before stays in the spinner.
						Toast.makeText(mContext, "No hospital found", Toast.LENGTH_LONG).show();
					}
				} 
				catch (Exception e) 
				{
					// Retry starts a new task for the city currently selected in the spinner, and
					// the list is emptied below until that task returns.
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setMessage("Unable to get Hospital List !!").setCancelable(false)
							.setPositiveButton("Retry", new DialogInterface.OnClickListener() 
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									dialog.dismiss();
									new GetHospitalsAsync().execute(CityEDT.getSelectedItem().toString());
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
					
					e.printStackTrace();
					list_of_hospitals.clear();
					HospitalNameEDT.setAdapter(null);
				}
				finally
				{
					if(dialog.isShowing())
						dialog.dismiss();
				}
			}
		}
	
	 /**
	  * Fetches the cities for a state and fills the city spinner with a "Select City" header
	  * followed by sorted names; setting that adapter makes the city listener fire.
	  */
	 private class GetCitiesAsync extends AsyncTask<String, Void, Void>
	 {
			private ProgressDialog dialog;
			SoapPrimitive primitive;
			ArrayList<String> list_of_cities=new ArrayList<String>();
			@Override
			protected void onPreExecute() 
			{
				super.onPreExecute();
				dialog = new ProgressDialog(mContext,ProgressDialog.THEME_HOLO_DARK);
				dialog.setMessage("Loading..!!");
				dialog.setCancelable(false);
				dialog.show();
			}
			
			@Override
			protected Void doInBackground(String... params)
			{
				String stateName = params[0];
				List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("StateName",stateName));
				primitive = new SoapParserActivity().call("GetCity", true, nameValuePairs);
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) 
			{
				ArrayList<String> list = new ArrayList<String>();
				try 
				{
					JSONObject object = new JSONObject(primitive.toString());
					JSONObject response_object = object.getJSONObject("response");
					String Status = response_object.optString("Status");
					if(Status.equalsIgnoreCase("Success"))
					{
						// Each element of "data" must have a "City" string, or the retry dialog is
						// shown.
						JSONArray jsoDataArray = response_object.getJSONArray("data");
						
						for (int i = 0; i < jsoDataArray.length(); i++) {
							JSONObject cityObject = jsoDataArray.getJSONObject(i);

							String cityName = cityObject.getString("City");

							list_of_cities.add(cityName);
						}

						// The sort comes before adding the header, so "Select City" stays first
						// and is skipped by the city listener.
						Collections.sort(list_of_cities);
						list.add("Select City");
						for(int i=0;i<list_of_cities.size();i++)
						{
							list.add(list_of_cities.get(i));
						}

						if (list.size() > 0) 
						{
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,R.layout.my_spinner,list);
							CityEDT.setAdapter(adapter);
						}
					}
					else
					{
						// Unlike the hospital task, a non-success reply here clears both spinners,
						// because hospitals depend on the chosen city.
						list_of_cities.clear();
						CityEDT.setAdapter(null);
						HospitalNameEDT.setAdapter(null);
					}
				} 
				catch (Exception e) 
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setMessage("Unable to get City List !!").setCancelable(false)
							.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// Retry runs again with the current text of the state box,
									// which may differ from the state first picked.
									new GetCitiesAsync().execute(StateEDT.getText().toString());
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
					
					e.printStackTrace();
					list_of_cities.clear();
					// Both spinners are emptied so no hospital list from an earlier state remains
					// selectable.
					CityEDT.setAdapter(null);
					HospitalNameEDT.setAdapter(null);
				}
				finally
				{
					if(dialog.isShowing())
						dialog.dismiss();
				}
			}
		}

}
