/*
 * Home screen with a navigation drawer and a two-column grid of tiles. On create it checks the
 * session, reads the user details, asks for storage write permission if not yet granted, and fills
 * the drawer header according to user type. It then attaches two Firebase Realtime Database
 * listeners: one on this user's dashboard node, whose child values become the grid tiles, and one
 * on users/DealerAllow, which sets the shared Global.DealerAllow flag for this user. Both
 * listeners are removed in onDestroy. Back asks before exiting the app, and the drawer items act
 * only when Wi-Fi or mobile data is connected.
 */
package com.selvirix.vikrant.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvirix.vikrant.Adapter.MyRecyclerViewAdapter;
import com.selvirix.vikrant.Extra.Global;
import com.selvirix.vikrant.Extra.ShowMessage;
import com.selvirix.vikrant.R;
import com.selvirix.vikrant.Session.SessionManager;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class Dashboard extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Request code sent with the permission request, so the result can be matched to it.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 2;

    Menu menuNav;
    public static NavigationView navigationView;

    /**
     * UserKind is not stored in the session; onCreate derives it from Usertype.
     */
    private String UserID, Usertype, UserKind, EmpName, DesignationName, zonename, username;
    private TextView text;
    /*********************************************Recyclerview********************************************************/
    MyRecyclerViewAdapter adapter;
    RecyclerView recyclerView;
    /*****************************************Firebase Database Reference********************************************/
    private DatabaseReference RealTimeDatabase, dashboardNode;
    /**
     * Kept so onDestroy can detach exactly these listeners.
     */
    private ValueEventListener dashboardListener, dealerAllowListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        /***
         * Enabling Firebase Database
         * **/
        RealTimeDatabase = FirebaseDatabase.getInstance().getReference();
        /***
         * check login or not
         * ***/
        SessionManager.getInstance(this).checkLoginOnline();
        SessionManager.getInstance(this).checkcustomerallowdisallow();

        /***
         * type user detail by session manager
         * ****/
        UserID = SessionManager.getInstance(this).getDetails().get("UserID");
        Usertype = SessionManager.getInstance(this).getDetails().get("UserType");
        EmpName = SessionManager.getInstance(this).getDetails().get("EmpName");
        DesignationName = SessionManager.getInstance(this).getDetails().get("DesignationName");
        zonename = SessionManager.getInstance(this).getDetails().get("zone");
        username = SessionManager.getInstance(this).getDetails().get("UserName");


        // Asks only for storage write, and only when it is not already granted; the screen carries
        // on without waiting for the answer.
        checkAndRequestPermissions();

        hideKeyboard(Dashboard.this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Home");
        recyclerView = findViewById(R.id.rvNumbers);
        // Two tiles per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        /**********************Drawer**************************************/

        View mHeaderView = navigationView.getHeaderView(0);
        TextView employee = mHeaderView.findViewById(R.id.employee);
        TextView designation = mHeaderView.findViewById(R.id.designation);
        TextView zone = mHeaderView.findViewById(R.id.zone);
        // Hidden by default; only the dealer branch below shows the zone line.
        zone.setVisibility(View.GONE);
        employee.setText(EmpName);
        Log.d("ASH","==="+Usertype);
        // Session UserType "2" maps to EMPLOYEE and "3" to DEALER. UserKind becomes a path
        // segment in FirebaseEvent, so this mapping must run before that call. Dealers also get
        // the zone line in the header.
        if(Usertype!=null && Usertype.equalsIgnoreCase("2")){
            UserKind="EMPLOYEE";
            designation.setText(DesignationName);
            zone.setVisibility(View.GONE);

        }else if(Usertype!=null && Usertype.equalsIgnoreCase("3")){
            UserKind="DEALER";

            designation.setText("Username: "+username);
            zone.setVisibility(View.VISIBLE);
            zone.setText("Zone: "+zonename);
        }
        // With the drawer indicator disabled, the toggle no longer opens the drawer on its own, so
        // the click listener below opens and closes it.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_baseline_sort_24));
        toggle.syncState();
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }

            }
        });

        // The grid listener needs UserID and UserKind set above; without them (no session, or a
        // user kind other than "2" or "3") it is not attached. Both fire again on every change
        // under their paths until the screen is destroyed.
        FirebaseEvent();
        FirebaseEventDealer();

    }

    @Override
    protected void onDestroy() {
        // dashboardListener is null when FirebaseEvent returned early, so it is detached only if
        // set. The DealerAllow listener is always attached in onCreate.
        if (dashboardListener != null) dashboardNode.removeEventListener(dashboardListener);
        RealTimeDatabase.child("users").child("DealerAllow").removeEventListener(dealerAllowListener);
        super.onDestroy();
    }

    /*************************Dealer Allow********************************************/
    private void FirebaseEventDealer() {
        // Each change delivers the whole DealerAllow node; the loop looks for the child whose key
        // matches UserID, ignoring case. A null UserID matches no key.
        dealerAllowListener = RealTimeDatabase.child("users").child("DealerAllow").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    String value = String.valueOf(child.getValue());
                    String key = String.valueOf(child.getKey());
                    if (key.equalsIgnoreCase(UserID)) {
                        if (!(TextUtils.isEmpty(Usertype))) {
                            // Only types other than "2" are affected. A value of "0" sets "YES",
                            // "1" sets "NO", and any other value leaves Global.DealerAllow as it
                            // was.
                            if (!Usertype.equalsIgnoreCase("2")) {
                                if (value.equalsIgnoreCase("0")) {
                                    Global.DealerAllow = "YES";
                                }else if (value.equalsIgnoreCase("1")) {
                                    Global.DealerAllow = "NO";
                                }
                            }
                        }
                    }
                }
            }


            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled listener is only logged; Global.DealerAllow keeps its last value.
                System.err.println("Listener was cancelled");

            }
        });
    }

    private void FirebaseEvent() {
        if (UserKind == null || UserID == null) return;
        // Path users/dashboard/<UserKind>/<UserID>; for example, a dealer with id 17 reads
        // users/dashboard/DEALER/17.
        dashboardNode = RealTimeDatabase.child("users").child("dashboard").child(UserKind).child(UserID);
        dashboardListener = dashboardNode.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Object document = dataSnapshot.getValue(Object.class);
                Gson gson = new Gson();
                String json = gson.toJson(document);
                ArrayList<String> tileKeys = new ArrayList<String>();
                // The adapter is rebuilt after the children are read, so it holds every child
                // value in snapshot order. With no children, the grid is emptied.
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    // Each child's value becomes one tile as text; for children a:"X" and b:"Y"
                    // the grid gets "X" then "Y".
                    tileKeys.add(child.getValue().toString());
                }
                adapter = new MyRecyclerViewAdapter(Dashboard.this, tileKeys);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                System.err.println("Listener was cancelled");

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back never returns to an earlier screen; it always opens the exit dialog.
        ExitApp();
    }

    private void ExitApp() {
        new AlertDialog.Builder(this)
                .setMessage("Are you sure you want to exit from app?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // finishAffinity closes this activity and the ones below it in the task,
                        // then the process is ended.
                        finishAffinity();
                        moveTaskToBack(true);
                        System.exit(0);
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The dashboard and change-password items are addressed by position 0 and 1, so they must
        // stay the first two entries in the menu.
        navigationView.getMenu().getItem(0).setChecked(false);
        navigationView.getMenu().getItem(1).setChecked(false);

        switch (item.getItemId()) {
            case R.id.dashboard:
                // Each item acts only when isConnected returns true; when offline, isConnected
                // shows its own message and the item is left unchecked.
                if (isConnected(Dashboard.this)) {
                    navigationView.getMenu().getItem(0).setChecked(true);
                }
                break;
            case R.id.change_password:
                if (isConnected(Dashboard.this)) {
                    navigationView.getMenu().getItem(1).setChecked(true);
                    startActivity(new Intent(this, ChangePassword.class));

                }
                break;

            case R.id.logout:
                if (isConnected(Dashboard.this)) {
                    SessionManager.getInstance(Dashboard.this).Logout();
                }
                break;

        }
        // The drawer closes whatever was chosen, including when offline.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;

    }

    /**
     * Only Wi-Fi and mobile networks are checked; any other connection type counts as offline, and
     * a message is shown before false is returned.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if ((mobileInfo != null && mobileInfo.isConnected()) || (wifiInfo != null && wifiInfo.isConnected())) {
            return true;
        } else {
            ShowMessage.getInstance(Dashboard.this).ShowMessage("No internet Connection", "Please turn on internet connection to continue.");
            return false;
        }
    }

    /**
     * Returns false when a request was made and true when the permission was already granted.
     */
    private boolean checkAndRequestPermissions() {
        int write = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (write != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }

    /**
     * When nothing has focus, a new View stands in so the call still gets a non-null view.
     */
    public static void hideKeyboard(AppCompatActivity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }




}
