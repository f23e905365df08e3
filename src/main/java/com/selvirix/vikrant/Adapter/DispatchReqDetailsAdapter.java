/*
 * Binds order line items to rows of the dispatch_req_details_data layout, each showing serial
 * number, category, section, product, quantity and length. The rows come from a static list that
 * every constructor call overwrites. getItemCount and onBindViewHolder of any instance read
 * whichever list was passed most recently.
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

import com.selvirix.vikrant.Model.MyOrderDetailsModel;
import com.selvirix.vikrant.R;

import java.util.List;

/**
 * Shows the line items of the order a dispatch request is placed for, as read-only rows.
 */
public class DispatchReqDetailsAdapter extends RecyclerView.Adapter<DispatchReqDetailsAdapter.ViewHolder>
{
    private Context context;
    /**
     * Static, so the screen can submit the rows shown. Each new adapter replaces it with the list
     * passed in.
     */
    public static List<MyOrderDetailsModel> list;

    public DispatchReqDetailsAdapter(Context context, List<MyOrderDetailsModel> list)
    {
        this.context = context;
        // Assigns the class-wide field, not an instance one. An older adapter still on screen now
        // reports the new list's size and rows.
        DispatchReqDetailsAdapter.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(context).inflate(R.layout.dispatch_req_details_data, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position)
    {
        try
        {
            // Read from the static list at bind time, so replacing that list between binds changes
            // what the row shows.
            MyOrderDetailsModel model = list.get(position);
            // Values are shown exactly as the model returns them, with no label prefixes, unlike
            // the other row adapters here.
            holder.sno.setText(model.getSno());
            holder.category.setText(model.getCategory());
            holder.product_section.setText(model.getProduct_section());
            holder.product.setText(model.getProduct());
            holder.quantity.setText(model.getQuantity());
            holder.length.setText(model.getLength());
        }
        catch (Exception e)
        {
            // A failure part-way through leaves the later fields of a recycled row showing the
            // previous item's values.
            Log.e("Errror", e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        // The list given to the constructor must not be null, because size() is called on it here.
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView sno, category, product_section, product, quantity, length;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            sno = itemView.findViewById(R.id.sno);
            category = itemView.findViewById(R.id.category);
            product_section = itemView.findViewById(R.id.product_section);
            product = itemView.findViewById(R.id.product);
            quantity = itemView.findViewById(R.id.quantity);
            length = itemView.findViewById(R.id.length);
        }
    }
}
