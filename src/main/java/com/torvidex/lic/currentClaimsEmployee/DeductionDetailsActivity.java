/*
 * Turns the JSON array passed to it into DeductionDetails rows and shows them through
 * DeductionDetailsAdapter in a ListView.
 */
package com.torvidex.lic.currentClaimsEmployee;

import android.widget.ListView;

import com.torvidex.lic.R;
import com.torvidex.lic.adapters.DeductionDetailsAdapter;
import com.torvidex.lic.utils.DeductionDetails;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the claim's deductions, passed in as a JSON array.
 */
public class DeductionDetailsActivity extends ClaimSectionActivity {

    @Override
    int layout() {
        return R.layout.activity_deduction_details;
    }

    /**
     * Builds one DeductionDetails per array element; an absent key shows blank.
     */
    @Override
    void show(String json) throws JSONException {
        // Text that is not a JSON array throws here and reaches the catch in
        // ClaimSectionActivity.onCreate, so no adapter is set and the list stays empty.
        JSONArray rows = new JSONArray(json);
        List<DeductionDetails> dataList = new ArrayList<DeductionDetails>();
        for (int i = 0; i < rows.length(); i++) {
            // An element that is not an object throws too; because the adapter is set only after
            // the loop, an array of two objects followed by a number shows no rows at all.
            JSONObject object = rows.getJSONObject(i);
            DeductionDetails deduction = new DeductionDetails();
            deduction.setBillNoTxt(object.optString("BillNo"));
            deduction.setBillDateTxt(object.optString("BillDate"));
            deduction.setAmountTxt(object.optString("Amount"));
            deduction.setRemarksTxt(object.optString("Remarks"));
            dataList.add(deduction);
        }
        ((ListView) findViewById(R.id.listdata)).setAdapter(
                new DeductionDetailsAdapter(this, R.id.recordTxt, dataList));
    }
}
