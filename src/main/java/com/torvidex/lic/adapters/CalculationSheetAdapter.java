/*
 * Shows a calculation sheet as a list: for each CalculationSheet entry it inflates item_calc_sheet
 * and fills ten labels covering bill number and date, category, sub-category, particulars, charge
 * description, bill, payable and deduction amounts, and deduction reason. Every field follows the
 * same rule: the stored text is shown unless it is empty or the word "null" in any letter case, in
 * which case "N/A" is shown. The list passed to the constructor is kept and read directly by
 * getCount, getItem and getView.
 */
package com.torvidex.lic.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torvidex.lic.R;
import com.torvidex.lic.utils.CalculationSheet;

import java.util.List;

public class CalculationSheetAdapter extends ArrayAdapter<CalculationSheet> {

    private Context context;
    /**
     * getCount and getView read this reference directly, so they see any later edits the caller
     * makes to the list.
     */
    List<CalculationSheet> data;

    public CalculationSheetAdapter(Context context, int viewRes, List<CalculationSheet> data) {
        super(context, viewRes, data);
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CalculationSheet getItem(int arg0) {
        return data.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Stays null only if inflation throws, and in that case null is returned.
        View v = null;

        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call and convertView is never reused, so each row
            // starts from the layout's defaults.
            v = inflater.inflate(R.layout.item_calc_sheet, parent, false);

            TextView BillNoTxt = (TextView) v.findViewById(R.id.BillNoTxt);
            TextView BillDateTxt = (TextView) v.findViewById(R.id.BillDateTxt);
            TextView CategoryTxt = (TextView) v.findViewById(R.id.CategoryTxt);
            TextView SubCategoryTxt = (TextView) v.findViewById(R.id.SubCategoryTxt);
            TextView BillParticularsTxt = (TextView) v.findViewById(R.id.BillParticularsTxt);
            TextView ChargeDescTxt = (TextView) v.findViewById(R.id.ChargeDescTxt);
            TextView BillAmountTxt = (TextView) v.findViewById(R.id.BillAmountTxt);
            TextView PayableAmountTxt = (TextView) v.findViewById(R.id.PayableAmountTxt);
            TextView DeductionAmountTxt = (TextView) v.findViewById(R.id.DeductionAmountTxt);
            TextView DeductionReasonTxt = (TextView) v.findViewById(R.id.DeductionReasonTxt);


            // A value of "NULL", "Null" or "" shows "N/A", while "12" is shown as is. A getter
            // returning Java null throws here instead, and the catch below absorbs it.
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

            if (!data.get(position).getCategoryTxt().equalsIgnoreCase("null") && !data.get(position).getCategoryTxt().equalsIgnoreCase("")) {
                CategoryTxt.setText(data.get(position).getCategoryTxt());
            } else {
                CategoryTxt.setText("N/A");
            }

            if (!data.get(position).getSubCategoryTxt().equalsIgnoreCase("null") && !data.get(position).getSubCategoryTxt().equalsIgnoreCase("")) {
                SubCategoryTxt.setText(data.get(position).getSubCategoryTxt());
            } else {
                SubCategoryTxt.setText("N/A");
            }

            if (!data.get(position).getBillParticularsTxt().equalsIgnoreCase("null") && !data.get(position).getBillParticularsTxt().equalsIgnoreCase("")) {
                BillParticularsTxt.setText(data.get(position).getBillParticularsTxt());
            } else {
                BillParticularsTxt.setText("N/A");
            }

            if (!data.get(position).getChargeDescTxt().equalsIgnoreCase("null") && !data.get(position).getChargeDescTxt().equalsIgnoreCase("")) {
                ChargeDescTxt.setText(data.get(position).getChargeDescTxt());
            } else {
                ChargeDescTxt.setText("N/A");
            }

            // Amounts are shown as the raw strings from the model, with no number parsing,
            // rounding or currency added.
            if (!data.get(position).getBillAmountTxt().equalsIgnoreCase("null") && !data.get(position).getBillAmountTxt().equalsIgnoreCase("")) {
                BillAmountTxt.setText(data.get(position).getBillAmountTxt());
            } else {
                BillAmountTxt.setText("N/A");
            }

            if (!data.get(position).getPayableAmountTxt().equalsIgnoreCase("null") && !data.get(position).getPayableAmountTxt().equalsIgnoreCase("")) {
                PayableAmountTxt.setText(data.get(position).getPayableAmountTxt());
            } else {
                PayableAmountTxt.setText("N/A");
            }

            // The deduction amount and reason are checked separately, so one can show "N/A" while
            // the other shows a value.
            if (!data.get(position).getDeductionAmountTxt().equalsIgnoreCase("null") && !data.get(position).getDeductionAmountTxt().equalsIgnoreCase("")) {
                DeductionAmountTxt.setText(data.get(position).getDeductionAmountTxt());
            } else {
                DeductionAmountTxt.setText("N/A");
            }

            if (!data.get(position).getDeductionReasonTxt().equalsIgnoreCase("null") && !data.get(position).getDeductionReasonTxt().equalsIgnoreCase("")) {
                DeductionReasonTxt.setText(data.get(position).getDeductionReasonTxt());
            } else {
                DeductionReasonTxt.setText("N/A");
            }


        } catch (Exception e) {
            // A failure is only logged. The row is still returned with the labels set before the
            // exception, and the rest keep their layout defaults.
            e.printStackTrace();
        }
        return v;
    }
}
