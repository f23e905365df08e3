/*
 * Keeps the signed-in user's session in a private SharedPreferences file through one shared
 * instance. LoginSession saves the profile, marks it logged in, and opens the Dashboard. For user
 * type "3" it also watches a Firebase node of per-dealer flags. A value of "1" for that dealer
 * wipes the session and opens the login screen. Logout and the dealer-flag path both clear every
 * saved key, which makes isLoggedIn false again.
 */
package com.selvirix.vikrant.Session;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.selvirix.vikrant.Activity.Dashboard;
import com.selvirix.vikrant.Activity.LoginActivity;
import com.selvirix.vikrant.Extra.Global;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

public class SessionManager
{
    public static final String zone = "zone";
    public static final String CurrentPassword = "CurrentPassword";
    public static final String LoginID = "LoginID";
    public static final String DesignationName = "DesignationName";
    public static final String Mobile = "Mobile";
    public static final String UserName = "UserName";
    public static final String EmpName = "EmpName";
    public static final String UserType = "UserType";
    private static final String LoggedIn = "isLoggedIn";
    public static final String LoginPref = "Kist";
    public static final String UserID = "UserID";
    /**
     * Only the first getInstance call creates this, and its context is kept for all later intents
     * and preference access.
     */
    private static SessionManager session_manager_user;
    private Context context;
    private SharedPreferences sharedPreferences;
    /**
     * A single editor, made in the constructor, is reused for every write and clear.
     */
    private SharedPreferences.Editor editor;
    private int PRIVATE_MODE = Context.MODE_PRIVATE;
    /**
     * Holds the listener currently attached to the dealer-flag node, or null when none is
     * attached, so it can be detached later.
     */
    private ValueEventListener dealerAllowListener;

    private SessionManager(Context context)
    {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(LoginPref, PRIVATE_MODE);
        editor = sharedPreferences.edit();
    }

    //To get current instance of SessionManager
    public static SessionManager getInstance(Context context_)
    {
        // Later calls return the existing instance and ignore whatever context they pass.
        if (session_manager_user == null)
            session_manager_user = new SessionManager(context_);
        return session_manager_user;
    }


    //Method to create Login Session
    public void LoginSession(String UserType_String, String UserID_String, String UserName_String, String EmpName_String, String Mobile_String,String DesignationName_String,String LoginID_String,String CurrentPwd_String,String zone_string) {
        // This flag is what isLoggedIn and LoginFirstOnline read to decide whether a session
        // exists.
        editor.putBoolean(LoggedIn, true);
        editor.putString(UserType, UserType_String);
        editor.putString(UserID, UserID_String);
        editor.putString(UserName, UserName_String);
        editor.putString(EmpName, EmpName_String);
        editor.putString(Mobile, Mobile_String);
        editor.putString(DesignationName, DesignationName_String);
        editor.putString(LoginID, LoginID_String);
        editor.putString(CurrentPassword, CurrentPwd_String);
        editor.putString(zone, zone_string);
        // commit writes synchronously, so the values are stored before the Dashboard is started.
        editor.commit();
        Intent intent = new Intent(context, Dashboard.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        // The match ignores case. The user ID is used as the key looked up in the dealer-flag
        // node.
        if (UserType_String.equalsIgnoreCase("3")) {
            FirebaseEventCustomer(UserID_String);
        }

    }

    //Method to close current session and launch login screen
    public void Logout() {
        // The listener is detached first so that a later flag change cannot fire the logout path
        // again after this logout.
        stopDealerAllowListener();
        // Clearing removes every key, including the logged-in flag, so getDetails afterwards
        // returns nulls.
        editor.clear();
        editor.commit();
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // NEW_TASK lets startActivity work when the stored context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void LoginFirstOnline() {
        // This falls back to false when the key is absent, for example on first run or after a
        // clear.
        boolean login = sharedPreferences.getBoolean(LoggedIn, false);
        if (login)
        {
            Intent intent = new Intent(context, Dashboard.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    //Method to get Login status
    public boolean isLoggedIn()
    {
        return sharedPreferences.getBoolean(LoggedIn, false);
    }

    //Method to launch login screen when not logged in
    public void checkLoginOnline() {
        boolean login = isLoggedIn();
        if (!login) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    //Method to get Profile details
    public HashMap<String, String> getDetails() {

        // Each entry is null when its key was never saved, so after logout the map still holds
        // nine keys, all with null values.
        HashMap<String, String> data = new HashMap<String, String>();
        data.put(UserType, sharedPreferences.getString(UserType, null));
        data.put(UserID, sharedPreferences.getString(UserID, null));
        data.put(EmpName, sharedPreferences.getString(EmpName, null));
        data.put(UserName, sharedPreferences.getString(UserName, null));
        data.put(Mobile, sharedPreferences.getString(Mobile, null));
        data.put(DesignationName, sharedPreferences.getString(DesignationName, null));
        data.put(LoginID, sharedPreferences.getString(LoginID, null));
        data.put(CurrentPassword, sharedPreferences.getString(CurrentPassword, null));
        data.put(zone, sharedPreferences.getString(zone, null));

        return data;
    }

    //Watches the dealer's allow flag and logs out when the dealer is disallowed
    public void FirebaseEventCustomer(final String DealerID)
    {
        DatabaseReference databaseReference;
        FirebaseDatabase firebaseDatabase;
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference();
        // The whole node is observed, so any dealer's change delivers every child again.
        DatabaseReference databaseReference_content = databaseReference.child("users").child("DealerAllow");
        ValueEventListener postListener = new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Every child is scanned for a key matching DealerID, ignoring case. With children
                // {"12":"0","15":"1"} and DealerID "15", the value "1" triggers logout.
                Iterable<DataSnapshot> children = dataSnapshot.getChildren();

                for (DataSnapshot child : children) {
                    // String.valueOf turns both a stored number 1 and a stored string "1" into
                    // "1", so either form matches.
                    String value = String.valueOf(child.getValue());
                    String Key = String.valueOf(child.getKey());

                    if(Key.equalsIgnoreCase(DealerID))
                    {

                        // Values other than "0" or "1" leave Global.DealerAllow unchanged.
                        if(value.equalsIgnoreCase("0"))
                        {
                            Global.DealerAllow = "YES";
                        }
                        else if(value.equalsIgnoreCase("1"))
                        {
                            Global.DealerAllow = "NO";
                            // The listener is detached before clearing so further updates do not
                            // repeat the redirect.
                            stopDealerAllowListener();
                            editor.clear();
                            editor.commit();
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }

                    }

                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Cancellation is only logged, and the stored listener field stays set.
                System.err.println("Listener was cancelled");
            }
        };
        // One listener at a time, for the dealer signed in now
        stopDealerAllowListener();
        // The listener passed in is returned and kept, so stopDealerAllowListener can later remove
        // exactly this one.
        dealerAllowListener = databaseReference_content.addValueEventListener(postListener);
    }

    private void stopDealerAllowListener() {
        if (dealerAllowListener != null) {
            // A fresh reference to the same path is used; the removal is matched by the listener
            // object.
            FirebaseDatabase.getInstance().getReference().child("users").child("DealerAllow").removeEventListener(dealerAllowListener);
            dealerAllowListener = null;
        }
    }

    public void checkcustomerallowdisallow()
    {
        // isEmpty treats both null and "" as empty, so nothing happens before the listener has set
        // the flag.
        if (!TextUtils.isEmpty(Global.DealerAllow))
        {
            if(Global.DealerAllow.equalsIgnoreCase("NO"))
            {
                editor.clear();
                editor.commit();
                Intent intent = new Intent(context, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

}
