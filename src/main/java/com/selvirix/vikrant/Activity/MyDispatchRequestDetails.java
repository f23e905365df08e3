/*
 * Shows the lines of one dispatch request. onCreate reads the "order_id" and "dispatch_req_id"
 * extras and, when a network is available, runs GetMyDispatchreqDetails. That task posts
 * dispatch_req_id and binds the parsed rows to a MyDispatchRequestDetailsAdapter. An empty array
 * hides the list and shows a "No records found." toast; an empty reply or a parse error shows the
 * same toast.
 */
package com.selvirix.vikrant.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvirix.vikrant.Adapter.MyDispatchRequestDetailsAdapter;
import com.selvirix.vikrant.Extra.JsonParser;
import com.selvirix.vikrant.Extra.NetworkStatus;
import com.selvirix.vikrant.Extra.ShowMessage;
import com.selvirix.vikrant.Extra.config;
import com.selvirix.vikrant.Model.MyDispatchRequestDetailsModel;
import com.selvirix.vikrant.R;
import com.selvirix.vikrant.Session.SessionManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MyDispatchRequestDetails extends AppCompatActivity {
    RelativeLayout relative_back;
    private List<MyDispatchRequestDetailsModel> list = new ArrayList<>();
    private MyDispatchRequestDetailsAdapter myDispatchRequestDetailsAdapter;
    RecyclerView recycler_view;
    private LinearLayoutManager llm;
    /**
     * Both are filled from the launching intent's extras, and either stays null if its extra is
     * missing; only dispatch_req_id is sent to the server.
     */
    String order_id,dispatch_req_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_dispatch_request_details);
        // No user details are read on this screen, because the request is keyed by dispatch_req_id
        // alone.
        SessionManager.getInstance(MyDispatchRequestDetails.this).checkcustomerallowdisallow();
        relative_back = findViewById(R.id.relative_back);
        relative_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Intent intent = getIntent();
        if (intent!=null)
        {
            order_id = intent.getStringExtra("order_id");
            dispatch_req_id = intent.getStringExtra("dispatch_req_id");
        }
        recycler_view = findViewById(R.id.recycler_view);
        llm = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(llm);
        NetworkStatus networkStatus = new NetworkStatus();
        // When offline, no task runs and the list stays empty with no message.
        if (networkStatus.isConnected(MyDispatchRequestDetails.this))
        {
            new GetMyDispatchreqDetails().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Its non-cancelable dialog blocks the screen until onPostExecute dismisses it after the
     * try/catch.
     */
    public class GetMyDispatchreqDetails extends AsyncTask<String, String, String>
    {
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute()
        {
            progressDialog = new ProgressDialog(MyDispatchRequestDetails.this);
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
                // An empty or unreadable reply shows only the "No records found." toast.
                if (!s.equalsIgnoreCase(""))
                {
                    JSONObject jsonObject = new JSONObject(s);
                    String result = jsonObject.getString("result");
                    // getString yields an array value as its JSON text, so a reply of
                    // {"result":[]} compares equal to "[]" here and hides the list.
                    if (result.equalsIgnoreCase("[]"))
                    {
                        recycler_view.setVisibility(View.GONE);
                        ShowMessage.getInstance(MyDispatchRequestDetails.this).ShowToast("No records found.");
                    }
                    else
                    {
                        Type listType = new TypeToken<List<MyDispatchRequestDetailsModel>>(){}.getType();
                        // Each element maps to a MyDispatchRequestDetailsModel, and rows are shown
                        // in reply order with no renumbering.
                        list = new Gson().fromJson(result,listType);

                        recycler_view.setVisibility(View.VISIBLE);
                        myDispatchRequestDetailsAdapter = new MyDispatchRequestDetailsAdapter(MyDispatchRequestDetails.this,list);
                        recycler_view.setAdapter(myDispatchRequestDetailsAdapter);
                    }
                }
                else
                {
                    ShowMessage.getInstance(MyDispatchRequestDetails.this).ShowToast("No records found.");
                }
            }
            catch (Exception ex)
            {
                Log.e("Error",ex.getMessage());
                // A malformed reply, or one missing "result", lands here and gives the same toast
                // as a reply with no data.
                ShowMessage.getInstance(MyDispatchRequestDetails.this).ShowToast("No records found.");
            }
            progressDialog.dismiss();
            super.onPostExecute(s);
        }

        @Override
        protected String doInBackground(String... strings)
        {
            JsonParser jsonParser;
            List<NameValuePair> params = new ArrayList<>();
            // dispatch_req_id is set in onCreate before the task starts; a missing extra leaves it
            // null here.
            params.add(new BasicNameValuePair("dispatch_req_id", dispatch_req_id));
            jsonParser = new JsonParser();
            // Posts to config.GetMyDispatchReqDetails and returns the raw reply for onPostExecute
            // to parse.
            String obj = jsonParser.makeServiceCall(config.GetMyDispatchReqDetails, 2, params);
            Log.d("ASH","123="+obj);
            return obj;
        }
    }
}
