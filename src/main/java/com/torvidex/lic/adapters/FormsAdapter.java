/*
 * Shows a list of form titles in a RecyclerView: each row_forms_item row shows the title of the
 * Forms item at its position.
 */
package com.torvidex.lic.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvidex.lic.R;
import com.torvidex.lic.utils.Forms;

import java.util.ArrayList;

public class FormsAdapter extends RecyclerView.Adapter<FormsAdapter.MyViewHolder> {

    private Context context;
    /**
     * The empty list is replaced by the constructor's list. The adapter holds the caller's list
     * itself, not a copy.
     */
    ArrayList<Forms> data = new ArrayList<>();
    private LayoutInflater inflater;

    public FormsAdapter(Context context, ArrayList<Forms> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = items;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        Forms current = data.get(position);

        holder.tvForms.setText(current.getTitle());

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Inflated against parent without attaching it, so the layout's parameters apply and
     * RecyclerView adds the view itself.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_forms_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);

        return holder;
    }

    /**
     * Finds tvForms once per inflated row, so each bind only sets its text.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvForms;

        public MyViewHolder(View itemView) {
            super(itemView);

            tvForms = (TextView) itemView.findViewById(R.id.tvForms);
        }
    }
}
