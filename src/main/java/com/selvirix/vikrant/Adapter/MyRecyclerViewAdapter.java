/*
 * Turns a list of menu keys into dashboard tiles, each with a label, an icon and a tap target.
 * onCreateViewHolder inflates one recyclerview_item row per holder, and onBindViewHolder compares
 * the key at each position with a fixed chain of strings. On a match it sets the label, loads a
 * local drawable with Glide and installs a click listener that starts the matching activity. The
 * key list and the context given to the constructor are held for the adapter's lifetime. A key
 * with no matching branch only has its badge hidden, so its label, icon and listener stay at
 * whatever the holder last showed.
 */
package com.selvirix.vikrant.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selvirix.vikrant.Activity.CRM_TollFree;
import com.selvirix.vikrant.Activity.DVREntry;
import com.selvirix.vikrant.Activity.DVRList;
import com.selvirix.vikrant.Activity.DealerStock;
import com.selvirix.vikrant.Activity.DispatchAllotment;
import com.selvirix.vikrant.Activity.DispatchRequest;
import com.selvirix.vikrant.Activity.FabricatorList;
import com.selvirix.vikrant.Activity.Fabricator_registration;
import com.selvirix.vikrant.Activity.Feedback;
import com.selvirix.vikrant.Activity.GiftList;
import com.selvirix.vikrant.Activity.MyDispatchRequest;
import com.selvirix.vikrant.Activity.MyOrders;
import com.selvirix.vikrant.Activity.OrderPlace;
import com.selvirix.vikrant.Activity.ProductRates;
import com.selvirix.vikrant.Activity.Rate;
import com.selvirix.vikrant.Activity.RedeemFabricator;
import com.selvirix.vikrant.R;
import com.selvirix.vikrant.Session.SessionManager;
import com.google.firebase.database.DatabaseReference;

import java.util.List;

/**
 * Drives a menu grid in which each row stands for one string key from mData.
 */
public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.ViewHolder> {

    /**
     * The caller's list is kept by reference, so the caller must call a notify method after
     * changing it.
     */
    private List<String> mData;
    private LayoutInflater mInflater;
    /**
     * Kept for the Glide.with and SessionManager.getInstance calls made while binding.
     */
    private Context context;


    /**
     * Looks up the row's child views once per inflated row, so binding does not search the view
     * tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        CardView card_view;
        ImageView img_view;
        TextView textview,batch_count;
        DatabaseReference RealTimeDatabase;
        ViewHolder(View itemView)
        {
            super(itemView);
            // These ids must exist in recyclerview_item, or the fields stay null and the first
            // bind that touches them throws.
            card_view = itemView.findViewById(R.id.card_view);
            img_view = itemView.findViewById(R.id.img_view);
            textview =  itemView.findViewById(R.id.textview);
            batch_count =  itemView.findViewById(R.id.batch_count);
        }
    }

    public MyRecyclerViewAdapter(Context context, List<String> data)
    {
        // Builds the inflater once from the constructor's context and reuses it for every row.
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView attaches the row itself once the holder is
        // returned.
        View view = mInflater.inflate(R.layout.recyclerview_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position)
    {

        // Hides the badge before any key is matched, so a recycled holder cannot keep a badge from
        // an earlier row, including when no branch matches.
        holder.batch_count.setVisibility(View.GONE);
        // Matching ignores case, so a key of "1.14.Dealer_stock" still reaches the
        // "1.14.dealer_Stock" branch. mData.get(position) is read again for each test, so a key
        // near the end of the chain is compared up to sixteen times. Duplicate keys give duplicate
        // tiles.
        if (mData.get(position).equalsIgnoreCase("1.1.place_order"))
        {
            holder.textview.setText("Order Now");
            holder.batch_count.setVisibility(View.GONE);
            // A new listener is set on every bind, which replaces the target a recycled holder had
            // for its previous row.
            holder.card_view.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v)
                {

                    // Starts the activity from the tapped view's own context, not from the
                    // adapter's stored context.
                    final Intent intent = new Intent(v.getContext(), OrderPlace.class);
                    v.getContext().startActivity(intent);

                }
            });

            // Loads a bundled drawable rather than a network image. Using the same drawable as the
            // placeholder means the tile shows it at once while Glide's request is still running.
            Glide.with(context)
                    .load(R.drawable.ic_baseline_mark_email_unread_24)
                    .centerCrop()
                    .placeholder(R.drawable.ic_baseline_mark_email_unread_24)
                    .into(holder.img_view);

        }
        else if (mData.get(position).equalsIgnoreCase("1.2.product_rates"))
        {
            // The label shown here differs from the key, and a tap opens ProductRates.
            holder.textview.setText("Plant Stock");
            holder.batch_count.setVisibility(View.GONE);
            holder.card_view.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v)
                {

                    final Intent intent = new Intent(v.getContext(), ProductRates.class);
                    v.getContext().startActivity(intent);

                }
            });

            Glide.with(context)
                    .load(R.drawable.ic_baseline_inventory_24)
                    .centerCrop()
                    .placeholder(R.drawable.ic_baseline_inventory_24)
                    .into(holder.img_view);

        }
        else if (mData.get(position).equalsIgnoreCase("1.3.my_orders"))
        {
            // Runs on every bind of this row rather than on tap, so it runs again each time the
            // tile scrolls back into view.
            SessionManager.getInstance(context).checkLoginOnline();
            final String UserID = SessionManager.getInstance(context).getDetails().get("UserID");
            final String UserType= SessionManager.getInstance(context).getDetails().get("UserType");


            holder.textview.setText("My Orders");
            holder.batch_count.setVisibility(View.GONE);
            holder.card_view.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {


                    final Intent intent = new Intent(v.getContext(), MyOrders.class);
                    v.getContext().startActivity(intent);



                }
            });
            Glide.with(context)
                    .load(R.drawable.ic_baseline_shopping_cart_checkout_24)
                    .centerCrop()
                    .placeholder(R.drawable.ic_baseline_shopping_cart_checkout_24)
                    .into(holder.img_view);
        }
        else if (mData.get(position).equalsIgnoreCase("1.4.rates"))
        {
            // Same per-bind session calls as the orders tile, made before the label is set.
            SessionManager.getInstance(context).checkLoginOnline();
            final String UserID = SessionManager.getInstance(context).getDetails().get("UserID");
            final String UserType= SessionManager.getInstance(context).getDetails().get("UserType");


            holder.textview.setText("Rate");
            holder.batch_count.setVisibility(View.GONE);
            holder.card_view.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {



                    final Intent intent = new Intent(v.getContext(), Rate.class);
                    v.getContext().startActivity(intent);



                }
            });
            Glide.with(context)
                    .load(R.drawable.ic_baseline_attach_money_24)
                    .centerCrop()
                    .placeholder(R.drawable.ic_baseline_attach_money_24)
                    .into(holder.img_view);
        }
        else if (mData.get(position).equalsIgnoreCase("1.5.fabricator_registration"))
        {
            // Session calls run here on each bind, just as in the two branches above.
            SessionManager.getInstance(context).checkLoginOnline();
            final String UserID = SessionManager.getInstance(context).getDetails().get("UserID");
            final String UserType= SessionManager.getInstance(context).getDetails().get("UserType");


            holder.textview.setText("Fabricator Registration");
            holder.batch_count.setVisibility(View.GONE);
            holder.card_view.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {



                    final Intent intent = new Intent(v.getContext(), Fabricator_registration.class);
                    v.getContext().startActivity(intent);



                }
            });
            Glide.with(context)
                    .load(R.drawable.ic_baseline_person_add_24)
                    .centerCrop()
                    .placeholder(R.drawable.ic_baseline_person_add_24)
                    .into(holder.img_view);
        }
        else if (mData.get(position).equalsIgnoreCase("1.6.dvr_entry"))
        {
            // Same session reads on each bind as the preceding branches.
            SessionManager.getInstance(context).checkLoginOnline();
            final String UserID = SessionManager.getInstance(context).getDetails().get("UserID");
            final String UserType= SessionManager.getInstance(context).getDetails().get("UserType");


            holder.textview.setText("DVR Entry");
            holder.batch_count.setVisibility(View.GONE);
            holder.card_view.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {



                    final Intent intent = new Intent(v.getContext(), DVREntry.class);
                    v.getContext().startActivity(intent);



                }
            });
            Glide.with(context)
                    .load(R.drawable.ic_baseline_dvr_24)
                    .centerCrop()
                    .placeholder(R.drawable.ic_baseline_dvr_24)
                    .into(holder.img_view);
        }
        else if (mData.get(position).equalsIgnoreCase("1.7.gift_list"))
        {
            // From this branch on, only checkLoginOnline is called on bind, and no user details
            // are read.
            SessionManager.getInstance(context).checkLoginOnline();


            holder.textview.setText("Gifts");
            holder.batch_count.setVisibility(View.GONE);
            holder.card_view.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {



                    final Intent intent = new Intent(v.getContext(), GiftList.class);
                    v.getContext().startActivity(intent);



                }
            });
            Glide.with(context)
                    .load(R.drawable.ic_baseline_card_giftcard_24)
                    .centerCrop()
                    .placeholder(R.drawable.ic_baseline_card_giftcard_24)
                    .into(holder.img_view);
        }
        else if (mData.get(position).equalsIgnoreCase("1.8.fabricator_list"))
        {
            SessionManager.getInstance(context).checkLoginOnline();


            holder.textview.setText("Fabricator List");
            holder.batch_count.setVisibility(View.GONE);
            holder.card_view.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {



                    final Intent intent = new Intent(v.getContext(), FabricatorList.class);
                    v.getContext().startActivity(intent);



                }
            });
            Glide.with(context)
                    .load(R.drawable.ic_baseline_list_alt_24)
                    .centerCrop()
                    .placeholder(R.drawable.ic_baseline_list_alt_24)
                    .into(holder.img_view);
        }
        else if (mData.get(position).equalsIgnoreCase("1.9.dvr_list"))
        {
            SessionManager.getInstance(context).checkLoginOnline();



            holder.textview.setText("DVR List");
            holder.batch_count.setVisibility(View.GONE);
            holder.card_view.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {



                    final Intent intent = new Intent(v.getContext(), DVRList.class);
                    v.getContext().startActivity(intent);



                }
            });
            Glide.with(context)
                    .load(R.drawable.ic_baseline_playlist_add_check_24)
                    .centerCrop()
                    .placeholder(R.drawable.ic_baseline_playlist_add_check_24)
                    .into(holder.img_view);
        }
        else if (mData.get(position).equalsIgnoreCase("1.10.feedback"))
        {
            // Only the login check runs on bind here, as in the other branches from the gifts tile
            // on.
            SessionManager.getInstance(context).checkLoginOnline();



            holder.textview.setText("Feedback Entry");
            holder.batch_count.setVisibility(View.GONE);
            holder.card_view.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {



                    final Intent intent = new Intent(v.getContext(), Feedback.class);
                    v.getContext().startActivity(intent);



                }
            });
            Glide.with(context)
                    .load(R.drawable.ic_baseline_feedback_24)
                    .centerCrop()
                    .placeholder(R.drawable.ic_baseline_feedback_24)
                    .into(holder.img_view);
        }
        else if (mData.get(position).equalsIgnoreCase("1.11.dispatch_request"))
        {
            SessionManager.getInstance(context).checkLoginOnline();



            // The label says "Place Dispatch Request", and a tap opens DispatchRequest.
            holder.textview.setText("Place Dispatch Request");
            holder.batch_count.setVisibility(View.GONE);
            holder.card_view.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {



                    final Intent intent = new Intent(v.getContext(), DispatchRequest.class);
                    v.getContext().startActivity(intent);



                }
            });
            Glide.with(context)
                    .load(R.drawable.ic_baseline_local_shipping_24)
                    .centerCrop()
                    .placeholder(R.drawable.ic_baseline_local_shipping_24)
                    .into(holder.img_view);
        }
        else if (mData.get(position).equalsIgnoreCase("1.12.dispatch_allotment_list"))
        {
            SessionManager.getInstance(context).checkLoginOnline();



            holder.textview.setText("Dispatch Allotment");
            holder.batch_count.setVisibility(View.GONE);
            holder.card_view.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {



                    final Intent intent = new Intent(v.getContext(), DispatchAllotment.class);
                    v.getContext().startActivity(intent);



                }
            });
            // Uses the same shipping icon as the dispatch request tile, so the two tiles differ
            // only in label and target.
            Glide.with(context)
                    .load(R.drawable.ic_baseline_local_shipping_24)
                    .centerCrop()
                    .placeholder(R.drawable.ic_baseline_local_shipping_24)
                    .into(holder.img_view);
        }
        else if (mData.get(position).equalsIgnoreCase("1.13.redeem_fabricator"))
        {
            SessionManager.getInstance(context).checkLoginOnline();



            holder.textview.setText("Redeem Fabricator");
            holder.batch_count.setVisibility(View.GONE);
            holder.card_view.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {



                    final Intent intent = new Intent(v.getContext(), RedeemFabricator.class);
                    v.getContext().startActivity(intent);



                }
            });
            // Reuses the feedback icon, and so do the dispatch-request-details and toll-free tiles
            // below.
            Glide.with(context)
                    .load(R.drawable.ic_baseline_feedback_24)
                    .centerCrop()
                    .placeholder(R.drawable.ic_baseline_feedback_24)
                    .into(holder.img_view);
        }
        else if (mData.get(position).equalsIgnoreCase("1.14.dealer_Stock"))
        {
            // The key's mixed case does not matter, since the comparison above ignores case.
            SessionManager.getInstance(context).checkLoginOnline();



            holder.textview.setText("Dealer Stock");
            holder.batch_count.setVisibility(View.GONE);
            holder.card_view.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {



                    final Intent intent = new Intent(v.getContext(), DealerStock.class);
                    v.getContext().startActivity(intent);



                }
            });
            Glide.with(context)
                    .load(R.drawable.ic_baseline_store_24)
                    .centerCrop()
                    .placeholder(R.drawable.ic_baseline_store_24)
                    .into(holder.img_view);
        }
        else if (mData.get(position).equalsIgnoreCase("1.15.my_dispatch_request_details"))
        {
            // The key ends in "_details", but the tile is labelled "My Dispatch Request".
            SessionManager.getInstance(context).checkLoginOnline();



            holder.textview.setText("My Dispatch Request");
            holder.batch_count.setVisibility(View.GONE);
            holder.card_view.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {



                    final Intent intent = new Intent(v.getContext(), MyDispatchRequest.class);
                    v.getContext().startActivity(intent);



                }
            });
            Glide.with(context)
                    .load(R.drawable.ic_baseline_feedback_24)
                    .centerCrop()
                    .placeholder(R.drawable.ic_baseline_feedback_24)
                    .into(holder.img_view);
        }
        else if (mData.get(position).equalsIgnoreCase("1.16.crm_tollfree"))
        {
            // Last branch in the chain. Any key after this that matched nothing falls through with
            // only the badge hidden.
            SessionManager.getInstance(context).checkLoginOnline();



            holder.textview.setText("CRM Tollfree");
            holder.batch_count.setVisibility(View.GONE);
            holder.card_view.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {



                    final Intent intent = new Intent(v.getContext(), CRM_TollFree.class);
                    v.getContext().startActivity(intent);



                }
            });
            Glide.with(context)
                    .load(R.drawable.ic_baseline_feedback_24)
                    .centerCrop()
                    .placeholder(R.drawable.ic_baseline_feedback_24)
                    .into(holder.img_view);
        }
    }



    @Override
    public int getItemCount() {
        // One row for each key, duplicates included, so an empty list shows an empty grid.
        return mData.size();
    }


    // convenience method for getting the data at a position
    String getItem(int id) {
        // Reads straight from the backing list, so an id outside 0 to size-1 throws
        // IndexOutOfBoundsException.
        return mData.get(id);
    }

}
