/*
 * Signs a user in against config.LoginActivity and stores the returned profile through
 * SessionManager. onCreate first calls LoginFirstOnline, wires both buttons to this activity's
 * onClick and asks Firebase Messaging for the FCM registration token. That token arrives
 * asynchronously in str_token and is sent with the credentials; if it has not arrived yet,
 * str_token is still null. onClick checks connectivity and non-empty fields before starting
 * SignIn. SignIn's onPostExecute maps the server's Message code either to a session login or to an
 * error dialog. The back key is replaced by an exit confirmation.
 */
package com.selvirix.vikrant.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.selvirix.vikrant.Extra.JsonParser;
import com.selvirix.vikrant.Extra.ShowMessage;
import com.selvirix.vikrant.Extra.config;
import com.selvirix.vikrant.R;
import com.selvirix.vikrant.Session.SessionManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    Button btn_sign_up;
    TextView sign_up_textview;
    TextInputEditText username, create_new_password;
    /**
     * str_username and str_password are written in onClick before SignIn starts, and SignIn reads
     * them on its worker thread. str_token is written by the Firebase completion listener.
     */
    String str_username, str_password,str_token;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        SessionManager.getInstance(LoginActivity.this).LoginFirstOnline();
        username = findViewById(R.id.username);
        sign_up_textview = findViewById(R.id.sign_up_textview);
        create_new_password = findViewById(R.id.create_new_password);
        btn_sign_up = findViewById(R.id.btn_sign_up);
        btn_sign_up.setOnClickListener(this);
        sign_up_textview.setOnClickListener(this);


        // The listener runs whenever the token request finishes, possibly after the user has
        // already tapped sign-in. A failure is only logged and leaves str_token unset.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w("ContentValues", "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        str_token = task.getResult();

                    }
                });


    }

    @Override
    public void onClick(View view) {

        // This activity is the click listener for both the sign-in button and the sign-up text, so
        // the view id selects the action.
        switch (view.getId()) {

            case R.id.btn_sign_up:

                // When offline, isConnected has already shown its own dialog, so nothing more is
                // done here.
                if (isConnected(LoginActivity.this)) {
                    str_username = username.getText().toString().trim();
                    str_password = create_new_password.getText().toString().trim();

                    // The values are trimmed first, so input made only of spaces counts as empty.
                    // The username is checked first, so at most one message appears per tap.
                    if (str_username.isEmpty())
                        ShowMessage.getInstance(LoginActivity.this).ShowMessage("Vikrant", "Username required.");
                    else if (str_password.isEmpty())
                        ShowMessage.getInstance(LoginActivity.this).ShowMessage("Vikrant", "Password required.");
                    else {
                        try {
                            new SignIn().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } catch (Exception e) {
                            Log.e("Error", e.getMessage());
                        }
                    }
                }
                break;
            case R.id.sign_up_textview:
                // Opens dealer registration on top of the login screen without finishing it.
                startActivity(new Intent(LoginActivity.this, DealerRegistration.class));
                break;
        }
    }

    /**
     * Counts only Wi-Fi and mobile networks as connected, so any other transport is treated as
     * offline. On false it also shows a dialog as a side effect, which callers rely on.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if ((wifiInfo != null && wifiInfo.isConnected()) || (mobileInfo != null && mobileInfo.isConnected())) {
            return true;
        } else {
            ShowMessage.getInstance(this).ShowMessage("No internet Connection", "Please turn on internet connection to continue.");
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves the login screen directly; it always asks whether to quit the app.
        ExitApp();
    }

    private void ExitApp() {
        AlertDialog.Builder alertExitApp;
        alertExitApp = new AlertDialog.Builder(this);
        alertExitApp.setMessage("Are you sure you want to exit from app?").setCancelable(false).setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // "Yes" closes this activity and those below it in the task, moves the
                        // task to the background and then ends the process with System.exit(0).
                        // "No" only dismisses the dialog.
                        finishAffinity();
                        moveTaskToBack(true);
                        System.exit(0);
                    }
                }).setNegativeButton("No", null).show();
    }

    private class SignIn extends AsyncTask<String, String, String> {
        //ProgressDialog
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //display progress dialog.

            progressDialog = new ProgressDialog(LoginActivity.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
            // Non-cancelable, so the back key cannot close the dialog while credentials are being
            // checked.
            progressDialog.setCancelable(false);

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            //dismiss progress dialog.
            progressDialog.dismiss();
            try {
                if (!result.equalsIgnoreCase("")) {
                    // Creating JSONObject from String
                    JSONObject jsnobject = new JSONObject(result);

                    // Here Message is a top-level key, unlike the replies of the feedback and gift
                    // list requests, which nest it inside a "result" array.
                    String responseObj = jsnobject.getString("Message");

                    // On "Success", all nine profile fields must be present. A missing one throws,
                    // is caught below and only logged, and no session is created. No navigation
                    // happens in this class.
                    if (responseObj.equalsIgnoreCase("Success")) {

                        String usertype = jsnobject.getString("usertype");
                        String userId = jsnobject.getString("user_id");
                        String username = jsnobject.getString("username");
                        String emp_name = jsnobject.getString("emp_name");
                        String mobile = jsnobject.getString("mobile");
                        String designation_name = jsnobject.getString("designation_name");
                        String login_id = jsnobject.getString("login_id");
                        String current_password = jsnobject.getString("current_password");
                        String zone = jsnobject.getString("zone");

                        SessionManager.getInstance(getApplicationContext())
                                .LoginSession(usertype, userId, username, emp_name, mobile, designation_name, login_id, current_password, zone);


                    }else if (responseObj.equalsIgnoreCase("Failed1")) {

                        // The server codes map as follows: "Failed1" means not yet approved,
                        // "Failed3" means deactivated and "Failed" means wrong credentials. Any
                        // other code shows nothing.
                        ShowMessage.getInstance(LoginActivity.this).ShowMessage("", "Profile not approved yet.  Please try after sometime.");

                    } else if (responseObj.equalsIgnoreCase("Failed3")) {

                        ShowMessage.getInstance(LoginActivity.this).ShowMessage("", "Profile Deactivated.");

                    } else if (responseObj.equalsIgnoreCase("Failed")) {

                        ShowMessage.getInstance(LoginActivity.this).ShowMessage("", "Invalid username / password");

                    }
                } else {
                    // no reply: the request failed
                    ShowMessage.getInstance(LoginActivity.this).ShowMessage("Alert", "Failed");
                }
            } catch (Exception ex) {
                // Parse errors are only logged, and the user sees no dialog.
                Log.e("Error", ex.getMessage());

            }

        }

        @Override
        protected String doInBackground(String... strings) {

            // Stays "" if makeServiceCall throws, and onPostExecute reports that case as a
            // "Failed" alert.
            String response = "";
            try {

                List<NameValuePair> parameters = new ArrayList<NameValuePair>();
                // These key names are the form fields the endpoint receives. str_token may be null
                // when the FCM token has not arrived yet.
                parameters.add(new BasicNameValuePair("str_username", str_username));
                parameters.add(new BasicNameValuePair("str_password", str_password));
                parameters.add(new BasicNameValuePair("str_token", str_token));

                response = new JsonParser().makeServiceCall(config.LoginActivity, 2, parameters);

                // The response carries the user's password, so only its presence is logged
                Log.d("ASH", "===" + (response != null && !response.isEmpty()));

            } catch (Exception ex) {
                Log.e("Error", ex.getMessage());

                progressDialog.dismiss();
            }
            return response;
        }
    }
}
