/*
 * Opens the bundled "lic_benefits.pdf" through OpenLocalPDF, once at creation and again each time
 * btn_show is tapped. onResume runs after onCreate on every start, so finish is called right after
 * the first PDF task is launched.
 */
package com.torvidex.lic.pdf;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.torvidex.lic.R;

public class PdfActivity extends AppCompatActivity {

    private static final String TAG = "asdasdasd";
    private Button btn_show;
    private Context context;
    private static final int PERMISSION_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        initialiseComponents();
        openPdfOnCreate();
        setClickListener();
    }

    private void setClickListener() {
        btn_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBenefitsPdf();
            }
        });
    }

    private void initialiseComponents() {
        // Holds the activity itself, so OpenLocalPDF receives an activity context.
        context = this;
        btn_show = (Button) findViewById(R.id.btn_show);
    }

    private void openPdfOnCreate() {
        openBenefitsPdf();
    }

    /*open the bundled benefits PDF*/
    private void openBenefitsPdf() {
        // A new OpenLocalPDF is built for each request rather than reusing one instance.
        new OpenLocalPDF(context, "lic_benefits.pdf").execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "Out");
        // Runs on every resume, including the first one, so the screen closes as soon as it
        // becomes visible.
        finish();
    }
}
