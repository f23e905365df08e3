/*
 * Lists the signed-in user's dispatch requests. onCreate reads UserID from SessionManager and,
 * when a network is available, runs MyDispatchReqAsynctask. That task posts UserID as
 * shareduser_id and binds the parsed rows to a MyDispatchReqAdapter. An empty array, an empty
 * reply or a parse error each end in a "No records found." toast.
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

import com.selvirix.vikrant.Adapter.MyDispatchReqAdapter;
import com.selvirix.vikrant.Extra.JsonParser;
import com.selvirix.vikrant.Extra.NetworkStatus;
import com.selvirix.vikrant.Extra.ShowMessage;
import com.selvirix.vikrant.Extra.config;
import com.selvirix.vikrant.Model.MyDispatchReqModel;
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
import org.json.JSONObject;

public class MyDispatchRequest extends AppCompatActivity {
    RecyclerView recycler_view;
    /**
     * Replaced by the Gson-parsed rows and handed to the adapter.
     */
    private List<MyDispatchReqModel> list = new ArrayList<>();
    private MyDispatchReqAdapter myDispatchReqAdapter;
    LinearLayoutManager llm;
    RelativeLayout relative_back;
    String UserID,Usertype;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_dispatch_request);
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
        SessionManager.getInstance(MyDispatchRequest.this).checkLoginOnline();
        SessionManager.getInstance(MyDispatchRequest.this).checkcustomerallowdisallow();
        HashMap<String, String> user = SessionManager.getInstance(MyDispatchRequest.this).getDetails();
        // UserID must be read before the task starts, since doInBackground sends it.
        UserID = user.get("UserID");
        Usertype = user.get("UserType");
        NetworkStatus networkStatus = new NetworkStatus();
        // When offline, nothing is fetched and no message is shown.
        if (networkStatus.isConnected(MyDispatchRequest.this))
        {
            new MyDispatchReqAsynctask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
    /**
     * Its dialog is non-cancelable and is dismissed after the try/catch, so every path through
     * onPostExecute closes it.
     */
    public class MyDispatchReqAsynctask extends AsyncTask<String, String, String>
    {
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute()
        {
            progressDialog = new ProgressDialog(MyDispatchRequest.this);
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
                    // getString returns an array value as its JSON text, so the empty case is
                    // found by comparing that text with "[]"; a reply of {"result":[]} hides the
                    // list here.
                    if(result.equalsIgnoreCase("[]")){
                        recycler_view.setVisibility(View.GONE);
                        ShowMessage.getInstance(MyDispatchRequest.this).ShowToast("No records found.");
                    }
                    else
                    {
                        Type listType = new TypeToken<List<MyDispatchReqModel>>(){}.getType();
                        // Each array element becomes a MyDispatchReqModel, shown in reply order.
                        list = new Gson().fromJson(result,listType);
                        recycler_view.setVisibility(View.VISIBLE);
                        myDispatchReqAdapter = new MyDispatchReqAdapter(MyDispatchRequest.this,list);
                        recycler_view.setAdapter(myDispatchReqAdapter);
                    }
                }
                else
                {
                    ShowMessage.getInstance(MyDispatchRequest.this).ShowToast("No records found.");
                }
            }
            catch (Exception ex)
            {
                Log.e("Error",ex.getMessage());
                // A malformed reply, or one lacking "result", gives the same toast as a reply with
                // no data.
                ShowMessage.getInstance(MyDispatchRequest.this).ShowToast("No records found.");
            }
            progressDialog.dismiss();
            super.onPostExecute(s);
        }
        @Override
        protected String doInBackground(String... strings)
        {
            JsonParser jsonParser;
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("shareduser_id", UserID));
            jsonParser = new JsonParser();
            // Posts shareduser_id to config.GetMyDispatchReq and returns the raw reply for
            // onPostExecute.
            String obj = jsonParser.makeServiceCall(config.GetMyDispatchReq, 2, params);
            Log.d("ASH","==="+obj);
            return obj;
        }
    }
}
