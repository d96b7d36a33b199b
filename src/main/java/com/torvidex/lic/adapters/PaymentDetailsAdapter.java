/*
 * Shows a list of Payment records, one item_payment row per entry, with the paid amount, ECS
 * transaction number and date, and the cheque payee. getCount, getItem and getView all read the
 * list kept in data, which is the same list object given to the constructor. In each field, an
 * empty value or the text "null" is shown as N/A.
 */
package com.torvidex.lic.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torvidex.lic.R;
import com.torvidex.lic.utils.Payment;

import java.util.List;

public class PaymentDetailsAdapter extends ArrayAdapter<Payment> {

	private Context context;
	List<Payment> data;
	public PaymentDetailsAdapter(Context context, int resource,
			List<Payment> objects) {
		super(context,resource,objects);
		this.context = context;
		// The overrides below read this field, so rows follow whatever the caller's list holds
		// when the list is next drawn.
		this.data = objects;
	}

	@Override
	public int getCount() {
		return data.size();

	}

	@Override
	public Payment getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is never reused. If any getter
		// returns null, equalsIgnoreCase throws and the catch only logs it. The row is then
		// returned with the remaining fields unset, or as null if inflating failed.
		View row = null;
		try {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		row = inflater.inflate(R.layout.item_payment, parent,false);
		TextView PaidAmountTxt = (TextView)row.findViewById(R.id.PaidAmountTxt);
		TextView ECSTranNoTxt = (TextView)row.findViewById(R.id.ECSTranNoTxt);
		TextView ECSTranDateTxt = (TextView)row.findViewById(R.id.ECSTranDateTxt);
		TextView ChequeInFavourofTxt = (TextView) row.findViewById(R.id.ChequeInFavourofTxt);
		
		// The comparison ignores case, so "NULL", "null" and "" all show N/A, while "0" is shown
		// as it is.
		if(data.get(position).getPaidAmount().equalsIgnoreCase("null") || data.get(position).getPaidAmount().equalsIgnoreCase(""))
		{
			PaidAmountTxt.setText("N/A");
		}
		else
		{
			PaidAmountTxt.setText(data.get(position).getPaidAmount());
		}
		
		if(data.get(position).getECSTranNo().equalsIgnoreCase("null") || data.get(position).getECSTranNo().equalsIgnoreCase(""))
		{
			ECSTranNoTxt.setText("N/A");
		}
		else
		{
			ECSTranNoTxt.setText(data.get(position).getECSTranNo());
		}
		
		if(data.get(position).getECSTranDate().equalsIgnoreCase("null") || data.get(position).getECSTranDate().equalsIgnoreCase(""))
		{
			ECSTranDateTxt.setText("N/A");
		}
		else
		{
			ECSTranDateTxt.setText(data.get(position).getECSTranDate());
		}

		if(data.get(position).getInfavourof().equalsIgnoreCase("null") || data.get(position).getInfavourof().equalsIgnoreCase(""))
		{
			ChequeInFavourofTxt.setText("N/A");
		}
		else
		{
			ChequeInFavourofTxt.setText(data.get(position).getInfavourof());
		}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return row;
	}
}
