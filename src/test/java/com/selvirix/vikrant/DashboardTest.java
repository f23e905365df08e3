/*
 * Drives the Dashboard after sign-in: its tile grid, the navigation drawer's header and menu, the
 * exit dialog on back press, Change Password, logout, and the dealer-allow flag kept in the
 * Firebase database. Tile checks compare the grid, position by position, with the TILES table
 * indexed by tile key minus one, so a dealer and an employee each see a fixed subset in key order.
 * Password tests change the stored password in BackendStub and then sign in again to prove it.
 * Flag tests write users/DealerAllow/<id> and watch whether LoginActivity is started and the
 * SessionManager session is cleared.
 */
package com.selvirix.vikrant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.selvirix.vikrant.Activity.*;
import com.selvirix.vikrant.Extra.Global;
import com.selvirix.vikrant.Session.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendStub;

public class DashboardTest extends JobBase {

    /** Label and screen of each tile key 1.1 to 1.16, in key order. */
    private static final Object[][] TILES = {
            {"Order Now", OrderPlace.class}, {"Plant Stock", ProductRates.class}, {"My Orders", MyOrders.class},
            {"Rate", Rate.class}, {"Fabricator Registration", Fabricator_registration.class}, {"DVR Entry", DVREntry.class},
            {"Gifts", GiftList.class}, {"Fabricator List", FabricatorList.class}, {"DVR List", DVRList.class},
            {"Feedback Entry", Feedback.class}, {"Place Dispatch Request", DispatchRequest.class},
            {"Dispatch Allotment", DispatchAllotment.class}, {"Redeem Fabricator", RedeemFabricator.class},
            {"Dealer Stock", DealerStock.class}, {"My Dispatch Request", MyDispatchRequest.class},
            {"CRM Tollfree", CRM_TollFree.class}};

    /** Checks the grid shows the tiles of these keys in order and that each opens its screen. */
    private void assertTiles(Dashboard dashboard, int... keys) {
        RecyclerView grid = dashboard.findViewById(R.id.rvNumbers);
        // The item count must equal the number of keys, so an extra or missing tile fails before
        // any label is read.
        assertEquals(keys.length, grid.getAdapter().getItemCount());
        // Drops the intents started so far, sign-in navigation included, so the nextStarted call
        // at the end of each pass returns the intent the tile tap started.
        shadowOf(app).clearNextStartedActivities();
        for (int i = 0; i < keys.length; i++) {
            // RecyclerView binds holders only for laid-out positions, so each position is scrolled
            // to, then measured and laid out at the grid's own size; without this,
            // findViewHolderForAdapterPosition can return null for tiles off screen.
            grid.scrollToPosition(i);
            grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(grid.getHeight(), View.MeasureSpec.EXACTLY));
            grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getBottom());
            View tile = grid.findViewHolderForAdapterPosition(i).itemView;
            // Keys are 1-based: key 10 reads TILES[9], the Feedback Entry row.
            assertEquals(TILES[keys[i] - 1][0], ((TextView) tile.findViewById(R.id.textview)).getText().toString());
            tile.performClick();
            // The started intent carries only a component, so its class name is compared with the
            // name of the expected screen class.
            assertEquals(((Class<?>) TILES[keys[i] - 1][1]).getName(), nextStarted().getComponent().getClassName());
        }
    }

    /**
     * A header line that is not visible reads as "", so an empty field in the joined string stands
     * for a hidden view, not for blank text.
     */
    private static String header(int id) {
        TextView view = Dashboard.navigationView.getHeaderView(0).findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    /**
     * Runs the menu item's action as if it were chosen in the drawer, without opening it; it goes
     * through the static navigationView that the latest Dashboard set.
     */
    private static void drawer(int item) {
        Dashboard.navigationView.getMenu().performIdentifierAction(item, 0);
    }

    @Test
    public void dealerDashboard() {
        Dashboard dashboard = signIn("dealer1", "pass123");
        // For a dealer the second header line shows the username and the zone line is visible.
        assertEquals("Shree Steel Traders|Username: dealer1|Zone: North",
                header(R.id.employee) + "|" + header(R.id.designation) + "|" + header(R.id.zone));
        // Nine dealer tiles, in key order: ordering, stock, rates, feedback, dispatch requests and
        // the toll-free screen.
        assertTiles(dashboard, 1, 2, 3, 4, 10, 11, 14, 15, 16);

        // Choosing Dashboard in the drawer only checks its item and starts no screen.
        drawer(R.id.dashboard);
        assertTrue(Dashboard.navigationView.getMenu().getItem(0).isChecked());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Back press asks for confirmation in a dialog instead of closing at once.
        dashboard.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit from app?", ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void employeeDashboard() {
        Dashboard dashboard = signIn("emp1", "pass123");
        // The zone view is hidden for an employee, so the joined string ends with an empty field
        // after the last "|".
        assertEquals("Rajesh Kumar|Area Sales Manager|", header(R.id.employee) + "|" + header(R.id.designation) + "|" + header(R.id.zone));
        // Twelve employee tiles; keys 1, 3, 11 and 15 are dealer-only.
        assertTiles(dashboard, 2, 4, 5, 6, 7, 8, 9, 10, 12, 13, 14, 16);
    }

    /** Opens Change Password from the drawer of a fresh sign-in. */
    private ChangePassword changePassword(String user) {
        // Each call signs in afresh, then clears started intents so the intent the drawer item
        // starts is the one launched as ChangePassword.
        signIn(user, "pass123");
        shadowOf(app).clearNextStartedActivities();
        drawer(R.id.change_password);
        return launch(ChangePassword.class, nextStarted());
    }

    /**
     * All three fields are typed on every call, so each step of a test replaces the values of the
     * one before it, blanks included.
     */
    private static void fill(ChangePassword screen, String current, String fresh, String confirm) {
        type(screen, R.id.currentpassword, current);
        type(screen, R.id.newpassword, fresh);
        type(screen, R.id.confirmpassword, confirm);
        click(screen, R.id.btn_submit);
    }

    private static CharSequence error(ChangePassword screen, int id) {
        return ((EditText) screen.findViewById(id)).getError();
    }

    @Test
    public void changedPasswordSignsInAndOldOneNoLonger() {
        ChangePassword screen = changePassword("dealer1");
        fill(screen, "pass123", "steel456", "steel456");
        // The change goes through the backend stub, so the test waits until a dialog with an OK
        // button exists; pressing OK is what finishes the screen.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        assertTrue(screen.isFinishing());

        drawer(R.id.logout);
        // Logout started Login, which is launched here to try the old password.
        LoginActivity login = launch(LoginActivity.class, nextStarted());
        type(login, R.id.username, "dealer1");
        type(login, R.id.create_new_password, "pass123");
        click(login, R.id.btn_sign_up);
        // The old password is refused after the change; the sign-in with the new one below then
        // completes the flow.
        assertEquals(": Invalid username / password", awaitMessage());
        signIn("dealer1", "steel456");
    }

    @Test
    public void changePasswordChecks() {
        ChangePassword screen = changePassword("emp1");
        // Checks run one field at a time in screen order: an empty current password is reported
        // before a wrong one, and the new and confirm fields come after.
        fill(screen, "", "", "");
        assertEquals("Current Password is required", error(screen, R.id.currentpassword));
        fill(screen, "wrong", "", "");
        assertEquals("Invalid Password", error(screen, R.id.currentpassword));
        fill(screen, "pass123", "", "");
        assertEquals("New Password is required", error(screen, R.id.newpassword));
        fill(screen, "pass123", "steel456", "");
        assertEquals("Confirm Password is required", error(screen, R.id.confirmpassword));
        fill(screen, "pass123", "steel456", "steel457");
        // A mismatch between new and confirm is reported as a toast, not as a field error.
        assertEquals("Password not matching", toast());
        assertEquals("32250170a0dca92d53ec9624f336ca24", // md5 of pass123: nothing sent
                BackendStub.data().getAsJsonArray("users").get(0).getAsJsonObject().get("password").getAsString());
    }

    @Test
    public void logoutReturnsToLoginAndClearsTheSession() {
        signIn("emp1", "pass123");
        shadowOf(app).clearNextStartedActivities();
        drawer(R.id.logout);
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // CLEAR_TOP removes the screens stacked above Login, so back press cannot return to the
        // Dashboard.
        assertTrue("screens above login are closed", (login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Starting the app over from Splash must lead to Login; once Login is launched nothing
        // else is started, so it does not forward to the Dashboard the way it does with a session.
        Robolectric.buildActivity(Splash.class).setup();
        launch(LoginActivity.class, nextStarted());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void dashboardWithoutSessionOpensLogin() {
        launch(Dashboard.class);
        Intent login;
        // Intents with no component are skipped until the explicit Login intent comes out of the
        // queue.
        do login = nextStarted(); while (login.getComponent() == null); // past the permission request
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void closedDashboardStopsListening() throws Exception {
        signIn("dealer1", "pass123");
        // After startStandIns only the Dashboard watches the flag, so the test isolates its
        // listener.
        startStandIns(); // the app runs again, finding the dealer signed in: Dashboard alone watches the flag
        ActivityController<Dashboard> dashboard = Robolectric.buildActivity(Dashboard.class).setup();
        RecyclerView grid = dashboard.get().findViewById(R.id.rvNumbers);
        RecyclerView.Adapter<?> tiles = grid.getAdapter();
        // Once destroyed, the Dashboard should react neither to the allow flag nor to the removal
        // of the dealer's dashboard node: the grid keeps its adapter and Global.DealerAllow stays
        // "YES".
        dashboard.destroy();
        allow("11", "1");
        FirebaseDatabase.getInstance().getReference().child("users/dashboard/DEALER/11").setValue(null);
        assertSame(tiles, grid.getAdapter());
        assertEquals("YES", Global.DealerAllow);
    }

    /**
     * Writes users/DealerAllow/<id>; here "1" under id 11 is the value that signs dealer1 out.
     */
    private static void allow(String id, String value) {
        FirebaseDatabase.getInstance().getReference().child("users").child("DealerAllow").child(id).setValue(value);
    }

    @Test
    public void disallowedDealerIsSignedOutAndEmployeeIsNot() throws Exception {
        signIn("dealer1", "pass123");
        shadowOf(app).clearNextStartedActivities();
        allow("11", "1");
        // Setting the flag while dealer1 is signed in starts Login and ends the session with no
        // other step.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(SessionManager.getInstance(app).isLoggedIn());

        startStandIns(); // the app runs again: the flag is back to "0"
        signIn("dealer1", "pass123");
        startStandIns(); // and again, finding the dealer signed in: Dashboard alone watches the flag
        // With a session stored, Login forwards to the Dashboard, and the forwarded intent is
        // launched so that the Dashboard's listener is attached.
        launch(LoginActivity.class);
        launch(Dashboard.class, nextStarted());
        allow("11", "1");
        shadowOf(app).clearNextStartedActivities();
        // The sign-out shows up as the next started intent once another screen is launched after
        // the flag flips.
        launch(ChangePassword.class);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(SessionManager.getInstance(app).isLoggedIn());

        startStandIns();
        signIn("emp1", "pass123");
        shadowOf(app).clearNextStartedActivities();
        // Setting the flag under both ids leaves an employee signed in, and no screen is started.
        allow("1", "1");
        allow("11", "1");
        launch(ChangePassword.class);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(SessionManager.getInstance(app).isLoggedIn());
    }
}
