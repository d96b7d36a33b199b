/*
 * Turns the JSON array passed to it into Payment rows and shows them through PaymentDetailsAdapter
 * in a ListView.
 */
package com.torvidex.lic.currentClaimsEmployee;

import android.widget.ListView;

import com.torvidex.lic.R;
import com.torvidex.lic.adapters.PaymentDetailsAdapter;
import com.torvidex.lic.utils.Payment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the claim's payments, passed in as a JSON array.
 */
public class PaymentDetailsActivity extends ClaimSectionActivity {

    @Override
    int layout() {
        return R.layout.activity_payment_details;
    }

    /**
     * Builds one Payment per array element; an absent key shows blank.
     */
    @Override
    void show(String json) throws JSONException {
        // Text that is not a JSON array throws here and reaches the catch in
        // ClaimSectionActivity.onCreate, so no adapter is set and the list stays empty.
        JSONArray rows = new JSONArray(json);
        List<Payment> dataList = new ArrayList<Payment>();
        for (int i = 0; i < rows.length(); i++) {
            // An element that is not an object throws too; because the adapter is set only after
            // the loop, one bad element leaves the whole list empty.
            JSONObject object = rows.getJSONObject(i);
            Payment payment = new Payment();
            payment.setPaidAmount(object.optString("PaidAmount"));
            payment.setECSTranNo(object.optString("ECSTranNo"));
            payment.setECSTranDate(object.optString("ECSTranDate"));
            payment.setInfavourof(object.optString("Infavourof"));
            dataList.add(payment);
        }
        ((ListView) findViewById(R.id.listdata)).setAdapter(
                new PaymentDetailsAdapter(this, R.id.recordTxt, dataList));
    }
}
