/*
 * Provides suggestions for an autocomplete field from a list of products and shows each product's
 * name in a row_list row. The name filter runs a case-insensitive substring match over tempItems,
 * a copy of the starting list. It then replaces the adapter's contents with the matches. The copy
 * is needed because clear() and add() change items, the same list the adapter displays, so without
 * the copy the filter would lose the products it has removed.
 */
package com.selvirix.vikrant.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.selvirix.vikrant.Model.ProductAutocompleteModel;
import com.selvirix.vikrant.R;

import java.util.ArrayList;
import java.util.List;

public class ProductAutocompleteAdapter extends ArrayAdapter<ProductAutocompleteModel> {
    Context context;
    int resource, textViewResourceId;
    List<ProductAutocompleteModel> items, tempItems, suggestions;

    public ProductAutocompleteAdapter(Context context, int resource, int textViewResourceId, List<ProductAutocompleteModel> items) {
        super(context, resource, textViewResourceId, items);
        this.context = context;
        this.resource = resource;
        this.textViewResourceId = textViewResourceId;
        this.items = items;
        // A snapshot of all products. Later filtering always searches this set, even after clear()
        // has emptied items.
        tempItems = new ArrayList<>(items);
        suggestions = new ArrayList<>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates row_list only when no recycled view is offered. Otherwise it reuses the old row
        // and just resets its text.
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_list, parent, false);
        }
        // Reads from items, the list that filtering rewrites, so positions refer to the current
        // suggestions.
        ProductAutocompleteModel product = items.get(position);
        if (product != null) {
            TextView lblName = convertView.findViewById(R.id.lbl_name);

            // If row_list has no lbl_name view, the row is left blank instead of throwing.
            if (lblName != null) {
                lblName.setText(product.getName());
            }
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    Filter nameFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // Puts the chosen product's name into the text field instead of the object's toString.
            return ((ProductAutocompleteModel) resultValue).getName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Runs off the main thread. For the input "pi", the names "PIPE" and "Spigot" both
            // match, because both strings are lowercased before contains is checked.
            if (constraint != null) {
                // Each run fills a new list, so results still waiting to be published on the main
                // thread are not changed by the next run.
                suggestions = new ArrayList<>();
                for (ProductAutocompleteModel product : tempItems) {
                    if (product.getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        suggestions.add(product);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                // No input gives empty results with count 0, and publishResults then leaves the
                // list as it was.
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<ProductAutocompleteModel> filterList = (ArrayList<ProductAutocompleteModel>) results.values;
            // Results are applied only when something matched, so input with no matches keeps the
            // previous suggestions on screen.
            if (results != null && results.count > 0) {
                clear();
                for (ProductAutocompleteModel product : filterList) {
                    add(product);
                    // Called once for each product added, so the list is notified as many times as
                    // there are matches.
                    notifyDataSetChanged();
                }
            }
        }
    };
}
