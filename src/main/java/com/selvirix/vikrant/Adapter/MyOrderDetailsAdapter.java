/*
 * Displays the line items of one order, each with category, section, product, quantity, length and
 * serial number. onCreateViewHolder inflates a row, and the ViewHolder looks up its text views
 * once. onBindViewHolder then copies the entry at each position into them. Rows respond to no
 * taps.
 */
package com.selvirix.vikrant.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selvirix.vikrant.Model.MyOrderDetailsModel;
import com.selvirix.vikrant.R;

import java.util.List;

public class MyOrderDetailsAdapter extends RecyclerView.Adapter<MyOrderDetailsAdapter.ViewHolder>
{
    private Context context;
    /**
     * Holds only the entry currently being bound and is replaced on every call.
     */
    private MyOrderDetailsModel model;
    private List<MyOrderDetailsModel> list;

    public MyOrderDetailsAdapter(Context context, List<MyOrderDetailsModel> list)
    {
        this.context = context;
        this.list = list;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View v= LayoutInflater.from(context).inflate(R.layout.myorders_details_data,parent,false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder,final int position)
    {
        model=list.get(position);

        // If any setter throws, the error is logged and the rest of the row is left as it was.
        try
        {
            // Each value goes in without a label; the order of these calls does not matter, since
            // each targets its own view.
            holder.category.setText(model.getCategory());
            holder.product_section.setText(model.getProduct_section());
            holder.product.setText(model.getProduct());
            holder.quantity.setText(model.getQuantity());
            holder.length.setText(model.getLength());
            holder.sno.setText(model.getSno());

        }

        catch (Exception e)
        {
            Log.e("Errror",e.getMessage());
        }

    }

    @Override
    public int getItemCount() {
        // Row count is the size of the constructor's list.
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {

        TextView product_section,product,quantity,sno,length,category;
        EditText dispatch_quantity;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            product_section=itemView.findViewById(R.id.product_section);
            product=itemView.findViewById(R.id.product);
            quantity=itemView.findViewById(R.id.quantity);
            sno=itemView.findViewById(R.id.sno);
            length=itemView.findViewById(R.id.length);
            category=itemView.findViewById(R.id.category);
        }
    }
}
