/*
 * Binds HospitalModel items to row views in a RecyclerView and opens a maps view for rows that
 * have coordinates. onCreateViewHolder inflates a row, and the ViewHolder looks up its text views
 * once. onBindViewHolder then fills those views from the list entry at the given position.
 */
package com.torvidex.lic.network_hospital;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvidex.lic.R;

import java.util.ArrayList;

public class HospitalListAdapter extends RecyclerView.Adapter<HospitalListAdapter.ViewHolder> {
	private Context mContext;
	/**
	 * The constructor overwrites this with the caller's list reference, so the adapter reads the
	 * caller's list object directly.
	 */
	private ArrayList<HospitalModel> hospitalList = new ArrayList<>();

	public HospitalListAdapter(Context mContext,ArrayList<HospitalModel> hospitalList) {
		this.mContext = mContext;
		this.hospitalList = hospitalList;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_hospitallist_item, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(HospitalListAdapter.ViewHolder holder, final int position) {

		holder.tv_hos_Name.setText(hospitalList.get(position).getHospitalName());
		holder.tv_hosType.setText(hospitalList.get(position).getHospitalType());
		holder.tv_hosAdd.setText(hospitalList.get(position).getHospitalAddress());
		holder.tv_pin.setText(hospitalList.get(position).getPinCode());
		holder.tv_email.setText(hospitalList.get(position).getEmail());
		holder.tv_tel.setText(hospitalList.get(position).getTel_no());
		holder.tv_mobile.setText(hospitalList.get(position).getContact_Mobile_No());
		// The link shows only when neither coordinate equals "N/A", ignoring case. Setting GONE in
		// the else branch matters because a recycled holder may still be VISIBLE from an earlier
		// row.
		if(!hospitalList.get(position).getLatitude().equalsIgnoreCase("N/A")&&(!hospitalList.get(position).getLongitude().equalsIgnoreCase("N/A"))){
			holder.get_direction.setVisibility(View.VISIBLE);
		}else {
			holder.get_direction.setVisibility(View.GONE);
		}
		// The listener captures the position of this bind, and each rebind replaces it with a new
		// listener.
		holder.get_direction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// For example, latitude 12.9 and longitude 77.6 give the query loc:12.9,77.6 after
				// the maps prefix, which is then opened with ACTION_VIEW by whatever app handles
				// it.
				String latlngPassed = "http://maps.google.com/maps?q=" +
						"loc:"+hospitalList.get(position).getLatitude()+","+hospitalList.get(position).getLongitude();
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(latlngPassed));
				// mContext comes from the constructor, and HospitalListActivity passes itself, so
				// the intent starts from an activity context.
				mContext.startActivity(intent);
			}
		});
	}

	@Override
	public int getItemCount() {
		return hospitalList.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		private View view;
		private TextView tv_hos_Name, tv_hosType, tv_hosAdd,tv_pin,tv_email,tv_tel,tv_mobile,get_direction,tv_distance;
		public ViewHolder(View itemView) {
			super(itemView);
			this.view = itemView;
			tv_hos_Name = (TextView) view.findViewById(R.id.tv_hosName);
			tv_hosType = (TextView)view.findViewById(R.id.tv_hosType);
			tv_hosAdd = (TextView)view.findViewById(R.id.tv_hosAdd);
			tv_pin = (TextView)view.findViewById(R.id.tv_pin);
			tv_email = (TextView)view.findViewById(R.id.tv_email);
			tv_tel = (TextView)view.findViewById(R.id.tv_tel);
			tv_mobile = (TextView)view.findViewById(R.id.tv_mobile);
			get_direction = (TextView)view.findViewById(R.id.get_direction);
			tv_distance = (TextView)view.findViewById(R.id.tv_distance);
		}

	}
}
