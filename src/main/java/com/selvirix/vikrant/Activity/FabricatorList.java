/*
 * Loads zones from a web service into a spinner and, when the button is pressed, asks a second
 * service for the fabricators of the chosen zone and shows them in a RecyclerView. onCreate runs
 * the session checks and starts FetchZone if online. The spinner listener saves the selected zone
 * id in strzone; the button copies it to sttrzone, which GetFabricatorReport posts as zone_id from
 * its background thread. Spinner positions index straight into zoneModels, so FetchZone builds the
 * spinner from that list in the same order, with a placeholder whose id is "0" at position 0.
 */
package com.selvirix.vikrant.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvirix.vikrant.Adapter.FabricatorListAdapter;
import com.selvirix.vikrant.Extra.JsonParser;
import com.selvirix.vikrant.Extra.NetworkStatus;
import com.selvirix.vikrant.Extra.ShowMessage;
import com.selvirix.vikrant.Extra.config;
import com.selvirix.vikrant.Model.FabricatorListModel;
import com.selvirix.vikrant.Model.ZoneModel;
import com.selvirix.vikrant.R;
import com.selvirix.vikrant.Session.SessionManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class FabricatorList extends AppCompatActivity {
    FabricatorListAdapter fabricatorListAdapter;
    RecyclerView recyler_view;
    LinearLayoutManager llm;
    Spinner zone_spinner;
    Button btn_show;
    /**
     * Replaced whole by FetchZone, then given the "Select Zone" placeholder at index 0; spinner
     * position i reads element i.
     */
    private List<ZoneModel> zoneModels = new ArrayList<>();
    /**
     * strzone follows the spinner; sttrzone is the copy taken at button press that the request
     * reads, so a spinner change during a request doesn't alter the posted id.
     */
    private String sttrzone,strzone;
    /**
     * Replaced with the parsed rows on a "success" reply and emptied on a "Failed" reply.
     */
    private List<FabricatorListModel> fabricatorListModels = new ArrayList<>();
    RelativeLayout relative_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fabricator_list);
        relative_back = findViewById(R.id.relative_back);
        relative_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        SessionManager.getInstance(FabricatorList.this).checkLoginOnline();
        SessionManager.getInstance(FabricatorList.this).checkcustomerallowdisallow();
        recyler_view = findViewById(R.id.recyler_view);
        zone_spinner = findViewById(R.id.zone_spinner);
        btn_show = findViewById(R.id.btn_show);
        llm = new LinearLayoutManager(FabricatorList.this);
        recyler_view.setLayoutManager(llm);
        // Zones are requested only if online here; otherwise the spinner gets no adapter, strzone
        // stays null and the button only shows the toast.
        if (new NetworkStatus().isConnected(FabricatorList.this)) {
            new FetchZone().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        zone_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Picking the placeholder at position 0 stores "0", which the button treats the
                // same as no choice.
                strzone = zoneModels.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btn_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sttrzone=strzone;
                // No zone chosen yet (or zones not loaded) counts as "Select Zone"
                if (sttrzone == null || sttrzone.equalsIgnoreCase("0")) {
                    Toast.makeText(FabricatorList.this, "Please Select Zone", Toast.LENGTH_SHORT).show();
                } else {
                    // When offline the click does nothing and shows no message.
                    if (new NetworkStatus().isConnected(FabricatorList.this)) {
                        new GetFabricatorReport().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            }
        });

    }

    private class GetFabricatorReport extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(FabricatorList.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
            // Set after show(), so the dialog can't be dismissed with back while the request runs.
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            try {
                if (!s.equalsIgnoreCase("")) {
                    JSONObject jsonObject = new JSONObject(s);
                    // The raw text of the "result" array, later turned into rows by Gson; the
                    // array's first element also supplies the Message checked below.
                    String jsvalue = jsonObject.getString("result");

                    JSONArray jsonArray_result = jsonObject.getJSONArray("result");
                    JSONObject json_data = jsonArray_result.getJSONObject(0);
                    String strresult = json_data.getString("Message").toString();
                    // For {"result":[{"Message":"success",...},...]} every array element, the
                    // first included, becomes a FabricatorListModel and a new adapter replaces the
                    // old one. A Message other than "success" or "Failed" changes nothing and
                    // shows nothing.
                    if (strresult.equals("success")) {
                        Type type = new TypeToken<List<FabricatorListModel>>() {
                        }.getType();
                        fabricatorListModels = new Gson().fromJson(jsvalue, type);
                        fabricatorListAdapter = new FabricatorListAdapter(FabricatorList.this, fabricatorListModels);
                        recyler_view.setAdapter(fabricatorListAdapter);
                    } else if (strresult.equals("Failed")) {
                        // The count is read before clear() so the adapter is told the old range,
                        // e.g. 5 rows gives positions 0 to 4. The adapter is null if no search has
                        // yet succeeded.
                        int size = fabricatorListModels.size();
                        fabricatorListModels.clear();
                        if (fabricatorListAdapter != null) {
                            fabricatorListAdapter.notifyItemRangeRemoved(0,size);
                        }
                        ShowMessage.getInstance(FabricatorList.this).ShowMessage(getString(R.string.app_name), "No result found");
                    }
                } else {
                    // An empty reply leaves the rows from any earlier search on screen.
                    ShowMessage.getInstance(FabricatorList.this).ShowMessage(getString(R.string.app_name), "No result found");
                }
            } catch (Exception e) {
                // Parse errors are logged and shown as no result; the list and adapter keep their
                // previous contents.
                Log.e("Error", e.getMessage());
                ShowMessage.getInstance(FabricatorList.this).ShowMessage(getString(R.string.app_name), "No result found");
            }

        }

        @Override
        protected String doInBackground(String... params) {

            // An empty string marks a failed call; onPostExecute then skips parsing, leaves the
            // current rows in place and says no result was found.
            String res = "";
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                // The only parameter sent is the zone id snapshot taken at click time.
                nameValuePairs.add(new BasicNameValuePair("zone_id", sttrzone));

                // The reply is logged in full before being handed to onPostExecute.
                res = new JsonParser().makeServiceCall(config.getfabricatorlist, 2, nameValuePairs);
                Log.d("res", "===" + res);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                progressDialog.dismiss();
            }
            return res;
        }
    }

    private class FetchZone extends AsyncTask<String, String, String> {
        private Dialog loadingDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the zone request starts and dismissed first thing in
            // onPostExecute.
            loadingDialog = ProgressDialog.show(FabricatorList.this, "Please wait", "Loading...");
        }

        @Override
        protected void onPostExecute(String result) {
            loadingDialog.dismiss();
            try {
                // An empty reply leaves the spinner without an adapter and shows no message.
                if (!result.equalsIgnoreCase("")) {
                    JSONObject jsonObject = new JSONObject(result);
                    String jsvalue = jsonObject.getString("result");
                    Type type = new TypeToken<List<ZoneModel>>() {
                    }.getType();
                    // The zone list is taken from the "result" value, so zone ids and names come
                    // from the service in its own order.
                    zoneModels = new Gson().fromJson(jsvalue, type);
                    ZoneModel zoneModel = new ZoneModel();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        zoneModel.setName("Select Zone");
                    } else {
                        zoneModel.setName("Select Zone");
                    }
                    // The id "0" is what the button handler rejects as no zone.
                    zoneModel.setId("0");
                    // Inserting at 0 shifts every service zone up one, so the spinner's first
                    // entry is the prompt, e.g. three zones make a four-item spinner.
                    zoneModels.add(0, zoneModel);
                    List<String> arealist = new ArrayList<>();
                    // Names are copied in list order so the spinner's position i maps to
                    // zoneModels index i.
                    for (ZoneModel s : zoneModels) {
                        arealist.add(s.getName());
                    }
                    String[] zoneArr = new String[arealist.size()];
                    zoneArr = arealist.toArray(zoneArr);
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(FabricatorList.this, android.R.layout.simple_spinner_item, zoneArr);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    zone_spinner.setAdapter(adapter);
                }
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                // Any parse failure is shown to the user with the exception's own message; the
                // spinner keeps whatever adapter it had.
                ShowMessage.getInstance(FabricatorList.this).ShowMessage("Alert", e.getMessage());
            }
            super.onPostExecute(result);
        }

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            // The zone request sends no parameters.
            return new JsonParser().makeServiceCall(config.GetZoneData, 1, nameValuePairs);
        }
    }
}
