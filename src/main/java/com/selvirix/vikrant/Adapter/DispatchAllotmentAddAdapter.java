/*
 * Shows fabricator allotments as rows of fabricator name and quantity, drawn from a list the
 * adapter shares with its caller. AddTypeList appends to that shared list and tells RecyclerView
 * about the new last position, which then runs onCreateViewHolder and onBindViewHolder for it.
 * getItemCount reads the same list, so the count and the rows stay in step.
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

import com.selvirix.vikrant.Model.DispatchAllotmentAddModel;
import com.selvirix.vikrant.R;

import java.util.List;

/**
 * Lists the fabricator allotments added so far. The list is the caller's own, so rows added here
 * are the rows the caller submits.
 */
public class DispatchAllotmentAddAdapter extends RecyclerView.Adapter<DispatchAllotmentAddAdapter.ViewHolder>
{
    private Context context;
    private List<DispatchAllotmentAddModel> list;

    public DispatchAllotmentAddAdapter(Context context, List<DispatchAllotmentAddModel> list)
    {
        this.context = context;
        this.list = list;
    }

    /**
     * Appends at the end and announces only that last slot.
     */
    public void AddTypeList(DispatchAllotmentAddModel model) {
        // The add must come before the notify. With one item already present, the new one lands at
        // index 1, and size() - 1 gives that 1.
        list.add(model);
        // Only the inserted slot is announced, so changes made to the list elsewhere need their
        // own notify call.
        notifyItemInserted(list.size() - 1);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(context).inflate(R.layout.dispatch_allotment_add_data, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position)
    {
        try
        {
            // The lookup is inside the try, so an out-of-range position is logged instead of
            // thrown.
            DispatchAllotmentAddModel model = list.get(position);
            holder.fabricator.setText(model.getFabricator_name());
            // Quantity is shown as stored text with no number check, and a null qty reads
            // "Quantity: null".
            holder.quantity.setText("Quantity: " + model.getQty());
        }
        catch (Exception e)
        {
            // A failed bind leaves the recycled row's earlier text in place.
            Log.e("Errror", e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView fabricator, quantity;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            fabricator = itemView.findViewById(R.id.fabricator);
            quantity = itemView.findViewById(R.id.quantity);
        }
    }
}
