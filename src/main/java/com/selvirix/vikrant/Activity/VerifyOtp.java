/*
 * Checks a four-digit SMS code typed into four single-character fields and, on a match, posts the
 * registration details that came in through the Intent. onCreate reads the mobile number, the
 * expected code and the registration fields from the Intent extras, puts the code into the
 * otp_storage view, and wires a shared text watcher, a resend link held back by a 30-second
 * countdown, and the verify button. The verify button compares the joined digits with whatever
 * otp_storage holds at that moment, so any network callback that writes a new code there changes
 * which code counts as correct. Each network call runs as a local AsyncTask on the thread pool,
 * posts name/value pairs through JsonParser, and reads a "Message" from the first element of the
 * response's "result" array.
 */
package com.selvirix.vikrant.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selvirix.vikrant.Extra.JsonParser;
import com.selvirix.vikrant.Extra.ShowMessage;
import com.selvirix.vikrant.Extra.config;
import com.selvirix.vikrant.R;
import com.selvirix.vikrant.Session.SessionManager;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the TextWatcher registered on all four digit fields, so a single
 * afterTextChanged callback serves every field and cannot tell directly which one changed.
 */
public class VerifyOtp extends AppCompatActivity implements TextWatcher{

    TextView   resend_text ;
    /**
     * Filled from Intent extras in onCreate; the registration fields are sent unchanged by
     * submitRegistration, and str_otp only seeds otp_storage.
     */
    String str_otp,str_mobile_no,address,dob,pan,adhaar,name,mobile,state_id,city_id,pincode;
    EditText editTextone,editTexttwo,editTextthree,editTextfour;
    /**
     * Rebuilt from the four fields on every verify click.
     */
    String str_edittextotp;
    Button btn_sendotp;
    /**
     * otp_storage doubles as the holder of the currently expected code: it is written in onCreate
     * and by the Success branches of resendOtp, loginCheck and signInSendOtp, and read by the
     * verify button.
     */
    TextView otp_verification_text, otp_storage;
    /**
     * Set to 1 only when a verify click matches the code and reset to 0 on a mismatch; loginCheck
     * opens the Dashboard only while it is 1.
     */
    int success=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);

        otp_verification_text = findViewById(R.id.otp_verification_text);
        otp_storage = findViewById(R.id.otp_storage);


        resend_text = findViewById(R.id.resend_text);
        editTextone = findViewById(R.id.editTextone);
        editTexttwo = findViewById(R.id.editTexttwo);
        editTextthree = findViewById(R.id.editTextthree);
        editTextfour = findViewById(R.id.editTextfour);
        btn_sendotp = findViewById(R.id.btn_sendotp);

        editTextone.addTextChangedListener(this);
        editTexttwo.addTextChangedListener(this);
        editTextthree.addTextChangedListener(this);
        editTextfour.addTextChangedListener(this);


        Intent intent = getIntent();
        // Extras that were not supplied leave their fields null, and those nulls go into the label
        // text and the registration request as they are.
        if (intent != null)
        {
            str_mobile_no = intent.getStringExtra("str_mobile");
            str_otp = intent.getStringExtra("str_otp");
            name = intent.getStringExtra("name");
            mobile = intent.getStringExtra("mobile");
            address = intent.getStringExtra("address");
            dob = intent.getStringExtra("dob");
            adhaar = intent.getStringExtra("adhaar");
            pan = intent.getStringExtra("pan");
            state_id = intent.getStringExtra("state_id");
            city_id = intent.getStringExtra("city_id");
            pincode = intent.getStringExtra("pincode");
        }
        // otp_storage holds the code the entered digits are checked against
        otp_storage.setText(str_otp);
        otp_verification_text.setText("A code has been sent to\n"+"+91 "+str_mobile_no+" via SMS");

        // The resend link starts disabled and greyed; only the countdown's onFinish enables it, so
        // the first resend is possible after 30 seconds.
        resend_text.setEnabled(false);
        resend_text.setTextColor(Color.parseColor("#97adb6"));



        // Stays disabled until afterTextChanged finds field four filled.
        btn_sendotp.setEnabled(false);
        // Full alpha keeps the button background looking the same even while the button is
        // disabled.
        btn_sendotp.getBackground().setAlpha(255);

        // Runs 30000 ms with 1000 ms ticks; the label shows whole seconds left, e.g. 12500 ms left
        // shows "( 12 )", and each tick disables the link again.
        new CountDownTimer(30000, 1000) {

            public void onTick(long millisUntilFinished) {
                resend_text.setText("Resend code ( "+millisUntilFinished / 1000+" ) ");
                resend_text.setEnabled(false);
                resend_text.setTextColor(Color.parseColor("#97adb6"));
            }

            public void onFinish() {
                  resend_text.setText("Resend code");
                resend_text.setEnabled(true);
                resend_text.setTextColor(Color.parseColor("#2dc2e0"));
                 }
        }.start();

        // Each click makes a fresh code and sends it with the number; the code the verify button
        // checks changes only when resendOtp gets a Success reply. A new 30-second countdown
        // starts at once and its ticks keep the link disabled until it ends.
        resend_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // These locals shadow the fields, so the str_otp field itself is not changed by a
                // resend.
                String str_mob_no = str_mobile_no;
                String str_otp=getRandomNumberString();
                resendOtp(str_otp,str_mob_no);

                new CountDownTimer(30000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        resend_text.setText("Resend code ( "+millisUntilFinished / 1000+" ) ");
                        resend_text.setEnabled(false);
                        resend_text.setTextColor(Color.parseColor("#97adb6"));
                    }

                    public void onFinish() {
                        resend_text.setText("Resend code");
                        resend_text.setEnabled(true);
                        resend_text.setTextColor(Color.parseColor("#2dc2e0"));
                    }
                }.start();

            }
        });

        btn_sendotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // When offline, isConnected shows its own dialog, so the click does nothing else.
                boolean status= isConnected(VerifyOtp.this);
                if(status)
                {
                    String str_one=editTextone.getText().toString();
                    String str_two=editTexttwo.getText().toString();
                    String str_three=editTextthree.getText().toString();
                    String str_four=editTextfour.getText().toString();

                    // E.g. fields "1", "2", "3", "4" join to "1234".
                    str_edittextotp=str_one+str_two+str_three+str_four;

                    // Read from the view rather than the str_otp field, so a code that came back
                    // from a resend is the one checked.
                    String str_otp=otp_storage.getText().toString();

                    // The right code goes on to the registration, which signs the user in
                    if (str_edittextotp.equalsIgnoreCase(str_otp))
                    {
                        success=1;
                        submitRegistration();
                    }
                    else
                    {
                        success=0;
                        ShowMessage.getInstance(VerifyOtp.this).ShowMessage("Alert", "Invalid code");
                    }

                }
            }
        });
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }



    // Moves focus between the four digit fields and enables the button once the last one is filled
    @Override
    public void afterTextChanged(Editable editable) {
        // A character was typed. Every field's length is checked in order, and each filled field
        // requests focus for the next, so the last request wins: with fields one and two filled,
        // focus goes to two and then to three, ending on three.
        if (editable.length() == 1) {
            if (editTextone.length() == 1) {
                editTexttwo.requestFocus();
            }
            if (editTexttwo.length() == 1) {
                editTextthree.requestFocus();
            }
            if (editTextthree.length() == 1) {
                editTextfour.requestFocus();
            }
            // The button's state follows field four alone in this branch.
            if (editTextfour.length() == 1) {

                btn_sendotp.setEnabled(true);
            }
            else
            {
                btn_sendotp.setEnabled(false);
            }

        } else if (editable.length() == 0) {
            if (editTextfour.length() == 0) {
                editTextthree.requestFocus();
                btn_sendotp.setEnabled(false);
            } else {
                btn_sendotp.setEnabled(true);
            }
            if (editTextthree.length() == 0) {
                editTexttwo.requestFocus();
            }
            if (editTexttwo.length() == 0) {
                editTextone.requestFocus();
            }
        }
    }

    /**
     * Sends the locally made code and the mobile number to config.LoginCheck; on Success the code
     * stored for checking is the "otp" value the server returns, not the one that was sent.
     */
    public void resendOtp(final String str_otp,final String str_mob_no) {

        class LoginCheckAsynctask extends AsyncTask<String, String, String> {
            ProgressDialog progressDialog;



            @Override
            protected void onPreExecute() {

                progressDialog = new ProgressDialog(VerifyOtp.this);
                progressDialog.setMessage("Loading...");
                progressDialog.setTitle("Please Wait...");
                progressDialog.show();
                // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
                progressDialog.setCancelable(false);
                super.onPreExecute();

            }
            @Override
            protected void onPostExecute(String s)
            {

                try {
                    Log.d("ASH", "ASH" + s);

                    // An empty reply shows "Failed"; a malformed reply or a missing key throws a
                    // JSONException, which the catch below turns into the same toast.
                    if (!s.equalsIgnoreCase(""))
                    {
                        JSONObject json=new JSONObject(s);
                        JSONArray jar=json.getJSONArray("result");
                        JSONObject object=jar.getJSONObject(0);


                        String Message = object.getString("Message");

                        if (Message.equals("Success"))
                        {
                            String otp=object.getString("otp");

                            otp_storage.setText(otp);
                        }
                        else if (Message.equals("Failed"))
                        {
                            ShowMessage.getInstance(VerifyOtp.this).ShowToast("Failed");
                        }
                    }
                    else
                    {
                        ShowMessage.getInstance(VerifyOtp.this).ShowToast("Failed");
                    }
                } catch (Exception e)
                {
                    Log.e("Error", e.getMessage());
                    ShowMessage.getInstance(VerifyOtp.this).ShowToast("Failed");
                }
                // Placed after the try/catch so the dialog is dismissed on the success, failure
                // and exception paths alike.
                progressDialog.dismiss();

                super.onPostExecute(s);
            }

            @Override
            protected String doInBackground(String... strings) {

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                nameValuePairs.add(new BasicNameValuePair("otp",str_otp));
                nameValuePairs.add(new BasicNameValuePair("mobile",str_mob_no));

                return new JsonParser().makeServiceCall(config.LoginCheck, 2, nameValuePairs);
            }
        }
        LoginCheckAsynctask LoginCheckAsynctask = new LoginCheckAsynctask();
        LoginCheckAsynctask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Posts the mobile number and code to the LoginCheck address; on Success it stores the
     * returned code and, if a verify click has already matched, opens the Dashboard.
     */
    public void loginCheck(final String str_otp,final String str_mob_no) {

        class LoginCheckAsynctask extends AsyncTask<String, String, String> {
            ProgressDialog progressDialog;



            @Override
            protected void onPreExecute() {

                progressDialog = new ProgressDialog(VerifyOtp.this);
                progressDialog.setMessage("Loading...");
                progressDialog.setTitle("Please Wait...");
                progressDialog.show();
                progressDialog.setCancelable(false);
                super.onPreExecute();

            }
            @Override
            protected void onPostExecute(String s)
            {

                try {
                    Log.d("ASH", "ASH" + s);

                    // An empty reply shows nothing, and exceptions are only logged, so the user
                    // sees just the dialog closing.
                    if (!s.equalsIgnoreCase(""))
                    {
                        JSONObject json=new JSONObject(s);
                        JSONArray jar=json.getJSONArray("result");
                        JSONObject object=jar.getJSONObject(0);

                        String Message = object.getString("Message");

                        if (Message.equals("Success"))
                        {
                            String login_id=object.getString("login_id");
                            String user_id=object.getString("user_id");
                            String firm_name=object.getString("firm_name");
                            String otp=object.getString("otp");
                            String usertype=object.getString("usertype");
                            String wallet_balance=object.getString("wallet_balance");

                            otp_storage.setText(otp);

                            // success is 1 only after a matching verify click in this activity.
                            if(success==1)
                            {
                                Intent intent = new Intent(VerifyOtp.this, Dashboard.class);
                                startActivity(intent);
                            }


                        }
                        else if (Message.equals("Failed"))
                        {
                            ShowMessage.getInstance(VerifyOtp.this).ShowToast("Failed");
                        }
                    }
                } catch (Exception e)
                {
                    Log.e("Error", e.getMessage());
                }
                progressDialog.dismiss();

                super.onPostExecute(s);
            }

            @Override
            protected String doInBackground(String... strings) {

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                nameValuePairs.add(new BasicNameValuePair("str_mobile_number",str_mob_no));
                nameValuePairs.add(new BasicNameValuePair("otp",str_otp));

                return new JsonParser().makeServiceCall("https://api.example/App/LoginCheck", 2, nameValuePairs);
            }
        }
        LoginCheckAsynctask LoginCheckAsynctask = new LoginCheckAsynctask();
        LoginCheckAsynctask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }



    /**
     * Posts the mobile number and a code to the SignInSendOtp address and, on Success, stores the
     * returned code in otp_storage.
     */
    public void signInSendOtp(final String str_otpno, final String str_mobile_no)
    {

        class SignInSendOtpAsync extends AsyncTask<Void, Void, Void>
        {

            ProgressDialog progressDialog;
            /**
             * Written by doInBackground and read by onPostExecute; AsyncTask runs onPostExecute
             * only after doInBackground returns, so the value is there when it is parsed.
             */
            String res;

            @Override
            protected void onPreExecute() {

                progressDialog = new ProgressDialog(VerifyOtp.this);
                progressDialog.setMessage("Loading...");
                progressDialog.setTitle("Please Wait...");
                progressDialog.show();
                progressDialog.setCancelable(false);
                super.onPreExecute();

            }

            @Override
            protected void onPostExecute(Void aVoid) {

                // Only JSONException is caught here, and it is just printed; the dialog is still
                // dismissed afterwards.
                try
                {
                    JSONObject json = new JSONObject(res);
                    JSONArray jar = json.getJSONArray("result");
                    JSONObject object = jar.getJSONObject(0);
                    String Message = object.getString("Message").toString();

                    if (Message.equals("Success"))
                    {
                        String otp = object.getString("otp");
                        otp_storage.setText(otp);
                    }
                    else if (Message.equals("Failed"))
                    {
                        Toast.makeText(getApplicationContext(), "Failed", Toast.LENGTH_LONG).show();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                progressDialog.dismiss();
                super.onPostExecute(aVoid);

            }

            @Override
            protected Void doInBackground(Void... params)
            {


                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                nameValuePairs.add(new BasicNameValuePair("mobile_no", str_mobile_no));
                nameValuePairs.add(new BasicNameValuePair("otp_no", str_otpno));
                res = new JsonParser().makeServiceCall("https://api.example/App/SignInSendOtp" ,2, nameValuePairs);
                Log.d("ASH", "ASH" + res);

                return null;
            }
        }


        SignInSendOtpAsync signInSendOtpAsync = new SignInSendOtpAsync();
        signInSendOtpAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns true when either the Wi-Fi or the mobile network reports connected; otherwise it
     * shows a "No internet Connection" dialog itself before returning false.
     */
    public boolean isConnected(Context context) {

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // && binds tighter than ||, so this reads as (Wi-Fi connected) or (mobile connected).
        if (wifi != null && wifi.isConnected() || (mobile != null && mobile.isConnected())) {
            return true;

        } else {
            ShowMessage.getInstance(VerifyOtp.this).ShowMessage("No internet Connection", "Please turn on internet connection to continue.");
            return false;
        }
    }

    /**
     * nextInt(9999) yields 0 to 9998, and %04d left-pads with zeros, e.g. 42 becomes "0042", so
     * the result always has four digits.
     */
    public static String getRandomNumberString() {

        Random rnd = new SecureRandom();
        int number = rnd.nextInt(9999);
        return String.format("%04d", number);
    }

    /**
     * Posts the registration fields to SubmitPainterRegistration; on Success it saves a login
     * session and leaves this screen.
     */
    public void submitRegistration() {
        class SubmitRegistration extends AsyncTask<String, String, String> {

            private Dialog loadingDialog;


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // ProgressDialog.show both creates and displays the dialog in one call.
                loadingDialog = ProgressDialog.show(VerifyOtp.this, "Please wait", "Loading...");
            }

            @Override
            protected void onPostExecute(String s) {

                // Dismissed before parsing so that the alerts shown below are not hidden behind
                // it.
                loadingDialog.dismiss();

                try {
                    Log.d("123", "===" + s);
                    JSONObject json = new JSONObject(s);
                    JSONArray jar = json.getJSONArray("result");
                    JSONObject object = jar.getJSONObject(0);
                    String Message = object.getString("Message").toString();

                    if (Message.equals("Success")) {
                        ShowMessage.getInstance(VerifyOtp.this).ShowToast("Success");
                        String user_id = object.getString("user_id");
                        String usertype = object.getString("usertype");
                        String firmname = object.getString("firmname");

                        // Stores user_id, firmname and usertype from the reply, with empty strings
                        // in the other slots and "0" in one of them.
                        SessionManager.getInstance(VerifyOtp.this).LoginSession("", user_id, firmname, "", "", "", usertype, "0", "");

                        // Finishes this screen and returns to the previous one rather than opening
                        // a new activity.
                        onBackPressed();

                    } else if (Message.equals("Failed")) {
                        Toast.makeText(getApplicationContext(), "Failed", Toast.LENGTH_LONG).show();
                    } else if (Message.equals("Failed1")) {
                        ShowMessage.getInstance(VerifyOtp.this).ShowMessage("Alert", "Mobile no. already exist");

                    }
                } catch (Exception e) {
                    Log.e("Error", e.getMessage());
                    ShowMessage.getInstance(VerifyOtp.this).ShowMessage("Alert", e.getMessage());

                }
                super.onPostExecute(s);
            }

            @Override
            protected String doInBackground(String... lines) {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();




                nameValuePairs.add(new BasicNameValuePair("str_name",name));
                // Uses str_mobile_no, from the "str_mobile" extra, and not the separate "mobile"
                // extra.
                nameValuePairs.add(new BasicNameValuePair("str_mobile",str_mobile_no));
                nameValuePairs.add(new BasicNameValuePair("str_address",address));
                nameValuePairs.add(new BasicNameValuePair("str_dob",dob));
                nameValuePairs.add(new BasicNameValuePair("str_adhaar",adhaar));
                nameValuePairs.add(new BasicNameValuePair("str_pan",pan));
                nameValuePairs.add(new BasicNameValuePair("str_state",state_id));
                nameValuePairs.add(new BasicNameValuePair("str_city",city_id));
                nameValuePairs.add(new BasicNameValuePair("str_pincode",pincode));

                    return new JsonParser().makeServiceCall("https://api.example/App/SubmitPainterRegistration", 2, nameValuePairs);
            }
        }

        SubmitRegistration submitRequest = new SubmitRegistration();
        submitRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

}
