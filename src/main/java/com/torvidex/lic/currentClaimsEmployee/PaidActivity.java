package com.torvidex.lic.currentClaimsEmployee;

import android.widget.TextView;

import com.torvidex.lic.R;
import com.torvidex.lic.network_hospital.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the claim's paid summary, passed in as a JSON object: claim number, patient, claim type,
 * and the claimed, paid and deducted totals.
 */
public class PaidActivity extends ClaimSectionActivity {

    @Override
    int layout() {
        return R.layout.activity_paid;
    }

    /**
     * Each field shows its text, or "N/A" when it is absent, empty or the text "null".
     */
    @Override
    void show(String json) throws JSONException {
        JSONObject paid = new JSONObject(json);
        setField(R.id.CCNNumberTxt, paid, "CCNNumber");
        setField(R.id.PatientNameTxt, paid, "PatientName");
        setField(R.id.ClaimTypeTxt, paid, "ClaimType");
        setField(R.id.ClaimedAmountTxt, paid, "ClaimedAmount");
        setField(R.id.PaidAmountTxt, paid, "PaidAmount");
        setField(R.id.DeductionAmountTxt, paid, "DeductionAmount");
    }

    private void setField(int id, JSONObject paid, String key) {
        ((TextView) findViewById(id)).setText(Util.checkString(paid.optString(key)));
    }
}
