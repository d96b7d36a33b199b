package com.torvidex.lic.pdf;

import android.content.Context;
import android.os.AsyncTask;

// SKELETON: to be written.
public class OpenLocalPDF extends AsyncTask<Void, Void, Void> {
    public OpenLocalPDF(Context context, String asset) {
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }
}
