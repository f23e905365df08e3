package com.selvirix.vikrant;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvirix.vikrant.Activity.Dashboard;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Steps the fabricator, DVR, gift, feedback and CRM tests share: tiles, spinners, pickers, lists, location. */
abstract class JobSteps extends JobBase {

    /** Lets the main looper run its frames, so spinners report selections and lists lay out. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps the Dashboard tile with this label and opens the screen it starts. */
    <T extends android.app.Activity> T openTile(Dashboard dashboard, String label, Class<T> type) {
        RecyclerView tiles = dashboard.findViewById(R.id.rvNumbers);
        waitFor(() -> tiles.getAdapter() != null);
        for (int i = 0; i < tiles.getAdapter().getItemCount(); i++) {
            View tile = row(tiles, i);
            if (label.contentEquals(((TextView) tile.findViewById(R.id.textview)).getText())) {
                tile.findViewById(R.id.card_view).performClick();
                return launch(type, nextStarted());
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
