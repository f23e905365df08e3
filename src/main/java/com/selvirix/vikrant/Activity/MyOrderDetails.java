/*
 * Shows the line items of one order. onCreate reads the order id from the launching intent and
 * sets up a vertical list. When NetworkStatus reports a connection, it starts GetMyOrderDetails on
 * the thread pool. That task posts the id on a background thread, then on the main thread parses
 * the "result" array with Gson and numbers each item from 1. The items go to
 * MyOrderDetailsAdapter, or the list is hidden and a toast shown when none come back.
 */
package com.selvirix.vikrant.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvirix.vikrant.Adapter.MyOrderDetailsAdapter;
import com.selvirix.vikrant.Extra.JsonParser;
import com.selvirix.vikrant.Extra.NetworkStatus;
import com.selvirix.vikrant.Extra.ShowMessage;
import com.selvirix.vikrant.Extra.config;
import com.selvirix.vikrant.Model.MyOrderDetailsModel;
import com.selvirix.vikrant.R;
import com.selvirix.vikrant.Session.SessionManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MyOrderDetails extends AppCompatActivity {
    RelativeLayout relative_back;
    RecyclerView recycler_view;
    Button btn_place;
    private LinearLayoutManager llm;
    String order_id;
    private List<MyOrderDetailsModel> list = new ArrayList<>();
    private MyOrderDetailsAdapter myOrderDetailsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_details);

        // The session check runs before any view is looked up or any request is started.
        SessionManager.getInstance(MyOrderDetails.this).checkcustomerallowdisallow();

        relative_back=findViewById(R.id.relative_back);
        relative_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Intent intent = getIntent();
        if(intent!=null) {
            // When the intent has no "order_id" extra, order_id stays null and is passed as is
            // into the request parameter.
            order_id=intent.getStringExtra("order_id");

        }

        recycler_view=findViewById(R.id.recycler_view);

        btn_place=findViewById(R.id.btn_place);

        llm = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(llm);


        NetworkStatus networkStatus = new NetworkStatus();
        // With no connection nothing is requested, the list stays without an adapter and no
        // message is shown.
        if (networkStatus.isConnected(MyOrderDetails.this)) {

            new GetMyOrderDetails().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }


    /**
     * Runs the order-details request off the main thread and fills the list from onPostExecute,
     * which runs back on the main thread.
     */
    public class GetMyOrderDetails extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {

            progressDialog = new ProgressDialog(MyOrderDetails.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setTitle("Please Wait...");
            progressDialog.show();
            // The dialog cannot be dismissed by the user, so it stays until onPostExecute
            // dismisses it.
            progressDialog.setCancelable(false);

            super.onPreExecute();
        }

        /**
         * Only fetches the raw body and does no parsing, so every view change stays on the main
         * thread in onPostExecute.
         */
        protected String doInBackground(String... args) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("order_id", order_id));
            JsonParser jsonParser = new JsonParser();

            // 2 = POST request
            String response = jsonParser.makeServiceCall(config.GetMyOrderDetails, 2, params);

            Log.d("ASH","123="+response);


            return response;
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // An empty response skips all parsing; no toast is shown and only the dialog is
                // dismissed.
                if (!result.equalsIgnoreCase("")) {

                    JSONObject jsonObject = new JSONObject(result);

                    // The "result" array is read as JSON text and handed to Gson; the anonymous
                    // TypeToken subclass keeps the List element type available at runtime.
                    String resultJsonString = jsonObject.getString("result");

                    TypeToken<List<MyOrderDetailsModel>> tokenmyorderdetails = new TypeToken<List<MyOrderDetailsModel>>() {
                    };

                    list = new Gson().fromJson(resultJsonString, tokenmyorderdetails.getType());

                    List<MyOrderDetailsModel> filtered_sno_list = new ArrayList<>();

                    // Numbers items in server order, e.g. three items get sno "1", "2" and "3".
                    int sno = 1;
                    for (MyOrderDetailsModel obj : list) {

                        obj.setSno(String.valueOf(sno));

                        filtered_sno_list.add(obj);

                        sno = sno + 1;
                    }

                    // Every parsed item is added above, so this size equals the parsed list's
                    // size, and an empty "result" array takes the else branch.
                    if (filtered_sno_list.size() > 0) {
                        recycler_view.setVisibility(View.VISIBLE);

                        myOrderDetailsAdapter = new MyOrderDetailsAdapter(MyOrderDetails.this, filtered_sno_list);
                        recycler_view.setAdapter(myOrderDetailsAdapter);

                    } else {
                        recycler_view.setVisibility(View.GONE);

                        ShowMessage.getInstance(MyOrderDetails.this).ShowToast("No records found.");

                    }

                }
            } catch (Exception e) {
                // A missing "result" key or malformed JSON ends here with the same toast as an
                // empty result.
                Log.e("Error", e.getMessage());
                ShowMessage.getInstance(MyOrderDetails.this).ShowToast("No records found.");
            }
            // Placed after the try/catch so the dialog also closes when parsing fails.
            progressDialog.dismiss();
            super.onPostExecute(result);


        }


    }


}
