/*
 * Binds a list of ProductRateModel rows to RecyclerView items inflated from product_rate_list, one
 * text view per value. Each bind reads the row at the given position and copies its category,
 * product section, product, rate, length and ms_gi values into the holder's six views. The holder
 * finds those views once when it is created. The item count follows the list size, and both the
 * item id and the view type equal the position.
 */
package com.selvirix.vikrant.Adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvirix.vikrant.Model.ProductRateModel;
import com.selvirix.vikrant.R;

import java.util.List;

public class ProductRateAdapter extends RecyclerView.Adapter<ProductRateAdapter.ViewHolder> {
    /**
     * Overwritten on every bind, so it holds only the most recently bound row and carries no
     * per-item state.
     */
    private ProductRateModel model;

    private List<ProductRateModel> list;
    private Context context;
    private Activity act;

    public ProductRateAdapter(Context context, List<ProductRateModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.product_rate_list,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        model=list.get(position);
        // An exception while filling the views is logged and the row stays partly filled rather
        // than crashing the list.
        try {

            holder.category.setText(model.getCategory());
            holder.productsection.setText(model.getProduct_section());
            holder.product.setText(model.getProduct());
            holder.rate.setText(model.getRate());
            holder.length.setText(model.getLength());
            holder.ms_gi.setText(model.getMs_gi());
        }catch (Exception e){
            Log.e("Errror",e.getMessage());
        }

    }

    public int getItemCount() {
        return list.size();

    }
    /**
     * The id is just the position, so ids shift when rows are inserted or removed ahead of an
     * item.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position gets its own view type, so RecyclerView reuses a holder only for the same
     * position; onCreateViewHolder ignores the type and inflates the same layout for each.
     */
    public int getItemViewType(int position) {

        return position;
    }







    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView productsection;
        TextView product;
        TextView rate;
        TextView category;
        TextView length;
        TextView ms_gi;

        public ViewHolder(View itemView) {
            super(itemView);
            productsection = itemView.findViewById(R.id.productsection);
            product = itemView.findViewById(R.id.product);
            rate = itemView.findViewById(R.id.rate);
            category = itemView.findViewById(R.id.category);
            length = itemView.findViewById(R.id.length);
            ms_gi = itemView.findViewById(R.id.ms_gi);

        }
    }
}
