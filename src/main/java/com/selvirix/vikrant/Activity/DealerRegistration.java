/*
 * Collects a dealer's firm details, state and city on an Android screen and posts them to a
 * registration service. On creation it loads the state list into a spinner; each state choice
 * loads that state's cities, and chosen spinner positions are mapped back to ids through the model
 * lists. An FCM token, fetched in the background, is sent along with the form. Submit validates
 * the fields in order, stopping at the first failure, then runs the registration request, whose
 * reply code chooses the message shown. Each request shows a progress dialog that is also stored
 * in a shared field so onDestroy can close it; sendOtp is a separate path that posts a code and
 * hands all values to VerifyOtp.
 */
package com.selvirix.vikrant.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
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
import com.selvirix.vikrant.Extra.NetworkStatus;
import com.selvirix.vikrant.Extra.ShowMessage;
import com.selvirix.vikrant.Extra.config;
import com.selvirix.vikrant.Model.CityModel;
import com.selvirix.vikrant.Model.StateModel;
import com.selvirix.vikrant.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class DealerRegistration extends AppCompatActivity {
    Spinner state_spinner, city_spinner;
    Button btn_submit;
    EditText firmname, mobile, address, pan, gst, username;
    /**
     * strstate and strcity hold the ids of the current spinner choices; "0" is the id of each
     * list's placeholder row, and both stay null until a listener first runs, which submit also
     * treats as no choice.
     */
    String strstate, strcity;
    /**
     * Snapshot of the form taken on each submit click; submitRegistration posts these fields
     * rather than reading the views, and str_token is filled later by the FCM callback, so it may
     * still be null when a request is built.
     */
    String str_firmname, str_mobile, str_address,str_gst,str_pan,str_state,str_city,str_username,str_token;
    /**
     * Index i of this list matches spinner position i, because the adapter is built from it in the
     * same order after the placeholder goes in at index 0; each load replaces the list rather than
     * appending.
     */
    private List<StateModel> stateModels = new ArrayList<>();
    /**
     * Same position rule as stateModels, for the city spinner; replaced on every city load.
     */
    private List<CityModel> cityModels = new ArrayList<>();
    RelativeLayout relative_back;
    /**
     * The progress dialog of the request last started, dismissed in onDestroy so that it does not
     * outlive the screen; the request's own dismiss afterwards does nothing.
     */
    private Dialog requestDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealer_registration);
        firmname = findViewById(R.id.firmname);
        mobile = findViewById(R.id.mobile);
        address = findViewById(R.id.address);
        state_spinner = findViewById(R.id.state_spinner);
        city_spinner = findViewById(R.id.city_spinner);
        pan = findViewById(R.id.pan);
        gst = findViewById(R.id.gst);
        username = findViewById(R.id.username);
        btn_submit = findViewById(R.id.btn_submit);
        relative_back = findViewById(R.id.relative_back);
        relative_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // States load only if connected at creation; otherwise the state spinner gets no adapter,
        // strstate stays null and submit stops at the state check.
        NetworkStatus networkStatus = new NetworkStatus();
        if (networkStatus.isConnected(DealerRegistration.this)) {
            new FetchState().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // A failed token fetch does not block registration; str_token simply stays
                        // null.
                        if (!task.isSuccessful()) {
                            Log.w("ContentValues", "Fetching FCM registration token failed", task.getException());
                            return;
                        }
                        // Get new FCM registration token
                        str_token = task.getResult();
                    }
                });
        state_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                // Position maps straight into stateModels; position 0 is the "Select State" row,
                // so choosing it sets strstate to "0".
                strstate = stateModels.get(position).getId();
                // Until a city of the new list is reported, no city of the previous state passes.
                strcity = "0";
                // Each selection starts a new city request on the thread pool, so quick changes
                // can run several at once and whichever reply is handled last fills the city
                // spinner.
                new FetchCity().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        city_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                // Position 0 is the "Select City" row with id "0", which submit rejects.
                strcity = cityModels.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the spinner ids and field texts into the snapshot fields that
                // submitRegistration posts.
                str_state = strstate;
                str_city = strcity;
                str_firmname = firmname.getText().toString();
                str_mobile = mobile.getText().toString();
                str_address= address.getText().toString();
                str_gst= gst.getText().toString();
                str_pan= pan.getText().toString();
                str_username= username.getText().toString();
                // Checks run in form order and stop at the first failure, so one error appears per
                // click; text fields get an inline error and focus, spinners get a toast.
                if (str_firmname.isEmpty()) {
                    firmname.setError("FirmName is required");
                    firmname.requestFocus();
                } else if (str_mobile.isEmpty()) {
                    mobile.setError("Mobile is required");
                    mobile.requestFocus();
                } else if (str_mobile.length()!=10) {
                    mobile.setError("Mobile no. can be 10 digits");
                    mobile.requestFocus();
                } else if (str_address.isEmpty()) {
                    address.setError("Address is required");
                    address.requestFocus();
                } else if (str_state == null || str_state.equalsIgnoreCase("0")) {
                    ShowMessage.getInstance(DealerRegistration.this).ShowToast("Please Select State");
                } else if (str_city == null || str_city.equalsIgnoreCase("0")) {
                    ShowMessage.getInstance(DealerRegistration.this).ShowToast("Please Select City");
                }else if (str_pan.isEmpty()) {
                    pan.setError("Pan is required");
                    pan.requestFocus();
                } else if (str_gst.isEmpty()) {
                    gst.setError("GST is required");
                    gst.requestFocus();
                } else if (str_username.isEmpty()) {
                    username.setError("Username is required");
                    username.requestFocus();
                } else {
                    submitRegistration();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dialogs of earlier requests are not reachable here; each of those closes only in its own
        // onPostExecute.
        if (requestDialog != null) {
            requestDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Builds a four-character code from SecureRandom: nextInt(9999) gives 0 to 9998 and %04d pads
     * with leading zeros, so 42 becomes "0042" and 9998 stays "9998".
     */
    public static String getRandomNumberString() {
        Random rnd = new SecureRandom();
        int number = rnd.nextInt(9999);
        return String.format("%04d", number);
    }

    /**
     * Posts the code and mobile number; on a "Success" reply it opens VerifyOtp with the code and
     * every form value as extras, then finishes so back does not return to this form.
     */
    public void sendOtp(String otp, String firmname, String mobile, String address,String gst,String pan,String state_id,String city_id,String username) {

        // Parameters are copied into final locals that the local AsyncTask class captures for its
        // worker thread and onPostExecute.
        final String str_otp = otp;
        final String str_firmname = firmname;
        final String str_mobile = mobile;
        final String str_address = address;
        final String str_gst = gst;
        final String str_pan = pan;
        final String str_state = state_id;
        final String str_city = city_id;
        final String str_username = username;
        class SendOtpAsync extends AsyncTask<String, String, String> {

            ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                progressDialog = new ProgressDialog(DealerRegistration.this);
                progressDialog.setMessage("Loading...");
                progressDialog.setTitle("Please Wait...");
                progressDialog.show();
                progressDialog.setCancelable(false);
                requestDialog = progressDialog;
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String s) {
                try {
                    // An empty reply skips parsing and a null one throws inside the try and is
                    // only logged; either way the dialog is dismissed after the try.
                    if (!s.equalsIgnoreCase("")) {
                        JSONObject jsonObject = new JSONObject(s);
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        // Only the first element of "result" is read; a Message other than
                        // "Success" or "Failed" leaves the user on the form with no message.
                        final String msg = jsonArray.getJSONObject(0).getString("Message");
                        if (msg.equals("Success")) {
                            Intent intent = new Intent(DealerRegistration.this, VerifyOtp.class);
                            // These keys are the names VerifyOtp has to read the extras by; some
                            // carry a str_ prefix and some do not.
                            intent.putExtra("str_otp",str_otp);
                            intent.putExtra("firmname",str_firmname);
                            intent.putExtra("str_mobile",str_mobile);
                            intent.putExtra("address", str_address);
                            intent.putExtra("gst", str_gst);
                            intent.putExtra("pan", str_pan);
                            intent.putExtra("state_id", str_state);
                            intent.putExtra("city_id", str_city);
                            intent.putExtra("username", str_username);
                            startActivity(intent);
                            finish();
                        }else if (msg.equals("Failed")) {
                            ShowMessage.getInstance(DealerRegistration.this).ShowToast("Failed");
                        }
                    }
                } catch (Exception e) {
                    Log.e("Error", e.getMessage());
                }
                progressDialog.dismiss();
                super.onPostExecute(s);
            }

            @Override
            protected String doInBackground(String... args) {

                // Only the code and mobile go to the server; the other values reach VerifyOtp
                // through the intent.
                List<NameValuePair> arrayList = new ArrayList<>();
                arrayList.add(new BasicNameValuePair("otp", str_otp));
                arrayList.add(new BasicNameValuePair("mobile", str_mobile));
                return new JsonParser().makeServiceCall(config.DealerOtp, 2, arrayList);
            }
        }
        new SendOtpAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Posts the snapshot fields plus the FCM token and turns the reply's Message code into a
     * dialog or toast.
     */
    public void  submitRegistration() {
        class SubmitRegistration extends AsyncTask<String, String, String> {

            private Dialog loadingDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog is kept locally for this task's own dismissal and in requestDialog
                // for onDestroy.
                requestDialog = loadingDialog = ProgressDialog.show(DealerRegistration.this, "Please wait", "Loading...");
            }

            @Override
            protected void onPostExecute(String s) {
                // Dismissed before parsing, so the dialog closes even when the reply cannot be
                // parsed.
                loadingDialog.dismiss();
                try {
                    Log.d("123", "===" + s);
                    // There is no empty check here: an empty or null reply throws and reaches the
                    // catch, which shows the exception text in an "Alert3" dialog.
                    JSONObject json = new JSONObject(s);
                    JSONArray ja_data = json.getJSONArray("result");
                    String msg = ja_data.getJSONObject(0).getString("Message").toString();
                    // "Success" shows the default password; "Failed1", "Failed2" and "Failed3"
                    // name whether username, PAN or mobile already exists; any other code shows
                    // nothing.
                    if (msg.equals("Success")) {
                        ShowMessage.getInstance(DealerRegistration.this).ShowRegistrationMessage("Successfully Registered", "Default password:123", DealerRegistration.this);
                    }else if (msg.equals("Failed")) {
                        Toast toast = Toast.makeText(getApplicationContext(), "Failed", Toast.LENGTH_LONG);
                        toast.show();
                    }else if (msg.equals("Failed1")) {
                        ShowMessage.getInstance(DealerRegistration.this).ShowMessage("Alert", "Username already exist");
                    }else if (msg.equals("Failed2")) {
                        ShowMessage.getInstance(DealerRegistration.this).ShowMessage("Alert", "Pan already exist");
                    }else if (msg.equals("Failed3")) {
                        ShowMessage.getInstance(DealerRegistration.this).ShowMessage("Alert", "Mobile no already exist");
                    }

                } catch (Exception e) {
                    Log.e("Error", e.getMessage());
                    ShowMessage.getInstance(DealerRegistration.this).ShowMessage("Alert3", e.getMessage());
                }
                super.onPostExecute(s);
            }

            @Override
            protected String doInBackground(String... args) {

                List<NameValuePair> arrayList = new ArrayList<>();
                // Values are the ones copied on the last submit click, not the current view
                // contents.
                arrayList.add(new BasicNameValuePair("str_firmname", str_firmname));
                arrayList.add(new BasicNameValuePair("str_mobile", str_mobile));
                arrayList.add(new BasicNameValuePair("str_address", str_address));
                arrayList.add(new BasicNameValuePair("str_gst",str_gst));
                arrayList.add(new BasicNameValuePair("str_pan", str_pan));
                arrayList.add(new BasicNameValuePair("str_state",str_state));
                arrayList.add(new BasicNameValuePair("str_city", str_city));
                arrayList.add(new BasicNameValuePair("str_username",str_username));
                // Null if the FCM callback has not run yet or failed.
                arrayList.add(new BasicNameValuePair("str_token",str_token));
                Log.d("ASH123","==="+config.SubmitDealerRegistration);
                return new JsonParser().makeServiceCall(config.SubmitDealerRegistration, 2, arrayList);
            }
        }
        SubmitRegistration submitRequest = new SubmitRegistration();
        submitRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Loads the state list at creation and fills the state spinner from it.
     */
    private class FetchState extends AsyncTask<String, String, String> {
        private Dialog loadingDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            requestDialog = loadingDialog = ProgressDialog.show(DealerRegistration.this, "Please wait", "Loading...");
        }

        @Override
        protected void onPostExecute(String s) {
            loadingDialog.dismiss();
            try {
                Log.d("STATE", "===" + s);
                // An empty reply leaves the spinner without an adapter; malformed JSON shows its
                // error text in an "Alert" dialog.
                if (!s.equalsIgnoreCase("")) {
                    JSONObject json = new JSONObject(s);
                    String statelist = json.getString("result");
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<StateModel>>() {
                    }.getType();
                    // The "result" value is taken as a string and Gson parses it as a JSON array
                    // of StateModel.
                    stateModels = gson.fromJson(statelist, type);
                    StateModel b = new StateModel();
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        b.setName("Select State");
                    } else {
                        b.setName("Select State");
                    }
                    b.setId("0");
                    // The placeholder shifts server entries by one: a reply of three states gives
                    // four rows, and spinner position 2 is the second state.
                    stateModels.add(0, b);
                    List<String> spinnerArray = new ArrayList<>();
                    for (StateModel da : stateModels) {
                        spinnerArray.add(da.getName());
                    }
                    String[] spinnerNames = new String[spinnerArray.size()];
                    spinnerArray.toArray(spinnerNames);
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(DealerRegistration.this, android.R.layout.simple_spinner_item, spinnerArray.toArray(spinnerNames));
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    state_spinner.setAdapter(adapter);

                }
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                ShowMessage.getInstance(DealerRegistration.this).ShowMessage("Alert", e.getMessage());
            }
            super.onPostExecute(s);

        }

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> arrayList = new ArrayList<>();
            return new JsonParser().makeServiceCall(config.GetStateData, 1, arrayList);
        }
    }

    //FETCH CITY RECORDS
    private class FetchCity extends AsyncTask<String, String, String> {
        private Dialog loadingDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each state choice shows its own dialog; only the newest is held in requestDialog.
            requestDialog = loadingDialog = ProgressDialog.show(DealerRegistration.this, "Please wait", "Loading...");
        }

        @Override
        protected void onPostExecute(String s) {
            loadingDialog.dismiss();
            try {
                Log.d("resss", "===" + s);
                // An empty reply keeps the previous state's cities on screen, while strcity stays
                // "0" from the state listener, so submit still asks for a city.
                if (!s.equalsIgnoreCase("")) {
                    JSONObject json = new JSONObject(s);
                    String citylist = json.getString("result");
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<CityModel>>() {
                    }.getType();
                    // Replaces the previous state's cities. strcity is "0" until the city
                    // spinner's listener reports one of them.
                    cityModels = gson.fromJson(citylist, type);
                    CityModel a = new CityModel();
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        a.setName("Select City");
                    } else {
                        a.setName("Select City");
                    }
                    a.setId("0");
                    // Same placeholder rule as for states: id "0" at index 0 keeps spinner
                    // position i matched to cityModels index i.
                    cityModels.add(0, a);
                    List<String> spinnerArray = new ArrayList<>();
                    String[] spinnerNames;
                    for (CityModel city : cityModels) {
                        spinnerArray.add(city.getName());
                    }
                    spinnerNames = new String[spinnerArray.size()];
                    spinnerArray.toArray(spinnerNames);
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(DealerRegistration.this, android.R.layout.simple_spinner_item, spinnerArray.toArray(spinnerNames));
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // strcity leaves "0" only when the city listener reports a row of this new
                    // list.
                    city_spinner.setAdapter(adapter);
                }
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                ShowMessage.getInstance(DealerRegistration.this).ShowMessage("Alert1", e.getMessage());
            }
            super.onPostExecute(s);
        }

        @Override
        protected String doInBackground(String... args) {
            List<NameValuePair> arrayList = new ArrayList<>();
            Log.d("ASH","hsa="+strstate);
            // strstate is read when the task runs, so a task queued behind others sends the newest
            // state choice.
            arrayList.add(new BasicNameValuePair("strstate", strstate));
            return new JsonParser().makeServiceCall(config.GetCityData, 2, arrayList);
        }
    }
}
