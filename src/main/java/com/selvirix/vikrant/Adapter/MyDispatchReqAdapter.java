/*
 * Lists dispatch requests as cards, each with date, vehicle, bilty, driver, order and amount
 * details and a coloured status, and opens the request details screen on tap. RecyclerView
 * inflates each card once through onCreateViewHolder, where the ViewHolder looks up its views. It
 * then calls onBindViewHolder for each position to fill them from the list entry. getItemCount and
 * the tap handler read the list passed to the constructor, which the adapter keeps rather than
 * copies.
 */
package com.selvirix.vikrant.Adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.selvirix.vikrant.Activity.MyDispatchRequestDetails;
import com.selvirix.vikrant.Model.MyDispatchReqModel;
import com.selvirix.vikrant.R;

import java.util.List;

public class MyDispatchReqAdapter extends RecyclerView.Adapter<MyDispatchReqAdapter.ViewHolder>
{
    private Context context;
    /**
     * Overwritten with the entry for each position as it is bound; it carries no state between
     * rows.
     */
    private MyDispatchReqModel model;
    private List<MyDispatchReqModel> list;

    public MyDispatchReqAdapter(Context context, List<MyDispatchReqModel> list)
    {
        this.context = context;
        this.list = list;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // The row layout is inflated without attaching, since RecyclerView places it in the
        // parent.
        View v= LayoutInflater.from(context).inflate(R.layout.my_dispatchreq_design,parent,false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder,final int position)
    {
        model=list.get(position);

        // The whole bind is guarded: an exception is logged under the tag "Error" and the row
        // keeps only the fields set before it.
        try
        {
            // String concatenation turns a null value into the text "null", so a missing field
            // shows that word after its label rather than a blank line.
            holder.dispatch_req_date.setText("Date: "+model.getDispatch_req_date());
            holder.vehicle_no.setText("Vehicle No: "+model.getVehicle_no());
            holder.bilty_no.setText("Bilty No: "+model.getBilty_no());
            holder.driver_name.setText("Driver Name: "+model.getDriver_name());
            holder.driver_no.setText("Driver No: "+model.getDriver_no());
            holder.order_id.setText("Order No: "+model.getOrder_id());
            holder.total_amt.setText("Total Amt: "+model.getTotal_amt());


            String text="";
            // Four statuses get a colour, matched ignoring case. Two shades of green tell Approved
            // (#008000) apart from Dispatched (#00b300), orange marks pending and red marks
            // rejected. Any other status, or none, leaves text empty and clears the line.
            if("Approved".equalsIgnoreCase(model.getStatus()))
            {
                text = "Status: <font color='#008000'>" + model.getStatus() + "</font>";
            }
            else if("Pending for approval".equalsIgnoreCase(model.getStatus()))
            {
                text = "Status: <font color='#FFA500'>" + model.getStatus() + "</font>";
            }
            else if("Rejected".equalsIgnoreCase(model.getStatus()))
            {
                text = "Status: <font color='red'>" + model.getStatus() + "</font>";
            }
            else if("Dispatched".equalsIgnoreCase(model.getStatus()))
            {
                text = "Status: <font color='#00b300'>" + model.getStatus() + "</font>";
            }

            // For example, a status of "DISPATCHED" matches the Dispatched branch and is drawn in
            // #00b300 with its own capitals kept, because the inserted text is model.getStatus()
            // and not the literal.
            holder.status.setText(Html.fromHtml(text), TextView.BufferType.SPANNABLE);

            // The request id is set with no label, unlike the other fields.
            holder.dispatch_req_id.setText(model.getDispatch_req_id());

             holder.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both ids are read from the list at click time and sent as the extras
                    // "dispatch_req_id" and "order_id".
                    Intent intent=new Intent(context, MyDispatchRequestDetails.class);
                    intent.putExtra("dispatch_req_id",list.get(position).getDispatch_req_id());
                    intent.putExtra("order_id",list.get(position).getOrder_id());
                    context.startActivity(intent);
                }
            });

        }

        catch (Exception e)
        {
            Log.e("Error",e.getMessage());
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {

        TextView dispatch_req_id,dispatch_req_date,order_id,vehicle_no,bilty_no,driver_name,driver_no,total_amt,status;
        CardView card_view;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            dispatch_req_id=itemView.findViewById(R.id.dispatch_req_id);
            dispatch_req_date=itemView.findViewById(R.id.dispatch_req_date);
            order_id=itemView.findViewById(R.id.order_id);
            vehicle_no=itemView.findViewById(R.id.vehicle_no);
            bilty_no=itemView.findViewById(R.id.bilty_no);
            card_view=itemView.findViewById(R.id.card_view);
            driver_name=itemView.findViewById(R.id.driver_name);
            driver_no=itemView.findViewById(R.id.driver_no);
            total_amt=itemView.findViewById(R.id.total_amt);
            status=itemView.findViewById(R.id.status);
        }
    }

}
