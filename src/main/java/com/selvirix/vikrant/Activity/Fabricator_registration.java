/*
 * Registers a fabricator. It loads zone and state lists into spinners, then loads cities for the
 * chosen state and dealers for the chosen zone. It validates the form and posts it with the
 * session user and a GPS fix. Spinner listeners write the chosen ids into strstate, strcity,
 * strzone and strdealer, and the fetch tasks replace the model lists behind each spinner. The
 * click handler copies everything into the str_ fields that submit_fabricator reads off the UI
 * thread. Every list gets a placeholder with id "0" at index 0, which validation treats as nothing
 * selected.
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
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.selvirix.vikrant.Extra.Gps;
import com.selvirix.vikrant.Extra.JsonParser;
import com.selvirix.vikrant.Extra.NetworkStatus;
import com.selvirix.vikrant.Extra.ShowMessage;
import com.selvirix.vikrant.Extra.config;
import com.selvirix.vikrant.Model.CityModel;
import com.selvirix.vikrant.Model.DealerModel;
import com.selvirix.vikrant.Model.StateModel;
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
import org.json.JSONObject;

/**
 * Each network call is its own AsyncTask on the thread pool executor and opens its own progress
 * dialog, so the zone and state loads can show two dialogs at once.
 */
public class Fabricator_registration extends AppCompatActivity {

    RelativeLayout relative_back;
    EditText contact_no,adhaar_edit,address,name;
    Spinner state_spinner,city_spinner,zone_spinner,dealer_spinner;
    Button btn_submit;
    private Gps gpsTracker;
    private String str_lat, str_lng;
    /**
     * Each list backs the spinner of the same kind in the same order, with the placeholder at
     * index 0 once loaded. A fetch task replaces the whole list. Until then it is empty and its
     * spinner has no adapter.
     */
    private List<StateModel> stateModels = new ArrayList<>();
    private List<ZoneModel> zoneModels = new ArrayList<>();
    private List<DealerModel> dealerModels = new ArrayList<>();
    private List<CityModel> cityModels = new ArrayList<>();
    /**
     * "0" equals the placeholder id, so a field that no listener has overwritten fails validation
     * just like an explicit placeholder choice.
     */
    private String strstate="0",strzone="0",strdealer="0",strcity="0";
    private String str_latitude, str_longitude;
    /**
     * Copies taken at click time. submit_fabricator reads only these, never the views or the live
     * id fields.
     */
    private String str_state,str_city,str_name,str_contact,str_address,str_adhaar,str_zone,str_dealer;


    /**
     * Read once from the session in onCreate and sent with every registration.
     */
    private String shareduser_id;
    private String shared_user_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fabricator_registration);

        SessionManager.getInstance(Fabricator_registration.this).checkLoginOnline();
        SessionManager.getInstance(Fabricator_registration.this).checkcustomerallowdisallow();
        // Both values come from the same session details map, keyed "UserID" and "UserType".
        shareduser_id = SessionManager.getInstance(Fabricator_registration.this).getDetails().get("UserID");
        shared_user_type = SessionManager.getInstance(Fabricator_registration.this).getDetails().get("UserType");

        relative_back = findViewById(R.id.relative_back);
        name = findViewById(R.id.name);
        contact_no = findViewById(R.id.contact_no);
        address = findViewById(R.id.address);
        adhaar_edit = findViewById(R.id.adhaar_edit);
        state_spinner = findViewById(R.id.state_spinner);
        city_spinner = findViewById(R.id.city_spinner);
        zone_spinner = findViewById(R.id.zone_spinner);
        dealer_spinner = findViewById(R.id.dealer_spinner);
        btn_submit = findViewById(R.id.btn_submit);

        relative_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Without a connection nothing is fetched and no spinner gets an adapter, so no selection
        // is ever reported. strstate then stays "0", and submit stops at the state check once the
        // text fields are filled.
        NetworkStatus networkStatus = new NetworkStatus();
        if(networkStatus.isConnected(Fabricator_registration.this))
        {
            // Zones and states do not depend on each other, so they load in parallel and may
            // finish in either order. Cities and dealers are loaded only later, from the state and
            // zone listeners.
            new FetchZone().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new FetchState().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        dealer_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {


                // Position i indexes dealerModels directly because FetchDealer builds the adapter
                // from that list in the same order. Position 0 therefore yields the placeholder id
                // "0".
                strdealer=dealerModels.get(i).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        state_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {


                strstate=stateModels.get(i).getId();

                // Every state change refetches cities for strstate, including a change to the
                // placeholder, which sends "0". strcity goes back to "0" until a city of the new
                // list is reported, so a city of the previous state cannot pass the checks.
                strcity="0";
                new FetchCity().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        zone_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {


                // Any zone selection, the placeholder included, refetches dealers for the new
                // strzone. For the placeholder that means "0" is sent.
                strzone=zoneModels.get(i).getId();
                new FetchDealer().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        city_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same index mapping as the other spinners: position 0 is the placeholder, so
                // strcity becomes "0" again when it is chosen.
                strcity=cityModels.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The coordinates are read once, when the screen is created. A submit later on sends
        // whatever this call stored in str_lat and str_lng.
        getLocation();


            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Snapshot every value into fields at click time, because the submit task
                    // reads these fields rather than the views. The four ids start at "0" and are
                    // set only by spinner listeners.
                    str_state=strstate;
                    str_city=strcity;

                    str_name=name.getText().toString();
                    str_contact=contact_no.getText().toString();
                    str_address=address.getText().toString();
                    str_adhaar=adhaar_edit.getText().toString();
                    str_zone=strzone;
                    str_dealer=strdealer;
                    str_latitude=str_lat;
                    str_longitude=str_lng;

                    // An id of "0" is the placeholder entry, i.e. nothing selected
                    if (str_name.isEmpty()) {
                        name.setError("Name is required");
                        name.requestFocus();
                    } else if (str_contact.isEmpty()) {
                        contact_no.setError("Contact no. is required");
                        contact_no.requestFocus();
                    }else if (str_contact.length() != 10) {
                        contact_no.setError("Contact no. can be 10 digits");
                        contact_no.requestFocus();
                    }
                    else if (str_address.isEmpty()) {
                        address.setError("Address is required");
                        address.requestFocus();
                    }
                    else if(str_state.equalsIgnoreCase("0"))
                    {
                        ShowMessage.getInstance(Fabricator_registration.this).ShowToast("Please Select State");
                    }
                    else if(str_city.equalsIgnoreCase("0"))
                    {
                        ShowMessage.getInstance(Fabricator_registration.this).ShowToast("Please Select City");
                    }
                    else if (str_adhaar.isEmpty()) {
                        adhaar_edit.setError("Aadhaar is required");
                        adhaar_edit.requestFocus();
                    }
                    else if(str_zone.equalsIgnoreCase("0"))
                    {
                        ShowMessage.getInstance(Fabricator_registration.this).ShowToast("Please Select Zone");
                    }
                    else if(str_dealer.equalsIgnoreCase("0"))
                    {
                        ShowMessage.getInstance(Fabricator_registration.this).ShowToast("Please Select Dealer");
                    }
                    else
                        {
                            // A fresh task on every valid click, since an AsyncTask instance can
                            // be executed only once.
                            new submit_fabricator().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                }
            });
    }

    /**
     * On success both coordinates are stored as decimal strings, for example 12.97 becomes
     * "12.97". Otherwise the Gps helper shows its settings alert, and str_lat and str_lng keep
     * whatever they held before, null on the first call.
     */
    public void getLocation() {
        gpsTracker = new Gps(Fabricator_registration.this);
        if (gpsTracker.canGetLocation()) {
            double latitude = gpsTracker.getLatitude();
            double longitude = gpsTracker.getLongitude();
            this.str_lat = String.valueOf(latitude);
            this.str_lng = String.valueOf(longitude);

        } else {
            gpsTracker.showSettingsAlert();
        }
    }

    /**
     * Posts the snapshot fields in doInBackground and interprets the server reply on the UI thread
     * in onPostExecute.
     */
    public class submit_fabricator extends AsyncTask<String, String, String> {

        private Dialog loadingDialog;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Shown on the UI thread before the request starts. onPostExecute dismisses it before
            // parsing, so it also closes when parsing throws.
            loadingDialog = ProgressDialog.show(Fabricator_registration.this, "Please wait",
                    "Loading...");
        }

        @Override
        protected void onPostExecute(String result) {
            loadingDialog.dismiss();
            try {

                Log.d("123","==="+result);
                JSONObject jsonObject = new JSONObject(result);
                // Expects a reply shaped like {"result":[{"Message":"Success"}]}. Only the first
                // element's Message is read.
                String responseCode = jsonObject.getJSONArray("result").getJSONObject(0).getString("Message").toString();
                // Only the exact strings "Success" and "Failed" produce feedback. Any other
                // Message leaves the screen open without a toast.
                if (responseCode.equals("Success")) {

                    ShowMessage.getInstance(Fabricator_registration.this).ShowToast("Successfully Registered");
                    // Leaves the registration screen once the server reports success.
                    onBackPressed();
                } else if (responseCode.equals("Failed")) {
                    ShowMessage.getInstance(Fabricator_registration.this).ShowToast("Failed");
                }


            } catch (Exception e) {
                // Malformed JSON, a missing "result" array or a missing Message all land here and
                // appear as an alert carrying the exception text.
                Log.e("Error", e.getMessage());
                ShowMessage.getInstance(Fabricator_registration.this).ShowMessage("Alert", e.getMessage());
            }
            super.onPostExecute(result);
        }

        @Override
        protected String doInBackground(String... params) {

            // Twelve pairs: the eight form values from the click snapshot, the two session values,
            // and the two coordinates as strings.
            List<NameValuePair> nameValuePairList = new ArrayList<>();

            nameValuePairList.add(new BasicNameValuePair("str_state", str_state));
            nameValuePairList.add(new BasicNameValuePair("str_city", str_city));
            nameValuePairList.add(new BasicNameValuePair("str_name", str_name));
            nameValuePairList.add(new BasicNameValuePair("str_contact", str_contact));
            nameValuePairList.add(new BasicNameValuePair("str_address", str_address));
            nameValuePairList.add(new BasicNameValuePair("str_adhaar", str_adhaar));
            nameValuePairList.add(new BasicNameValuePair("str_zone", str_zone));
            nameValuePairList.add(new BasicNameValuePair("str_dealer", str_dealer));
            nameValuePairList.add(new BasicNameValuePair("shareduser_id", shareduser_id));
            nameValuePairList.add(new BasicNameValuePair("shared_user_type", shared_user_type));
            nameValuePairList.add(new BasicNameValuePair("str_latitude", str_latitude));
            nameValuePairList.add(new BasicNameValuePair("str_longitude", str_longitude));

            // The returned response body is handed unchanged to onPostExecute on the UI thread.
            return new JsonParser().makeServiceCall(config.SubmitFabricatorRegistration, 2, nameValuePairList);
        }
    }

    /**
     * Loads the cities of the state in strstate. It is started by every state selection, including
     * the automatic one that follows FetchState setting its adapter.
     */
    private class FetchCity extends AsyncTask<String, String, String> {
        private Dialog loadingDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = ProgressDialog.show(Fabricator_registration.this, "Please wait",
                    "Loading...");
        }

        @Override
        protected void onPostExecute(String result) {
            loadingDialog.dismiss();
            try {
                // An empty response skips the whole block, so the previous city list and adapter
                // stay in place.
                if (!result.equalsIgnoreCase("")) {
                    JSONObject jsonObject = new JSONObject(result);
                    String data = jsonObject.getString("result");
                    Type type = new TypeToken<List<CityModel>>() {
                    }.getType();
                    // Gson maps the "result" array onto CityModel objects. The new list replaces
                    // the old one wholesale, so stale cities are never mixed in.
                    cityModels = new Gson().fromJson(data, type);

                    CityModel dataModel = new CityModel();
                    // Both branches set the same label, so the placeholder reads the same on every
                    // API level.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        dataModel.setName("Select City");

                    } else {
                        dataModel.setName("Select City");

                    }
                    dataModel.setId("0");
                    // Inserting the placeholder at index 0 keeps spinner positions and list
                    // indexes equal. With three cities from the server the list holds four
                    // entries, and position 2 maps to cityModels.get(2), the second city.
                    cityModels.add(0, dataModel);
                    List<String> nameList = new ArrayList<>();
                    for (CityModel cityModel : cityModels) {
                        nameList.add(cityModel.getName());
                    }
                    // Sized to the list, so toArray fills this array instead of allocating
                    // another.
                    String[] spinnerArray = new String[nameList.size()];
                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                            Fabricator_registration.this,
                            android.R.layout.simple_spinner_item, nameList.toArray(spinnerArray));
                    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // The new adapter replaces the old one. The city listener then maps positions
                    // against the cityModels list assigned just above.
                    city_spinner.setAdapter(spinnerArrayAdapter);
                }
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                ShowMessage.getInstance(Fabricator_registration.this).ShowMessage("Alert", e.getMessage());
            }
            super.onPostExecute(result);
        }

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> nameValuePairList = new ArrayList<>();



            // The id is read when the background work runs, and it is the only parameter this
            // request sends.
            nameValuePairList.add(new BasicNameValuePair("strstate", strstate));

            return new JsonParser().makeServiceCall(config.GetCityData, 2, nameValuePairList);
        }
    }

    /**
     * Loads the state list once at startup. Setting its adapter leads to a state selection, which
     * in turn starts FetchCity.
     */
    private class FetchState extends AsyncTask<String, String, String> {
        private Dialog loadingDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = ProgressDialog.show(Fabricator_registration.this, "Please wait",
                    "Loading...");
        }

        @Override
        protected void onPostExecute(String result) {
            loadingDialog.dismiss();
            try {
                // As with cities, an empty reply leaves the state spinner unchanged.
                if (!result.equalsIgnoreCase("")) {
                    JSONObject jsonObject = new JSONObject(result);
                    String data = jsonObject.getString("result");
                    Type type = new TypeToken<List<StateModel>>() {
                    }.getType();
                    stateModels = new Gson().fromJson(data, type);

                    StateModel dataModel = new StateModel();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        dataModel.setName("Select State");

                    } else {
                        dataModel.setName("Select State");

                    }
                    dataModel.setId("0");
                    // The placeholder id "0" at position 0 is what both the state check and
                    // FetchCity's strstate parameter rely on.
                    stateModels.add(0, dataModel);
                    List<String> nameList = new ArrayList<>();
                    for (StateModel stateModel : stateModels) {
                        nameList.add(stateModel.getName());
                    }
                    String[] spinnerArray = new String[nameList.size()];
                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                            Fabricator_registration.this,
                            android.R.layout.simple_spinner_item, nameList.toArray(spinnerArray));
                    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // After this the state listener can index stateModels by spinner position.
                    state_spinner.setAdapter(spinnerArrayAdapter);
                }
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                ShowMessage.getInstance(Fabricator_registration.this).ShowMessage("Alert", e.getMessage());
            }
            super.onPostExecute(result);
        }

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> nameValuePairList = new ArrayList<>();





            // Sends no parameters. The second argument is 1 here and in FetchZone, while the tasks
            // that do send parameters pass 2.
            return new JsonParser().makeServiceCall(config.GetStateData, 1, nameValuePairList);
        }
    }

    /**
     * Loads the zone list once at startup. Setting its adapter leads to a zone selection, which
     * starts FetchDealer.
     */
    private class FetchZone extends AsyncTask<String, String, String> {
        private Dialog loadingDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = ProgressDialog.show(Fabricator_registration.this, "Please wait",
                    "Loading...");
        }

        @Override
        protected void onPostExecute(String result) {
            loadingDialog.dismiss();
            try {
                // An empty reply leaves the zone spinner without an adapter on the first load, so
                // strzone stays "0".
                if (!result.equalsIgnoreCase("")) {
                    JSONObject jsonObject = new JSONObject(result);
                    String data = jsonObject.getString("result");
                    Type type = new TypeToken<List<ZoneModel>>() {
                    }.getType();
                    zoneModels = new Gson().fromJson(data, type);

                    ZoneModel dataModel = new ZoneModel();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        dataModel.setName("Select Zone");

                    } else {
                        dataModel.setName("Select Zone");

                    }
                    dataModel.setId("0");
                    // Keeps zone spinner positions and zoneModels indexes equal, with "0" marking
                    // no zone chosen.
                    zoneModels.add(0, dataModel);
                    List<String> nameList = new ArrayList<>();
                    for (ZoneModel zoneModel : zoneModels) {
                        nameList.add(zoneModel.getName());
                    }
                    String[] spinnerArray = new String[nameList.size()];
                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                            Fabricator_registration.this,
                            android.R.layout.simple_spinner_item, nameList.toArray(spinnerArray));
                    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // From here on the zone listener maps spinner positions onto zoneModels.
                    zone_spinner.setAdapter(spinnerArrayAdapter);
                }
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                ShowMessage.getInstance(Fabricator_registration.this).ShowMessage("Alert", e.getMessage());
            }
            super.onPostExecute(result);
        }

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> nameValuePairList = new ArrayList<>();





            return new JsonParser().makeServiceCall(config.GetZoneData, 1, nameValuePairList);
        }
    }

    /**
     * Loads the dealers of the zone in strzone. It runs again after each zone selection, replacing
     * dealerModels and the dealer adapter.
     */
    private class FetchDealer extends AsyncTask<String, String, String> {
        private Dialog loadingDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = ProgressDialog.show(Fabricator_registration.this, "Please wait",
                    "Loading...");
        }

        @Override
        protected void onPostExecute(String result) {
            loadingDialog.dismiss();
            try {
                // An empty reply keeps the previous dealer list, which may belong to an earlier
                // zone.
                if (!result.equalsIgnoreCase("")) {
                    JSONObject jsonObject = new JSONObject(result);
                    String data = jsonObject.getString("result");
                    Type type = new TypeToken<List<DealerModel>>() {
                    }.getType();
                    dealerModels = new Gson().fromJson(data, type);

                    DealerModel dataModel = new DealerModel();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        dataModel.setName("Select Dealer");

                    } else {
                        dataModel.setName("Select Dealer");

                    }
                    dataModel.setId("0");
                    // Position 0 then reports "0" to strdealer, which the dealer check rejects.
                    dealerModels.add(0, dataModel);
                    List<String> nameList = new ArrayList<>();
                    for (DealerModel dealerModel : dealerModels) {
                        nameList.add(dealerModel.getName());
                    }
                    String[] spinnerArray = new String[nameList.size()];
                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                            Fabricator_registration.this,
                            android.R.layout.simple_spinner_item, nameList.toArray(spinnerArray));
                    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // After this the dealer listener can index dealerModels by spinner position.
                    dealer_spinner.setAdapter(spinnerArrayAdapter);
                }
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                ShowMessage.getInstance(Fabricator_registration.this).ShowMessage("Alert", e.getMessage());
            }
            super.onPostExecute(result);
        }

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> nameValuePairList = new ArrayList<>();

            // The zone id is read when the request is built, so it reflects the latest zone
            // selection made before the background work started.
            nameValuePairList.add(new BasicNameValuePair("strzone", strzone));




            return new JsonParser().makeServiceCall(config.GetDealerData, 2, nameValuePairList);
        }
    }
}
