/*
 * Lists current claims: each row, inflated from item_claim_status, shows the claim's CCN number
 * and claim type, with "N/A" for values that are empty or read "null". The row's details button
 * opens CurrentClaimsMenuActivity and passes six fields of that claim as intent extras.
 */
package com.torvidex.lic.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvidex.lic.R;
import com.torvidex.lic.currentClaimsEmployee.CurrentClaimsMenuActivity;
import com.torvidex.lic.utils.Claims;

import java.util.List;

public class CurrentClaimAdapter extends ArrayAdapter<Claims> {

	private Context context;
	List<Claims> data;

	public CurrentClaimAdapter(Context applicationContext, int viewRes, List<Claims> data) {
		super(applicationContext, viewRes, data);
		context = applicationContext;
		this.data = data;
	}

	@Override
	public int getCount() {

        return data.size();
    }

	@Override
	public Claims getItem(int arg0) {
		return data.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 1;
	}

	@Override
	public View getView(final int position, View customView, ViewGroup viewGroup) {
		View v = null;

		try {

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A fresh row is inflated for every position; the recycled customView is ignored.
			v = inflater.inflate(R.layout.item_claim_status, viewGroup, false);

			TextView CCNNumberTxt = (TextView) v.findViewById(R.id.CCNNumberTxt);
			TextView ClaimTypeTxt = (TextView) v.findViewById(R.id.ClaimTypeTxt);
			ImageButton ViewDetailsBtn = (ImageButton) v.findViewById(R.id.ViewDetailsBtn);

            // "null" in any letter case, or an empty string, shows "N/A" instead.
            if (!data.get(position).getCCNNumber().equalsIgnoreCase("null") && !data.get(position).getCCNNumber().equalsIgnoreCase("")) {
                CCNNumberTxt.setText(data.get(position).getCCNNumber());
            } else {
                CCNNumberTxt.setText("N/A");
            }

            if (!data.get(position).getClaimType().equalsIgnoreCase("null") && !data.get(position).getClaimType().equalsIgnoreCase("")) {
                ClaimTypeTxt.setText(data.get(position).getClaimType());
            } else {
                ClaimTypeTxt.setText("N/A");
            }

			// Each row gets its own listener that captures position, which is why position is
			// final.
			ViewDetailsBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, CurrentClaimsMenuActivity.class);
					// The extras carry the raw model values, so a CCN shown as "N/A" is passed on
					// as its original "null" or empty text.
					intent.putExtra("PolicyNo",  data.get(position).getPolicyNumber());
					intent.putExtra("CCNumber",  data.get(position).getCCNNumber());
					intent.putExtra("MDID",  data.get(position).getMDID());
					intent.putExtra("LodgeType",  data.get(position).getClaimType());
					intent.putExtra("LodgeDate",  data.get(position).getLodgeDate());
					intent.putExtra("LodgeAmount",  data.get(position).getLodgeAmount());
					// Started from the context given to the constructor.
					context.startActivity(intent);
				}
			});
		} catch (Exception e) {
			// Any failure, such as a getter returning null, is only logged, and the partly built
			// row is still returned.
			e.printStackTrace();
		}
		return v;
	}
}
