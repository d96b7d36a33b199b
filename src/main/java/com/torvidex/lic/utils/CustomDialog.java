/*
 * Asks the user for an email address and sends an e-card for a policy member to it through the
 * "SendECardOnMail" SOAP method. displayAlertDialog shows an input dialog. The Submit handler
 * checks the entry, and for a valid address it starts EmailEcard. EmailEcard shows a progress
 * dialog, makes the call in the background, then reports success or failure with a toast. The
 * name, policy number and MDID passed to displayAlertDialog are carried unchanged into the
 * request.
 */
package com.torvidex.lic.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.Toast;

import com.torvidex.lic.R;
import com.torvidex.lic.jsonparser.SoapParserActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapPrimitive;

public class CustomDialog {

    /**
     * Used for the alert dialog, the progress dialog and every toast, so it must be a context that
     * can show dialogs.
     */
    Context context;
    private AlertDialog.Builder builder;

    public CustomDialog(Context context) {
        this.context = context;
    }

    /**
     * A new builder is made on every call, so each call shows a fresh dialog with an empty input
     * field.
     */
    public void displayAlertDialog(final String name, final String policy_no, final String MDID) {
        builder = new AlertDialog.Builder(context);

        builder.setTitle(R.string.app_name);
        builder.setMessage("Enter email-id: ");

        // Set an EditText view to get user input
        final EditText userInput = new EditText(context);
        builder.setView(userInput);

        builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String email_id = userInput.getText().toString();

                // An exact empty string is caught here; an entry of spaces only is passed on to
                // EmailValidation.
                if (email_id.equalsIgnoreCase("")) {
                    Toast.makeText(context, "Email-id should not be blank!!!", Toast.LENGTH_SHORT).show();
                } else if (new EmailValidation().validate(email_id)) {
                    // Only a non-empty entry that passes EmailValidation starts a request.
                    new EmailEcard(name, policy_no, MDID, email_id).execute();
                    dialog.dismiss();
                } else {
                    Toast.makeText(context, "Invalid Email", Toast.LENGTH_SHORT).show();
                }
            }
        });

        AlertDialog an = builder.create();
        an.show();
    }

    /**
     * Runs the e-mail request off the main thread, while the progress dialog blocks input until
     * the reply is handled.
     */
    private class EmailEcard extends AsyncTask<Void, Void, Void> {

        String name, policy_no, MDID, emailID;
        ProgressDialog dialog;
        SoapPrimitive primitive;

        public EmailEcard(String name, String policy_no, String MDID, String email_id) {
            this.name = name;
            this.policy_no = policy_no;
            this.MDID = MDID;
            this.emailID = email_id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_DARK);
            dialog.setMessage("Loading...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // The four pairs are the request parameters of "SendECardOnMail", and their names are
            // passed to the call as written here.
            List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("PolicyNo", policy_no));
            nameValuePairs.add(new BasicNameValuePair("MDID", MDID));
            nameValuePairs.add(new BasicNameValuePair("NameOfInsuredPerson", name));
            nameValuePairs.add(new BasicNameValuePair("EmailId", emailID));
            // The reply is kept in primitive for onPostExecute; nothing else is done with it on
            // the background thread.
            primitive = new SoapParserActivity().call("SendECardOnMail", true, nameValuePairs);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // A null reply makes toString throw, which ends in the retry toast below rather
                // than the failure toast.
                JSONObject jsonObject = new JSONObject(primitive.toString());
                jsonObject = jsonObject.getJSONObject("response");
                // optString gives "" when Status is missing, so such a reply shows the failure
                // message.
                if (jsonObject.optString("Status").equalsIgnoreCase("Success")) {
                    Toast.makeText(context, "Email sent successfully", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Failed to send email", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(context, "Please Try Again Latter..", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            } finally {
                // The progress dialog is closed in finally, so it goes away whether parsing
                // succeeds or throws.
                if ( dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    }
}
