/*
 * Feeds a RecyclerView with branch contacts: each row, inflated from row_branches_item, shows a
 * branch's contact person, office address and mobile number, with the email slot fixed to "N/A".
 * Tapping a row's map label opens that branch's coordinates through an ACTION_VIEW intent built
 * from a map query URL.
 */
package com.torvidex.lic.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvidex.lic.R;
import com.torvidex.lic.utils.BranchesModel;

import java.util.ArrayList;

public class BranchAdapter extends RecyclerView.Adapter<BranchAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * The empty starting list is replaced by the constructor's argument, so the adapter shares the
     * caller's list and its size drives getItemCount.
     */
    private ArrayList<BranchesModel> branchesList = new ArrayList<>();

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvPersonName;
        private TextView tvBranchAddress;
        private TextView tvContactNo;
        private TextView tvEmail;
        private TextView tvShowMap;

        /**
         * Looks up the five row views once, so binding does not search the view hierarchy again.
         */
        public MyViewHolder(View view) {
            super(view);

            tvPersonName = (TextView) view.findViewById(R.id.tvPersonName);
            tvBranchAddress = (TextView) view.findViewById(R.id.tvBranchAddress);
            tvContactNo = (TextView) view.findViewById(R.id.tvContactNo);
            tvEmail = (TextView) view.findViewById(R.id.tvEmail);
            tvShowMap = (TextView) view.findViewById(R.id.tvShowMap);
        }
    }

    public BranchAdapter(Context c, ArrayList<BranchesModel> branchesList) {
        mContext = c;
        this.branchesList = branchesList;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = inflater.inflate(R.layout.row_branches_item, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        final BranchesModel branch = branchesList.get(position);

        holder.tvPersonName.setText(branch.getContactPerson());
        holder.tvBranchAddress.setText(branch.getOfficeAddress());
        holder.tvContactNo.setText(branch.getContactMobile());
        // The model's email is never read; every row shows "N/A".
        holder.tvEmail.setText("N/A");
        holder.tvShowMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The coordinates are joined as "lat,long"; a branch at 19.07 and 72.87 gives a
                // query ending in loc:19.07,72.87. branch is final so the listener keeps its own
                // row's model.
                String uri = "http://maps.google.com/maps?q=loc:" + branch.getLatitude() + ","
                        + branch.getLongitude();
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                // Started from the context given to the constructor; whichever app handles the URL
                // opens it.
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {

        return branchesList.size();
    }
}
