/*
 * Binds fabricator records to rows showing name, contact number, address and dealer, one row per
 * list element. RecyclerView inflates fabricator_list_data and finds the four text views once per
 * holder. Each bind then copies the record at that position into them. getItemCount reads the
 * caller's list, which the adapter keeps by reference.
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

import com.selvirix.vikrant.Model.FabricatorListModel;
import com.selvirix.vikrant.R;

import java.util.List;

/**
 * Shows the fabricators of one zone as read-only rows, with no click handling.
 */
public class FabricatorListAdapter extends RecyclerView.Adapter<FabricatorListAdapter.ViewHolder>
{
    private Context context;
    /**
     * Overwritten on every bind, so it carries no state from one call to the next.
     */
    private FabricatorListModel model;
    private List<FabricatorListModel> list;

    public FabricatorListAdapter(Context context, List<FabricatorListModel> list)
    {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(context).inflate(R.layout.fabricator_list_data, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position)
    {
        // Fetched before the try, so a position outside the list throws instead of being logged.
        model = list.get(position);

        try
        {
            holder.name.setText(model.getName());
            // Contact number, address and dealer carry label prefixes, while the name is shown
            // bare. A null field shows as the prefix followed by "null".
            holder.contact_no.setText("Contact No: " + model.getContact_no());
            holder.address.setText("Address: " + model.getAddress());
            holder.dealer.setText("Dealer: " + model.getDealer());
        }
        catch (Exception e)
        {
            // Only the exception's message is logged, not its stack trace.
            Log.e("Errror", e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView name, contact_no, address, dealer;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.name);
            contact_no = itemView.findViewById(R.id.contact_no);
            address = itemView.findViewById(R.id.address);
            dealer = itemView.findViewById(R.id.dealer);
        }
    }
}
