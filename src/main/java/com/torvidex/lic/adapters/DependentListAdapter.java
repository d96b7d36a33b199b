/*
 * Fills list rows with a dependent's name, age, sex and policy number, and gives each row two
 * buttons for that dependent's e-card PDF. The PDF is kept under LicClaims/ecard/divisional on
 * external storage and is named after the dependent. Both buttons first ask checkFileExists. If
 * the card is there, one button opens it in a PDF viewer and the other shares it through a
 * chooser. If it is missing, a DownloadEcard task with flag 0 or 1 fetches it through the
 * GetLicECard SOAP call on a worker thread, writes the decoded bytes to that path and then does
 * the action the flag names. isInsideDir is used by both the check and the writer to keep each
 * name's file inside the folder.
 */
package com.torvidex.lic.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.torvidex.lic.R;
import com.torvidex.lic.jsonparser.SoapParserActivity;
import com.torvidex.lic.utils.Dependent;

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

/**
 * ArrayAdapter over the same list it is given; rows and click handlers both look dependents up in
 * it by position.
 */
public class DependentListAdapter extends ArrayAdapter<Dependent> {
    private static final String TAG = "DependentListAdapter";
    private Context mContext;
    private List<Dependent> dependentList ;
    String MDID;
    public DependentListAdapter(Context context, int resource,List<Dependent> dependentList) {
        super(context, resource,dependentList);
        this.mContext = context;
        this.dependentList = dependentList;
    }

    /**
     * Rows are recycled: a row is inflated only when convertView is null. Every text field is then
     * set in both branches, so no text from an earlier dependent stays on a reused row.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.item_dependent, parent,
                    false);
        }
        TextView txtName = (TextView) rowView
                .findViewById(R.id.txt_dependentName);
        TextView txtAge = (TextView) rowView
                .findViewById(R.id.txt_dependentAge);
        TextView txtSex = (TextView) rowView
                .findViewById(R.id.txt_dependentSex);
        TextView txtPolicyNo = (TextView) rowView
                .findViewById(R.id.txt_dependentPolicyNo);

        Button btnDownloadEcard = (Button) rowView.findViewById(R.id.btnDwnEcard);
        Button btnEmailEcard = (Button) rowView.findViewById(R.id.emailEcard);

        String name = dependentList.get(position).getName();
        String age = dependentList.get(position).getAge();
        String sex = dependentList.get(position).getSex();
        String policy_no = dependentList.get(position).getPolicy_no();


        // The literal text "null" in any case, or an empty string, shows "N/A"; for example an age
        // of "NULL" displays N/A.
        if (name.equalsIgnoreCase("null") || name.equalsIgnoreCase("")) {
            txtName.setText("N/A");
        } else {
            txtName.setText(name);
        }

        if (age.equalsIgnoreCase("null") || age.equalsIgnoreCase("")) {
            txtAge.setText("N/A");
        } else {
            txtAge.setText(age);
        }
        if (sex.equalsIgnoreCase("null") || sex.equalsIgnoreCase("")) {
            txtSex.setText("N/A");
        } else {
            txtSex.setText(sex);
        }
        if (policy_no.equalsIgnoreCase("null") || policy_no.equalsIgnoreCase("")) {
            txtPolicyNo.setText("N/A");
        } else {
            txtPolicyNo.setText(policy_no);
        }

        // Built from the same name and folder that checkFileExists tests, so the viewer opens
        // exactly the file that check found.
        final File dwldsPath = new File(Environment.getExternalStorageDirectory().toString()
                + "/LicClaims/ecard/divisional" + File.separator + dependentList.get(position).getName() + ".pdf");

        // A new listener is set on every bind, so a recycled row's buttons act on the dependent
        // now shown at this position, not the one shown before.
        btnDownloadEcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, dependentList.get(position).getName() + "\nMDID==\t\t" + dependentList.get(position).getMDID());
                // Only an existing file that lies inside the folder counts as downloaded; anything
                // else goes to the task, where flag 0 opens the card once it is written.
                if(checkFileExists(dependentList.get(position) )) {

                    if (checkPdfApp()) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(dwldsPath),"application/pdf");
                        mContext.startActivity(intent);
                    }else {
                        Toast.makeText(mContext, "No pdf viewer installed", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // The task's progress dialog is not cancelable, so it covers the list until
                    // onPostExecute dismisses it.
                    new DownloadEcard(dependentList.get(position),0).execute();
                }
            }
        });

        btnEmailEcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, dependentList.get(position).getName() + "\nMDID==\t\t" + dependentList.get(position).getMDID());
                if(checkFileExists(dependentList.get(position) )) {

                    // Same file as dwldsPath, built from folder and name; it is shared through
                    // EXTRA_STREAM and the user picks the sending app in the chooser.
                    File pdfFile = new File(Environment.getExternalStorageDirectory() + "/LicClaims/ecard/divisional/", dependentList.get(position).getName() + ".pdf");
                    Uri uri = Uri.fromFile(pdfFile);

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_SUBJECT, "ECard");
                    intent.setType("application/pdf");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    mContext.startActivity(Intent.createChooser(intent, "Send email using:"));
                }else {

                    // Flag 1 makes the task share the card once it has been written.
                    new DownloadEcard(dependentList.get(position),1).execute();
                }

            }
        });

        return rowView;
    }


    /**
     * A name whose path resolves outside the folder counts as missing. The caller then starts
     * DownloadEcard, whose own isInsideDir check throws "Invalid e-card name", and that message
     * ends in the error toast.
     */
    private boolean checkFileExists(Dependent dependent) {
        File dir = new File(Environment.getExternalStorageDirectory() + "/LicClaims/ecard/divisional/");
        File file = new File(dir, dependent.getName() + ".pdf");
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
     * Canonical paths resolve "." and ".." and symbolic links before the compare. The trailing
     * separator keeps a sibling such as "divisional2" from passing. For example, the name "../x"
     * resolves to .../ecard/x.pdf, which does not start with .../ecard/divisional/, so the result
     * is false. An IOException while resolving also counts as outside.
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
     * True when at least one activity in the default category accepts ACTION_VIEW for the
     * application/pdf type.
     */
    private boolean checkPdfApp() {
        final PackageManager packageManager = mContext.getPackageManager();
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
     * Flag 0 means view and 1 means share; any other value only saves the file. onPreExecute and
     * onPostExecute run on the UI thread and doInBackground on a worker, and primitive carries the
     * reply from the worker to the UI thread.
     */
    private class DownloadEcard extends AsyncTask<Void,Void,Void>{
        ProgressDialog dialog;
        Dependent dependent = null;

        SoapPrimitive primitive = null;
        int flag;

        public DownloadEcard(Dependent dependent, int flag) {
            this.dependent = dependent;
            this.flag = flag;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(mContext, ProgressDialog.THEME_HOLO_DARK);
            dialog.setMessage("Loading...");
            dialog.setCancelable(false);

            dialog.show();

        }
        @Override
        protected Void doInBackground(Void... params) {
            // The request uses this dependent's own MDID, policy number and name.
            List<BasicNameValuePair> listParams = new ArrayList<>();
            listParams.add(new BasicNameValuePair("MDiD", dependent.getMDID()));
            listParams.add(new BasicNameValuePair("PolicyNO", dependent.getPolicy_no()));
            listParams.add(new BasicNameValuePair("IPName", dependent.getName()));

            // The reply is only stored here; all parsing and file work waits for onPostExecute.
            primitive = new SoapParserActivity().call("GetLicECard", true, listParams);

            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // A null primitive throws here and, like any JSON error, ends in the catch below.
                // The expected shape is {"response":{"Status":...,"data":<Base64>}}.
                JSONObject jsonObj = new JSONObject(primitive.toString());
                JSONObject jsonResponse = jsonObj.getJSONObject("response");
                String status = jsonResponse.getString("Status");
                // Any status other than "Success" (case ignored) only shows "No Data" and writes
                // nothing.
                if(status.equalsIgnoreCase("Success")){

                    String jsonData = jsonResponse.getString("data");
                    Log.d(TAG,"jsonData :"+jsonData);

                    File dir = new File(Environment.getExternalStorageDirectory() + "/LicClaims/ecard/divisional/");
                    if (!dir.exists()) {
                        // mkdirs also creates the missing LicClaims and ecard parents. Its result
                        // is not checked, so a failure shows up later as an IOException from the
                        // file calls.
                        dir.mkdirs();
                    }
                    File pdfFile = new File(dir, dependent.getName() + ".pdf");
                    if (!isInsideDir(dir, pdfFile)) {
                        throw new IOException("Invalid e-card name");
                    }
                    // Input that is not valid Base64 throws IllegalArgumentException, which is
                    // caught below. It is decoded before the file is created, so bad data leaves no
                    // empty card behind.
                    byte[] decodedBytesMemberCard = Base64.decode(jsonData, Base64.DEFAULT);
                    pdfFile.createNewFile();
                    File dwldsPath = new File(Environment.getExternalStorageDirectory()
                            .toString() + "/LicClaims/ecard/divisional" + File.separator
                            + dependent.getName() + ".pdf");
                    // dwldsPath names the same file as pdfFile, built from a string, and is
                    // checked against the folder again before the stream opens it.
                    if (!isInsideDir(new File(Environment.getExternalStorageDirectory()
                            .toString() + "/LicClaims/ecard/divisional"), dwldsPath)) {
                        throw new IOException("Invalid e-card name");
                    }

                    // Append is false, so any earlier content of the file is replaced.
                    FileOutputStream os = new FileOutputStream(dwldsPath, false);
                    try {
                        os.write(decodedBytesMemberCard);
                        os.flush();
                    } catch (IOException e) {
                        // A partly written card is removed, so checkFileExists does not take it
                        // for a downloaded one.
                        dwldsPath.delete();
                        throw e;
                    } finally {
                        // The stream is closed on every path, after the delete when a write fails.
                        os.close();
                    }


                    if (flag == 0) {

                        if (checkPdfApp()) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(dwldsPath), "application/pdf");
                            mContext.startActivity(intent);
                        } else {
                            Toast.makeText(mContext, "No pdf viewer installed", Toast.LENGTH_SHORT).show();
                        }
                    }else if (flag == 1){

                        // pdfFile and dwldsPath name the same file, so the share sends what was
                        // just written.
                        Uri uri = Uri.fromFile(pdfFile);

                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_SUBJECT, "ECard");
                        intent.setType("application/pdf");
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        mContext.startActivity(Intent.createChooser(intent, "Send email using:"));
                    }
                }else{
                    Toast.makeText(mContext,"No Data",Toast.LENGTH_LONG).show();
                }

            }catch (final Exception e) {
                // Every failure (JSON, Base64, path check or I/O) ends here, and the full stack
                // trace text is shown in a long toast.
                e.printStackTrace();
                StringWriter writer = new StringWriter();
                PrintWriter printWriter = new PrintWriter(writer);
                e.printStackTrace(printWriter);
                String s = writer.toString();
                Toast.makeText(mContext, s, Toast.LENGTH_LONG).show();
            }finally {
                // Runs on every path, including thrown errors, so the non-cancelable dialog never
                // stays up.
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
            }

        }
    }
}
