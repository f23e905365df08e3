/*
 * Shows the lines of one order and lets the dealer submit a dispatch request for them. onCreate
 * reads the signed-in user from SessionManager and the "order_id" extra. If a network is
 * available, it runs GetMyOrderDetails, which posts order_id, numbers the returned rows and hands
 * them to a DispatchReqDetailsAdapter. The submit button validates four text fields and builds the
 * request JSON into the jsonObject field from those fields and the rows on
 * DispatchReqDetailsAdapter's static list. Only then does it start Dispatch_req, which posts that
 * field and leaves the screen on success.
 */
package com.selvirix.vikrant.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvirix.vikrant.Adapter.DispatchReqDetailsAdapter;
import com.selvirix.vikrant.Extra.JsonParser;
import com.selvirix.vikrant.Extra.NetworkStatus;
import com.selvirix.vikrant.Extra.ShowMessage;
import com.selvirix.vikrant.Extra.config;
import com.selvirix.vikrant.Model.MyOrderDetailsModel;
import com.selvirix.vikrant.R;
import com.selvirix.vikrant.Session.SessionManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDispatchReqDetails extends AppCompatActivity {
    /**
     * Taken from the launching intent's "order_id" extra and stays null if that extra is absent;
     * it is sent both in the fetch and in the submitted request.
     */
    String order_id;
    RecyclerView recycler_view;
    /**
     * Replaced by the parsed rows when the fetch finishes; the submit handler does not read this
     * field but reads the adapter's static list instead.
     */
    private List<MyOrderDetailsModel> list = new ArrayList<>();
    private DispatchReqDetailsAdapter dispatchReqDetailsAdapter;
    private LinearLayoutManager llm;
    Integer[] quantityyy = new Integer[1000];
    RelativeLayout relative_back;
    /**
     * Request body built by the submit handler on the UI thread and read by
     * Dispatch_req.doInBackground, so it must be fully filled before that task starts.
     */
    JSONObject jsonObject;
    Button btn_submit;
    EditText vehicle_no,bilty_no,driver_name,driver_no;
    String UserID,Usertype;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_dispatch_req_details);
        SessionManager.getInstance(MyDispatchReqDetails.this).checkcustomerallowdisallow();
        vehicle_no = findViewById(R.id.vehicle_no);
        bilty_no = findViewById(R.id.bilty_no);
        driver_name = findViewById(R.id.driver_name);
        driver_no = findViewById(R.id.driver_no);
        relative_back = findViewById(R.id.relative_back);
        relative_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        SessionManager.getInstance(MyDispatchReqDetails.this).checkLoginOnline();
        SessionManager.getInstance(MyDispatchReqDetails.this).checkcustomerallowdisallow();
        HashMap<String, String> user = SessionManager.getInstance(MyDispatchReqDetails.this).getDetails();
        // UserID is sent as dealer_id in the submitted request.
        UserID = user.get("UserID");
        Usertype = user.get("UserType");
        Intent intent = getIntent();
        if (intent!=null)
        {
            order_id = intent.getStringExtra("order_id");
        }

        btn_submit = findViewById(R.id.btn_submit);
        recycler_view = findViewById(R.id.recycler_view);
        llm = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(llm);
        NetworkStatus networkStatus = new NetworkStatus();
        // When offline, no fetch runs and no message is shown, so the list stays empty.
        if (networkStatus.isConnected(MyDispatchReqDetails.this))
        {
            new GetMyOrderDetails().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked top to bottom and only the first failing one gets an error
                // and focus; with vehicle and bilty filled but driver name empty, only driver_name
                // is flagged.
                if (vehicle_no.getText().toString().isEmpty())
                {
                    vehicle_no.setError("Vehicle no is required");
                    vehicle_no.requestFocus();
                }
                else if (bilty_no.getText().toString().isEmpty())
                {
                    bilty_no.setError("Bilty no is required");
                    bilty_no.requestFocus();
                }
                else if (driver_name.getText().toString().isEmpty())
                {
                    driver_name.setError("Driver Name is required");
                    driver_name.requestFocus();
                }
                else if (driver_no.getText().toString().isEmpty())
                {
                    driver_no.setError("Driver Contact no is required");
                    driver_no.requestFocus();
                }
                else if (driver_no.getText().toString().length()<10)
                {
                    // Only a minimum length is enforced: "98765" (5 characters) fails, while any
                    // entry of 10 or more characters passes this check.
                    driver_no.setError("Driver Contact no is not valid");
                    driver_no.requestFocus();
                }
                else
                {
                    try
                    {
                        JSONArray jsonArray = new JSONArray();
                        jsonObject = new JSONObject();
                        jsonObject.put("order_id",order_id);
                        jsonObject.put("dealer_id",UserID);
                        jsonObject.put("vehicle_no",vehicle_no.getText().toString());
                        jsonObject.put("bilty_no",bilty_no.getText().toString());
                        jsonObject.put("driver_name",driver_name.getText().toString());
                        jsonObject.put("driver_no",driver_no.getText().toString());

                        // Rows come from DispatchReqDetailsAdapter's static list, so whatever that
                        // list holds when the button is tapped is what gets submitted.
                        for (int i=0;i<DispatchReqDetailsAdapter.list.size();i++)
                        {
                            JSONObject jo = new JSONObject();
                            // The keys length1 and strlength (below) both carry the same
                            // getLength() value.
                            jo.put("length1",DispatchReqDetailsAdapter.list.get(i).getLength());
                            jo.put("order_detail_id",DispatchReqDetailsAdapter.list.get(i).getOrder_detail_id());
                            jo.put("product",DispatchReqDetailsAdapter.list.get(i).getProduct());
                            jo.put("product_Section",DispatchReqDetailsAdapter.list.get(i).getProduct_section());
                            jo.put("quantity",DispatchReqDetailsAdapter.list.get(i).getQuantity());
                            jo.put("product_id",DispatchReqDetailsAdapter.list.get(i).getProduct_id());
                            jo.put("product_section_id",DispatchReqDetailsAdapter.list.get(i).getProduct_section_id());
                            jo.put("strlength",DispatchReqDetailsAdapter.list.get(i).getLength());
                            jsonArray.put(jo);
                        }
                        jsonObject.put("Dispatch_req_details",jsonArray);
                        // Started only after jsonObject is complete, since the task serializes
                        // that field on its worker thread.
                        new Dispatch_req().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }catch (JSONException ex)
                    {
                        // A JSON error is only logged; no request is sent and the user sees
                        // nothing.
                        ex.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * Loads the order's lines for order_id and binds them to the list; its dialog cannot be
     * cancelled, so the screen is blocked until onPostExecute dismisses it.
     */
    public class GetMyOrderDetails extends AsyncTask<String, String, String>
    {
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute()
        {
            progressDialog = new ProgressDialog(MyDispatchReqDetails.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setTitle("Please Wait...");
            progressDialog.show();
            progressDialog.setCancelable(false);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s)
        {
            try
            {
                // An empty reply skips all parsing and leaves the list as it was; a null reply
                // would throw a NullPointerException here and land in the catch.
                if (!s.equalsIgnoreCase(""))
                {
                    JSONObject jsonObject = new JSONObject(s);
                    // "result" holds an array of rows, which Gson maps to MyOrderDetailsModel
                    // objects in reply order.
                    String result = jsonObject.getString("result");
                    Type listType = new TypeToken<List<MyOrderDetailsModel>>(){}.getType();
                    list = new Gson().fromJson(result,listType);
                    List<MyOrderDetailsModel> numberedList = new ArrayList<>();
                    // Serial numbers start at 1 in reply order, so three rows get "1", "2" and
                    // "3".
                    int x = 1;
                    for (MyOrderDetailsModel myOrderDetailsModel:list)
                    {
                        myOrderDetailsModel.setSno(String.valueOf(x));
                        numberedList.add(myOrderDetailsModel);
                        x++;
                    }
                    if (numberedList.size() > 0)
                    {
                        recycler_view.setVisibility(View.VISIBLE);
                        dispatchReqDetailsAdapter = new DispatchReqDetailsAdapter(MyDispatchReqDetails.this,numberedList);
                        recycler_view.setAdapter(dispatchReqDetailsAdapter);
                    }
                    else
                    {
                        recycler_view.setVisibility(View.GONE);
                        ShowMessage.getInstance(MyDispatchReqDetails.this).ShowToast("No records found.");
                    }
                }
            }
            catch (Exception ex)
            {
                Log.e("Error",ex.getMessage());
            }
            // Placed after the catch so the dialog is dismissed whether parsing succeeds or fails.
            progressDialog.dismiss();
            super.onPostExecute(s);
        }

        @Override
        protected String doInBackground(String... strings)
        {
            JsonParser jsonParser;
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("order_id", order_id));
            jsonParser = new JsonParser();
            // Posts order_id to config.GetMyOrderDetails and returns the raw reply string for
            // onPostExecute to parse.
            String obj = jsonParser.makeServiceCall(config.GetMyOrderDetails, 2, params);
            Log.d("ASH","123="+obj);
            return obj;
        }
    }
    /**
     * Posts the prepared jsonObject as the single form field "obj" and acts on the reply's
     * "Message" value.
     */
    private class Dispatch_req extends AsyncTask<String, String, String>
    {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MyDispatchReqDetails.this);
            progressDialog.setMessage("Please Wait...");
            // Unlike the fetch task's dialog, this one is left cancelable.
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            // Dismissed before parsing so the dialog closes even when the reply cannot be read.
            progressDialog.dismiss();
            try {
                if (!s.equalsIgnoreCase(""))
                {
                    JSONObject jObj = new JSONObject(s);
                    String Message = jObj.getString("Message");
                    // Message is matched ignoring case. "Success" shows a toast and leaves the
                    // screen, "Failed" shows an alert, and any other text shows nothing.
                    if(Message.equalsIgnoreCase("Success"))
                    {
                        ShowMessage.getInstance(MyDispatchReqDetails.this).ShowToast("Dispatch Request Placed Successfully.");
                        onBackPressed();
                    }
                    else if(Message.equalsIgnoreCase("Failed"))
                    {
                        ShowMessage.getInstance(MyDispatchReqDetails.this).ShowMessage("Alert","Failed");
                    }
                }
                else
                {
                    ShowMessage.getInstance(MyDispatchReqDetails.this).ShowMessage("Alert","Failed");
                }
            } catch (Exception e) {
                Log.e("Error",e.getMessage());
            }
        }
        @Override
        protected String doInBackground(String... params)
        {
            String obj;
            try {
                JsonParser jsonParser;
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // The whole request, including the details array, travels as one JSON string in
                // "obj".
                nameValuePairs.add(new BasicNameValuePair("obj", jsonObject.toString()));
                jsonParser = new JsonParser();
                obj = jsonParser.makeServiceCall(config.DispatchReqSubmit, 2, nameValuePairs);
            }
            catch (Exception e)
            {
                Log.e("Error",e.getMessage());
                // Any failure becomes an empty reply, which onPostExecute reports as "Failed".
                obj = "";
            }
            Log.d("ASH","==="+obj);
            return obj;
        }
    }
}
