/*
 * Fills a list of dispatch detail rows, one per item, with its id, size, thickness, rate,
 * quantity, length and dispatch quantity. RecyclerView inflates a row through onCreateViewHolder,
 * and the ViewHolder finds its seven text views once. onBindViewHolder then copies the entry at
 * each position into those views. Rows have no click handling; the adapter only displays the list
 * it was given.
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

import com.selvirix.vikrant.Model.MyDispatchRequestDetailsModel;
import com.selvirix.vikrant.R;

import java.util.List;

public class MyDispatchRequestDetailsAdapter extends RecyclerView.Adapter<MyDispatchRequestDetailsAdapter.ViewHolder>
{
    private Context context;
    /**
     * Reassigned on every bind to the entry at that position.
     */
    private MyDispatchRequestDetailsModel model;
    private List<MyDispatchRequestDetailsModel> list;

    public MyDispatchRequestDetailsAdapter(Context context, List<MyDispatchRequestDetailsModel> list)
    {
        this.context = context;
        this.list = list;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View v= LayoutInflater.from(context).inflate(R.layout.mydispatchrequestdetail_data,parent,false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder,final int position)
    {
        model=list.get(position);

        // An exception during binding is logged and ignored, leaving the row with only the fields
        // set up to that point.
        try
        {
            // Values are set as they come, with no label text added here.
            holder.dispatch_detail_id.setText(model.getDispatch_detail_id());
            holder.size.setText(model.getSize());
            holder.thickness.setText(model.getThickness());
            holder.rate.setText(model.getRate());

            holder.quantity.setText(model.getQuantity());
            holder.length.setText(model.getLength());
            holder.dispatch_quantity.setText(model.getDispatch_quantity());

        }

        catch (Exception e)
        {
            Log.e("Errror",e.getMessage());
        }

    }

    @Override
    public int getItemCount() {
        // The count follows the list passed in, so there is one row for each entry it holds when
        // RecyclerView asks.
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {

        TextView dispatch_detail_id,size,thickness,rate,quantity,length,dispatch_quantity;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            dispatch_detail_id=itemView.findViewById(R.id.dispatch_detail_id);
            size=itemView.findViewById(R.id.size);
            thickness=itemView.findViewById(R.id.thickness);
            rate=itemView.findViewById(R.id.rate);
            quantity=itemView.findViewById(R.id.quantity);
            length=itemView.findViewById(R.id.length);
            dispatch_quantity=itemView.findViewById(R.id.dispatch_quantity);
        }
    }
}
