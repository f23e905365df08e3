/*
 * Fetches a list of orders for the session's user and shows them numbered in a RecyclerView. On
 * creation it reads UserID from the session and, when connected, runs DispatchAsynctask, which
 * posts that id as shareduser_id to config.GetMyOrdersForDispatchRequest. The task parses the
 * "result" array into MyOrdersModel rows, numbers them from 1 and binds them through a new
 * MyDispatchAdapter. An empty list hides the RecyclerView and shows a "No records found." toast.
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

import com.selvirix.vikrant.Adapter.MyDispatchAdapter;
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

public class DispatchRequest extends AppCompatActivity {

    RecyclerView recycler_view;
    RelativeLayout relative_back;
    LinearLayoutManager llm;
    private MyDispatchAdapter myDispatchAdapter;
    String UserID, Usertype;
    private List<MyOrdersModel> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispatch_request);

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

        SessionManager.getInstance(DispatchRequest.this).checkLoginOnline();
        SessionManager.getInstance(DispatchRequest.this).checkcustomerallowdisallow();
        UserID = SessionManager.getInstance(DispatchRequest.this).getDetails().get("UserID");
        Usertype = SessionManager.getInstance(DispatchRequest.this).getDetails().get("UserType");

        // When offline, no request is made, the list stays empty and no message is shown.
        if (new NetworkStatus().isConnected(this)) {
            new DispatchAsynctask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public class DispatchAsynctask extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(DispatchRequest.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setTitle("Please Wait...");
            progressDialog.show();
            // Not cancelable, so the dialog blocks the screen until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("shareduser_id", UserID));
            return new JsonParser().makeServiceCall(config.GetMyOrdersForDispatchRequest, 2, nameValuePairs);
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                // An empty reply skips both branches below, so the list keeps its current
                // visibility and no toast appears.
                if (!s.equalsIgnoreCase("")) {
                    JSONObject jsonObject = new JSONObject(s);
                    String result = jsonObject.getString("result");
                    TypeToken<List<MyOrdersModel>> token = new TypeToken<List<MyOrdersModel>>() {
                    };
                    Gson gson = new Gson();
                    list = gson.fromJson(result, token.getType());
                    // Serial numbers follow response order, starting at 1: three orders get "1",
                    // "2" and "3".
                    int i = 1;
                    List<MyOrdersModel> modelList = new ArrayList<>();
                    for (MyOrdersModel model : list) {
                        model.setSno(String.valueOf(i));
                        modelList.add(model);
                        i++;
                    }
                    if (modelList.size() > 0) {
                        recycler_view.setVisibility(View.VISIBLE);
                        // A new adapter is created on each load, holding the numbered copy rather
                        // than the field list.
                        myDispatchAdapter = new MyDispatchAdapter(DispatchRequest.this, modelList);
                        recycler_view.setAdapter(myDispatchAdapter);
                    } else {
                        recycler_view.setVisibility(View.GONE);
                        ShowMessage.getInstance(DispatchRequest.this).ShowToast("No records found.");
                    }
                }
            } catch (Exception e) {
                // A parse failure, such as a missing "result" key, is shown with the same toast as
                // an empty list.
                Log.e("Error", e.getMessage());
                ShowMessage.getInstance(DispatchRequest.this).ShowToast("No records found.");
            }
            // Dismissing after the try block closes the dialog on success, on an empty reply and
            // on error alike.
            progressDialog.dismiss();
            super.onPostExecute(s);
        }
    }
}
