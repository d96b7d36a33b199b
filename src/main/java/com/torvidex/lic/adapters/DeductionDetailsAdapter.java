/*
 * Lists deduction entries: each row, inflated from item_deduction_details, shows bill number, bill
 * date, amount and remarks. Any value that is empty or reads "null" in any letter case is replaced
 * by "N/A". The constructor's list is kept and used directly for counting and binding.
 */
package com.torvidex.lic.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torvidex.lic.R;
import com.torvidex.lic.utils.DeductionDetails;

import java.util.List;

public class DeductionDetailsAdapter extends ArrayAdapter<DeductionDetails> {

    private Context context;
    /**
     * Shared with ArrayAdapter and read directly by getCount, getItem and getView.
     */
    List<DeductionDetails> data;

    public DeductionDetailsAdapter(Context context, int viewRes, List<DeductionDetails> data) {
        super(context, viewRes, data);
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public DeductionDetails getItem(int arg0) {
        return data.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return 1;
    }

    @Override
    public View getView(final int position, View customView, ViewGroup viewGroup) {
        // Stays null only if inflation fails, and is then returned as null.
        View v = null;

        try {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated anew on each call, without reusing customView.
            v = inflater.inflate(R.layout.item_deduction_details, viewGroup, false);

            TextView BillNoTxt = (TextView) v.findViewById(R.id.BillNoTxt);
            TextView BillDateTxt = (TextView) v.findViewById(R.id.BillDateTxt);
            TextView AmountTxt = (TextView) v.findViewById(R.id.AmountTxt);
            TextView RemarksTxt = (TextView) v.findViewById(R.id.RemarksTxt);


            // For example, a bill number of "NULL" shows "N/A", while "B-17" is shown unchanged.
            if (!data.get(position).getBillNoTxt().equalsIgnoreCase("null") && !data.get(position).getBillNoTxt().equalsIgnoreCase("")) {
                BillNoTxt.setText(data.get(position).getBillNoTxt());
            } else {
                BillNoTxt.setText("N/A");
            }

            if (!data.get(position).getBillDateTxt().equalsIgnoreCase("null") && !data.get(position).getBillDateTxt().equalsIgnoreCase("")) {
                BillDateTxt.setText(data.get(position).getBillDateTxt());
            } else {
                BillDateTxt.setText("N/A");
            }

            // The amount is shown as the raw string, with no number parsing or formatting.
            if (!data.get(position).getAmountTxt().equalsIgnoreCase("null") && !data.get(position).getAmountTxt().equalsIgnoreCase("")) {
                AmountTxt.setText(data.get(position).getAmountTxt());
            } else {
                AmountTxt.setText("N/A");
            }

            if (!data.get(position).getRemarksTxt().equalsIgnoreCase("null") && !data.get(position).getRemarksTxt().equalsIgnoreCase("")) {
                RemarksTxt.setText(data.get(position).getRemarksTxt());
            } else {
                RemarksTxt.setText("N/A");
            }

        } catch (Exception e) {
            // Errors, such as a getter returning Java null, are only logged; the row keeps
            // whatever labels were set before the failure.
            e.printStackTrace();
        }
        return v;
    }
}
