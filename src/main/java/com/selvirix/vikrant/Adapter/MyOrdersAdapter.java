/*
 * Lists orders as cards with quantities, rate, party, payment terms and a coloured status, and
 * opens the order details screen when a card is tapped. RecyclerView inflates each card through
 * onCreateViewHolder, where the ViewHolder resolves its views once, and binds the entry at each
 * position in onBindViewHolder. The constructor's list is kept by reference, so getItemCount and
 * the tap handler both read it as it stands when they run.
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

import com.selvirix.vikrant.Activity.MyOrderDetails;
import com.selvirix.vikrant.Model.MyOrdersModel;
import com.selvirix.vikrant.R;

import java.util.List;

public class MyOrdersAdapter extends RecyclerView.Adapter<MyOrdersAdapter.ViewHolder>
{
    private Context context;
    /**
     * Replaced with the entry at each position as it is bound, so it only ever reflects the latest
     * row.
     */
    private MyOrdersModel model;
    private List<MyOrdersModel> list;

    public MyOrdersAdapter(Context context, List<MyOrdersModel> list)
    {
        this.context = context;
        this.list = list;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Inflated without attaching to the parent, because RecyclerView adds the card itself.
        View v= LayoutInflater.from(context).inflate(R.layout.my_orders_design,parent,false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder,final int position)
    {
        model=list.get(position);

        // Any exception while filling the card is logged and dropped. A failure part way through
        // leaves the later fields showing whatever the reused view held before.
        try
        {
            // Each label is fixed text joined to the model's value. The order, dispatched, left
            // and extra quantities are shown as given, with nothing computed from them here.
            holder.order_id.setText("Order No.: "+model.getOrder_id());
            holder.order_date.setText("Date: "+model.getOrder_date());
            holder.payment_terms.setText("Payment Terms: "+model.getPayment_terms());
            holder.msgi.setText("MS / GI: "+model.getMsgi());
            holder.dealer.setText("Party: "+model.getDealer());
            holder.rate.setText("Rate: "+model.getRate());
            holder.payment_terms.setText("Payment Terms: "+model.getPayment_terms());
            holder.order_qty.setText("Order Qty: "+model.getOrder_qty());
            holder.dispatched_qty.setText("Dispatched Qty: "+model.getDispatched_qty());
            holder.left_qty.setText("Left Qty: "+model.getLeft_qty());
            holder.extra_qty.setText("Extra Qty: "+model.getExtra_qty());
            String text="";
            // Six statuses are coloured, matched ignoring case. Only APPROVED is green and the
            // other five are red. Any other status, or none, leaves text empty and clears the
            // status line.
            if("APPROVED".equalsIgnoreCase(model.getStatus()))
            {
                text = "Status: <font color='#008000'>" + model.getStatus() + "</font>";
            }
            else if("NOT APPROVED".equalsIgnoreCase(model.getStatus()))
            {
                text = "Status: <font color='red'>" + model.getStatus() + "</font>";
            }
            else if("REJECTED".equalsIgnoreCase(model.getStatus()))
            {
                text = "Status: <font color='red'>" + model.getStatus() + "</font>";
            }
            else if("ORDER CANCELLED".equalsIgnoreCase(model.getStatus()))
            {
                text = "Status: <font color='red'>" + model.getStatus() + "</font>";
            }

            else if("CANCELLATION APPROVED".equalsIgnoreCase(model.getStatus()))
            {
                text = "Status: <font color='red'>" + model.getStatus() + "</font>";
            }
            else if("CLOSE".equalsIgnoreCase(model.getStatus()))
            {
                text = "Status: <font color='red'>" + model.getStatus() + "</font>";
            }

            // For example, "close" in lower case matches the CLOSE branch and shows in red as
            // "close", since the original status text is placed inside the font tag. fromHtml
            // turns that tag into a colour span.
            holder.status.setText(Html.fromHtml(text), TextView.BufferType.SPANNABLE);



            // Serial number is set with no label, unlike the other fields.
            holder.sno.setText(model.getSno());

             holder.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the tapped row's order id is passed, under the key "order_id", and it
                    // is read from the list at click time.
                    Intent intent=new Intent(context, MyOrderDetails.class);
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

        TextView order_id,order_date,msgi,dealer,rate,payment_terms,status,sno,order_qty,dispatched_qty,left_qty,extra_qty;
        CardView card_view;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            // Each view is found once per inflated card, so each later bind reuses these
            // references instead of searching the layout again.
            order_id=itemView.findViewById(R.id.order_id);
            order_date=itemView.findViewById(R.id.order_date);
            msgi=itemView.findViewById(R.id.msgi);
            dealer=itemView.findViewById(R.id.dealer);
            rate=itemView.findViewById(R.id.rate);
            payment_terms=itemView.findViewById(R.id.payment_terms);
            status=itemView.findViewById(R.id.status);
            order_qty=itemView.findViewById(R.id.order_qty);
            dispatched_qty=itemView.findViewById(R.id.dispatched_qty);
            left_qty=itemView.findViewById(R.id.left_qty);
            extra_qty=itemView.findViewById(R.id.extra_qty);
            sno=itemView.findViewById(R.id.sno);
            card_view=itemView.findViewById(R.id.card_view);
        }
    }

}
