/*
 * Fills rows with an enrolled member's details and gives each row buttons to view or share that
 * member's e-card PDF. The PDF is stored under LicClaims/ecard/employee on external storage and is
 * named after the member. A click first asks checkFileExists; when the card is present it is
 * opened in a PDF viewer or shared through a chooser. When it is missing, DownloadEcard with flag
 * 0 or 1 requests it over the GetLicECard SOAP call, writes the decoded bytes and then does the
 * flagged action. The request's MDID and policy number come from the default SharedPreferences, so
 * only the member's name differs between rows.
 */
package com.torvidex.lic.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.torvidex.lic.R;
import com.torvidex.lic.jsonparser.SoapParserActivity;
import com.torvidex.lic.utils.Auth;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapPrimitive;

public class EnrollAdapter extends ArrayAdapter<Auth> {

    private Context context;
    List<Auth> data;
    /**
     * Read only by DownloadEcard, under the keys "MDID" and "PolicyNo"; a missing key sends an
     * empty string.
     */
    SharedPreferences preferences;
    public EnrollAdapter(Context context, int resource, List<Auth> objects) {
        super(context, resource, objects);

        this.context = context;

        this.data = objects;
       preferences= PreferenceManager
                .getDefaultSharedPreferences(context);
    }

    @Override
    public int getCount() {
        // Counts the list passed to the constructor, which is also the list given to super.
        return data.size();
    }
    @Override
    public Auth getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 1;
    }

    /**
     * A fresh row is inflated on every call and the passed-in view is never reused, so nothing
     * carries over between positions. If anything throws, the stack trace is printed and gridView
     * is returned as it stands, which is null if inflation itself failed.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        View gridView = null;
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            gridView = inflater.inflate(R.layout.item_enroll, parent, false);


            TextView txtNameTxt = (TextView) gridView.findViewById(R.id.nameTxt);
            TextView txtRelationTxt = (TextView) gridView.findViewById(R.id.relationTxt);
            TextView txtGenderTxt = (TextView) gridView.findViewById(R.id.genderTxt);
            TextView txtDobTxt = (TextView) gridView.findViewById(R.id.DobTxt);
            TextView txtEmailTxt = (TextView) gridView.findViewById(R.id.emailTxt);
            TextView txtMobileTxt = (TextView) gridView.findViewById(R.id.mobileTxt);
            TextView txtSumInsuredTxt = (TextView) gridView.findViewById(R.id.sumInsuredTxt);
            TextView txtTopSumInsuredTxt = (TextView) gridView.findViewById(R.id.topSumInsuredTxt);


            // The literal text "null" in any case, or an empty string, shows "N/A". The gender row
            // is the one exception: it shows "N/a".
            if (data.get(position).getNameTxt().equalsIgnoreCase("null") || data.get(position).getNameTxt().equalsIgnoreCase("")) {
                txtNameTxt.setText("N/A");
            } else {
                txtNameTxt.setText(data.get(position).getNameTxt());
            }
            if (data.get(position).getRelationTxt().equalsIgnoreCase("null") || data.get(position).getRelationTxt().equalsIgnoreCase("")){
                txtRelationTxt.setText("N/A");
            }else{
                txtRelationTxt.setText(data.get(position).getRelationTxt());
            }
            if (data.get(position).getGenderTxt().equalsIgnoreCase("null") || data.get(position).getGenderTxt().equalsIgnoreCase("")){
                txtGenderTxt.setText("N/a");
            }else{
                txtGenderTxt.setText(data.get(position).getGenderTxt());
            }
            if(data.get(position).getDobTxt().equalsIgnoreCase("null") || data.get(position).getDobTxt().equalsIgnoreCase("")){
                txtDobTxt.setText("N/A");
            }else{
                txtDobTxt.setText(data.get(position).getDobTxt());
            }
            if(data.get(position).getEmailTxt().equalsIgnoreCase("null") || data.get(position).getEmailTxt().equalsIgnoreCase("")){
                txtEmailTxt.setText("N/A");
            }else{
                txtEmailTxt.setText(data.get(position).getEmailTxt());
            }
            if(data.get(position).getMobileTxt().equalsIgnoreCase("null") || data.get(position).getMobileTxt().equalsIgnoreCase("")){
                txtMobileTxt.setText("N/A");
            }else{
                txtMobileTxt.setText(data.get(position).getMobileTxt());
            }
            if(data.get(position).getSumInsuredTxt().equalsIgnoreCase("null") || data.get(position).getSumInsuredTxt().equalsIgnoreCase("")){
                txtSumInsuredTxt.setText("N/A");
            }else{
                txtSumInsuredTxt.setText(data.get(position).getSumInsuredTxt());
            }
            if(data.get(position).getTopSumInsuredTxt().equalsIgnoreCase("null") || data.get(position).getTopSumInsuredTxt().equalsIgnoreCase("")){
                txtTopSumInsuredTxt.setText("N/A");
            }else {
                txtTopSumInsuredTxt.setText(data.get(position).getTopSumInsuredTxt());
            }

            final Button btnDownloadEcard = (Button) gridView.findViewById(R.id.btnDwnEcard);
            Button btnEmailEcard = (Button) gridView.findViewById(R.id.emailEcard);

            // Same folder and name that checkFileExists tests, so the viewer opens the file that
            // check found.
            final File dwldsPath = new File(Environment.getExternalStorageDirectory().toString()
                    + "/LicClaims/ecard/employee" + File.separator + data.get(position).getNameTxt() + ".pdf");

            btnDownloadEcard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only an existing card inside the employee folder skips the download;
                    // otherwise flag 0 opens the card after it is written.
                    if(checkFileExists(data.get(position) )) {

                        if (checkPdfApp()) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(dwldsPath),"application/pdf");
                            context.startActivity(intent);
                        }else {
                            Toast.makeText(context, "No pdf viewer installed", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        // Each tap on a missing card starts a new task; its non-cancelable dialog
                        // covers the list until the reply is handled.
                        new DownloadEcard(data.get(position),0).execute();
                    }
                }
            });

            btnEmailEcard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(checkFileExists(data.get(position) )) {

                        // Same file as dwldsPath; it is sent as EXTRA_STREAM and the user picks
                        // the app in the chooser.
                        File pdfFile = new File(Environment.getExternalStorageDirectory() + "/LicClaims/ecard/employee/", data.get(position).getNameTxt() + ".pdf");
                        Uri uri = Uri.fromFile(pdfFile);

                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_SUBJECT, "ECard");
                        intent.setType("application/pdf");
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        context.startActivity(Intent.createChooser(intent, "Send email using:"));
                    }else {

                        // Flag 1 makes the task share the card once it has been written.
                        new DownloadEcard(data.get(position),1).execute();
                    }
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
        return gridView;
    }


    /**
     * A name whose canonical path leaves the folder counts as missing, so the caller falls through
     * to DownloadEcard. That task's own check then throws "Invalid e-card name", which ends in the
     * error toast.
     */
    private boolean checkFileExists(Auth dependent) {
        File dir = new File(Environment.getExternalStorageDirectory() + "/LicClaims/ecard/employee/");
        File file = new File(dir, dependent.getNameTxt() + ".pdf");
        if (!isInsideDir(dir, file)) {
            return false;
        }
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares canonical paths, which resolve "." and ".." and symbolic links. The trailing
     * separator rejects siblings such as "employee2". For example, the name "../x" resolves to
     * .../ecard/x.pdf and gives false; an IOException also gives false.
     */
    private boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * True when at least one default-category activity accepts ACTION_VIEW for the application/pdf
     * type.
     */
    private boolean checkPdfApp() {
        final PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType("application/pdf");
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent , PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() > 0) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * Flag 0 views, 1 shares, and any other value only saves the file. The callbacks run on the UI
     * thread and doInBackground on a worker, with primitive carrying the reply between them.
     */
    private class DownloadEcard extends AsyncTask<Void,Void,Void> {
        ProgressDialog dialog;
        Auth dependent = null;

        SoapPrimitive primitive = null;
        int flag;

        public DownloadEcard(Auth dependent, int flag) {
            this.dependent = dependent;
            this.flag = flag;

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
            List<BasicNameValuePair> listParams = new ArrayList<BasicNameValuePair>();
            // These two values come from preferences, so they are the same for every row; only
            // IPName comes from the member.
            listParams.add(new BasicNameValuePair("MDiD", preferences.getString("MDID", "")));
            listParams.add(new BasicNameValuePair("PolicyNO", preferences.getString("PolicyNo", "")));
            listParams.add(new BasicNameValuePair("IPName", dependent.getNameTxt()));

            primitive = new SoapParserActivity().call("GetLicECard", true, listParams);

            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // A null primitive or a reply without response, Status or data throws, and the
                // catch below handles it.
                JSONObject jsonObj = new JSONObject(primitive.toString());
                JSONObject jsonResponse = jsonObj.getJSONObject("response");
                String status = jsonResponse.getString("Status");
                // Any status other than "Success" (case ignored) shows "No Data" and touches no
                // file.
                if(status.equalsIgnoreCase("Success")){

                    String jsonData = jsonResponse.getString("data");

                    File dir = new File(Environment.getExternalStorageDirectory() + "/LicClaims/ecard/employee/");
                    if (!dir.exists()) {
                        // Also creates the missing parent folders. The result is unchecked, so a
                        // failure surfaces as an IOException from the file calls.
                        dir.mkdirs();
                    }
                    File pdfFile = new File(dir, dependent.getNameTxt() + ".pdf");
                    if (!isInsideDir(dir, pdfFile)) {
                        throw new IOException("Invalid e-card name");
                    }
                    // createNewFile leaves an existing card in place; the stream below, opened
                    // with append false, replaces its content.
                    pdfFile.createNewFile();
                    // Base64 text that is not valid throws IllegalArgumentException, which is
                    // caught below.
                    byte[] decodedBytesMemberCard = Base64.decode(jsonData, Base64.DEFAULT);
                    File dwldsPath = new File(Environment.getExternalStorageDirectory()
                            .toString() + "/LicClaims/ecard/employee" + File.separator
                            + dependent.getNameTxt() + ".pdf");
                    // dwldsPath names the same file as pdfFile; it is checked against the folder
                    // again before the write.
                    if (!isInsideDir(dir, dwldsPath)) {
                        throw new IOException("Invalid e-card name");
                    }

                    FileOutputStream os = new FileOutputStream(dwldsPath, false);
                    try {
                        os.write(decodedBytesMemberCard);
                        os.flush();
                    } finally {
                        // The stream closes whether or not the write throws.
                        os.close();
                    }


                    if (flag == 0) {

                        if (checkPdfApp()) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(dwldsPath), "application/pdf");
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context, "No pdf viewer installed", Toast.LENGTH_SHORT).show();
                        }
                    }else if (flag == 1){

                        // pdfFile and dwldsPath are the same file, so the share sends the bytes
                        // just written.
                        Uri uri = Uri.fromFile(pdfFile);

                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_SUBJECT, "ECard");
                        intent.setType("application/pdf");
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        context.startActivity(Intent.createChooser(intent, "Send email using:"));
                    }


                }else{
                    Toast.makeText(context,"No Data",Toast.LENGTH_LONG).show();
                }

            }catch (final Exception e) {
                // Every failure ends here: JSON, Base64, the path check or I/O. The whole stack
                // trace is shown as a long toast.
                e.printStackTrace();
                StringWriter writer = new StringWriter();
                PrintWriter printWriter = new PrintWriter(writer);
                e.printStackTrace(printWriter);
                String s = writer.toString();
                Toast.makeText(context, s, Toast.LENGTH_LONG).show();
            }finally {
                // Runs on every path, so the non-cancelable dialog is always dismissed.
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
            }

        }
    }
}
