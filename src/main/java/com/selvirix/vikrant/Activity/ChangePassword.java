/*
 * Lets a logged-in user change their password. onCreate reads the user id, type and stored
 * password value from SessionManager, then the submit handler validates the form on the UI thread.
 * When the form passes, the handler starts changepasswordasynctask, which posts the form and user
 * details to the server in the background. onPostExecute reads the reply and either opens a
 * confirmation dialog or shows a toast. Leaving by the back image or the dialog's OK button also
 * resets the Dashboard drawer so menu item 0 is checked.
 */
package com.selvirix.vikrant.Activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.selvirix.vikrant.Extra.JsonParser;
import com.selvirix.vikrant.Extra.ShowMessage;
import com.selvirix.vikrant.Extra.config;
import com.selvirix.vikrant.R;
import com.selvirix.vikrant.Session.SessionManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends AppCompatActivity {
    EditText currentpassword, newpassword, confirmpassword;
    Button btn_submit;
    /**
     * userpassword is compared with the MD5 hex of the typed current password, so it must hold
     * that hex form for the check to pass.
     */
    String UserID, usertype, userpassword;
    /**
     * The submit handler sets these on the UI thread and doInBackground reads them later, so they
     * must be assigned before the task is started.
     */
    String str_user_pass, str_current_pass, str_new_pass, str_confirm_pass;
    int err = 0;
    /**
     * Kept as a field so the OK button inside the dialog can dismiss the dialog that contains it.
     */
    AlertDialog alertDialog;
    ImageView back_img;
    RelativeLayout relative_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        currentpassword = findViewById(R.id.currentpassword);
        newpassword = findViewById(R.id.newpassword);
        confirmpassword = findViewById(R.id.confirmpassword);
        btn_submit = findViewById(R.id.btn_submit);
        back_img = findViewById(R.id.back_img);

        relative_back = findViewById(R.id.relative_back);
        SessionManager.getInstance(ChangePassword.this).checkcustomerallowdisallow();
        SessionManager.getInstance(ChangePassword.this).checkLoginOnline();
        UserID = SessionManager.getInstance(ChangePassword.this).getDetails().get("UserID");
        userpassword = SessionManager.getInstance(ChangePassword.this).getDetails().get("CurrentPassword");
        usertype = SessionManager.getInstance(ChangePassword.this).getDetails().get("UserType");

        relative_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                // Unchecks drawer item 1 and checks item 0 on the static Dashboard navigation
                // view. This needs Dashboard.navigationView to have been set before this screen
                // opens.
                Dashboard.navigationView.getMenu().getItem(1).setChecked(false);
                Dashboard.navigationView.getMenu().getItem(0).setChecked(true);
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                str_user_pass = userpassword;
                str_current_pass = currentpassword.getText().toString();
                str_new_pass = newpassword.getText().toString();
                str_confirm_pass = confirmpassword.getText().toString();
                // The checks run in order and stop at the first failure, marking only that field.
                // For example, a wrong current password with an empty new password shows only
                // "Invalid Password".
                if (str_current_pass.equalsIgnoreCase("")) {
                    currentpassword.setError("Current Password is required");
                } else if (!md5(str_current_pass).equalsIgnoreCase(str_user_pass)) {
                    currentpassword.setError("Invalid Password");
                } else if (str_new_pass.equalsIgnoreCase("")) {
                    newpassword.setError("New Password is required");
                } else if (str_confirm_pass.equalsIgnoreCase("")) {
                    confirmpassword.setError("Confirm Password is required");
                } else {
                    // Unlike the checks above, this comparison is case sensitive, so "Abc" and
                    // "abc" count as not matching and only a toast is shown.
                    if (str_new_pass.equals(str_confirm_pass)) {
                        // Create and execute while clicking on submit button
                        new changepasswordasynctask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        ShowMessage.getInstance(ChangePassword.this).ShowToast("Password not matching");
                    }
                }
            }
        });

    }

    private void showCustomDialog() {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        // With attachToRoot false, the content view only supplies layout parameters and the dialog
        // view is not added to the activity.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog_change_password, viewGroup, false);
        Button buttonok = dialogView.findViewById(R.id.buttonOk);
        buttonok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                alertDialog.dismiss();
                Dashboard.navigationView.getMenu().getItem(1).setChecked(false);
                Dashboard.navigationView.getMenu().getItem(0).setChecked(true);

            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Hashes the string's bytes in the platform default charset and returns 32 lower-case hex
     * characters for the 16-byte digest. It returns an empty string if the MD5 algorithm is
     * unavailable.
     */
    public static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest
                    .getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF maps a negative byte into 0..255, so byte -1 gives "ff" rather
                // than "ffffffff". The loop then pads single digits, so 0x0A becomes "0a".
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2) {
                    h = "0" + h;
                }
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * onPreExecute shows a progress dialog on the UI thread, doInBackground makes the network call
     * off it, and onPostExecute handles the reply back on the UI thread.
     */
    public class changepasswordasynctask extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ChangePassword.this);
            progressDialog.setMessage("Please Wait");
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            String Message;
            JSONObject reader = null;
            try {
                Log.d("ASH","="+result);
                // Expects a body like {"result":[{"Message":"Success"}]}. Only "Success" and
                // "Failed" are handled, so any other message shows nothing, while unparsable text
                // lands in the catch and shows "Failed".
                reader = new JSONObject(result);
                JSONArray array = reader.getJSONArray("result");
                Message = array.getJSONObject(0).getString("Message").toString();
                if (Message.equals("Success")) {
                    showCustomDialog();
                } else if (Message.equals("Failed")) {
                    Toast.makeText(getApplicationContext(), "Failed", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Failed", Toast.LENGTH_LONG).show();
            }
            progressDialog.dismiss();
            progressDialog.dismiss();
            super.onPostExecute(result);
        }

        @Override
        protected String doInBackground(String... arg0) {
            String result;
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("str_current_pass", str_current_pass));
            params.add(new BasicNameValuePair("str_new_pass", str_new_pass));
            params.add(new BasicNameValuePair("str_confirm_pass", str_confirm_pass));
            params.add(new BasicNameValuePair("UserID", UserID));
            params.add(new BasicNameValuePair("UserType", usertype));

            JsonParser jsonParser = new JsonParser();
            // Sends the five parameters to config.ChangePassword through makeServiceCall with mode
            // 2. The returned string goes unchanged to onPostExecute.
            result = jsonParser.makeServiceCall(config.ChangePassword, 2, params);
            progressDialog.dismiss();
            return result;
        }
    }
}
