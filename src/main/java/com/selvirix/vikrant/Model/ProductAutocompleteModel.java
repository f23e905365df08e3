package com.selvirix.vikrant.Model;

import android.content.Context;
import android.widget.AutoCompleteTextView;

import com.selvirix.vikrant.Adapter.ProductAutocompleteAdapter;
import com.selvirix.vikrant.R;

import java.util.List;

public class ProductAutocompleteModel {
    String id;
    String name;

    public ProductAutocompleteModel() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Puts the given products on the view as suggestions, shown once threshold characters are
     * typed. The adapter keeps the list itself and rewrites it as the user filters.
     */
    public void adapter(Context context, List<ProductAutocompleteModel> list, int threshold, AutoCompleteTextView view) {
        ProductAutocompleteAdapter adapter = new ProductAutocompleteAdapter(context, R.layout.row_list, R.id.lbl_name, list);
        view.setThreshold(threshold);
        view.setAdapter(adapter);
    }
}
