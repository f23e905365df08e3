/*
 * Shows a list of report rows for one chosen employee between two chosen dates. On start it checks
 * the session, reads the user id, and, when online, loads the employee list in the background into
 * a spinner whose index 0 is a "Select Employee" entry with id "0". Each date field opens a picker
 * that writes the date as dd-MM-yyyy text. The show button checks both dates and the chosen
 * employee, then a second background task posts them and fills the RecyclerView from the reply.
 * The tasks share state through the date views, the employee list and the selected id.
 */
package com.selvirix.vikrant.Activity;

import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvirix.vikrant.Adapter.DVRListAdapter;
import com.selvirix.vikrant.Extra.JsonParser;
import com.selvirix.vikrant.Extra.NetworkStatus;
import com.selvirix.vikrant.Extra.ShowMessage;
import com.selvirix.vikrant.Extra.config;
import com.selvirix.vikrant.Model.DVRListModel;
import com.selvirix.vikrant.Model.DealerModel;
import com.selvirix.vikrant.R;
import com.selvirix.vikrant.Session.SessionManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class DVRList extends AppCompatActivity {
    /**
     * The text in these views is used both to validate input and, unchanged, as the request
     * parameters, so what the user sees is exactly what is sent.
     */
    TextView from_date, to_date;
    /**
     * Today's date, refreshed each time a picker opens and used only as the picker's starting
     * selection.
     */
    private int mYear, mMonth, mDay;
    Button btn_show;
    Spinner emp_spinner;
    /**
     * The last picked day, year and month, with the month stored 1-based; both pickers write to
     * the same fields.
     */
    private int preD, preY;
    private int preM;
    RelativeLayout relative_back;
    /**
     * Session values read in onCreate; shareduser_id is the only parameter of the employee
     * request.
     */
    private String shared_user_type,shareduser_id;

    /**
     * The rows on screen; a success reply replaces the whole list, and a "Failed" reply empties
     * it.
     */
    private List<DVRListModel> dvrListModels = new ArrayList<>();
    RecyclerView recyler_view;
    LinearLayoutManager llm;
    private DVRListAdapter dvrListAdapter;

    /**
     * Empty until Fetchemployee succeeds; afterwards it holds the parsed employees, with the
     * placeholder inserted at index 0.
     */
    private List<DealerModel> employeeModels = new ArrayList<>();
    /**
     * stremp is the id of the current spinner entry ("0" for the placeholder, null before any
     * selection). sttr_emp is the copy taken when the button is pressed, and the report request
     * sends that copy.
     */
    private String stremp, sttr_emp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dvr_list);

        relative_back = findViewById(R.id.relative_back);
        relative_back.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                onBackPressed();
            }
        });
        /***
         * check login or not
         * ***/
        SessionManager.getInstance(this).checkLoginOnline();
        SessionManager.getInstance(this).checkcustomerallowdisallow();
        /***
         * type user detail by session manager
         * ****/
        shareduser_id = SessionManager.getInstance(this).getDetails().get("UserID");
        shared_user_type = SessionManager.getInstance(this).getDetails().get("UserType");
        /***
         * Get controller id
         * ***/
        from_date = findViewById(R.id.from_date);
        to_date = findViewById(R.id.to_date);
        btn_show = findViewById(R.id.btn_show);
        emp_spinner = findViewById(R.id.emp_spinner);
        recyler_view = findViewById(R.id.recyler_view);


        llm = new LinearLayoutManager(DVRList.this);
        recyler_view.setLayoutManager(llm);
        /**************************DATE SET VALUES**********************/

        from_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                // The picker always opens on today, not on the date chosen earlier.
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(DVRList.this,R.style.DialogTheme,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                                preD = dayOfMonth;
                                preM = month;
                                preY = year;
                                // DatePicker months run from 0 to 11, so adding one gives 1 to 12.
                                preM = preM + 1;
                                String datemonthD = "", datemonthM = "", date = "";
                                // Single-digit days are padded with a leading zero; day 5 becomes
                                // "05-", and day 12 becomes "12-".
                                if (preD == 1 || preD == 2 || preD == 3 || preD == 4 || preD == 5 || preD == 6 || preD == 7 || preD == 8 || preD == 9) {
                                    datemonthD = "0" + preD + "-";
                                } else {
                                    datemonthD = preD + "-";
                                }
                                // The month gets the same padding; picker month 2 becomes 3, so
                                // "05-" becomes "05-03-".
                                if (preM == 1 || preM == 2 || preM == 3 || preM == 4 || preM == 5 || preM == 6 || preM == 7 || preM == 8 || preM == 9) {
                                    datemonthM = datemonthD + "0" + preM + "-";

                                } else {
                                    datemonthM = datemonthD + preM + "-";
                                }
                                // The year is appended last, giving dd-MM-yyyy, for example
                                // "05-03-" followed by the four-digit year.
                                date = datemonthM + preY;

                                from_date.setText(date);
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.setTitle("Select date");
                datePickerDialog.show();
            }
        });

        /**************************DATE SET VALUES**********************/

        to_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(DVRList.this,R.style.DialogTheme,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                                // This mirrors the from-date picker, so both fields always use the
                                // same dd-MM-yyyy text format.
                                preD = dayOfMonth;
                                preM = month;
                                preY = year;
                                preM = preM + 1;
                                String datemonthD = "", datemonthM = "", date = "";
                                if (preD == 1 || preD == 2 || preD == 3 || preD == 4 || preD == 5 || preD == 6 || preD == 7 || preD == 8 || preD == 9) {
                                    datemonthD = "0" + preD + "-";
                                } else {
                                    datemonthD = preD + "-";
                                }
                                if (preM == 1 || preM == 2 || preM == 3 || preM == 4 || preM == 5 || preM == 6 || preM == 7 || preM == 8 || preM == 9) {
                                    datemonthM = datemonthD + "0" + preM + "-";

                                } else {
                                    datemonthM = datemonthD + preM + "-";
                                }
                                date = datemonthM + preY;
                                to_date.setText(date);
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.setTitle("Select date");
                datePickerDialog.show();
            }
        });

        // When offline at start, no employee list is loaded and stremp stays null, so every later
        // press of the show button stops at "Please Select Employee".
        if (new NetworkStatus().isConnected(this)) {
            new Fetchemployee().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        // A spinner also reports its first selection once an adapter is set, which stores the
        // placeholder id "0" before the user picks anything.
        emp_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes employeeModels directly. This holds only because the spinner
                // labels are built from the same list in the same order, with the placeholder at
                // index 0.
                stremp = employeeModels.get(position).getId();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        btn_show.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Checks run in order (from date, then to date, then employee); the first failure
                // shows a toast and nothing is sent.
                String StrFrom_date = from_date.getText().toString();
                String StrTo_date = to_date.getText().toString();
                // If the user changes the spinner after pressing the button, the new choice is not
                // sent until the next press.
                sttr_emp = stremp;


                if (StrFrom_date.isEmpty()) {
                    Toast.makeText(DVRList.this, "From Date is required", Toast.LENGTH_SHORT).show();
                }
                else if (StrTo_date.isEmpty()) {
                    Toast.makeText(DVRList.this, "To Date is required", Toast.LENGTH_SHORT).show();
                }
                else if (sttr_emp == null || sttr_emp.equalsIgnoreCase("0")) {
                    ShowMessage.getInstance(DVRList.this).ShowToast("Please Select Employee");

                }else {
                    // When offline, the press does nothing and shows no message.
                    if (new NetworkStatus().isConnected(DVRList.this)) {
                        new GetDVRListReport().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    }



                }

            }

        });

    }

    /**
     * Posts fromdate, todate and sttr_emp to config.getdvrlist and fills the list from the
     * "result" array. An empty response string means the request failed; like a reply that cannot
     * be read, it keeps the rows shown and says no result was found.
     */
    private class GetDVRListReport extends AsyncTask<String, String, String> {
        /**
         * Shown in onPreExecute and dismissed at the start of onPostExecute, so it covers the
         * whole request.
         */
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(DVRList.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
            progressDialog.setCancelable(false);

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            try {
                // An empty string is what doInBackground returns when the call threw.
                if (!s.equalsIgnoreCase("")) {
                    JSONObject mainObj = new JSONObject(s);
                    // "result" is read twice: once as raw JSON text for Gson to map, and once as
                    // an array so that the first element's "Message" can be checked.
                    String result = mainObj.getString("result");
                    JSONArray array = mainObj.getJSONArray("result");
                    JSONObject obj = array.getJSONObject(0);
                    String msg = obj.getString("Message").toString();
                    // On "success", every array element, the first one included, is mapped to
                    // DVRListModel. Any message other than "success" or "Failed" leaves the screen
                    // unchanged and shows nothing.
                    if (msg.equals("success")) {

                        Type getType = new TypeToken<List<DVRListModel>>() {
                        }.getType();
                        // The field is pointed at a new list and a new adapter is attached,
                        // instead of notifying the old one.
                        dvrListModels = new Gson().fromJson(result, getType);
                        dvrListAdapter = new DVRListAdapter(DVRList.this, dvrListModels);
                        recyler_view.setAdapter(dvrListAdapter);

                    } else if (msg.equals("Failed")) {

                        // The size is taken before clearing, because the removal notice needs the
                        // number of rows that were shown. The adapter is still null if no success
                        // has arrived yet.
                        int size = dvrListModels.size();
                        dvrListModels.clear();
                        if (dvrListAdapter != null) {
                            dvrListAdapter.notifyItemRangeRemoved(0, size);
                        }
                        ShowMessage.getInstance(DVRList.this).ShowMessage(getString(R.string.app_name), "No result found");
                    }

                } else {
                    ShowMessage.getInstance(DVRList.this).ShowMessage(getString(R.string.app_name), "No result found");
                }


            } catch (Exception e) {
                // Any parse error, such as a missing key or an empty array, is logged and shown as
                // no result. The screen keeps its previous rows.
                Log.e("Error", e.getMessage());
                ShowMessage.getInstance(DVRList.this).ShowMessage(getString(R.string.app_name), "No result found");

            }


        }

        @Override
        protected String doInBackground(String... strings) {
            String responce = "";
            try {


                List<BasicNameValuePair> parameter = new ArrayList<BasicNameValuePair>();
                // Both dates are sent exactly as the views show them, in dd-MM-yyyy form.
                parameter.add(new BasicNameValuePair("fromdate", from_date.getText().toString()));
                parameter.add(new BasicNameValuePair("todate",to_date.getText().toString()));
                parameter.add(new BasicNameValuePair("sttr_emp", sttr_emp));
                JsonParser jsonParser = new JsonParser();
                responce = jsonParser.makeServiceCall(config.getdvrlist, 2, parameter);


            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                progressDialog.dismiss();
                responce = "";

            }

            return responce;
        }

    }


    /**
     * Loads the employees for shareduser_id and binds their names to the spinner, with the
     * placeholder put first.
     */
    private class Fetchemployee extends AsyncTask<String, String, String> {
        private Dialog loadingDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = ProgressDialog.show(DVRList.this, "Please wait", "Loading...");

        }

        @Override
        protected void onPostExecute(String s) {

            loadingDialog.dismiss();
            try {
                // An empty reply leaves the spinner with no adapter, so stremp stays null.
                if (!s.equalsIgnoreCase("")) {
                    JSONObject mainObj = new JSONObject(s);
                    String result = mainObj.getString("result");

                    Type getType = new TypeToken<List<DealerModel>>() {
                    }.getType();
                    // A reply without "result" throws here and ends in the alert below, which
                    // shows the exception message.
                    employeeModels = new Gson().fromJson(result, getType);
                    DealerModel employeeModel = new DealerModel();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        employeeModel.setName("Select Employee");
                    } else {
                        employeeModel.setName("Select Employee");

                    }
                    // The id "0" is the value the show button treats as "no employee chosen".
                    employeeModel.setId("0");
                    // Putting the placeholder at index 0, before the labels are built, keeps
                    // spinner positions and list indexes in step.
                    employeeModels.add(0, employeeModel);
                    List<String> labels = new ArrayList<String>();
                    for (DealerModel model : employeeModels) {
                        labels.add(model.getName());

                    }
                    // The array has exactly as many slots as there are labels, so toArray fills it
                    // instead of allocating a new one.
                    String[] arr = new String[labels.size()];

                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(DVRList.this,
                            android.R.layout.simple_spinner_item, labels.toArray(arr));
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    emp_spinner.setAdapter(dataAdapter);


                }

            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                ShowMessage.getInstance(DVRList.this).ShowMessage("Alert", e.getMessage());

            }

            super.onPostExecute(s);

        }

        @Override
        protected String doInBackground(String... strings) {

            List<BasicNameValuePair> parameter = new ArrayList<>();
            parameter.add(new BasicNameValuePair("shareduser_id", shareduser_id));
            return new JsonParser().makeServiceCall(config.getemployee_report_to, 2, parameter);

        }


    }



}
