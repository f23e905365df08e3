/*
 * Builds an order form from cascading spinners, each filled by a server call run on AsyncTask's
 * thread pool: category, then section, then product, plus length, payment terms and an MS/GI
 * grade. Picking a category starts the section fetch, and picking a section starts the product
 * fetch. Each fetched list gets a placeholder row with id "0" at index 0, which the checks treat
 * as "nothing chosen". The add button checks the picks, refuses a repeated combination, adds the
 * line to orderPlaceAddModels and raises the running totals in total_qty and tempqty. A local
 * broadcast lowers those totals again. The submit button packs the header fields and every line
 * into jsonObject, which OrderPlaceAsy then posts.
 */
package com.selvirix.vikrant.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvirix.vikrant.Adapter.OrderPlaceAdapter;
import com.selvirix.vikrant.Adapter.ProductRateAdapter;
import com.selvirix.vikrant.Extra.JsonParser;
import com.selvirix.vikrant.Extra.NetworkStatus;
import com.selvirix.vikrant.Extra.ShowMessage;
import com.selvirix.vikrant.Extra.config;
import com.selvirix.vikrant.Model.LengthModel;
import com.selvirix.vikrant.Model.OrderPlaceAddModel;
import com.selvirix.vikrant.Model.PaymentTermsModel;
import com.selvirix.vikrant.Model.Product;
import com.selvirix.vikrant.Model.ProductCatgeory;
import com.selvirix.vikrant.Model.ProductRateModel;
import com.selvirix.vikrant.Model.ProductSection;
import com.selvirix.vikrant.R;
import com.selvirix.vikrant.Session.SessionManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the add and submit buttons. Every network call is an inner
 * AsyncTask whose onPostExecute writes its result back into the fields below on the main thread.
 */
public class OrderPlace extends AppCompatActivity implements View.OnClickListener {

    Spinner product_section, product_category,length;
    Button btn_add, btn_submit;

    private RecyclerView recycler_view;
    TextView nodatatext;

    private LinearLayoutManager llm;
    private OrderPlaceAdapter adapter;

    /**
     * tempqty holds the sum of the line quantities alone, and total_qty holds that sum plus the
     * value typed in extra_qty. Both are read back with Double.parseDouble, so they are expected
     * to hold numeric text whenever they are recalculated.
     */
    EditText qty, extra_qty, total_qty, tempqty;

    TextView rate;
    Spinner product,payment_terms,msgi_spinner;
    /**
     * str_payment_term_id starts at "0", so pressing submit before a payment term is picked hits
     * the "Please Select Payment Terms" check. str_msgi_spinner is set by the MS/GI spinner and
     * read both by FetchProductRate and by the submit payload.
     */
    String str_product_category, str_product_section, str_product, str_user_id, str_payment_term_id = "0", str_total_qty,
            str_rate, str_quantity, str_extra_qty, shareduser_id, shared_user_type,str_msgi_spinner,str_length;
    /**
     * Shows the rate list loaded by GetProductReport. This is separate from recycler_view, which
     * lists the order lines added with the add button.
     */
    RecyclerView recyler_view;

    private List<ProductRateModel> productRateModels = new ArrayList<>();
    LinearLayoutManager productRateLlm;
    private ProductRateAdapter productRateAdapter;
    RelativeLayout relative_back;

    /**
     * Each of these lists is replaced wholesale by a fresh Gson result in its fetch task, with a
     * placeholder inserted at index 0. Because of this, a spinner position is also a valid index
     * into the matching list.
     */
    private List<LengthModel>lengthModels=new ArrayList<>();
    private List<ProductSection> productSections = new ArrayList<>();
    private List<PaymentTermsModel> paymentTermsModels = new ArrayList<>();
    private List<Product> products = new ArrayList<>();
    /**
     * Current selected ids. "0" matches the placeholder id and means no real row is chosen; the
     * add button refuses to continue while any of them is "0".
     */
    String strproductsection = "0", strproduct = "0", strlength = "0";
    private List<ProductCatgeory> Productcategory = new ArrayList<>();
    String strproduct_category = "0",strproduct_categoryname;

    /**
     * Built by the submit branch of onClick and read by OrderPlaceAsy.doInBackground on a worker
     * thread. It must therefore be complete before that task is started.
     */
    JSONObject jsonObject;

    /**
     * Order lines. The same list is passed to OrderPlaceAdapter, walked by the duplicate check in
     * onClick, and turned into the orderplacedata array on submit.
     */
    private List<OrderPlaceAddModel> orderPlaceAddModels = new ArrayList<>();

    /**
     * Display names saved into each order line alongside the ids, so the list and the payload
     * carry readable names as well.
     */
    String strt_payment_trms,strproductname,strproductsectionname,strlengthname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_place);

        // The layout manager is set before GetProductReport starts, so the adapter that task
        // installs can lay out its rows straight away.
        recyler_view = findViewById(R.id.recyler_view);
        productRateLlm = new LinearLayoutManager(OrderPlace.this);
        recyler_view.setLayoutManager(productRateLlm);


        // The rate list is only requested when a connection is reported; otherwise nodatatext and
        // recyler_view keep their layout visibility.
        if (new NetworkStatus().isConnected(OrderPlace.this)) {
            new GetProductReport().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        relative_back = findViewById(R.id.relative_back);
        relative_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        SessionManager.getInstance(this).checkLoginOnline();
        SessionManager.getInstance(this).checkcustomerallowdisallow();

        // get user data from session
        shareduser_id = SessionManager.getInstance(this).getDetails().get("UserID");
        shared_user_type = SessionManager.getInstance(this).getDetails().get("UserType");

        product_category = findViewById(R.id.product_category);
        payment_terms = findViewById(R.id.payment_terms);
        product_section = findViewById(R.id.product_section);
        msgi_spinner = findViewById(R.id.msgi_spinner);
        btn_add = findViewById(R.id.btn_add);
        btn_submit = findViewById(R.id.btn_submit);
        product = findViewById(R.id.product);
        rate = findViewById(R.id.rate);
        nodatatext = findViewById(R.id.nodatatext);
        qty = findViewById(R.id.qty);
        length=findViewById(R.id.length);
        extra_qty = findViewById(R.id.extra_qty);
        total_qty = findViewById(R.id.total_qty);
        tempqty = findViewById(R.id.tempqty);

        recycler_view = findViewById(R.id.recycler_view);

        // MS and GI are the only grade choices. The chosen text itself, not a position, is what
        // gets sent to the rate service and in the order JSON.
        List<String> msgiList = new ArrayList<String>();
        msgiList.add("MS");
        msgiList.add("GI");
        ArrayAdapter<String> msgiAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, msgiList);
        msgiAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        msgi_spinner.setAdapter(msgiAdapter);

        msgi_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every grade selection starts a new rate fetch for that grade, and its result
                // overwrites the rate field used by add and submit.
                str_msgi_spinner=parent.getItemAtPosition(position).toString();
                new FetchProductRate().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Category, payment-term and length lists load in parallel. Section and product lists are
        // not loaded here; they follow from the category and section selections.
        if (new NetworkStatus().isConnected(this)) {
            new FetchProductCategory().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new FetchPaymentTerms().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new FetchLength().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }

        product_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes Productcategory directly because the adapter strings were built
                // from this list in the same order. For example, if the server returns two
                // categories, the list holds three entries, position 0 is the "Select" row with id
                // "0", and position 2 is the second category.
                strproduct_category = Productcategory.get(position).getId();
                strproduct_categoryname = Productcategory.get(position).getName();

                // Every category change reloads the sections for strproduct_category.
                // strproductsection keeps its previous value until the section spinner reports a
                // new selection.
                new FetchProductSection().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        product_section.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Same index rule as the category spinner: the placeholder at position 0 gives id
                // "0", which the add check rejects with "Please Select Size".
                strproductsection = productSections.get(position).getId();
                strproductsectionname = productSections.get(position).getName();

                // Each section change reloads the products for the new strproductsection, which is
                // the next level of the chain.
                new FetchProduct().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        product.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Only records the choice. Product is the last level of the chain, so no further
                // fetch is started.
                strproduct = products.get(position).getId();
                strproductname = products.get(position).getName();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        length.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The length placeholder at position 0 has id "0", which blocks the add button
                // with "Please Select Length".
                strlength=lengthModels.get(position).getId();

                strlengthname=lengthModels.get(position).getName();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



        payment_terms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing the placeholder row sets the id back to "0", which blocks submit again.
                str_payment_term_id = paymentTermsModels.get(position).getId();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        llm = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(llm);

        // The adapter is given orderPlaceAddModels itself, the same list the duplicate check and
        // the submit loop read.
        adapter = new OrderPlaceAdapter(this, orderPlaceAddModels);
        recycler_view.setAdapter(adapter);

        btn_add.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

        // The receiver is registered here and unregistered in onDestroy, matching the activity's
        // lifetime. It listens only for local broadcasts with the action "custom-message".
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("custom-message"));

        extra_qty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rebuilds total_qty from tempqty plus the current extra value on each edit, so an
                // earlier extra value is replaced rather than added again. For example, with
                // tempqty "15.0", typing "2" gives total_qty "17.0", and clearing the field gives
                // "15.0" again.
                double total_qty, extra_qty;
                // An empty field counts as zero extra quantity; a non-empty field is parsed as a
                // double.
                if (s.length() > 0) {
                    extra_qty = Double.parseDouble(OrderPlace.this.extra_qty.getText().toString().trim());
                    extra_qty = Double.parseDouble(String.valueOf(s).trim());

                } else if (s.length() == 0) {
                    extra_qty = 0;
                } else {
                    extra_qty = 0;
                }
                // tempqty is used as the base, not total_qty, because total_qty already includes
                // the previous extra value.
                total_qty = Double.parseDouble(tempqty.getText().toString().trim());

                total_qty = extra_qty + total_qty;
                OrderPlace.this.total_qty.setText("0");

                // The text is the double's string form, so a total of 17 shows as "17.0".
                OrderPlace.this.total_qty.setText("" + total_qty + "");
            }
        });


    }

    /**
     * Subtracts the broadcast's "quantity" extra from both total_qty and tempqty, so any extra
     * quantity stays included in the total. For example, total "17.0", temp "15.0" and quantity
     * "5" leave "12.0" and "10.0". Both fields and the extra are parsed as doubles.
     */
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String quantity = intent.getStringExtra("quantity");
            Double totalqty = Double.parseDouble(total_qty.getText().toString());
            Double tempqt = Double.parseDouble(tempqty.getText().toString());

            totalqty = totalqty - Double.parseDouble(quantity);
            tempqt = tempqt - Double.parseDouble(quantity);

            total_qty.setText("" + totalqty + "");
            tempqty.setText("" + tempqt + "");

        }
    };

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no broadcast reaches the receiver once the
        // activity is being torn down.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                if (new NetworkStatus().isConnected(this)) {

                    // Copies the current selections into the str_ fields that the checks below and
                    // the new order line use.
                    str_product_section = strproductsection;

                    str_product_category = strproduct_category;

                    str_product = strproduct;

                    str_rate = rate.getText().toString();

                    str_quantity = qty.getText().toString();

                    str_length=strlength;

                    // Checks run in a fixed order, and only the first failing one is reported. The
                    // messages call sections "Size" and products "Thickness".
                    if (str_product_category.equalsIgnoreCase("0")) {
                        ShowMessage.getInstance(this).ShowToast("Please Select Category");
                    } else if (str_product_section.equalsIgnoreCase("0")) {
                        ShowMessage.getInstance(this).ShowToast("Please Select Size");
                    } else if (str_product.equalsIgnoreCase("0")) {
                        ShowMessage.getInstance(this).ShowToast("Please Select Thickness");
                    }
                     else if (str_rate.isEmpty()) {
                        // rate is only filled when FetchProductRate gets a "Success" reply, so
                        // adding stays blocked until a rate has arrived.
                        rate.setError("Rate is required");
                        rate.requestFocus();
                    } else if (str_quantity.isEmpty()) {
                        qty.setError("Quantity is required");
                        qty.requestFocus();
                    }
                    else if (str_length.equalsIgnoreCase("0")) {
                        ShowMessage.getInstance(this).ShowToast("Please Select Length");
                    }



                    else {

                        OrderPlaceAddModel orderPlaceAddModel = new OrderPlaceAddModel();

                        orderPlaceAddModel.setRate(str_rate);
                        orderPlaceAddModel.setQuantity(str_quantity);

                        orderPlaceAddModel.setLength_id(str_length);
                        orderPlaceAddModel.setLength_name(strlengthname);
                        orderPlaceAddModel.setProduct_section(strproductsectionname);
                        orderPlaceAddModel.setProduct(strproductname);

                        orderPlaceAddModel.setProduct_id(str_product);
                        orderPlaceAddModel.setProduct_section_id(str_product_section);

                        orderPlaceAddModel.setCategory_id(str_product_category);
                        orderPlaceAddModel.setCategory_name(strproduct_categoryname);

                        // A line counts as a duplicate when its category, product, section and
                        // length ids all match case-insensitively. Quantity and rate are not
                        // compared, so the same item cannot be added twice with different
                        // quantities.
                        boolean is_already = false;
                        for (OrderPlaceAddModel order : orderPlaceAddModels) {
                            if (order.getCategory_id().equalsIgnoreCase(orderPlaceAddModel.getCategory_id()) &&
                                    (order.getProduct_id().equalsIgnoreCase(orderPlaceAddModel.getProduct_id())) && (order.getProduct_section_id().equalsIgnoreCase(orderPlaceAddModel.getProduct_section_id())) && (order.getLength_id().equalsIgnoreCase(orderPlaceAddModel.getLength_id()))) {
                                is_already = true;
                                break;
                            }
                        }

                        // Returns before the totals, the list or qty are touched, so a rejected
                        // duplicate leaves the form as it was.
                        if (is_already) {
                            ShowMessage.getInstance(this).ShowMessage("Alert", "Category, Size, Thickness and Length already exist.");
                            return;
                        }


                        // Must run before qty is cleared below, because it parses qty to add the
                        // new line's quantity to both totals.
                        getSumofAllitems();
                        // Gives a 10 ms haptic pulse. API level 30 (R) and above use
                        // VibrationEffect.createOneShot; older versions use the duration overload.
                        Vibrator vb = (Vibrator) getSystemService(this.VIBRATOR_SERVICE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            vb.vibrate(VibrationEffect.createOneShot(10, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            vb.vibrate(10);
                        }
                        // The line is handed to the adapter only after the totals are updated, and
                        // it then appears in recycler_view.
                        adapter.AddTypeList(orderPlaceAddModel);
                        // Only qty is cleared. The spinners keep their picks, so the next line can
                        // differ by a single selection.
                        qty.setText("");

                        Toast.makeText(this, "Product added", Toast.LENGTH_SHORT).show();

                    }

                }
                break;

            case R.id.btn_submit:
                if (new NetworkStatus().isConnected(this)) {


                    try {

                        // The dealer id is the session's UserID, read once in onCreate.
                        str_user_id = shareduser_id;

                        strt_payment_trms = str_payment_term_id;


                        // Only the payment term is checked here. With no lines added, the payload
                        // still goes out with an empty orderplacedata array.
                        if (strt_payment_trms.equalsIgnoreCase("0")) {
                            ShowMessage.getInstance(this).ShowToast("Please Select Payment Terms");
                        } else {



                            // A new object on each submit replaces any earlier one in the shared
                            // field that OrderPlaceAsy reads. The grade, the current rate text and
                            // both totals are sent once at the top level, not per line.
                            jsonObject = new JSONObject();

                            jsonObject.put("msgi_spinner", str_msgi_spinner);

                            jsonObject.put("rate", rate.getText().toString());

                            jsonObject.put("dealer_id", str_user_id);

                            jsonObject.put("payment_terms_id", strt_payment_trms);

                            jsonObject.put("total_qty", total_qty.getText().toString());

                            jsonObject.put("extra_qty", extra_qty.getText().toString());

                            JSONArray jsonArray = new JSONArray();
                            for (OrderPlaceAddModel orderPlaceAddModel : orderPlaceAddModels) {

                                JSONObject jsonObject_data = new JSONObject();

                                jsonObject_data.put("category_id", orderPlaceAddModel.getCategory_id());

                                jsonObject_data.put("category_name", orderPlaceAddModel.getCategory_name());

                                jsonObject_data.put("product_name", orderPlaceAddModel.getProduct());

                                jsonObject_data.put("product_id", orderPlaceAddModel.getProduct_id());

                                jsonObject_data.put("product_section_name", orderPlaceAddModel.getProduct_section());

                                jsonObject_data.put("product_section_id", orderPlaceAddModel.getProduct_section_id());

                                jsonObject_data.put("quantity", orderPlaceAddModel.getQuantity());

                                // Sends the length id stored on the line; the length name is kept
                                // only on the model.
                                jsonObject_data.put("length", orderPlaceAddModel.getLength_id());

                                jsonArray.put(jsonObject_data);

                            }


                            jsonObject.put("orderplacedata", jsonArray);


                            // Started only after jsonObject is fully built, since doInBackground
                            // reads it on a worker thread.
                            new OrderPlaceAsy().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        }




                    }
                    catch (JSONException e) {
                        // A JSONException while building the payload is only printed, and no
                        // request is sent in that case.
                        e.printStackTrace();
                    }

                }
                break;
        }
    }

    /**
     * Requests the payment terms with no parameters behind a progress dialog, then refills the
     * payment_terms spinner with a placeholder row first.
     */
    private class FetchPaymentTerms extends AsyncTask<String, String, String> {
        private Dialog loadingDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = ProgressDialog.show(OrderPlace.this, "Please wait",
                    "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            // Making a request to url and getting response
            return new JsonParser().makeServiceCall(config.GetPaymentTerms, 1, nameValuePairs);
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            //Hide the progress
            loadingDialog.dismiss();
            String resultjsonString;
            try {
                // An empty response leaves the list and spinner unchanged. A malformed response
                // lands in the catch and shows its message in an alert.
                if (!jsonStr.equalsIgnoreCase("")) {
                    JSONObject jsonObject = new JSONObject(jsonStr);

                    resultjsonString = jsonObject.getString("result");

                    TypeToken<List<PaymentTermsModel>> reportType = new TypeToken<List<PaymentTermsModel>>() {
                    };
                    // Gson parses the "result" text as a list. The field is reassigned, so the
                    // spinner listener reads the new list from then on.
                    paymentTermsModels = new Gson().fromJson(resultjsonString, reportType.getType());

                    PaymentTermsModel placeholder = new PaymentTermsModel();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        placeholder.setName("Select Payment Terms");
                    else
                        placeholder.setName("Select Payment Terms");

                    placeholder.setId("0");
                    // The placeholder at index 0 keeps spinner positions aligned with list indices
                    // and makes the first row mean "no term chosen".
                    paymentTermsModels.add(0, placeholder);

                    List<String> stringList = new ArrayList<>();
                    for (PaymentTermsModel paymentTermsModel : paymentTermsModels) {
                        stringList.add(paymentTermsModel.getName());
                    }
                    String[] myStringArray = new String[stringList.size()];
                    // The sized array passed to toArray is filled in list order, so row i shows
                    // paymentTermsModels.get(i).
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(OrderPlace.this, android.R.layout.simple_spinner_item, stringList.toArray(myStringArray));
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // The new adapter replaces the spinner's previous rows.
                    payment_terms.setAdapter(adapter);

                }

            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                ShowMessage.getInstance(OrderPlace.this).ShowMessage("Alert", e.getMessage());
            }
            super.onPostExecute(jsonStr);
        }

    }



    /**
     * Loads the products of the chosen section and refills the product spinner. The placeholder
     * row "Select" with id "0" is at index 0.
     */
    private class FetchProduct extends AsyncTask<String, String, String> {
        private Dialog loadingDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = ProgressDialog.show(OrderPlace.this, "Please wait",
                    "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            // strproductsection is read when the worker runs; the section listener sets it before
            // starting this task.
            nameValuePairs.add(new BasicNameValuePair("product_section_id", strproductsection));

            // Making a request to url and getting response
            return new JsonParser().makeServiceCall(config.GetProductList, 2, nameValuePairs);
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            //Hide the progress
            loadingDialog.dismiss();
            String resultjsonString;
            try {
                if (!jsonStr.equalsIgnoreCase("")) {
                    JSONObject jsonObject = new JSONObject(jsonStr);

                    resultjsonString = jsonObject.getString("result");

                    TypeToken<List<Product>> reportType = new TypeToken<List<Product>>() {
                    };
                    // Replaces the products list that the product spinner listener indexes by
                    // position.
                    products = new Gson().fromJson(resultjsonString, reportType.getType());

                    Product placeholder = new Product();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        placeholder.setName("Select");
                    else
                        placeholder.setName("Select");

                    placeholder.setId("0");
                    products.add(0, placeholder);

                    List<String> stringList = new ArrayList<>();
                    for (Product productModel : products) {
                        stringList.add(productModel.getName());
                    }
                    String[] myStringArray = new String[stringList.size()];
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(OrderPlace.this, android.R.layout.simple_spinner_item, stringList.toArray(myStringArray));
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    product.setAdapter(adapter);

                }

            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                ShowMessage.getInstance(OrderPlace.this).ShowMessage("Alert", e.getMessage());
            }
            super.onPostExecute(jsonStr);
        }

    }



    /**
     * Loads the sections of the chosen category and refills the section spinner. Its placeholder
     * row with id "0" is at index 0.
     */
    private class FetchProductSection extends AsyncTask<String, String, String> {
        private Dialog loadingDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = ProgressDialog.show(OrderPlace.this, "Please wait",
                    "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            // Sent under the key product_category, using the id the category listener stored
            // before starting this task.
            nameValuePairs.add(new BasicNameValuePair("product_category", strproduct_category));

            // Making a request to url and getting response
            return new JsonParser().makeServiceCall(config.GetProductSectionList, 2, nameValuePairs);
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            //Hide the progress
            loadingDialog.dismiss();
            String resultjsonString;
            try {
                if (!jsonStr.equalsIgnoreCase("")) {
                    JSONObject jsonObject = new JSONObject(jsonStr);

                    resultjsonString = jsonObject.getString("result");

                    TypeToken<List<ProductSection>> reportType = new TypeToken<List<ProductSection>>() {
                    };
                    // Replaces productSections, which the section listener indexes by spinner
                    // position.
                    productSections = new Gson().fromJson(resultjsonString, reportType.getType());

                    ProductSection placeholder = new ProductSection();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        placeholder.setName("Select");
                    else
                        placeholder.setName("Select");

                    placeholder.setId("0");
                    productSections.add(0, placeholder);

                    List<String> stringList = new ArrayList<>();
                    for (ProductSection sectionModel : productSections) {
                        stringList.add(sectionModel.getName());
                    }
                    String[] myStringArray = new String[stringList.size()];
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(OrderPlace.this, android.R.layout.simple_spinner_item, stringList.toArray(myStringArray));
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    product_section.setAdapter(adapter);

                }

            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                ShowMessage.getInstance(OrderPlace.this).ShowMessage("Alert", e.getMessage());
            }
            super.onPostExecute(jsonStr);
        }

    }


    /**
     * Loads all categories with no parameters. This is the first level of the cascade; each
     * selection in its spinner starts FetchProductSection.
     */
    private class FetchProductCategory extends AsyncTask<String, String, String> {
        private Dialog loadingDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = ProgressDialog.show(OrderPlace.this, "Please wait",
                    "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            // Making a request to url and getting response
            return new JsonParser().makeServiceCall(config.GetProductCategory, 1, nameValuePairs);
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            //Hide the progress
            loadingDialog.dismiss();
            String resultjsonString;
            try {

                // Logs the raw response before parsing, including an empty one.
                Log.d("resss", "===" + jsonStr);

                if (!jsonStr.equalsIgnoreCase("")) {
                    JSONObject jsonObject = new JSONObject(jsonStr);

                    resultjsonString = jsonObject.getString("result");

                    TypeToken<List<ProductCatgeory>> reportType = new TypeToken<List<ProductCatgeory>>() {
                    };
                    // Replaces Productcategory, which the category listener indexes by spinner
                    // position.
                    Productcategory = new Gson().fromJson(resultjsonString, reportType.getType());

                    ProductCatgeory category = new ProductCatgeory();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        category.setName("Select");
                    else
                        category.setName("Select");

                    category.setId("0");
                    Productcategory.add(0, category);

                    List<String> stringList = new ArrayList<>();
                    for (ProductCatgeory categoryModel : Productcategory) {
                        stringList.add(categoryModel.getName());
                    }
                    String[] myStringArray = new String[stringList.size()];
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(OrderPlace.this, android.R.layout.simple_spinner_item, stringList.toArray(myStringArray));
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    product_category.setAdapter(adapter);

                }

            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                ShowMessage.getInstance(OrderPlace.this).ShowMessage("Alert", e.getMessage());
            }
            super.onPostExecute(jsonStr);
        }

    }

    /**
     * Posts the MS/GI choice and reads the first entry of the "result" array. When its Message is
     * exactly "Success", that entry's rate is copied into the rate field; any other message leaves
     * the current rate in place.
     */
    private class FetchProductRate extends AsyncTask<String, String, String> {
        private Dialog loadingDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = ProgressDialog.show(OrderPlace.this, "Please wait", "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            // The grade text is read when the worker runs, so it reflects the selection that
            // started this task.
            nameValuePairs.add(new BasicNameValuePair("msgi_spinner", str_msgi_spinner));

            String jsonStr;
            // Making a request to url and getting response
            JsonParser jsonParser = new JsonParser();
            jsonStr = jsonParser.makeServiceCall(config.get_product_rate, 2, nameValuePairs);
            Log.d("resss", "===" + jsonStr);

            return jsonStr;
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            //Hide the progress
            loadingDialog.dismiss();

            try {
                if (!jsonStr.equalsIgnoreCase("")) {
                    JSONObject jsonObject = new JSONObject(jsonStr);

                    // getJSONArray requires "result" to be an array, and getJSONObject(0) requires
                    // at least one entry. Otherwise the exception is only logged and no alert is
                    // shown.
                    JSONArray resultArray = jsonObject.getJSONArray("result");

                    JSONObject firstResult = resultArray.getJSONObject(0);

                    String msg = firstResult.getString("Message");

                    if (msg.equals("Success")){
                        String rate = firstResult.getString("rate");
                        OrderPlace.this.rate.setText(rate);
                    }

                    else if (msg.equals("Failed")){

                    }

                }

            } catch (Exception e) {
                Log.e("Error", e.getMessage());
            }
            super.onPostExecute(jsonStr);
        }

    }

    /**
     * Adds the quantity typed in qty to both total_qty and tempqty. For example, total "17.0",
     * temp "15.0" and qty "5" become "22.0" and "20.0", so an extra of 2 stays in the total. All
     * three fields are parsed with Double.parseDouble, so each must hold numeric text when this
     * runs.
     */
    public void getSumofAllitems() {
        double new_total_qty;

        double totalqty = Double.parseDouble(total_qty.getText().toString());
        double temporary = Double.parseDouble(tempqty.getText().toString());
        double current_item = Double.parseDouble(qty.getText().toString());

        new_total_qty = totalqty + current_item;
        total_qty.setText("" + new_total_qty + "");

        double new_temp_qty;
        new_temp_qty = temporary + current_item;
        tempqty.setText("" + new_temp_qty + "");

    }


    /**
     * Posts the whole order as a single form field named obj that holds jsonObject's text, then
     * reacts to the top-level Message of the reply.
     */
    private class OrderPlaceAsy extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(OrderPlace.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            try {
                // An empty reply shows the "Failed" alert. A Message other than "Success" or
                // "Failed" (compared case-insensitively) shows nothing.
                if (!s.equalsIgnoreCase("")) {
                    JSONObject jsonObject = new JSONObject(s);

                    String message = jsonObject.getString("Message");

                    if (message.equalsIgnoreCase("Success")) {

                        ShowMessage.getInstance(OrderPlace.this).ShowToast("Order Placed Successfully.");

                        // After success the activity is left with onBackPressed, and the entered
                        // lines go with it.
                        onBackPressed();
                    } else if (message.equalsIgnoreCase("Failed")) {
                        ShowMessage.getInstance(OrderPlace.this).ShowMessage("Alert", "Failed");
                    }
                } else {
                    ShowMessage.getInstance(OrderPlace.this).ShowMessage("Alert", "Failed");
                }
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            // Starts as an empty string, so if the call throws, onPostExecute sees "" and shows
            // the "Failed" alert.
            String jsonstr = "";
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("obj", jsonObject.toString()));


                JsonParser jsonParser = new JsonParser();
                jsonstr = jsonParser.makeServiceCall(config.SubmitOrderPlace, 2, nameValuePairs);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
            }
            Log.d("Result", "===" + jsonstr);
            return jsonstr;
        }
    }


    /**
     * Loads the full rate list with no parameters behind a non-cancelable dialog. It then shows
     * the list in recyler_view, or nodatatext when nothing can be shown.
     */
    private class GetProductReport extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(OrderPlace.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPostExecute(String jsonstr) {
            super.onPostExecute(jsonstr);
            progressDialog.dismiss();
            try {
                if (!jsonstr.equalsIgnoreCase("")) {
                    JSONObject jsonObject = new JSONObject(jsonstr);
                    // "result" is read twice: as raw text for Gson, and as an array to check the
                    // first entry's Message.
                    String resultjsonString = jsonObject.getString("result");

                    JSONArray resultArray = jsonObject.getJSONArray("result");
                    JSONObject firstResult = resultArray.getJSONObject(0);
                    String msg = firstResult.getString("Message").toString();


                    // This comparison is case-sensitive and matches lowercase "success". The whole
                    // result array, including its first entry, becomes the adapter's list.
                    if (msg.equals("success")) {
                        nodatatext.setVisibility(View.GONE);
                        recyler_view.setVisibility(View.VISIBLE);
                        TypeToken<List<ProductRateModel>> reportType = new TypeToken<List<ProductRateModel>>() {
                        };
                        productRateModels = new Gson().fromJson(resultjsonString, reportType.getType());
                        productRateAdapter = new ProductRateAdapter(OrderPlace.this, productRateModels);
                        recyler_view.setAdapter(productRateAdapter);

                    } else if (msg.equals("Failed")) {
                        nodatatext.setVisibility(View.VISIBLE);
                        recyler_view.setVisibility(View.GONE);
                        ShowMessage.getInstance(OrderPlace.this).ShowMessage(getString(R.string.app_name), "No result found");
                    }

                }

            } catch (Exception e) {
                // Parse failures, including an empty result array, switch the screen to the
                // no-data text.
                nodatatext.setVisibility(View.VISIBLE);
                recyler_view.setVisibility(View.GONE);
                Log.e("Error", e.getMessage());
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            // An empty default means a failed call reaches onPostExecute as "", which skips
            // parsing and leaves the views unchanged.
            String jsonstr = "";
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();


                JsonParser jsonParser = new JsonParser();
                jsonstr = jsonParser.makeServiceCall(config.product_ratelist1, 1, nameValuePairs);

                Log.d("res", "===" + jsonstr);

            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                progressDialog.dismiss();
            }

            return jsonstr;
        }
    }

    /**
     * Loads the length options with no parameters and fills the length spinner. The placeholder
     * "Select" with id "0" is at index 0, which the add button treats as no length chosen.
     */
    private class FetchLength extends AsyncTask<String, String, String> {
        private Dialog loadingDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = ProgressDialog.show(OrderPlace.this, "Please wait",
                    "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            String jsonStr;
            // Making a request to url and getting response
            JsonParser jsonParser = new JsonParser();
            jsonStr = jsonParser.makeServiceCall(config.GetLength, 1, nameValuePairs);
            // Logs the raw reply before it is handed to onPostExecute.
            Log.d("ASH","REQ"+jsonStr);
            return jsonStr;
        }

        @Override
        protected void onPostExecute(final String jsonStr) {
            //Hide the progress
            loadingDialog.dismiss();
            String resultjsonString;
            try {
                if (!jsonStr.equalsIgnoreCase("")) {
                    JSONObject jsonObject = new JSONObject(jsonStr);

                    resultjsonString = jsonObject.getString("result");
                    TypeToken<List<LengthModel>> reportType = new TypeToken<List<LengthModel>>() {
                    };
                    // Replaces lengthModels, which the length listener indexes by spinner position
                    // for both the id and the display name.
                    lengthModels = new Gson().fromJson(resultjsonString, reportType.getType());

                    LengthModel placeholder = new LengthModel();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        placeholder.setName("Select");
                    else
                        placeholder.setName("Select");

                    placeholder.setId("0");
                    lengthModels.add(0, placeholder);

                    List<String> stringList = new ArrayList<>();
                    for (LengthModel lengthModel : lengthModels) {
                        stringList.add(lengthModel.getName());
                    }
                    String[] myStringArray = new String[stringList.size()];
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(OrderPlace.this, android.R.layout.simple_spinner_item, stringList.toArray(myStringArray));
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // The new adapter replaces the spinner rows, with the placeholder in the first
                    // position.
                    length.setAdapter(adapter);

                }

            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                ShowMessage.getInstance(OrderPlace.this).ShowMessage("Alert", e.getMessage());
            }
            super.onPostExecute(jsonStr);
        }

    }
}
