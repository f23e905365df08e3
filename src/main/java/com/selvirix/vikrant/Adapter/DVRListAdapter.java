/*
 * Binds a list of DVR entries to rows of the dvr_list_data layout, one row per list element.
 * RecyclerView calls onCreateViewHolder to inflate a row and find its four text views once, then
 * onBindViewHolder to fill them from the entry at a position. getItemCount reports the list size,
 * so the list passed in is the only source of rows.
 */
package com.selvirix.vikrant.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selvirix.vikrant.Model.DVRListModel;
import com.selvirix.vikrant.R;

import java.util.List;

/**
 * Shows DVR entries as read-only rows, with no click handling.
 */
public class DVRListAdapter extends RecyclerView.Adapter<DVRListAdapter.ViewHolder>
{
    private Context context;
    private DVRListModel model;
    private List<DVRListModel> list;

    /**
     * Keeps a reference to the caller's list, so later changes to it show only after the caller
     * notifies the adapter.
     */
    public DVRListAdapter(Context context, List<DVRListModel> list)
    {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Inflated against the parent with attachToRoot false, so the row gets the parent's layout
        // params but RecyclerView attaches it itself.
        View v = LayoutInflater.from(context).inflate(R.layout.dvr_list_data, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position)
    {
        // Written into a field shared by every bind; only the value from the current call is read
        // below.
        model = list.get(position);

        try
        {
            // Date, address and remark get a label prefix, while the firm name is shown bare. A
            // null value shows as the prefix followed by "null".
            holder.created_on.setText("Date: " + model.getCreated_on());
            holder.firmname.setText(model.getFirmname());
            holder.address.setText("Address: " + model.getAddress());
            holder.remark.setText("Remark: " + model.getRemark());
        }
        catch (Exception e)
        {
            // A failure here leaves the later fields of a recycled row showing the previous
            // entry's text.
            Log.e("Errror", e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView created_on, firmname, address, remark;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            // Found once per holder, so binding does no view searches.
            created_on = itemView.findViewById(R.id.created_on);
            firmname = itemView.findViewById(R.id.firmname);
            address = itemView.findViewById(R.id.address);
            remark = itemView.findViewById(R.id.remark);
        }
    }
}
