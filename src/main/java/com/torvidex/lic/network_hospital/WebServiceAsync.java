/*
 * Runs one SOAP call off the main thread and reports the result to a ResponseCallBack, tagged with
 * the method name so one listener can serve several calls. onPreExecute shows a non-cancelable
 * progress dialog on the given context. doInBackground stores the reply in primitive.
 * onPostExecute closes the dialog, unwraps the JSON "response" object and calls exactly one of the
 * three callbacks.
 */
package com.torvidex.lic.network_hospital;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.torvidex.lic.jsonparser.SoapParserActivity;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapPrimitive;

public class WebServiceAsync extends AsyncTask<Void, Void, Void> {

    private Context mContext;
    private ResponseCallBack callBack;
    private String method;
    private ProgressDialog dialog;
    private SoapPrimitive primitive;
    private boolean hasParamaters = false;
    private List<BasicNameValuePair> postParams;

    public WebServiceAsync(Context mContext, ResponseCallBack callBack, String method, boolean hasParamaters, List<BasicNameValuePair> postParams) {
        this.mContext = mContext;
        this.callBack = callBack;
        this.method = method;
        this.hasParamaters = hasParamaters;
        this.postParams = postParams;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is built on mContext, so mContext must be able to show a dialog on screen.
        dialog = new ProgressDialog(mContext, ProgressDialog.THEME_HOLO_DARK);
        dialog.setMessage("Loading..!!");
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            primitive = new SoapParserActivity().call(method, hasParamaters, postParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        try {
            JSONObject jsonObject = new JSONObject(primitive.toString());
            jsonObject = jsonObject.getJSONObject("response");
            // optString gives "" when Status is missing, so a reply without Status takes the
            // failure branch.
            if (jsonObject.optString("Status").equalsIgnoreCase("Success")) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                callBack.getResponse(jsonArray, method);
            } else {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // The failure text comes from ErrorText of the first element of data; a missing or
                // empty data array throws and ends in getError instead.
                JSONObject data = jsonArray.getJSONObject(0);
                String error = data.getString("ErrorText");
                callBack.getFailedResponse(method, error);
            }
        } catch (Exception e) {
            // The same fixed message is sent for every parse or network problem; the real cause is
            // only printed to the log.
            callBack.getError(method, "Something went wrong try again later!!");
            e.printStackTrace();
        } finally {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
