/*
 * Lists product rates page by page, with an optional product filter chosen from an autocomplete
 * box. onCreate starts GetProductList to fill the suggestions and GetProductReport to load page 0
 * for product id "0". Two flags coordinate paging: loading blocks scroll requests while one is in
 * flight, and newloading tells GetProductReport whether a response replaces the rows (first load
 * or Show button) or is appended (scroll). page is the index sent with each 30-row request. It is
 * stepped back when an appended request returns nothing.
 */
package com.selvirix.vikrant.Activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvirix.vikrant.Adapter.ProductRateAdapter;
import com.selvirix.vikrant.Extra.JsonParser;
import com.selvirix.vikrant.Extra.NetworkStatus;
import com.selvirix.vikrant.Extra.ShowMessage;
import com.selvirix.vikrant.Extra.config;
import com.selvirix.vikrant.Model.ProductAutocompleteModel;
import com.selvirix.vikrant.Model.ProductRateModel;
import com.selvirix.vikrant.R;
import com.selvirix.vikrant.Session.SessionManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProductRates extends AppCompatActivity {

    RelativeLayout relative_back;
    private AutoCompleteTextView product_autocomplete;
    /**
     * Sent as product_id whenever no product is chosen; picking a suggestion replaces it and the
     * clear touch restores "0".
     */
    String selectedProductId ="0";
    private List<ProductAutocompleteModel> productAutocompleteModels;
    private Button btn_show;
    RecyclerView recyler_view;
    private List<ProductRateModel> productRateModels = new ArrayList<>();
    private ProductRateAdapter productRateAdapter;
    LinearLayoutManager llm;
    /**
     * totalItemCount is captured in the scroll listener and later read by GetProductReport as the
     * offset where appended rows are inserted.
     */
    int visibleItemCount,totalItemCount,pastVisibleItems, page=0;
    /**
     * Starts true so no scroll can request a further page before the first GetProductReport has
     * returned and cleared it.
     */
    Boolean loading = true;
    /**
     * Starts true so the first response replaces the rows instead of being appended.
     */
    Boolean newloading = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_rates);

        relative_back=findViewById(R.id.relative_back);
        relative_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        SessionManager.getInstance(ProductRates.this).checkLoginOnline();

        SessionManager.getInstance(ProductRates.this).checkcustomerallowdisallow();

        product_autocomplete = findViewById(R.id.product_autocomplete);
        btn_show = findViewById(R.id.btn_show);
        recyler_view = findViewById(R.id.recyler_view);


        llm = new LinearLayoutManager(this);
        recyler_view.setLayoutManager(llm);

        NetworkStatus networkStatus = new NetworkStatus();
        // Both tasks run on the thread pool, so they can finish in either order, each with its own
        // dialog.
        if (networkStatus.isConnected(ProductRates.this)) {

            // load the product list for the autocomplete
            new GetProductList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // load the first page of rates
            new GetProductReport().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        product_autocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The chosen suggestion only sets the filter id; rates are not reloaded until Show
                // is pressed.
                ProductAutocompleteModel productAutocompleteModel = (ProductAutocompleteModel) parent.getItemAtPosition(position);
                selectedProductId = productAutocompleteModel.getId();

            }
        });


        /**
         * Recycler Load
         */

        productRateAdapter = new ProductRateAdapter(ProductRates.this, productRateModels);
        // An adapter over the empty list is attached at once; each fresh load later replaces it
        // with a new one.
        recyler_view.setAdapter(productRateAdapter);

        recyler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (positive dy) can trigger paging.
                if (dy > 0) {
                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    pastVisibleItems = llm.findFirstVisibleItemPosition();

                    // Starts the next request when the last row is visible and no page request is
                    // in flight; page is advanced right before the task is launched, as the task
                    // reads it on its own thread.
                    if (!loading && llm.findLastVisibleItemPosition() == totalItemCount - 1) {

                        // Set before the task starts so further scroll events during the same
                        // fling skip this block until onPostExecute clears it.
                        loading = true;

                        GetProductReport myTask = new GetProductReport();

                        page = page + 1;
                        myTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            }
        });


        product_autocomplete.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The check is made only on ACTION_UP, once the touch is lifted.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // touch on the right drawable clears the selection
                    if (event.getRawX() >= (product_autocomplete.getRight() - product_autocomplete.getCompoundDrawables()[2].getBounds().width())) {
                        product_autocomplete.setText("");
                        // Clearing resets the filter but does not reload; the next Show press
                        // fetches all products again.
                        selectedProductId = "0";
                        // Returning true consumes this touch, while every other touch returns
                        // false and reaches the view's own handling.
                        return true;

                    }
                }
                return false;
            }
        });

        btn_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NetworkStatus networkStatus = new NetworkStatus();
                if (networkStatus.isConnected(ProductRates.this)) {
                    // Show restarts paging: newloading makes the response replace the rows,
                    // loading blocks scroll requests until it returns, and page goes back to 0.
                    newloading = true;
                    loading = true;
                    page = 0;
                    new GetProductReport().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });

    }// End OncreateMethod

    /**
     * Loads the product list for the autocomplete suggestions once, when the screen opens.
     */
    private class GetProductList extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ProductRates.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
            progressDialog.setCancelable(false);

        }

        @Override
        protected String doInBackground(String... args) {

            // Stays "" when the service call throws, which makes onPostExecute skip parsing.
            String jsonString = "";

            try {

                List<NameValuePair> params = new ArrayList<NameValuePair>();

                JsonParser jsonParser = new JsonParser();
                // 1 = GET request
                jsonString = jsonParser.makeServiceCall(config.GetProductAndProductSection, 1, params);

                Log.d("res",jsonString);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                progressDialog.dismiss();
            }

            return jsonString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();

            try {
                if (!result.equalsIgnoreCase("")) {

                    JSONObject jsonObject = new JSONObject(result);
                    String resultJsonString = jsonObject.getString("result");

                    TypeToken<List<ProductAutocompleteModel>> token = new TypeToken<List<ProductAutocompleteModel>>() {
                    };
                    // The parsed list and the autocomplete view are handed to the adapter method
                    // of a fresh ProductAutocompleteModel instance, used only for that call.
                    productAutocompleteModels = new Gson().fromJson(resultJsonString, token.getType());
                    ProductAutocompleteModel productAutocompleteModel = new ProductAutocompleteModel();
                    productAutocompleteModel.adapter(ProductRates.this,productAutocompleteModels,1,product_autocomplete);

                }
            } catch (Exception ex) {
                // On failure the autocomplete simply has no suggestions; no message is shown.
                Log.e("Error", ex.getMessage());
            }
        }
    }


    /**
     * Fetches one page of rates for selectedProductId and page, either replacing or extending the
     * shown rows depending on newloading.
     */
    private class GetProductReport extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ProductRates.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
            progressDialog.setCancelable(false);

        }

        @Override
        protected String doInBackground(String... args) {

            String jsonString = "";

            try {

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // selectedProductId and page are read when this runs, so values set on the main
                // thread before the task starts are the ones sent.
                params.add(new BasicNameValuePair("product_id", selectedProductId));
                params.add(new BasicNameValuePair("index", page + ""));
                // Each request asks for 30 rows, e.g. the second scroll request sends index "2"
                // and total "30".
                params.add(new BasicNameValuePair("total", "30"));
                JsonParser jsonParser = new JsonParser();
                // 2 = POST request
                jsonString = jsonParser.makeServiceCall(config.product_ratelist, 2, params);

            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                progressDialog.dismiss();
            }

            return jsonString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed and the loading flag cleared before parsing, so both hold in every outcome.
            progressDialog.dismiss();
            // Cleared on every result, so a failed or empty page still lets the next scroll try
            // again.
            loading = false;

            try {
                if (!result.equalsIgnoreCase("")) {

                    JSONObject jsonObject = new JSONObject(result);

                    String resultJsonString = jsonObject.getString("result");
                    // "result" is read twice: as text for Gson and as an array whose first element
                    // carries "Message"; an empty array throws here and ends in the catch.
                    JSONArray resultArray = jsonObject.getJSONArray("result");
                    String message = resultArray.getJSONObject(0).getString("Message").toString();

                    // Only "success" and "Failed" are acted on; any other message leaves the rows
                    // as they are.
                    if (message.equals("success")) {
                        TypeToken<List<ProductRateModel>> token = new TypeToken<List<ProductRateModel>>() {
                        };

                        productRateAdapter.notifyDataSetChanged();

                        if (newloading == true) {

                            // A fresh load replaces the list object, so a new adapter is built for
                            // it and set on the view.
                            productRateModels = new Gson().fromJson(resultJsonString, token.getType());

                            productRateAdapter = new ProductRateAdapter(ProductRates.this, productRateModels);

                            recyler_view.setAdapter(productRateAdapter);
                            // Later responses are appended until Show sets this back to true.
                            newloading = false;

                        } else {

                            // The insert position comes from totalItemCount captured in the scroll
                            // listener, e.g. 30 loaded rows give position 30, after the last row.
                            productRateModels.addAll(totalItemCount, new Gson().fromJson(resultJsonString, token.getType()));

                            // E.g. 30 rows before and 60 after notifies 30 rows inserted starting
                            // at position 30.
                            productRateAdapter.notifyItemRangeInserted(totalItemCount, productRateModels.size() - totalItemCount);
                        }

                    } else if (message.equals("Failed")) {

                        // Shown as a dialog titled with the app name, for both fresh and appended
                        // requests.
                        ShowMessage.getInstance(ProductRates.this).ShowMessage(getString(R.string.app_name), "No result found");
                        // After a scroll, steps page back so the next scroll request asks for the
                        // same index again. A new search that finds nothing clears the earlier
                        // rows and keeps page at 0.
                        if (newloading == true) {
                            productRateModels.clear();
                            productRateAdapter.notifyDataSetChanged();
                        } else {
                            page = page - 1;
                        }
                    }

                } else {
                    // The request failed: the user is told, and after a scroll page steps back so
                    // the next scroll asks for the same index again.
                    ShowMessage.getInstance(ProductRates.this).ShowMessage(getString(R.string.app_name), "No result found");
                    if (newloading == false) {
                        page = page - 1;
                    }
                }
            } catch (Exception e) {
                // Parse failures show the same message, but page is not stepped back here and
                // newloading is left as it was.
                Log.e("Error", e.getMessage());
                ShowMessage.getInstance(ProductRates.this).ShowMessage(getString(R.string.app_name), "No result found");
            }
        }
    }
}
