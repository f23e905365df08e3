/*
 * Binds gift records to rows of the gift_list_data layout, showing each gift's id with a label and
 * its name bare. Holders find the two text views once. Each bind copies the record at a position
 * into them, and getItemCount follows the caller's list by reference.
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

import com.selvirix.vikrant.Model.GiftListModel;
import com.selvirix.vikrant.R;

import java.util.List;

/**
 * Shows the gifts as read-only rows, with no click handling.
 */
public class GiftListAdapter extends RecyclerView.Adapter<GiftListAdapter.ViewHolder>
{
    private Context context;
    /**
     * Set again on each bind and never read across calls.
     */
    private GiftListModel model;
    private List<GiftListModel> list;

    public GiftListAdapter(Context context, List<GiftListModel> list)
    {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(context).inflate(R.layout.gift_list_data, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position)
    {
        model = list.get(position);

        try
        {
            // The id is joined as text, so a null id reads "Gift Id: null".
            holder.gift_id.setText("Gift Id: " + model.getId());
            holder.name.setText(model.getName());
        }
        catch (Exception e)
        {
            // A failed bind leaves a recycled row showing its previous gift.
            Log.e("Errror", e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView gift_id, name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            gift_id = itemView.findViewById(R.id.gift_id);
            name = itemView.findViewById(R.id.name);
        }
    }
}
