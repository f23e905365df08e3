/*
 * Shows one fabricator's name and wallet balance, taken from the launching Intent, and lets the
 * user pick a gift to redeem. FetchGifts fills giftModels and the spinner, with a "Select Gifts"
 * entry of id "0" at the top. The spinner's listener copies the chosen gift's id into str_gift_id
 * and loads its image. The submit button rejects id "0" or a missing id. Otherwise it sends the
 * gift id, fabricator id, user id and wallet balance. A "Success" reply reopens RedeemFabricator
 * and closes this screen.
 */
package com.selvirix.vikrant.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvirix.vikrant.Extra.JsonParser;
import com.selvirix.vikrant.Extra.NetworkStatus;
import com.selvirix.vikrant.Extra.ShowMessage;
import com.selvirix.vikrant.Extra.config;
import com.selvirix.vikrant.Model.GiftModel;
import com.selvirix.vikrant.R;
import com.selvirix.vikrant.Session.SessionManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RedeemFabricatorDetails extends AppCompatActivity {

    TextView fabricator_name_txt, wallet_balance_txt;
    Spinner gift_spinner;
    ImageView gift_image;
    Button btn_submit;
    /**
     * Spinner positions match indexes in this list, because the name list for the spinner is built
     * from it in the same order.
     */
    List<GiftModel> giftModels = new ArrayList<>();
    /**
     * str_gift_id stays null until the spinner reports a selection. shareduser_id is the session's
     * user id, sent with the redeem request.
     */
    String str_gift_id, shareduser_id, shared_user_type;
    RelativeLayout relative_back;

    /**
     * These come from the launching Intent's extras. A missing extra stays null and is shown as
     * the text "null" in the labels below.
     */
    String fabricator_id, wallet_balance, fabricator_name, created_on;

    /**
     * This copy is taken on the submit click and read by SubmitRedeemRequest on its worker thread.
     */
    String sttr_gift_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_fabricator_details);

        fabricator_name_txt = findViewById(R.id.fabricator_name_txt);
        wallet_balance_txt = findViewById(R.id.wallet_balance_txt);
        gift_spinner = findViewById(R.id.gift_spinner);
        gift_image = findViewById(R.id.gift_image);
        btn_submit = findViewById(R.id.btn_submit);
        relative_back = findViewById(R.id.relative_back);
        relative_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        SessionManager.getInstance(this).checkLoginOnline();
        SessionManager.getInstance(this).checkcustomerallowdisallow();
        shareduser_id = SessionManager.getInstance(this).getDetails().get("UserID");
        shared_user_type = SessionManager.getInstance(this).getDetails().get("UserType");

        Intent intent = getIntent();
        if (intent != null) {

            fabricator_id = intent.getStringExtra("fabricator_id");
            wallet_balance = intent.getStringExtra("wallet_balance");
            fabricator_name = intent.getStringExtra("fabricator_name");
            created_on = intent.getStringExtra("created_on");
        }

        fabricator_name_txt.setText("Fabricator Name: " + fabricator_name);
        wallet_balance_txt.setText("Wallet Balance: " + wallet_balance);

        // When offline the gifts never load. str_gift_id then stays null, and submit only shows
        // the "Please Select Gift" alert.
        if (new NetworkStatus().isConnected(this)) {
            new FetchGifts().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        gift_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is the "Select Gifts" entry with id "0". Once the adapter is set the
                // spinner normally reports position 0, so str_gift_id starts as "0".
                str_gift_id = giftModels.get(position).getId();

                // The image URL is config.GETPDFlocation followed by the gift's image path. The
                // placeholder drawable shows while it loads, and both callbacks are empty.
                Picasso.with(RedeemFabricatorDetails.this)
                        .load(config.GETPDFlocation + giftModels.get(position).getImg())
                        .placeholder(R.drawable.ic_baseline_photo_24)
                        .into(gift_image, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {

                            }
                        });
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sttr_gift_id = str_gift_id;

                // No gift chosen yet (placeholder entry or gift list not loaded)
                if (sttr_gift_id == null || sttr_gift_id.equalsIgnoreCase("0")) {
                    ShowMessage.getInstance(RedeemFabricatorDetails.this).ShowMessage("Alert", "Please Select Gift");
                } else {
                    new SubmitRedeemRequest().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });

    }

    /**
     * Sends the redeem request and reacts to the "Message" of the first element of the reply's
     * "result" array.
     */
    public class SubmitRedeemRequest extends AsyncTask<String, String, String> {

        private Dialog loadingDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = ProgressDialog.show(RedeemFabricatorDetails.this, "Please wait", "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("sttr_gift_id", sttr_gift_id));
            nameValuePairs.add(new BasicNameValuePair("fabricator_id", fabricator_id));
            nameValuePairs.add(new BasicNameValuePair("shareduser_id", shareduser_id));
            nameValuePairs.add(new BasicNameValuePair("wallet_balance", wallet_balance));
            // This call is not wrapped in a try. Its result string is parsed in onPostExecute.
            return new JsonParser().makeServiceCall(config.SubmitRedeemRequest, 2, nameValuePairs);
        }

        @Override
        protected void onPostExecute(String result) {
            loadingDialog.dismiss();
            try {
                Log.d("123", "===" + result);
                // A reply that is not the expected JSON throws, and the exception's message is
                // shown in an alert.
                JSONObject jObj = new JSONObject(result);
                String msg = jObj.getJSONArray("result").getJSONObject(0).getString("Message").toString();
                // The match is case-sensitive and expects "Success" with a capital S. A message
                // other than "Success" or "Failed" gives no feedback.
                if (msg.equals("Success")) {
                    ShowMessage.getInstance(RedeemFabricatorDetails.this).ShowToast("Fabricator redeemed successfully");
                    // A fresh RedeemFabricator is started and this screen finishes, so the list is
                    // reloaded from page 0.
                    Intent intent = new Intent(RedeemFabricatorDetails.this, RedeemFabricator.class);
                    startActivity(intent);
                    finish();
                } else if (msg.equals("Failed")) {
                    ShowMessage.getInstance(RedeemFabricatorDetails.this).ShowToast("Failed");
                }
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                ShowMessage.getInstance(RedeemFabricatorDetails.this).ShowMessage("Alert", e.getMessage());
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Loads the gift catalogue with no parameters and fills the spinner. The placeholder entry is
     * added first.
     */
    private class FetchGifts extends AsyncTask<String, String, String> {

        private Dialog loadingDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = ProgressDialog.show(RedeemFabricatorDetails.this, "Please wait", "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            return new JsonParser().makeServiceCall(config.FetchGifts, 1, nameValuePairs);
        }

        @Override
        protected void onPostExecute(String result) {
            loadingDialog.dismiss();
            try {
                if (!(result.equalsIgnoreCase(""))) {
                    JSONObject jObj = new JSONObject(result);
                    String records = jObj.getString("result");
                    Type giftListType = new TypeToken<List<GiftModel>>() {
                    }.getType();
                    // Gson replaces giftModels, so the spinner listener reads the new list from
                    // here on.
                    giftModels = new Gson().fromJson(records, giftListType);
                    GiftModel giftModel = new GiftModel();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        giftModel.setName("Select Gifts");
                    } else {
                        giftModel.setName("Select Gifts");
                    }
                    giftModel.setId("0");
                    // Putting the id "0" entry first makes it the default selection, which the
                    // submit check rejects until a real gift is chosen.
                    giftModels.add(0, giftModel);
                    final List<String> giftNamesList = new ArrayList<>();
                    for (final GiftModel gift : giftModels) {
                        giftNamesList.add(gift.getName());
                    }
                    final String[] giftNames = new String[giftNamesList.size()];
                    // The names array is sized to the list, so toArray fills it in place with one
                    // name per gift, in giftModels order.
                    ArrayAdapter<String> giftsAdapter = new ArrayAdapter<String>(RedeemFabricatorDetails.this, android.R.layout.simple_spinner_item, giftNamesList.toArray(giftNames));
                    giftsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    gift_spinner.setAdapter(giftsAdapter);
                }
            } catch (final Exception e) {
                Log.e("Error", e.getMessage());
                ShowMessage.getInstance(RedeemFabricatorDetails.this).ShowMessage("Alert", e.getMessage());
            }
            super.onPostExecute(result);
        }
    }
}
