/*
 * Lists the dispatch allotments shared with the logged-in user. onCreate reads UserID from the
 * session and, when connected, starts DispatchAllotmentListAsynctask, which posts UserID as
 * shareduser_id. On reply it either hides the list with a toast or binds the parsed rows to a new
 * adapter. FirebaseEvent separately attaches a realtime listener under
 * users/DispatchAllotment/<UserID> that logs each snapshot.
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

import com.selvirix.vikrant.Adapter.DispatchAllotmentListAdapter;
import com.selvirix.vikrant.Extra.JsonParser;
import com.selvirix.vikrant.Extra.NetworkStatus;
import com.selvirix.vikrant.Extra.ShowMessage;
import com.selvirix.vikrant.Extra.config;
import com.selvirix.vikrant.Model.DispatchAllotmentList;
import com.selvirix.vikrant.R;
import com.selvirix.vikrant.Session.SessionManager;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class DispatchAllotment extends AppCompatActivity {

    RecyclerView recycler_view;
    LinearLayoutManager llm;
    private List<DispatchAllotmentList> list = new ArrayList<>();
    private DispatchAllotmentListAdapter dispatchAllotmentListAdapter;
    String UserID,Usertype;
    RelativeLayout relative_back;
    private DatabaseReference RealTimeDatabase;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispatch_allotment);
        relative_back = findViewById(R.id.relative_back);
        // Root reference of the default Firebase database, used by FirebaseEvent to reach the
        // per-user node.
        RealTimeDatabase = FirebaseDatabase.getInstance().getReference();
        relative_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        recycler_view = findViewById(R.id.recycler_view);
        llm = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(llm);

        SessionManager.getInstance(DispatchAllotment.this).checkLoginOnline();
        SessionManager.getInstance(DispatchAllotment.this).checkcustomerallowdisallow();
        // UserID is the only session value sent to the server here; Usertype is read but the list
        // request doesn't use it.
        UserID = SessionManager.getInstance(DispatchAllotment.this).getDetails().get("UserID");
        Usertype = SessionManager.getInstance(DispatchAllotment.this).getDetails().get("UserType");

        if (new NetworkStatus().isConnected(DispatchAllotment.this)) {
            new DispatchAllotmentListAsynctask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }


    private void FirebaseEvent() {
        // addValueEventListener fires once with the current data and again on every change under
        // this node, until the listener is removed.
        RealTimeDatabase.child("users").child("DispatchAllotment").child(UserID).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each callback logs the whole snapshot value, then walks its direct children.
                Log.d("ASH", "===" + dataSnapshot.getValue());
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    String value = String.valueOf(postSnapshot.getValue());
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                System.err.println("Listener was cancelled");
            }
        });
    }

    public class DispatchAllotmentListAsynctask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            // Not cancelable, so the user cannot close it before onPostExecute does.
            progressDialog = new ProgressDialog(DispatchAllotment.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setTitle("Please Wait...");
            progressDialog.show();
            progressDialog.setCancelable(false);
            super.onPreExecute();
        }

        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... strings) {
            List<NameValuePair> param = new ArrayList<>();
            param.add(new BasicNameValuePair("shareduser_id", UserID));
            // Returns the raw reply text; all parsing happens in onPostExecute on the main thread.
            return new JsonParser().makeServiceCall(config.GETDispatchAllotmentList, 2, param);
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                if (!response.equalsIgnoreCase("")) {
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.getString("result");
                    // An empty array is matched as the literal text "[]" before Gson runs, so only
                    // exactly "[]" takes this branch.
                    if (result.equalsIgnoreCase("[]")) {
                        recycler_view.setVisibility(View.GONE);
                        ShowMessage.getInstance(DispatchAllotment.this).ShowToast("No records found.");
                    } else {
                        final Type type = new TypeToken<List<DispatchAllotmentList>>() {
                        }.getType();
                        Gson gson = new Gson();
                        // list is replaced rather than extended, so each load shows only the
                        // latest reply.
                        list = gson.fromJson(result, type);

                        recycler_view.setVisibility(View.VISIBLE);
                        dispatchAllotmentListAdapter = new DispatchAllotmentListAdapter(DispatchAllotment.this, list);
                        recycler_view.setAdapter(dispatchAllotmentListAdapter);
                    }
                } else {
                    // An empty reply hides the list and shows the same toast.
                    recycler_view.setVisibility(View.GONE);
                    ShowMessage.getInstance(DispatchAllotment.this).ShowToast("No records found.");
                }
            } catch (Exception e) {
                // A null reply or unparsable JSON also ends here with the same toast as an empty
                // result.
                Log.e("Error", e.getMessage());
                ShowMessage.getInstance(DispatchAllotment.this).ShowToast("No records found.");
            }
            // Placed after the try, so the dialog is dismissed on every path, including the catch.
            progressDialog.dismiss();
            super.onPostExecute(response);
        }
    }
}
