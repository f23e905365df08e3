package com.selvirix.vikrant.Model;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.selvirix.vikrant.R;

import java.util.List;

public class FabricatorAutocompleteModel {
    String id;
    String name;

    public FabricatorAutocompleteModel() {
    }

    public String getId() {
        return id;
    }

    /**
     * Puts the given fabricators on the view as suggestions, shown once threshold characters are
     * typed. Items stay model objects, so a picked item can be cast back; the text shown and
     * matched is toString(), the name.
     */
    public void adapter(Context context, List<FabricatorAutocompleteModel> list, int threshold, AutoCompleteTextView view) {
        ArrayAdapter<FabricatorAutocompleteModel> adapter = new ArrayAdapter<>(context, R.layout.row_list, R.id.lbl_name, list);
        view.setThreshold(threshold);
        view.setAdapter(adapter);
    }

    @Override
    public String toString() {
        return name;
    }
}
