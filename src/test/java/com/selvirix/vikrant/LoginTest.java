/*
 * Robolectric tests of the sign-in screen. They check that a valid sign-in opens the Dashboard,
 * and that launching LoginActivity again afterwards goes straight to the Dashboard. Each rejected
 * attempt must show its exact message and open no screen. Back asks before exiting, and answering
 * No keeps the screen. With connectivity reported as off, sign-in and the gift list show the
 * no-internet message and build nothing. tryIn drives one attempt on a shared screen, and network
 * rewrites the shadowed connectivity state that the app reads.
 */
package com.selvirix.vikrant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvirix.vikrant.Activity.Dashboard;
import com.selvirix.vikrant.Activity.GiftList;
import com.selvirix.vikrant.Activity.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class LoginTest extends JobBase {

    /** Types the credentials, taps Sign in and returns the message the screen shows. */
    private String tryIn(LoginActivity login, String user, String pass) {
        type(login, R.id.username, user);
        type(login, R.id.create_new_password, pass);
        click(login, R.id.btn_sign_up);
        String shown = awaitMessage();
        // Closing the message dialog through its OK button returns the form to its normal state,
        // so signInRulesAndBack can chain five attempts on one LoginActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_ok).performClick();
        return shown;
    }

    @Test
    public void signInOpensDashboardAndLaterOpensGoStraightThere() {
        signIn("emp1", "pass123");
        // A second launch after signIn must open the Dashboard by itself, which shows that the
        // sign-in is kept between launches.
        launch(LoginActivity.class);
        assertEquals(Dashboard.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void signInRulesAndBack() {
        LoginActivity login = launch(LoginActivity.class);
        assertEquals("Vikrant: Username required.", tryIn(login, "", "pass123"));
        assertEquals("Vikrant: Password required.", tryIn(login, "emp1", ""));
        // Server-side rejections are expected with an empty title before the colon, unlike the
        // "Vikrant:" title of the local required-field checks above.
        assertEquals(": Invalid username / password", tryIn(login, "emp1", "wrong"));
        assertEquals(": Profile not approved yet.  Please try after sometime.", tryIn(login, "dealer2", "pass123"));
        assertEquals(": Profile Deactivated.", tryIn(login, "dealer3", "pass123"));
        // None of the five rejected attempts may have started an activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        login.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit from app?", ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
        exit.findViewById(android.R.id.button2).performClick(); // No
        waitFor(() -> true);
        // Both must be false: the dialog is gone, and the activity is not finishing.
        assertFalse(exit.isShowing() || login.isFinishing());
    }

    private void network(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi and mobile are set to the same state, so the screens see the same answer whichever
        // network type they ask about.
        for (int kind : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            NetworkInfo.State state = on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
            // The ShadowNetworkInfo arguments are the detailed state, the type, subtype 0,
            // available = true, and the coarse state that matches the flag.
            shadowOf(manager).setNetworkInfo(kind, ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, kind, 0, true, state));
        }
    }

    @Test
    public void offlineSignInAndListShowNoInternetAndSendNothing() throws Exception {
        network(false);
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.username, "emp1");
        type(login, R.id.create_new_password, "pass123");
        click(login, R.id.btn_sign_up);
        assertEquals("No internet Connection: Please turn on internet connection to continue.", message());
        // Half a second of wall-clock time lets any work running off the main thread finish before
        // the check that no screen was opened.
        Thread.sleep(500);
        waitFor(() -> true);
        assertNull(shadowOf(app).getNextStartedActivity());

        // Connectivity is on only for signIn and is switched off again before GiftList, so only
        // the list load meets the offline path.
        network(true);
        signIn("emp1", "pass123");
        network(false);
        GiftList gifts = launch(GiftList.class);
        assertEquals("No internet Connection: Please turn on internet connection to continue.", message());
        Thread.sleep(500);
        waitFor(() -> true);
        // A null adapter means the gift list was never built.
        assertNull(((RecyclerView) gifts.findViewById(R.id.recyler_view)).getAdapter());
    }
}
