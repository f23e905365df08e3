/*
 * Shows two rate buttons, filled from one GET to config.GETPDFMSGI. When a connection is reported,
 * onCreate starts GETPDFMSGI. Its onPostExecute walks the "result" array and handles each entry
 * whose "product" is "MS" or "GI", ignoring case. It writes the rate into that button's label as
 * HTML and sets the button to open config.GETPDFlocation followed by the entry's "pdf" value. A
 * button with no matching entry keeps its layout text and gets no click action here.
 */
package com.selvirix.vikrant.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvirix.vikrant.Extra.JsonParser;
import com.selvirix.vikrant.Extra.NetworkStatus;
import com.selvirix.vikrant.Extra.config;
import com.selvirix.vikrant.R;
import com.selvirix.vikrant.Session.SessionManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Rate extends AppCompatActivity {

    RelativeLayout relative_back;
    Button btn_MS,btn_GI;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate);

        // The session check runs before the buttons are looked up or the request is started.
        SessionManager.getInstance(Rate.this).checkcustomerallowdisallow();


        btn_MS=findViewById(R.id.btn_MS);
        btn_GI=findViewById(R.id.btn_GI);

        relative_back=findViewById(R.id.relative_back);
        relative_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        NetworkStatus networkStatus = new NetworkStatus();
        // Without a connection no request is made and both buttons keep their layout text.
        if (networkStatus.isConnected(Rate.this)) {

            new GETPDFMSGI().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }



    }//End OnCreate


    /**
     * Fetches the rate entries off the main thread and sets up the two buttons from onPostExecute
     * on the main thread.
     */
    private class GETPDFMSGI extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Rate.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
            progressDialog.setCancelable(false);

        }

        @Override
        protected String doInBackground(String... args) {

            // Stays "" when the service call throws, and onPostExecute then skips parsing.
            String jsonString = "";

            try {

                List<NameValuePair> params = new ArrayList<NameValuePair>();

                JsonParser jsonParser = new JsonParser();
                // 1 = GET request
                jsonString = jsonParser.makeServiceCall(config.GETPDFMSGI, 1, params);

            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                progressDialog.dismiss();
            }

            return jsonString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();

            try {
                // An empty response leaves both buttons unchanged; the dialog is already dismissed
                // above.
                if (!result.equalsIgnoreCase("")) {

                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray resultJsonarray = jsonObject.getJSONArray("result");

                    // An empty "result" array does nothing, so both buttons keep their layout
                    // text.
                    if (resultJsonarray.length() > 0) {
                        for (int i = 0; i < resultJsonarray.length(); i++) {
                            JSONObject rateJsonObject = resultJsonarray.getJSONObject(i);

                            String product = rateJsonObject.getString("product");
                            // Declared final so the click listener created below can capture this
                            // entry's own pdf value.
                            final String pdf = rateJsonObject.getString("pdf");
                            String rate = rateJsonObject.getString("rate");

                            // Entries are handled in order, so a later entry for the same product
                            // overwrites the label and listener set by an earlier one.
                            if (product.equalsIgnoreCase("MS")) {

                                // The label is the product name, two line breaks, then the rate in
                                // small text; Html.fromHtml turns the markup into spans for the
                                // SPANNABLE buffer.
                                String strMS = "MS <br><br><font color=" + "'" + "#" + "000000" + "'" + "><small>Rate: " + rate + "<small>";

                                btn_MS.setText(Html.fromHtml(strMS), TextView.BufferType.SPANNABLE);

                                btn_MS.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The URI is the configured location with the pdf value
                                        // appended, e.g. a pdf value "a.pdf" is added directly to
                                        // the end of config.GETPDFlocation.
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(config.GETPDFlocation + pdf)));
                                    }
                                });
                            }

                            if (product.equalsIgnoreCase("GI")) {

                                String strGI = "GI <br><br><font color=" + "'" + "#" + "000000" + "'" + "><small>Rate: " + rate + "<small>";

                                btn_GI.setText(Html.fromHtml(strGI), TextView.BufferType.SPANNABLE);

                                btn_GI.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Opens the GI entry's own pdf the same way, with the
                                        // value captured when this entry was read.
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(config.GETPDFlocation + pdf)));
                                    }
                                });
                            }

                        }
                    }
                }


            } catch (Exception ex) {
                // A missing key in any entry stops the loop there; buttons set from earlier
                // entries keep their labels and listeners.
                Log.e("Error", ex.getMessage());
            }
        }
    }

}
