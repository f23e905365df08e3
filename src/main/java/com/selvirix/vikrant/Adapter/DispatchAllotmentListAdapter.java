/*
 * Binds dispatch entries to cards that show the order number, dispatch date and total quantity.
 * Each bind fills the card for a position and installs a click listener on it. That listener later
 * reads the entry at the same position from the list and starts DispatchAllotmentDetails with
 * three extras. The details screen depends on the keys dispatch_entry_id, order_id and total_qty
 * matching what it reads.
 */
package com.selvirix.vikrant.Adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.selvirix.vikrant.Activity.DispatchAllotmentDetails;
import com.selvirix.vikrant.Model.DispatchAllotmentList;
import com.selvirix.vikrant.R;

import java.util.List;

/**
 * Shows dispatch entries as tappable cards. Tapping a card opens DispatchAllotmentDetails for that
 * entry.
 */
public class DispatchAllotmentListAdapter extends RecyclerView.Adapter<DispatchAllotmentListAdapter.ViewHolder>
{
    private Context context;
    /**
     * Holds whichever entry was bound last, and each bind overwrites it.
     */
    private DispatchAllotmentList model;
    private List<DispatchAllotmentList> list;

    public DispatchAllotmentListAdapter(Context context, List<DispatchAllotmentList> list)
    {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(context).inflate(R.layout.dispatch_allotment_list_data, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position)
    {
        // Read outside the try, so a bad position throws instead of being logged.
        model = list.get(position);

        try
        {
            holder.order_no.setText("Order No: " + model.getOrder_no());
            holder.dispatch_date.setText("Date: " + model.getDispatch_date());
            holder.total_qty.setText("Total Quantity: " + model.getTotalqty());

            // Set on every bind, replacing the listener a recycled card had for its earlier entry,
            // so a tap goes to the position last bound to that card.
            holder.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looked up by position at click time; the details screen reads all three
                    // as strings and parses total_qty as a number.
                    DispatchAllotmentList item = list.get(position);
                    // Started from the context given to the constructor.
                    Intent intent = new Intent(context, DispatchAllotmentDetails.class);
                    intent.putExtra("dispatch_entry_id", item.getDispatch_entry_id());
                    // The order number is sent under the key order_id, not order_no.
                    intent.putExtra("order_id", item.getOrder_no());
                    intent.putExtra("total_qty", item.getTotalqty());
                    context.startActivity(intent);
                }
            });
        }
        catch (Exception e)
        {
            Log.e("Errror", e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView order_no, dispatch_date, total_qty;
        CardView card_view;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            order_no = itemView.findViewById(R.id.order_no);
            dispatch_date = itemView.findViewById(R.id.dispatch_date);
            total_qty = itemView.findViewById(R.id.total_qty);
            // The whole card is the click target, not just one of its text views.
            card_view = itemView.findViewById(R.id.card_view);
        }
    }
}
