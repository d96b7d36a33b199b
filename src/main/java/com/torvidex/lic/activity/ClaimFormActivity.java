/*
 * Fetches the claim forms in the background and lists them. onCreate sets up the RecyclerView and,
 * when online, starts GetFormsAsync, whose onPostExecute parses the SOAP reply into formsList and
 * refreshes FormsAdapter. RecyclerTouchListener watches touches on the list and reports a tapped
 * row to onClick, which passes that Forms object to FormsDetailsActivity. A progress dialog blocks
 * the screen from the start of the request until parsing ends, whether or not parsing succeeds.
 */
package com.torvidex.lic.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.torvidex.lic.R;
import com.torvidex.lic.adapters.FormsAdapter;
import com.torvidex.lic.jsonparser.SoapParserActivity;
import com.torvidex.lic.utils.ClickListener;
import com.torvidex.lic.utils.Forms;
import com.torvidex.lic.utils.Internet;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Lists the claim forms from LIC_GetForms. A tap on a row opens FormsDetailsActivity with that
 * form under the FormPath_key string.
 */
public class ClaimFormActivity extends Activity implements ClickListener {

    private RecyclerView recyclerForms;
    private ArrayList<Forms> formsList = new ArrayList<>();
    /**
     * Kept as a field so onPostExecute can refresh it after filling formsList, the list it was
     * built with.
     */
    private FormsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_claim_form);

        recyclerForms = (RecyclerView) findViewById(R.id.recyclerForms);
        recyclerForms.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FormsAdapter(this, formsList);
        recyclerForms.setAdapter(adapter);
        // FormsAdapter's rows have no listeners: taps reach onClick below through this.
        recyclerForms.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerForms, this));

        // Offline, no request is made and the list stays empty.
        if (Internet.isAvailable(ClaimFormActivity.this)) {
            new GetFormsAsync().execute();
        } else {
            Toast.makeText(ClaimFormActivity.this, R.string.No_internet, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view, int position) {
        // A tapped row that is being removed or is not yet laid out has no adapter position, and
        // indexing formsList with it would throw.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        Intent intent = new Intent(ClaimFormActivity.this, FormsDetailsActivity.class);
        // The receiving screen must read the form back under this same FormPath_key string.
        intent.putExtra(getString(R.string.FormPath_key), formsList.get(position));
        startActivity(intent);
    }

    @Override
    public void onLongClick(View view, int position) {
    }

    /**
     * Turns a tap or a long press on a row of the list into a ClickListener call with the row's
     * adapter position.
     */
    private static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        /**
         * Classifies the raw touch events; its single-tap result decides when
         * onInterceptTouchEvent reports a click.
         */
        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        RecyclerTouchListener(Context context, final RecyclerView recyclerView,
                              final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes the detector report the finger lifting after a tap,
                    // which is what triggers onClick; down and scroll events return false, so a
                    // drag never counts as a tap.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The row under the press point when the long press is recognised; a press
                    // between rows finds none and is ignored.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null) {
                        clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // The detector is fed only events that land on a row, and a click fires when it
            // reports a completed tap.
            if (child != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Never intercepts, so the RecyclerView still scrolls and the rows still receive their
            // own touches.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    /**
     * Fetches the forms ({"response":{"Status", "data":[{Title, Path}]}}) and fills the list.
     */
    private class GetFormsAsync extends AsyncTask<Void, Void, Void> {

        /**
         * Written on the background thread in doInBackground and read on the main thread in
         * onPostExecute.
         */
        SoapPrimitive primitive;
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(ClaimFormActivity.this, AlertDialog.THEME_HOLO_DARK);
            dialog.setMessage("Loading...");
            // Not cancelable, so the user cannot dismiss it; only the finally block in
            // onPostExecute closes it.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            ArrayList<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();
            // Runs off the main thread; the empty parameter list means LIC_GetForms is called with
            // no arguments.
            primitive = new SoapParserActivity().call("LIC_GetForms", false, paramsList);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                JSONObject jObj = new JSONObject(primitive.toString()).getJSONObject("response");
                // Status is compared ignoring case; any other value shows the no-forms toast and
                // leaves the list as it was.
                if (jObj.getString("Status").equalsIgnoreCase("Success")) {
                    JSONArray data = jObj.getJSONArray("data");
                    // Cleared only after a successful status, so a reply with another status keeps
                    // earlier rows.
                    formsList.clear();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject form = data.getJSONObject(i);
                        // getString throws on a missing Title or Path, which jumps to the catch
                        // before the adapter is notified.
                        formsList.add(new Forms(form.getString("Title"), form.getString("Path")));
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(ClaimFormActivity.this, R.string.forms_none, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                // A missing answer, bad JSON or a missing key ends here.
                Toast.makeText(ClaimFormActivity.this, R.string.req_issue, Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
            } finally {
                // Runs on success and failure alike, so the blocking dialog is closed either way.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    }
}
