/*
 * Lets the user split an order's total quantity among fabricators and submit that split. On
 * creation it reads the dispatch entry id, order id and total from the launching intent.
 * FetchFabricator then fills a spinner with fabricators, and each press of the add button checks
 * the chosen fabricator and typed quantity before handing a new row to the adapter. The submit
 * button builds a JSON payload in the jsonObject field and starts DispatchAllotmentAsy only when
 * the rows add up exactly to the total; that task reads the field, so the field must be complete
 * before the task starts. A "Success" reply leaves the screen.
 */
package com.selvirix.vikrant.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvirix.vikrant.Adapter.DispatchAllotmentAddAdapter;
import com.selvirix.vikrant.Extra.JsonParser;
import com.selvirix.vikrant.Extra.NetworkStatus;
import com.selvirix.vikrant.Extra.ShowMessage;
import com.selvirix.vikrant.Extra.config;
import com.selvirix.vikrant.Model.DealerModel;
import com.selvirix.vikrant.Model.DispatchAllotmentAddModel;
import com.selvirix.vikrant.R;
import com.selvirix.vikrant.Session.SessionManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DispatchAllotmentDetails extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout relative_back;
    TextView order_no, total_qty;
    Spinner fabricator_spinner;
    private RecyclerView recycler_view;
    EditText quantity;
    Button btn_add,btn_submit;
    private LinearLayoutManager llm;
    /**
     * Replaced wholesale when the fabricator list arrives; index 0 then holds the "Select
     * Fabricator" placeholder with id "0". Spinner positions map one-to-one onto this list's
     * indices, and before the fetch finishes the list is empty.
     */
    private List<DealerModel> dealerModels = new ArrayList<>();
    DispatchAllotmentAddAdapter dispatchAllotmentAddAdapter;
    /**
     * The same list object is given to the adapter at construction, and both the duplicate check
     * in add and the payload loop in submit read it.
     */
    private  List<DispatchAllotmentAddModel> dispatchAllotmentAddModels = new ArrayList<>();
    String UserID, Usertype;
    /**
     * str_fab_id starts as "0", the placeholder's id, so add refuses rows until a real fabricator
     * is selected; str_fab_name stays null until a selection happens.
     */
    String str_fab_id = "0", str_fab_name, str_order_id, str_dispatch_entry_id, str_total_qty, str_add_fab_id, str_add_fab_name, str_add_qty;
    /**
     * Filled on the main thread in the submit branch and read by
     * DispatchAllotmentAsy.doInBackground, which calls toString on it from a background thread.
     */
    JSONObject jsonObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispatch_allotment_details);

        relative_back=findViewById(R.id.relative_back);
        relative_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        order_no = findViewById(R.id.order_no);
        total_qty = findViewById(R.id.total_qty);
        fabricator_spinner = findViewById(R.id.fabricator_spinner);
        btn_add = findViewById(R.id.btn_add);
        btn_submit = findViewById(R.id.btn_submit);
        quantity = findViewById(R.id.quantity);
        recycler_view = findViewById(R.id.recycler_view);

        // Any missing extra leaves its field null; str_total_qty is later parsed as a number in
        // both the add and the submit paths.
        Intent intent = getIntent();
        if (intent != null) {
            str_dispatch_entry_id = intent.getStringExtra("dispatch_entry_id");
            str_order_id = intent.getStringExtra("order_id");
            str_total_qty = intent.getStringExtra("total_qty");
        }

        order_no.setText("Order No: " + str_order_id);
        total_qty.setText("Total Quantity: " + str_total_qty);

        quantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String answer = s.toString();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        SessionManager.getInstance(DispatchAllotmentDetails.this).checkLoginOnline();
        SessionManager.getInstance(DispatchAllotmentDetails.this).checkcustomerallowdisallow();
        // UserID is sent with the fabricator request and again inside the submit payload.
        UserID = SessionManager.getInstance(DispatchAllotmentDetails.this).getDetails().get("UserID");
        Usertype = SessionManager.getInstance(DispatchAllotmentDetails.this).getDetails().get("UserType");

        // When offline, the spinner never gets an adapter and str_fab_id stays "0", so any attempt
        // to add a row asks for a fabricator.
        if (new NetworkStatus().isConnected(DispatchAllotmentDetails.this)) {
            new FetchFabricator().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        fabricator_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes dealerModels directly because the spinner labels are built
                // from that list in the same order; position 0 gives back id "0".
                str_fab_id = dealerModels.get(i).getId();
                str_fab_name = dealerModels.get(i).getName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        llm = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(llm);


        dispatchAllotmentAddAdapter = new DispatchAllotmentAddAdapter(this,dispatchAllotmentAddModels);
        recycler_view.setAdapter(dispatchAllotmentAddAdapter);

        btn_add.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    /**
     * Posts UserID to config.getfabricator, parses the "result" array into dealerModels, prepends
     * a placeholder and binds the names to the spinner, with a modal progress dialog shown
     * meanwhile.
     */
    private class FetchFabricator extends AsyncTask<String, String, String> {
        private Dialog loadingDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = ProgressDialog.show(DispatchAllotmentDetails.this, "Please wait", "Loading...");
        }

        @Override
        protected String doInBackground(String... strings) {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("UserID", UserID));
            JsonParser jsonParser = new JsonParser();
            String Responce = jsonParser.makeServiceCall(config.getfabricator, 2, nameValuePairs);
            Log.d("AHS", "===" + Responce);
            return Responce;
        }

        @Override
        protected void onPostExecute(String s) {
            loadingDialog.dismiss();
            try {
                // An empty reply leaves the spinner as it was; a missing "result" key or malformed
                // JSON falls into the catch, which shows the exception message as an alert.
                if (!s.equalsIgnoreCase("")) {
                    JSONObject jsonObject = new JSONObject(s);
                    String result = jsonObject.getString("result");
                    TypeToken<List<DealerModel>> token = new TypeToken<List<DealerModel>>() {
                    };
                    Gson gson = new Gson();
                    // This assigns a new list to the field, so the spinner listener reads this one
                    // from now on.
                    dealerModels = gson.fromJson(result, token.getType());

                    DealerModel dealerModel = new DealerModel();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        dealerModel.setName("Select Fabricator");
                    } else {
                        dealerModel.setName("Select Fabricator");
                    }
                    dealerModel.setId("0");
                    // Inserting at 0 shifts real fabricators to positions 1..n; for example, two
                    // returned fabricators appear at positions 1 and 2 behind the prompt.
                    dealerModels.add(0, dealerModel);

                    // Creating adapter for spinner
                    List<String> list = new ArrayList<>();

                    for (DealerModel fabricator : dealerModels) {
                        list.add(fabricator.getName());
                    }

                    // Because this array is sized exactly, toArray fills it and returns the same
                    // array.
                    String[] stringArray = new String[list.size()];

                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(DispatchAllotmentDetails.this, android.R.layout.simple_spinner_item, list.toArray(stringArray));

                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    fabricator_spinner.setAdapter(dataAdapter);
                }
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                ShowMessage.getInstance(DispatchAllotmentDetails.this).ShowMessage("Alert", e.getMessage());
            }
            super.onPostExecute(s);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                if (new NetworkStatus().isConnected(DispatchAllotmentDetails.this)) {
                    // Accumulates the row quantities as BigDecimal, so decimal text is summed
                    // exactly rather than through double.
                    BigDecimal total_qty_add = BigDecimal.ZERO;
                    try {
                        jsonObject = new JSONObject();
                        jsonObject.put("UserID", UserID);
                        jsonObject.put("order_id", str_order_id);
                        // Each payload holds UserID, order_id and dispatch_entry_id, plus the
                        // dispatchallotmentdata array of {fabricator_id, fabricator_name, qty}
                        // that is added once the totals match.
                        jsonObject.put("dispatch_entry_id", str_dispatch_entry_id);

                        JSONArray jsonArray = new JSONArray();
                        for (DispatchAllotmentAddModel dispatchAllotmentAddModel : dispatchAllotmentAddModels) {
                            JSONObject fabricator = new JSONObject();
                            fabricator.put("fabricator_id", dispatchAllotmentAddModel.getFabricator_id());
                            fabricator.put("fabricator_name", dispatchAllotmentAddModel.getFabricator_name());
                            fabricator.put("qty", dispatchAllotmentAddModel.getQty());
                            jsonArray.put(fabricator);
                            total_qty_add = total_qty_add.add(new BigDecimal(dispatchAllotmentAddModel.getQty()));
                        }

                        // The sum must equal the total as decimals, as typed: rows 0.1 and 0.2 make
                        // a total of 0.3. With a total of "10", rows 4 and 6 are sent, while rows 4
                        // and 5 only raise the alert.
                        if (new BigDecimal(str_total_qty).compareTo(total_qty_add) == 0) {
                            // The array is attached just before the task starts, so the background
                            // thread sees the full payload. With no rows the sum is zero, so the
                            // request is sent only if the total is itself zero.
                            jsonObject.put("dispatchallotmentdata", jsonArray);
                            new DispatchAllotmentAsy().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            ShowMessage.getInstance(DispatchAllotmentDetails.this).ShowMessage("Alert", "Please allot total quantity");
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.btn_add:
                // When offline, pressing add does nothing, even though adding a row makes no
                // request.
                if (new NetworkStatus().isConnected(DispatchAllotmentDetails.this)) {

                    // The fabricator id and name are copied at press time, so changing the spinner
                    // afterwards does not alter this row.
                    str_add_qty = quantity.getText().toString();
                    str_add_fab_id = str_fab_id;
                    str_add_fab_name = str_fab_name;

                    // "0" is both the placeholder's id and the field's initial value, so this
                    // branch covers an untouched spinner as well as an explicit choice of the
                    // prompt.
                    if (str_add_fab_id.equalsIgnoreCase("0")) {
                        ShowMessage.getInstance(this).ShowToast("Please Select Fabricator");
                    } else if (quantity.getText().toString().isEmpty()) {
                        quantity.setError("Quantity is required");
                        quantity.requestFocus();
                    } else if (Double.parseDouble(str_add_qty) > Double.parseDouble(str_total_qty)) {
                        ShowMessage.getInstance(DispatchAllotmentDetails.this).ShowMessage("Alert", "Invalid Quantity");
                        // Clears the rejected quantity so the user has to type a new one.
                        quantity.setText("");
                    } else {
                        DispatchAllotmentAddModel dispatchAllotmentAddModel = new DispatchAllotmentAddModel();
                        dispatchAllotmentAddModel.setFabricator_id(str_add_fab_id);
                        dispatchAllotmentAddModel.setFabricator_name(str_add_fab_name);
                        dispatchAllotmentAddModel.setQty(str_add_qty);

                        boolean fabricator_exists = false;
                        // Rows are matched by fabricator id, ignoring case, which allows one row
                        // per fabricator; a second quantity for the same fabricator is refused
                        // rather than merged.
                        for (DispatchAllotmentAddModel existingAllotment : dispatchAllotmentAddModels) {
                            if (existingAllotment.getFabricator_id().equalsIgnoreCase(dispatchAllotmentAddModel.getFabricator_id())) {
                                fabricator_exists = true;
                                break;
                            }
                        }

                        if (fabricator_exists) {
                            ShowMessage.getInstance(DispatchAllotmentDetails.this).ShowMessage("Alert", "Fabricator already exist.");
                        } else {
                            dispatchAllotmentAddAdapter.AddTypeList(dispatchAllotmentAddModel);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Sends the submit payload as one string in the "obj" form parameter to
     * config.SubmitDispatchAllotment and reacts to the reply's "Message" field.
     */
    private class DispatchAllotmentAsy extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(DispatchAllotmentDetails.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // This starts empty, so a failed call returns "" and onPostExecute shows "Failed".
            String Responce = "";
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("obj", jsonObject.toString()));
                JsonParser jsonParser = new JsonParser();
                Responce = jsonParser.makeServiceCall(config.SubmitDispatchAllotment, 2, nameValuePairs);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
            }
            Log.d("Result", "===" + Responce);
            return Responce;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            try {
                // An empty reply, which includes one where the call threw, shows the "Failed"
                // alert.
                if (!s.equalsIgnoreCase("")) {
                    JSONObject jsonObject = new JSONObject(s);
                    String message = jsonObject.getString("Message");
                    // Only "Success" and "Failed" are handled; any other message just closes the
                    // dialog with no feedback.
                    if (message.equalsIgnoreCase("Success")) {
                        ShowMessage.getInstance(DispatchAllotmentDetails.this).ShowToast("Dispatch Allotted Successfully.");
                        // Leaves the screen only after the success toast, so the caller screen is
                        // shown again once the allotment is stored.
                        onBackPressed();
                    } else if (message.equalsIgnoreCase("Failed")) {
                        ShowMessage.getInstance(DispatchAllotmentDetails.this).ShowMessage("Alert", "Failed");
                    }
                } else {
                    ShowMessage.getInstance(DispatchAllotmentDetails.this).ShowMessage("Alert", "Failed");
                }
            } catch (Exception e) {
                // Reply parse errors are only logged, for example a body that lacks "Message".
                Log.e("Error", e.getMessage());
            }
        }
    }
}
