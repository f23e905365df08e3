/*
 * Shows a paged list of redeemable fabricator records for the logged-in user, optionally filtered
 * by one fabricator picked from an autocomplete box. On start it loads the fabricator suggestions
 * and the first report page in parallel background tasks. The show button restarts from page 0
 * with the current filter, and scrolling down to the last row fetches the next page. The fields
 * page, loading, newloading, selectedFabricatorId and totalItemCount are shared between the UI
 * listeners and GetFabricatorReport. That task reads some of them on a worker thread and updates
 * the list on the main thread. Replies are JSON objects whose "result" array is parsed with Gson
 * into model lists.
 */
package com.selvirix.vikrant.Activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvirix.vikrant.Adapter.RedeemFabricatorAdapter;
import com.selvirix.vikrant.Extra.JsonParser;
import com.selvirix.vikrant.Extra.NetworkStatus;
import com.selvirix.vikrant.Extra.ShowMessage;
import com.selvirix.vikrant.Extra.config;
import com.selvirix.vikrant.Model.FabricatorAutocompleteModel;
import com.selvirix.vikrant.Model.RedeemFabricatorListModel;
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

public class RedeemFabricator extends AppCompatActivity {

    RecyclerView recyler_view;
    private RedeemFabricatorAdapter redeemFabricatorAdapter;
    /**
     * Rows shown by the adapter. A successful new search swaps in a new list object, so the
     * adapter is rebuilt then. Later pages are added to this same list.
     */
    private List<RedeemFabricatorListModel> redeemFabricatorListModels = new ArrayList<>();
    LinearLayoutManager llm;

    AutoCompleteTextView fabricator_Autocomplete;
    private List<FabricatorAutocompleteModel> fabricatorAutocompleteModels;

    /**
     * Sent as fabricator_id with every report request. It is "0" until a suggestion is picked, and
     * set back to "0" by the clear icon.
     */
    String selectedFabricatorId = "0";

    String UserID, Usertype;
    private Button btn_show;

    /**
     * Page index sent to the server as "index", with a page size of 30. The show button resets it
     * to 0, each bottom-of-list scroll adds one, and a "Failed" or failed reply to a scroll takes
     * one away.
     */
    int page = 0;
    /**
     * loading is true while a page request is in flight; every reply clears it. newloading set to
     * true means the next successful report replaces the whole list. It is cleared after the first
     * page is shown.
     */
    Boolean loading = true, newloading = true;

    RelativeLayout relative_back;

    /**
     * totalItemCount is written by the scroll listener and later read by GetFabricatorReport as
     * the position where the next page is inserted.
     */
    int visibleItemCount, totalItemCount, pastVisibleItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_fabricator);
        relative_back = findViewById(R.id.relative_back);
        relative_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        SessionManager.getInstance(this).checkLoginOnline();
        SessionManager.getInstance(this).checkcustomerallowdisallow();

        fabricator_Autocomplete = findViewById(R.id.fabricator_Autocomplete);

        recyler_view = findViewById(R.id.recyler_view);
        btn_show = findViewById(R.id.btn_show);

        llm = new LinearLayoutManager(this);
        recyler_view.setLayoutManager(llm);

        // The user id from the session goes with both requests.
        UserID = SessionManager.getInstance(this).getDetails().get("UserID");
        Usertype = SessionManager.getInstance(this).getDetails().get("UserType");

        // Both tasks start only when a connection is found. loading starts true, so scroll paging
        // stays off until the first report reply clears it. If offline here, nothing loads until
        // the show button is pressed while connected.
        if (new NetworkStatus().isConnected(this)) {
            new GetFabricator().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            new GetFabricatorReport().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        fabricator_Autocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast relies on the suggestion adapter set up from GetFabricator holding
                // FabricatorAutocompleteModel items.
                FabricatorAutocompleteModel fabricatorAutocompleteModel = (FabricatorAutocompleteModel) parent.getItemAtPosition(position);

                selectedFabricatorId = fabricatorAutocompleteModel.getId();
            }
        });

        redeemFabricatorAdapter = new RedeemFabricatorAdapter(this, redeemFabricatorListModels);
        recyler_view.setAdapter(redeemFabricatorAdapter);

        recyler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                // Only downward scrolls (positive dy) can trigger paging.
                if (dy > 0) {

                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    pastVisibleItems = llm.findFirstVisibleItemPosition();
                    // Paging fires only when the last row is in view and no page request is in
                    // flight. The row count read here is reused later as the insert position for
                    // the next page. page is advanced before the task starts, as the task reads it
                    // on its own thread.
                    if (!loading && llm.findLastVisibleItemPosition() == (totalItemCount - 1)) {
                        loading = true;
                        page++;
                        new GetFabricatorReport().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            }
        });

        fabricator_Autocomplete.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getCompoundDrawables returns left, top, right, bottom, so index 2 is the
                // right-hand drawable used as the clear icon.
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A finger lifted within one right-drawable width of the box's right edge
                    // counts as a tap on the clear icon. Returning true consumes that touch, so
                    // the box does not also handle it.
                    if (event.getRawX() >= (fabricator_Autocomplete.getRight() - fabricator_Autocomplete.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {

                        fabricator_Autocomplete.setText("");
                        // Clearing only resets the filter. No reload happens until show is
                        // pressed, and that request is then sent with fabricator_id "0".
                        selectedFabricatorId = "0";
                        return true;
                    }
                }
                return false;
            }
        });

        btn_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (new NetworkStatus().isConnected(RedeemFabricator.this)) {
                    // newloading makes the coming reply replace the whole list. loading blocks
                    // scroll paging until that reply arrives.
                    newloading = true;
                    loading = true;
                    page = 0;
                    new GetFabricatorReport().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });
    }

    /**
     * One-shot load of the fabricator suggestions for this user. The parsed list is handed with
     * the autocomplete view to FabricatorAutocompleteModel.adapter, and a failure only logs.
     */
    private class GetFabricator extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(RedeemFabricator.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            String responseStr = "";
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("UserID", UserID));
                JsonParser jParser = new JsonParser();
                responseStr = jParser.makeServiceCall(config.GetFabricatorListbyEmp, 2, nameValuePairs);
                Log.d("res", responseStr);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                progressDialog.dismiss();
            }
            return responseStr;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                // An empty reply leaves fabricatorAutocompleteModels null and the box without
                // suggestions.
                if (!(result.equalsIgnoreCase(""))) {

                    JSONObject jObj = new JSONObject(result);
                    String allFabricators = jObj.getString("result");

                    Type fabricatorListType = new TypeToken<List<FabricatorAutocompleteModel>>() {
                    }.getType();
                    fabricatorAutocompleteModels = new Gson().fromJson(allFabricators, fabricatorListType);
                    FabricatorAutocompleteModel fabricatorAutocompleteModel = new FabricatorAutocompleteModel();
                    fabricatorAutocompleteModel.adapter(RedeemFabricator.this, fabricatorAutocompleteModels, 1, fabricator_Autocomplete);
                }
            } catch (Exception ex) {
                Log.e("Error", ex.getMessage());
            }
        }
    }

    /**
     * Fetches one page of up to 30 report rows for the current filter and page. On the main thread
     * it then does one of three things: it replaces the list for a new search, appends for a
     * scroll, or handles a "Failed" or empty reply. Only one request should be in flight, which
     * the loading flag enforces for scrolls.
     */
    public class GetFabricatorReport extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(RedeemFabricator.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            String responseStr = "";
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // The filter and page are read here, when the task runs on its worker thread, not
                // when it was started. For example, the third scroll page sends index "2" with
                // total "30".
                nameValuePairs.add(new BasicNameValuePair("fabricator_id", selectedFabricatorId));
                nameValuePairs.add(new BasicNameValuePair("UserID", UserID));
                nameValuePairs.add(new BasicNameValuePair("index", page + ""));
                nameValuePairs.add(new BasicNameValuePair("total", 30 + ""));
                JsonParser jParser = new JsonParser();
                responseStr = jParser.makeServiceCall(config.FetchFabricatorListByEmp, 2, nameValuePairs);
                Log.d("res", "===" + responseStr);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                progressDialog.dismiss();
            }
            return responseStr;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // Cleared in every outcome, so a later scroll can ask for the next page.
            loading = false;
            try {
                if (!(result.equalsIgnoreCase(""))) {

                    JSONObject jObj = new JSONObject(result);
                    String allResult = jObj.getString("result");
                    // The status comes from the "Message" field of the first array element, while
                    // the whole array is what Gson parses into rows. An empty array throws here.
                    // That is caught and logged, and the list stays unchanged.
                    String msg = jObj.getJSONArray("result").getJSONObject(0).getString("Message").toString();
                    if (msg.equals("success")) {
                        Type fabricatorListType = new TypeToken<List<RedeemFabricatorListModel>>() {
                        }.getType();
                        redeemFabricatorAdapter.notifyDataSetChanged();
                        if (newloading) {
                            // Gson builds a new list, and the old adapter was created over the
                            // previous list object. That is why a new adapter is built and
                            // attached on the next lines.
                            redeemFabricatorListModels = new Gson().fromJson(allResult, fabricatorListType);
                            redeemFabricatorAdapter = new RedeemFabricatorAdapter(RedeemFabricator.this, redeemFabricatorListModels);
                            recyler_view.setAdapter(redeemFabricatorAdapter);
                            newloading = false;
                        } else {
                            List<RedeemFabricatorListModel> moreModels = new Gson().fromJson(allResult, fabricatorListType);
                            // The next page is inserted at totalItemCount, the item count
                            // recorded by the scroll listener when it last ran.
                            redeemFabricatorListModels.addAll(totalItemCount, moreModels);
                            redeemFabricatorAdapter.notifyItemRangeInserted(totalItemCount, moreModels.size());
                        }

                    } else if (msg.equals("Failed")) {
                        // A "Failed" reply is shown as a "No result found" message, whether it
                        // answers a search or a scroll.
                        ShowMessage.getInstance(RedeemFabricator.this).ShowMessage(getString(R.string.app_name), "No result found");
                        // A "Failed" reply to a scroll steps page back by one, so the next scroll
                        // asks for the same index again instead of skipping it. A new search that
                        // finds nothing clears the earlier filter's rows and keeps page at 0.
                        if (newloading) {
                            redeemFabricatorListModels.clear();
                            redeemFabricatorAdapter.notifyDataSetChanged();
                        } else {
                            page--;
                        }
                    }
                } else if (!newloading) {
                    // A scroll's request failed, so the next scroll asks for the same page again.
                    page--;
                }
            } catch (Exception ex) {
                Log.e("Error", ex.getMessage());
            }
        }
    }


}
