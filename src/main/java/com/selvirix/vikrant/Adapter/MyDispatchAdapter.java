/*
 * Shows a list of order records as dispatch cards, and tapping a card opens the dispatch request
 * details screen. RecyclerView calls onCreateViewHolder to inflate a card and find its views once.
 * It then calls onBindViewHolder for each position to fill those views from the matching list
 * entry. The adapter keeps the caller's list itself, not a copy, so getItemCount and the tap
 * handler both read whatever the list holds when they run.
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

import com.selvirix.vikrant.Activity.MyDispatchReqDetails;
import com.selvirix.vikrant.Model.MyOrdersModel;
import com.selvirix.vikrant.R;

import java.util.List;

public class MyDispatchAdapter extends RecyclerView.Adapter<MyDispatchAdapter.ViewHolder>
{
    private Context context;
    /**
     * Holds the entry bound most recently; each call to onBindViewHolder overwrites it before
     * filling the row.
     */
    private MyOrdersModel model;
    private List<MyOrdersModel> list;

    public MyDispatchAdapter(Context context, List<MyOrdersModel> list)
    {
        this.context = context;
        this.list = list;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View v= LayoutInflater.from(context).inflate(R.layout.mydispatch_req_view,parent,false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder,final int position)
    {
        model=list.get(position);

        // Any exception while filling the row is logged and swallowed, so the row keeps only the
        // fields set before the failure.
        try
        {
            holder.order_date.setText("Date: "+model.getOrder_date());
            holder.payment_terms.setText("Payment Terms: "+model.getPayment_terms());
            holder.order_id.setText("Order No: "+model.getOrder_id());

            String text="";
            // Only these two statuses get coloured text, matched ignoring case. Any other status,
            // or none, leaves text empty, which clears the status line.
            if("APPROVED".equalsIgnoreCase(model.getStatus()))
            {
                text = "Status: <font color='#008000'>" + model.getStatus() + "</font>";
            }
            else if("NOT APPROVED".equalsIgnoreCase(model.getStatus()))
            {
                text = "Status: <font color='red'>" + model.getStatus() + "</font>";
            }

            // Html.fromHtml turns the font tag into a colour span. A status of "approved" in lower
            // case still matches and shows in green as written, because the model's own text goes
            // inside the tag.
            holder.status.setText(Html.fromHtml(text), TextView.BufferType.SPANNABLE);



            holder.sno.setText(model.getSno());

              holder.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped row is read from the list again when the click happens, and only
                    // its order id is passed on, under the key "order_id".
                    Intent intent=new Intent(context, MyDispatchReqDetails.class);
                    intent.putExtra("order_id",list.get(position).getOrder_id());
                    context.startActivity(intent);
                }
            });

        }

        catch (Exception e)
        {
            Log.e("Errror",e.getMessage());
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {

        TextView order_date,payment_terms,order_id,total_amt,status,sno;
        CardView card_view;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            order_date=itemView.findViewById(R.id.order_date);
            payment_terms=itemView.findViewById(R.id.payment_terms);
            order_id=itemView.findViewById(R.id.order_id);
            total_amt=itemView.findViewById(R.id.total_amt);
            status=itemView.findViewById(R.id.status);
            sno=itemView.findViewById(R.id.sno);
            card_view=itemView.findViewById(R.id.card_view);
        }
    }

}
