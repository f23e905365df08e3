/*
 * Shows the order lines gathered before an order is placed, one order_add_data row for each
 * OrderPlaceAddModel. AddTypeList appends a line and animates its insertion. A row's delete icon
 * removes that line and sends a local "custom-message" broadcast with the removed line's quantity,
 * so another component can adjust its totals. The list is held in a static field, so every
 * instance and any outside reader share it, and each new adapter replaces it with the list passed
 * to its constructor.
 */
package com.selvirix.vikrant.Adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvirix.vikrant.Model.OrderPlaceAddModel;
import com.selvirix.vikrant.R;

import java.util.List;

public class OrderPlaceAdapter extends RecyclerView.Adapter<OrderPlaceAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Static and kept by reference, so changes made here show in the caller's list and in
     * OrderPlaceAdapter.list_.
     */
    public static List<OrderPlaceAddModel> list_;

    public OrderPlaceAdapter(Context context, List<OrderPlaceAddModel> list){
        mContext = context;
        list_ = list;
    }

    /**
     * Appends at the end and notifies that index. With three lines already held, the new one goes
     * to 3, which is size 4 minus 1.
     */
    public void AddTypeList(OrderPlaceAddModel order_place_add) {

        list_.add(order_place_add);
        notifyItemInserted(list_.size() - 1);
    }

    @NonNull
    @Override
    public OrderPlaceAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.order_add_data,parent, false);
        return new ViewHolder(view);
    }
    /**
     * Shared by all rows and overwritten on each delete tap, so it only holds the latest tapped
     * position.
     */
    private int index;
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // A failure while binding is logged, and the row may then show only part of its fields.
        try {
            final OrderPlaceAddModel model = list_.get(position);

            holder.category_id.setText(model.getCategory_id());
            holder.category_name.setText(model.getCategory_name());
            holder.product_section_id.setText(model.getProduct_section_id());
            holder.product_id.setText(model.getProduct_id());
            holder.product_section_name.setText(model.getProduct_section());
            holder.product.setText(model.getProduct());
            holder.quantity.setText(model.getQuantity());
            holder.length.setText(model.getLength_name());
            holder.length_id.setText(model.getLength_id());

            // The listener keeps the holder and the bound model, but it reads the position only
            // when tapped, because earlier removals shift it.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // current position of the item; earlier removals shift it
                    index = holder.getAdapterPosition();
                    // NO_POSITION means the row is being removed or is not laid out yet, so the
                    // tap is ignored.
                    if (index == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The list must shrink before notifyItemRemoved, or RecyclerView's item count
                    // would not match the change it is told about.
                    list_.remove(index);
                    notifyItemRemoved(index);

                    // Sent after the removal and carrying the removed line's quantity, so a
                    // receiver sees the list already without that line.
                    Intent intent = new Intent("custom-message");
                    intent.putExtra("quantity", model.getQuantity());
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }
            });
        }catch (Exception e){
            Log.e("Error",e.getMessage());
        }

    }

    @Override
    public int getItemCount() {
        return list_.size();
    }
    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is never reused for a row at another
        // position.
        return position;
    }
    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView category_id,category_name,product_section_id,product_id,product_section_name,product,quantity,length,total_qty,length_id;
        ImageView delete;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            category_id = itemView.findViewById(R.id.category_id);
            category_name = itemView.findViewById(R.id.category_name);
            product_section_id = itemView.findViewById(R.id.product_section_id);
            product_id = itemView.findViewById(R.id.product_id);
            product_section_name= itemView.findViewById(R.id.product_section_name);
            product = itemView.findViewById(R.id.product);
            quantity = itemView.findViewById(R.id.quantity);
            length = itemView.findViewById(R.id.length);

            delete = itemView.findViewById(R.id.delete);
            length_id = itemView.findViewById(R.id.length_id);
            total_qty = itemView.findViewById(R.id.total_qty);
        }
    }
}
