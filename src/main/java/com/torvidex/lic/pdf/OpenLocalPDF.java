/*
 * Copies a bundled PDF to external storage and then opens it. doInBackground copies the named
 * asset in chunks into the LicClaims folder and sets copied only on success. onPostExecute then
 * runs on the UI thread and reads copied and pdfFile. It shows an error toast, starts an
 * ACTION_VIEW for the file, or says no viewer exists. The fields carry state from the first phase
 * to the second, so each instance is executed once.
 */
package com.torvidex.lic.pdf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.torvidex.lic.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Copies a PDF from the app's assets into the LicClaims folder on external storage, then opens
 * that file with an installed PDF viewer, as the e-card is opened, or says that none is installed.
 */
public class OpenLocalPDF extends AsyncTask<Void, Void, Void> {
    private Context context;
    private String asset;
    private File pdfFile;
    private boolean copied = false;

    public OpenLocalPDF(Context context, String asset) {
        this.context = context;
        this.asset = asset;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // If mkdirs cannot create the folder, opening the output stream below throws, and copied
        // stays false.
        File dir = new File(Environment.getExternalStorageDirectory() + "/LicClaims/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The copy takes the asset's own name, so a second run writes over the file from an
        // earlier one.
        pdfFile = new File(dir, asset);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(asset);
            out = new FileOutputStream(pdfFile);
            byte[] buffer = new byte[4096];
            int read;
            // read returns -1 at the end of the asset, and only the bytes read are written. A
            // 10000-byte asset goes out as 4096 + 4096 + 1808 bytes.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Set only after the loop ends, so an exception part way through leaves copied false
            // and the half-written file unopened.
            copied = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (!copied) {
            Toast.makeText(context, R.string.req_issue, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(pdfFile), "application/pdf");
        // MATCH_DEFAULT_ONLY keeps the activities startActivity could choose for this implicit
        // intent. An empty list leads to the no-viewer toast instead of a failed start.
        List<ResolveInfo> viewers = context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (viewers.size() > 0) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, R.string.pdf_no_viewer, Toast.LENGTH_SHORT).show();
        }
    }
}
