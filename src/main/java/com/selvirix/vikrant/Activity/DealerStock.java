/*
 * Shows a dealer's stock report in a list, optionally filtered by a product picked from an
 * autocomplete field. onCreate reads the user id and type from the session. A type "2" user picks
 * a dealer from a spinner, whose selection sets strdealer; a type "3" user's own id becomes
 * strdealer. Three background tasks call the server: FetchDealer fills the spinner, GetProductList
 * fills the autocomplete, and GetDealerStockReport posts selectedProductId, page, a fixed total of
 * 30 and strdealer. It then swaps in a new list adapter built from the reply. The show button
 * reruns the report with whatever strdealer and selectedProductId hold at that moment.
 */
package com.selvirix.vikrant.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvirix.vikrant.Adapter.ProductRateAdapter;
import com.selvirix.vikrant.Extra.JsonParser;
import com.selvirix.vikrant.Extra.NetworkStatus;
import com.selvirix.vikrant.Extra.ShowMessage;
import com.selvirix.vikrant.Extra.config;
import com.selvirix.vikrant.Model.DealerModel;
import com.selvirix.vikrant.Model.ProductAutocompleteModel;
import com.selvirix.vikrant.Model.ProductRateModel;
import com.selvirix.vikrant.R;
import com.selvirix.vikrant.Session.SessionManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class DealerStock extends AppCompatActivity {

    private Button btn_show;

    private List<ProductAutocompleteModel> productAutocompleteModels;

    LinearLayout dealer_linear;
    Spinner dealer_spinner;
    /**
     * Holds the spinner rows in the same order as its adapter, so a spinner position indexes
     * straight into it. FetchDealer replaces the whole list and puts a placeholder with id "0" at
     * index 0.
     */
    private List<DealerModel> dealerModels = new ArrayList<>();
    /**
     * strdealer is the dealer id sent with every report request. It stays null until the spinner
     * reports a selection (type "2") or the user's own id is copied in (type "3").
     */
    String strdealer, UserID, Usertype;

    private AutoCompleteTextView product_autocomplete;

    int pastVisibleItems, visibleItemCount, totalItemCount;
    Boolean loading = true;
    /**
     * Product filter sent as product_id. It starts as "0" and goes back to "0" when the clear icon
     * is tapped.
     */
    String selectedProductId = "0";
    /**
     * Sent as the "index" parameter of the report request.
     */
    int page = 0;
    LinearLayoutManager llm;

    /**
     * Replaced wholesale by each successful report reply, never appended to.
     */
    List<ProductRateModel> productRateModels = new ArrayList<ProductRateModel>();
    ProductRateAdapter productRateAdapter;
    RecyclerView recyler_view;
    RelativeLayout relative_back;
    Boolean newloading = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealer_stock);
        relative_back = findViewById(R.id.relative_back);
        dealer_linear = findViewById(R.id.dealer_linear);
        dealer_spinner = findViewById(R.id.dealer_spinner);

        relative_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        SessionManager.getInstance(DealerStock.this).checkLoginOnline();
        SessionManager.getInstance(DealerStock.this).checkcustomerallowdisallow();
        UserID = SessionManager.getInstance(DealerStock.this).getDetails().get("UserID");
        Usertype = SessionManager.getInstance(DealerStock.this).getDetails().get("UserType");

        // The dealer setup runs only with a connection. Offline, or for a user type other than "2"
        // or "3", strdealer stays null.
        if (new NetworkStatus().isConnected(DealerStock.this)) {
            if (Usertype.equalsIgnoreCase("2")) {
                // The listener below is attached before this task's onPostExecute sets the
                // adapter. onPostExecute runs on the main thread, which is busy until onCreate
                // returns.
                new FetchDealer().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                dealer_linear.setVisibility(View.VISIBLE);


                dealer_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Position i maps directly into dealerModels because the adapter was built
                        // from that list in order. Picking position 0, the placeholder, sets
                        // strdealer to "0".
                        strdealer = dealerModels.get(i).getId();

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

            } else if (Usertype.equalsIgnoreCase("3")) {
                strdealer = UserID;
                dealer_linear.setVisibility(View.GONE);
            }
        }

        product_autocomplete = findViewById(R.id.product_autocomplete);
        btn_show = findViewById(R.id.btn_show);
        recyler_view = findViewById(R.id.recyler_view);
        llm = new LinearLayoutManager(this);
        recyler_view.setLayoutManager(llm);

        // These report requests send whatever strdealer holds when the background thread reads it.
        // For a type "2" user the dealer list is still loading, so the value may be null.
        if (new NetworkStatus().isConnected(DealerStock.this)) {
            new GetProductList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new GetDealerStockReport().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new GetDealerStockReport().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }

        product_autocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                ProductAutocompleteModel selectedProduct = (ProductAutocompleteModel) parent.getItemAtPosition(position);
                // The id comes from the chosen model, not the typed text. Editing the text
                // afterwards keeps the old selectedProductId until the clear icon resets it.
                selectedProductId = selectedProduct.getId();
            }
        });

        product_autocomplete.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getCompoundDrawables() returns left, top, right, bottom, so index 2 is the
                // right-hand icon.
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A release at or beyond the right edge minus the icon width counts as a tap
                    // on the icon. For example, with right at 1000 and a 48-pixel icon, any raw x
                    // of 952 or more clears the field.
                    if (event.getRawX() >= (product_autocomplete.getRight() - product_autocomplete.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        product_autocomplete.setText("");
                        selectedProductId = "0";
                        // Returning true consumes the release so the field does not also act on
                        // it; other touches return false and keep normal handling.
                        return true;
                    }
                }
                return false;
            }
        });

        btn_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (new NetworkStatus().isConnected(DealerStock.this)) {
                    // Only type "2" is checked for a dealer. Type "3" always has strdealer set to
                    // its own id.
                    if (Usertype.equalsIgnoreCase("2")) {
                        // "0" is the placeholder id, and null means no dealer list was loaded, so
                        // the user is prompted instead of a request being sent.
                        if (strdealer == null || strdealer.equalsIgnoreCase("0")) {
                            ShowMessage.getInstance(DealerStock.this).ShowMessage("Alert", "Please Select Dealer");
                        } else {
                            new GetDealerStockReport().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }

                    } else if (Usertype.equalsIgnoreCase("3")) {
                        new GetDealerStockReport().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            }
        });
    }

    /**
     * Fetches the dealers for UserID and binds their names to the spinner, with a "Select Dealer"
     * entry first.
     */
    private class FetchDealer extends AsyncTask<String, String, String> {

        private Dialog loadingDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = ProgressDialog.show(DealerStock.this, "Please wait", "Loading...");
        }

        protected void onPostExecute(String response) {
            // Dismissed before parsing, so the dialog closes even when parsing throws.
            loadingDialog.dismiss();
            try {
                // An empty reply leaves the spinner without an adapter. A null reply or bad JSON
                // goes to the catch, which logs the exception and shows its message.
                if (!response.equalsIgnoreCase("")) {
                    JSONObject jobj = new JSONObject(response);
                    String dealer = jobj.getString("result");
                    final Type type = new TypeToken<List<DealerModel>>() {
                    }.getType();
                    Gson gson = new Gson();
                    dealerModels = gson.fromJson(dealer, type);

                    DealerModel dealerModel = new DealerModel();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        dealerModel.setName("Select Dealer");
                    } else {
                        dealerModel.setName("Select Dealer");
                    }
                    dealerModel.setId("0");
                    // Inserting at index 0 shifts every server dealer down one place, matching the
                    // spinner position used in onItemSelected.
                    dealerModels.add(0, dealerModel);

                    List<String> dealerNames = new ArrayList<>();
                    for (DealerModel dm : dealerModels) {
                        dealerNames.add(dm.getName());
                    }

                    // The array is sized to the name list, so toArray fills it in place rather
                    // than allocating another.
                    String[] newparty = new String[dealerNames.size()];
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(DealerStock.this, android.R.layout.simple_spinner_item, dealerNames.toArray(newparty));

                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    dealer_spinner.setAdapter(dataAdapter);
                }

            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                ShowMessage.getInstance(DealerStock.this).ShowMessage("Alert", e.getMessage());
            }
            super.onPostExecute(response);
        }

        @Override
        protected String doInBackground(String... strings) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("UserID", UserID));
            JsonParser js = new JsonParser();
            // Posts only UserID. The product list call uses code 1 and no parameters.
            String json = js.makeServiceCall(config.getdealerdata3, 2, params);
            Log.d("AHS", "===" + json);
            return json;
        }
    }

    /**
     * Fetches every product with no filter and hands the parsed list to
     * ProductAutocompleteModel.adapter, which binds it to product_autocomplete.
     */
    private class GetProductList extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(DealerStock.this);
            pd.setMessage("Please Wait...");
            pd.show();
            pd.setCancelable(false);
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            pd.dismiss();
            try {
                // An empty reply leaves the autocomplete unbound, so selectedProductId can only
                // stay "0".
                if (!json.equalsIgnoreCase("")) {
                    JSONObject jsonObject = new JSONObject(json);

                    String result = jsonObject.getString("result");
                    final Type type = new TypeToken<List<ProductAutocompleteModel>>() {
                    }.getType();
                    Gson gson = new Gson();
                    productAutocompleteModels = gson.fromJson(result, type);

                    ProductAutocompleteModel productAutocompleteModel = new ProductAutocompleteModel();
                    productAutocompleteModel.adapter(DealerStock.this, productAutocompleteModels, 1, product_autocomplete);
                }
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            String json = "";
            try {
                List<NameValuePair> params = new ArrayList<>();
                JsonParser js = new JsonParser();
                json = js.makeServiceCall(config.GetProductAndProductSection, 1, params);
                Log.d("res", "===" + json);

                return json;
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                pd.dismiss();
            }
            return json;
        }
    }

    /**
     * Requests one page of stock rows and, on success, replaces the list and its adapter. A new
     * task is created for each run because an AsyncTask executes only once.
     */
    private class GetDealerStockReport extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(DealerStock.this);
            pd.setMessage("Please Wait...");
            pd.show();
            pd.setCancelable(false);
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            // The dialog closes before parsing, so every outcome below runs with it already gone.
            pd.dismiss();
            try {
                if (!json.equalsIgnoreCase("")) {
                    JSONObject jsonObject = new JSONObject(json);

                    // The same "result" array is read twice: as raw text for Gson and as a
                    // JSONArray for the status check.
                    String result = jsonObject.getString("result");
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    // The status is on element 0 of the result array. An empty array throws here
                    // and is caught, which leaves the current list unchanged and says no result
                    // was found.
                    JSONObject succobj = jsonArray.getJSONObject(0);
                    // The status travels inside the first data element rather than at the top
                    // level of the reply.
                    String message = succobj.getString("Message").toString();
                    // Only "success" and "Failed" are handled. Any other Message leaves the list
                    // as it is and shows nothing.
                    if (message.equals("success")) {

                        final Type type = new TypeToken<List<ProductRateModel>>() {
                        }.getType();
                        Gson gson = new Gson();
                        // Gson parses every element, including element 0 that carries Message,
                        // into ProductRateModel.
                        productRateModels = gson.fromJson(result, type);

                        productRateAdapter = new ProductRateAdapter(DealerStock.this, productRateModels);
                        recyler_view.setAdapter(productRateAdapter);
                    } else if (message.equals("Failed")) {
                        ShowMessage.getInstance(DealerStock.this).ShowMessage(getString(R.string.app_name), "No result found");
                    }
                }
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                ShowMessage.getInstance(DealerStock.this).ShowMessage(getString(R.string.app_name), "No result found");
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            String json = "";
            try {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("product_id", selectedProductId));
                params.add(new BasicNameValuePair("index", page + ""));
                // The total parameter is always "30".
                params.add(new BasicNameValuePair("total", "30"));
                // strdealer can still be null at this point, and it is passed into the pair
                // unchanged.
                params.add(new BasicNameValuePair("strdealer", strdealer));
                JsonParser js = new JsonParser();
                json = js.makeServiceCall(config.DealerStockList, 2, params);
                Log.d("res1", "===" + json);

                return json;
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                pd.dismiss();
            }
            return json;
        }
    }

}
