/*
 * Lists fabricators from RedeemFabricatorListModel rows, showing creation date, id, wallet balance
 * and name, and opens RedeemFabricatorDetails when a row's redeem button is tapped.
 * onBindViewHolder fills the holder's text views and attaches a click listener that copies the
 * same four values into intent extras. It then starts the screen through the context given to the
 * constructor. The item count follows the list size, and ids and view types both equal the
 * position.
 */
package com.selvirix.vikrant.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvirix.vikrant.Activity.RedeemFabricatorDetails;
import com.selvirix.vikrant.Model.RedeemFabricatorListModel;
import com.selvirix.vikrant.R;

import java.util.List;

public class RedeemFabricatorAdapter extends RecyclerView.Adapter<RedeemFabricatorAdapter.ViewHolder> {

    /**
     * Reassigned on each bind, so it reflects only the last row bound; the click listener reads
     * the list instead.
     */
    private RedeemFabricatorListModel model;


    private List<RedeemFabricatorListModel> list;
    private Context context;
    private Activity act;

    public RedeemFabricatorAdapter(Context context, List<RedeemFabricatorListModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.redeem_fabricator_list,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        model=list.get(position);
        try {

            holder.created_on.setText(model.getCreated_on());
            holder.fabricator_id.setText(model.getId());
            holder.wallet_balance.setText(model.getWallet_bal());
            holder.fabricator.setText(model.getName());

            // A new listener replaces the old one on each bind, so a recycled holder never opens a
            // previous row's details.
            holder.btn_redeem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, RedeemFabricatorDetails.class);

                    // The listener looks the row up again at click time using the bind-time
                    // position. If the list changes without a rebind, the extras come from
                    // whichever row now sits at that index.
                    intent.putExtra("fabricator_id",list.get(position).getId());
                    intent.putExtra("wallet_balance",list.get(position).getWallet_bal());
                    intent.putExtra("fabricator_name",list.get(position).getName());
                    // The started screen receives the four values under the keys fabricator_id,
                    // wallet_balance, fabricator_name and created_on.
                    intent.putExtra("created_on",list.get(position).getCreated_on());

                    context.startActivity(intent);
                }
            });
        }catch (Exception e){
            Log.e("Errror",e.getMessage());
        }

    }

    public int getItemCount() {
        return list.size();

    }
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position makes every row a distinct view type, so holders are recycled only
     * for the same position.
     */
    public int getItemViewType(int position) {

        return position;
    }







    /**
     * Finds the four text views and the redeem button once per inflated row, so binds don't repeat
     * the id lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView created_on;
        TextView fabricator_id;
        TextView wallet_balance;
        TextView fabricator;
        Button btn_redeem;

        public ViewHolder(View itemView) {
            super(itemView);
            created_on = itemView.findViewById(R.id.created_on);
            fabricator_id = itemView.findViewById(R.id.fabricator_id);
            wallet_balance = itemView.findViewById(R.id.wallet_balance);
            fabricator = itemView.findViewById(R.id.fabricator);
            btn_redeem = itemView.findViewById(R.id.btn_redeem);

        }
    }
}
