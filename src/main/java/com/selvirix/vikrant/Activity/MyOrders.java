/*
 * Lists the signed-in user's orders. onCreate sets up a vertical list, runs the two session checks
 * and reads the user id from the session details. When a connection is reported, it starts
 * MyOrdersAsynctask. That task posts the id as "shareduser_id", parses the "result" array with
 * Gson, numbers each order from 1 and shows them through MyOrdersAdapter. When the array is empty,
 * the list is hidden and a toast is shown.
 */
package com.selvirix.vikrant.Activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvirix.vikrant.Adapter.MyOrdersAdapter;
import com.selvirix.vikrant.Extra.JsonParser;
import com.selvirix.vikrant.Extra.NetworkStatus;
import com.selvirix.vikrant.Extra.ShowMessage;
import com.selvirix.vikrant.Extra.config;
import com.selvirix.vikrant.Model.MyOrdersModel;
import com.selvirix.vikrant.R;
import com.selvirix.vikrant.Session.SessionManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MyOrders extends AppCompatActivity {

    String UserID,Usertype;
    RecyclerView recycler_view;
    LinearLayoutManager llm;
    private List<MyOrdersModel> list = new ArrayList<>();
    private MyOrdersAdapter myOrdersAdapter;

    RelativeLayout relative_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);


        relative_back = findViewById(R.id.relative_back);
        relative_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recycler_view = findViewById(R.id.recycler_view);
        llm = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(llm);
        // Both session checks run after the list is set up but before the user id is read and the
        // request started.
        SessionManager.getInstance(MyOrders.this).checkLoginOnline();

        SessionManager.getInstance(MyOrders.this).checkcustomerallowdisallow();

        // The value stored under "UserID" in the session details is the one sent as
        // "shareduser_id"; whatever get returns here is sent unchanged.
        UserID = SessionManager.getInstance(MyOrders.this).getDetails().get("UserID");
        Usertype = SessionManager.getInstance(MyOrders.this).getDetails().get("UserType");

        NetworkStatus networkStatus = new NetworkStatus();
        // Without a connection no request is made and the list stays without an adapter.
        if (networkStatus.isConnected(MyOrders.this)) {

            new MyOrdersAsynctask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }



    }

    /**
     * Fetches the orders off the main thread and updates the list from onPostExecute on the main
     * thread.
     */
    public class MyOrdersAsynctask extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {

            progressDialog = new ProgressDialog(MyOrders.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setTitle("Please Wait...");
            progressDialog.show();
            // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
            progressDialog.setCancelable(false);

            super.onPreExecute();
        }

        /**
         * Returns the raw body only; parsing waits for onPostExecute so view work stays on the
         * main thread.
         */
        protected String doInBackground(String... args) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("shareduser_id", UserID));

            JsonParser jsonParser = new JsonParser();


            // 2 = POST request
            String response = jsonParser.makeServiceCall(config.GetMyOrders, 2, params);

            Log.d("ASH","==="+response);

            return response;
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // An empty response skips parsing without any toast; only the dialog is dismissed.
                if (!result.equalsIgnoreCase("")) {

                    JSONObject jsonObject = new JSONObject(result);
                    String resultJsonString = jsonObject.getString("result");

                    TypeToken<List<MyOrdersModel>> token = new TypeToken<List<MyOrdersModel>>() {
                    };
                    // Replaces the field with the parsed list; the TypeToken keeps the
                    // MyOrdersModel element type for Gson.
                    list = new Gson().fromJson(resultJsonString, token.getType());

                    List<MyOrdersModel> filtered_sno_list = new ArrayList<>();

                    // Numbers the orders in the order received, e.g. two orders get sno "1" and
                    // "2".
                    int sno = 1;
                    for (MyOrdersModel obj : list) {

                        obj.setSno(String.valueOf(sno));

                        filtered_sno_list.add(obj);

                        sno = sno + 1;

                    }

                    // Every parsed order is copied into this list, so an empty "result" array is
                    // what leads to the else branch.
                    if (filtered_sno_list.size() > 0) {
                        recycler_view.setVisibility(View.VISIBLE);

                        myOrdersAdapter = new MyOrdersAdapter(MyOrders.this, filtered_sno_list);
                        recycler_view.setAdapter(myOrdersAdapter);

                    } else {
                        recycler_view.setVisibility(View.GONE);

                        ShowMessage.getInstance(MyOrders.this).ShowToast("No records found.");

                    }

                }
            } catch (Exception e) {
                // A missing "result" key or bad JSON lands here and shows the same toast as an
                // empty list.
                Log.e("Error", e.getMessage());
                ShowMessage.getInstance(MyOrders.this).ShowToast("No records found.");
            }
            // Runs after the try/catch, so the dialog also closes after a parse failure.
            progressDialog.dismiss();
            super.onPostExecute(result);

        }


    }
}
