package com.selvirix.vikrant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonPrimitive;
import com.selvirix.vikrant.Activity.Dashboard;
import com.selvirix.vikrant.Activity.LoginActivity;
import com.selvirix.vikrant.Extra.Global;
import com.selvirix.vikrant.Session.SessionManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendStub;

/**
 * Starts the backend and Firebase stand-ins afresh for each test and drives screens as a user would:
 * sign-in, tiles, spinners, date pickers, lists, messages, location.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobBase {
    protected Application app;

    @Before
    public void startStandIns() throws Exception {
        BackendStub.start();
        BackendStub.reset();
        FirebaseDatabase.reset();
        // a new process starts without these statics; Robolectric keeps them between tests
        Field session = SessionManager.class.getDeclaredField("session_manager_user");
        session.setAccessible(true);
        session.set(null, null);
        Global.DealerAllow = null;
        app = RuntimeEnvironment.getApplication();
    }

    /** Makes the backend stand-in answer 500, as a server in trouble, to every request reading this table. */
    protected static void failing(String table) {
        BackendStub.data().add(table, new JsonPrimitive("unavailable"));
    }

    /** Runs the main looper, where background tasks post their results, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(type, null);
    }

    /** Opens a screen whose window has focus, as on a device, so suggestion lists can show. */
    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
    }

    /** Waits for the app to start an activity and returns its intent. */
    protected Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Signs in through the login screen and opens the Dashboard it leads to. */
    protected Dashboard signIn(String username, String password) {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.username, username);
        type(login, R.id.create_new_password, password);
        login.findViewById(R.id.btn_sign_up).performClick();
        Intent intent = nextStarted();
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().endsWith("Dashboard"));
        return launch(Dashboard.class, intent);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Title and text of the app's message dialog (ShowMessage), or "" when none shows. */
    protected static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return "";
        TextView title = dialog.findViewById(R.id.title_data);
        TextView text = dialog.findViewById(R.id.description_data);
        return title == null ? "" : title.getText() + ": " + text.getText();
    }

    /** Waits for a message dialog and returns its title and text. */
    protected static String awaitMessage() {
        waitFor(() -> !message().isEmpty());
        return message();
    }

    /** Text of the latest ShowToast toast, or "". */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast();
        View text = toast.getView().findViewById(R.id.text_data);
        return text == null ? "" : ((TextView) text).getText().toString();
    }


    /** Lets the main looper run its frames, so spinners report selections and lists lay out. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps the Dashboard tile with this label and opens the screen it starts. */
    protected <T extends Activity> T openTile(Dashboard dashboard, String label, Class<T> type) {
        RecyclerView tiles = dashboard.findViewById(R.id.rvNumbers);
        waitFor(() -> tiles.getAdapter() != null);
        for (int i = 0; i < tiles.getAdapter().getItemCount(); i++) {
            View tile = row(tiles, i);
            if (label.contentEquals(((TextView) tile.findViewById(R.id.textview)).getText())) {
                tile.findViewById(R.id.card_view).performClick();
                Intent intent = nextStarted();
                assertEquals(type.getName(), intent.getComponent().getClassName());
                return launch(type, intent);
            }
        }
        throw new AssertionError("no tile " + label);
    }

    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of each row of the list, its TextViews joined by "; ". */
    static List<String> rows(RecyclerView list) {
        settle();
        List<String> out = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            out.add(text(row(list, i)).trim());
        }
        return out;
    }

    private static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "; ";
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /**
     * Waits for the spinner to offer the label and for every load to end (each shows a progress
     * dialog until its reply is in), then selects it as a user would and waits for the loads that
     * starts. A late reply for the placeholder, which the state and zone spinners also load, could
     * otherwise land after the pick and reset it.
     */
    static void pick(Spinner spinner, String label) {
        int[] at = {-1};
        waitFor(() -> {
            settle();
            for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
                if (label.equals(String.valueOf(spinner.getAdapter().getItem(i)))) at[0] = i;
            }
            return at[0] >= 0 && !loading();
        });
        spinner.setSelection(at[0]);
        waitFor(() -> {
            settle();
            return !loading();
        });
    }

    static boolean loading() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    /** Opens the field's date picker, sets the date (month from 0, as the picker counts) and presses OK. */
    static void date(TextView field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        if (year > 0) picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Grants location and gives the GPS provider a last known fix. */
    void fix(double latitude, double longitude) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }
}
