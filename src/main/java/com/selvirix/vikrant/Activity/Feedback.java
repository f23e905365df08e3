/*
 * Lets the user pick one of seven feedback categories, type a remark and send both, along with a
 * dealer id, to config.submit_feedback without blocking the UI thread. onCreate reads the user id
 * and user type from SessionManager to settle the dealer id, then wires up the back button, the
 * category spinner and the submit button. The spinner listener keeps str_category current. The
 * submit click copies it and the remark into fields that submit_feedback_dataasync reads in
 * doInBackground. onPostExecute then reads the Message of the reply's first result entry and
 * closes the screen when it is "Success".
 */
package com.selvirix.vikrant.Activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selvirix.vikrant.Extra.JsonParser;
import com.selvirix.vikrant.Extra.ShowMessage;
import com.selvirix.vikrant.Extra.config;
import com.selvirix.vikrant.R;
import com.selvirix.vikrant.Session.SessionManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Feedback extends AppCompatActivity {

    RelativeLayout relative_back;
    Spinner category_spinner;
    /**
     * Shared between the UI thread and the AsyncTask: str_remark, sttr_category and str_dealer_id
     * are the three request parameters, and they are set before the task is started.
     */
    String str_category,sttr_category,str_remark,Usertype,UserID,str_dealer_id;
    Button btn_submit;
    EditText remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

         relative_back = findViewById(R.id.relative_back);
         category_spinner = findViewById(R.id.category_spinner);
         btn_submit = findViewById(R.id.btn_submit);
         remark = findViewById(R.id.remark);

         relative_back.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 onBackPressed();
             }
         });

        UserID = SessionManager.getInstance(this).getDetails().get("UserID");
        Usertype = SessionManager.getInstance(Feedback.this).getDetails().get("UserType");

        // Only user type "3" sends its own UserID as the dealer id, and every other type sends
        // "0". For example, UserType "3" with UserID "42" gives str_dealer_id "42", while UserType
        // "2" gives "0".
        if(Usertype.equalsIgnoreCase("3")){
         str_dealer_id = UserID;
        }
        else {
            str_dealer_id = "0";
        }

        List<String> categories = new ArrayList<String>();
        // The first entry is a placeholder, not a real category. The submit check rejects it by a
        // case-insensitive match on "Select Category".
        categories.add("SELECT CATEGORY");
        categories.add("DISPATCH");
        categories.add("QUALITY");
        categories.add("SALES");
        categories.add("SERVICE");
        categories.add("BILLING");
        categories.add("MARKETING");
        categories.add("OTHERS");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        category_spinner.setAdapter(dataAdapter);
        category_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                // Holds the label of the current spinner choice, such as "QUALITY", which the
                // submit click reads.
                str_category = parent.getItemAtPosition(i).toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                str_remark = remark.getText().toString();
                sttr_category = str_category;

                // The comparison ignores case, so the upper-case placeholder "SELECT CATEGORY" is
                // caught here. Any other label starts the upload.
                if(sttr_category.equalsIgnoreCase("Select Category")){
                    Toast.makeText(Feedback.this, "Select Category", Toast.LENGTH_SHORT).show();
                }
                else
                {
                   // Runs on the shared thread pool rather than AsyncTask's default serial
                   // executor, so it does not wait behind other tasks. Each tap that passes the
                   // check starts a new task.
                   new submit_feedback_dataasync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });

    }

    class submit_feedback_dataasync extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        /**
         * Raw reply text, written in doInBackground on the worker thread and parsed in
         * onPostExecute on the UI thread.
         */
        String res = null;
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(Feedback.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setTitle("Please Wait...");
            progressDialog.show();
            // A non-cancelable dialog cannot be dismissed with the back key while the request is
            // running.
            progressDialog.setCancelable(false);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {


            try {
                Log.d("ash","="+res);
                // Expects the shape {"result":[{"Message":...}]} and reads only the first
                // element's Message. "Success" shows a toast and leaves the screen, "Failed" shows
                // that text, and any other message shows nothing.
                JSONObject jsonObjectMain = new JSONObject(res);
                JSONArray jsonArrayMain = jsonObjectMain.getJSONArray(
                        "result");
                String Msg = jsonArrayMain.getJSONObject(0).getString("Message").toString();

                if (Msg.equals("Success")) {

                    ShowMessage.getInstance(Feedback.this).ShowToast("Feedback Submitted Successfully");

                    onBackPressed();

                } else if (Msg.equals("Failed")) {
                    ShowMessage.getInstance(Feedback.this).ShowToast(Msg);
                }
            } catch (JSONException e) {
                // A reply that is not JSON, or that lacks "result" or "Message", ends up here and
                // is reported as "Failed".
                e.printStackTrace();
                ShowMessage.getInstance(Feedback.this).ShowToast("Failed");
            }

            // Runs after every branch, including after onBackPressed has begun finishing the
            // activity on success.
            progressDialog.dismiss();
            super.onPostExecute(aVoid);
        }

        @Override
        protected Void doInBackground(Void... voids) {


            List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();

            urlParameters.add(new BasicNameValuePair("str_remark", str_remark));
            urlParameters.add(new BasicNameValuePair("sttr_category", sttr_category));
            urlParameters.add(new BasicNameValuePair("str_dealer_id", str_dealer_id));


            JsonParser service = new JsonParser();
            // Sends the three parameters through JsonParser.makeServiceCall and keeps the returned
            // string for onPostExecute.
            res = service.makeServiceCall(config.submit_feedback, 2, urlParameters);


            return null;
        }

    }


}
