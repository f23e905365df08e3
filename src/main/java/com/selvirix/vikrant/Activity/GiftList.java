/*
 * Fetches the gift list from config.getgiftlist and shows it in a vertical RecyclerView. onCreate
 * runs two SessionManager checks, attaches a LinearLayoutManager and starts GetListReport only
 * when NetworkStatus reports a connection. With no connection the list stays empty and no message
 * is shown. GetListReport fetches the raw JSON off the main thread. In onPostExecute it uses Gson
 * to turn the "result" array into GiftListModel objects, wraps them in a new GiftListAdapter and
 * attaches it to the view.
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

import com.selvirix.vikrant.Adapter.GiftListAdapter;
import com.selvirix.vikrant.Extra.JsonParser;
import com.selvirix.vikrant.Extra.NetworkStatus;
import com.selvirix.vikrant.Extra.ShowMessage;
import com.selvirix.vikrant.Extra.config;
import com.selvirix.vikrant.Model.GiftListModel;
import com.selvirix.vikrant.R;
import com.selvirix.vikrant.Session.SessionManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class GiftList extends AppCompatActivity {

    RelativeLayout relative_back;
    RecyclerView recyler_view;
    LinearLayoutManager llm;
    /**
     * Replaced wholesale by the Gson result. The initial empty list is never handed to an adapter.
     */
    private List<GiftListModel> giftListModels = new ArrayList<>();
    private GiftListAdapter giftListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_list);

        relative_back = findViewById(R.id.relative_back);

        relative_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        SessionManager.getInstance(GiftList.this).checkLoginOnline();
        SessionManager.getInstance(GiftList.this).checkcustomerallowdisallow();

        recyler_view = findViewById(R.id.recyler_view);
        llm = new LinearLayoutManager(this);
        recyler_view.setLayoutManager(llm);


        NetworkStatus status = new NetworkStatus();
        // The request is made only once per onCreate, and nothing retries it when the connection
        // comes back.
        if (status.isConnected(GiftList.this)) {
            new GetListReport().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    private class GetListReport extends AsyncTask<String, String, String> {
        //ProgressDialog
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //display progress dialog.

            progressDialog = new ProgressDialog(GiftList.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
            // Non-cancelable, so the back key cannot dismiss the dialog while the fetch is
            // running.
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                // An empty string comes back when doInBackground caught an exception and kept its
                // "" default, or when the service returned nothing. Both cases show "No result
                // found".
                if (!result.equalsIgnoreCase("")) {
                    JSONObject jsnobject = new JSONObject(result);

                    // The same "result" array is read twice: once as raw text for Gson, and once
                    // to check its first entry's Message. That status entry is therefore also
                    // deserialized as a GiftListModel.
                    String str_listarray = jsnobject.getString("result");
                    String status = jsnobject.getJSONArray("result").getJSONObject(0).getString("Message").toString();

                    // "success" is matched in lower case and "Failed" with a capital letter, both
                    // case-sensitively. Any other value leaves the list as it was and shows no
                    // message.
                    if(status.equals("success"))
                    {
                        // The anonymous TypeToken subclass captures the generic type
                        // List<GiftListModel>, which a plain Class object cannot express because
                        // of type erasure.
                        Type listType = new TypeToken<List<GiftListModel>>() {}.getType();
                        giftListModels = new Gson().fromJson(str_listarray, listType);
                        giftListAdapter = new GiftListAdapter(GiftList.this, giftListModels);
                        recyler_view.setAdapter(giftListAdapter);
                    }
                    else if(status.equals("Failed")){
                        ShowMessage.getInstance(GiftList.this).ShowMessage(getString(R.string.app_name), "No result found");
                    }
                } else {
                    ShowMessage.getInstance(GiftList.this).ShowMessage(getString(R.string.app_name), "No result found");
                }
            } catch (Exception ex) {
                // Any parse failure, missing key or null result lands here and shows the same "No
                // result found" dialog.
                Log.e("Error", ex.getMessage());
                ShowMessage.getInstance(GiftList.this).ShowMessage(getString(R.string.app_name), "No result found");

            }

        }

        @Override
        protected String doInBackground(String... strings) {

            String response = "";
            try {

                // The request carries no parameters, so the list does not depend on the logged-in
                // user.
                List<NameValuePair> parameters = new ArrayList<NameValuePair>();

                response = new JsonParser().makeServiceCall(config.getgiftlist, 2, parameters);


            } catch (Exception ex) {
                Log.e("Error", ex.getMessage());

                progressDialog.dismiss();
            }
            return response;
        }
    }
}
