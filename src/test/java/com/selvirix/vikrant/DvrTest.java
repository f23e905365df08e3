/*
 * Drives the DVR entry and DVR list screens as the employee emp1, and checks both what reaches the
 * backend's "dvr_entries" table and what the list shows. Each entry test signs in, answers
 * Dexter's permission request when the entry screen opens, fills the form, and reads back the row
 * the submit added. Validation is tested one rule at a time: each submit is expected to stop at
 * the first failing field, reported either as an EditText error or as a toast. The list test
 * checks the date range and employee filters.
 */
package com.selvirix.vikrant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.karumi.dexter.DexterActivity;
import com.selvirix.vikrant.Activity.DVREntry;
import com.selvirix.vikrant.Activity.DVRList;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import backend.BackendStub;

/** DVR entry (prospect and existing dealer) and the DVR list, as an employee. */
public class DvrTest extends JobBase {

    /** Dexter asks for what is not granted through its own activity: open it and grant what it asks. */
    private void grantDexter() {
        // Dexter starts its own activity to ask for permissions not yet granted, so the next
        // started intent must be that activity. getNextStartedActivity also removes the intent
        // from the queue, so later checks only see intents started after it.
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), ask.getComponent().getClassName());
        DexterActivity dexter = launch(DexterActivity.class, ask);
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, which is PackageManager.PERMISSION_GRANTED, so every
        // requested permission is reported as granted; Dexter then finishes its activity, as the
        // next line checks.
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        assertTrue(dexter.isFinishing());
    }

    /** Taps the photo, which opens the camera, and returns a picture as the camera's "data" bitmap. */
    private static void takePhoto(DVREntry entry) {
        // Tapping the image view is expected to start an ACTION_IMAGE_CAPTURE intent.
        // receiveResult then delivers a 64 by 48 bitmap with RESULT_OK to the entry screen's
        // onActivityResult, under the "data" extra, where a capture without an output URI puts its
        // thumbnail.
        entry.findViewById(R.id.img).performClick();
        Intent camera = shadowOf(entry).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff3366aa);
        shadowOf(entry).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
    }

    /**
     * Returns the error set on the EditText with this id, or null when the field has none, so it
     * can be compared directly with an expected string.
     */
    private static String error(Activity screen, int id) {
        CharSequence error = ((EditText) screen.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Rows of the backend's "dvr_entries" table, looked up on each call rather than kept in a
     * field.
     */
    private static JsonArray entries() {
        return BackendStub.data().getAsJsonArray("dvr_entries");
    }

    @Test
    public void prospectVisitIsSubmittedWithPhotoAndLocationThenListed() throws Exception {
        // Latitude 26.85 and longitude 80.95 become the GPS provider's last known location, and
        // they come back as the last two fields of the stored row below.
        fix(26.85, 80.95);
        DVREntry entry = openTile(signIn("emp1", "pass123"), "DVR Entry", DVREntry.class);
        grantDexter();
        type(entry, R.id.firmname, "Verma Steel");
        type(entry, R.id.address, "Hazratganj, Lucknow");
        // Picking the city placeholder first makes the test wait until the city spinner is filled
        // and no load is running before the state is chosen. Choosing Uttar Pradesh then loads its
        // cities, and Lucknow is picked from them.
        pick(entry.findViewById(R.id.city_spinner), "Select City");
        pick(entry.findViewById(R.id.state_spinner), "Uttar Pradesh");
        pick(entry.findViewById(R.id.city_spinner), "Lucknow");
        pick(entry.findViewById(R.id.zone_spinner), "North");
        type(entry, R.id.remark, "Wants MS rates");
        click(entry, R.id.btn_submit);
        // Every field is filled except the photo, so this submit stops at the image check.
        assertEquals("Image required", toast());
        takePhoto(entry);
        click(entry, R.id.btn_submit);
        waitFor(() -> "DVR submitted successfully".equals(toast()));
        assertTrue(entry.isFinishing());
        // The new entry is the last element of the table. The expected string reads user_id 1,
        // prospect_dealer 0 for a prospect visit, the typed texts, state, city and zone ids of 1
        // each, then the coordinates set at the start.
        JsonObject stored = entries().get(entries().size() - 1).getAsJsonObject();
        assertEquals("1|0|Verma Steel|Hazratganj, Lucknow|Wants MS rates|1|1|1|26.85|80.95", String.join("|",
                stored.get("user_id").getAsString(), stored.get("prospect_dealer").getAsString(),
                stored.get("firmname").getAsString(), stored.get("address").getAsString(),
                stored.get("remark").getAsString(), stored.get("state_id").getAsString(),
                stored.get("city_id").getAsString(), stored.get("zone_id").getAsString(),
                stored.get("latitude").getAsString(), stored.get("longitude").getAsString()));
        // the Base64 photo the app sent came through as a JPEG
        byte[] head = Base64.getMimeDecoder().decode(stored.get("image").getAsString());
        // The MIME decoder skips any line breaks in the encoded string. Only the first two bytes
        // are checked, 0xFF then 0xD8, which open every JPEG file.
        assertEquals(0xff, head[0] & 0xff);
        assertEquals(0xd8, head[1] & 0xff);

        DVRList list = launch(DVRList.class);
        // A year of 0 makes date skip updateDate, so pressing OK keeps the picker's default date.
        // The next assertion shows that this default is today, written as dd-MM-yyyy.
        date(list.findViewById(R.id.from_date), 0, 0, 0);
        date(list.findViewById(R.id.to_date), 0, 0, 0);
        String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        assertEquals(today, ((TextView) list.findViewById(R.id.to_date)).getText().toString());
        pick(list.findViewById(R.id.emp_spinner), "Rajesh Kumar");
        click(list, R.id.btn_show);
        RecyclerView shown = list.findViewById(R.id.recyler_view);
        // Each row is its TextViews joined by "; ", so the one expected row holds the firm name,
        // today's date, the address and the remark of the entry just submitted.
        waitFor(() -> rows(shown).equals(List.of("Verma Steel; Date: " + today + "; Address: Hazratganj, Lucknow; Remark: Wants MS rates;")));
    }

    @Test
    public void prospectChecksRunInOrderAndDealerModeNeedsDealerAndPhoto() {
        fix(26.85, 80.95);
        signIn("emp1", "pass123");
        // Opens the entry screen directly instead of through its Dashboard tile; signIn still runs
        // first, and Dexter's request is answered as before.
        DVREntry entry = launch(DVREntry.class);
        grantDexter();
        pick(entry.findViewById(R.id.city_spinner), "Select City");
        pick(entry.findViewById(R.id.zone_spinner), "Select Zone");
        // With nothing filled in, this submit stops at the firm name. Each later submit fills the
        // field just reported and reaches the next check, so the order asserted is firm name,
        // address, state, city, zone, remark.
        click(entry, R.id.btn_submit);
        assertEquals("FirmName is required", error(entry, R.id.firmname));
        type(entry, R.id.firmname, "Verma Steel");
        click(entry, R.id.btn_submit);
        assertEquals("Address is required", error(entry, R.id.address));
        type(entry, R.id.address, "Hazratganj, Lucknow");
        click(entry, R.id.btn_submit);
        assertEquals("Please Select State", toast());
        pick(entry.findViewById(R.id.state_spinner), "Uttar Pradesh");
        // Choosing a state reloads the city list. Picking the placeholder again leaves the city
        // unselected, so the city check is what fails next.
        pick(entry.findViewById(R.id.city_spinner), "Select City");
        click(entry, R.id.btn_submit);
        assertEquals("Please Select City", toast());
        pick(entry.findViewById(R.id.city_spinner), "Lucknow");
        click(entry, R.id.btn_submit);
        assertEquals("Please Select Zone", toast());
        pick(entry.findViewById(R.id.zone_spinner), "North");
        click(entry, R.id.btn_submit);
        assertEquals("Remark is required", error(entry, R.id.remark));

        // Layout groups that only prospect mode shows.
        int[] prospectOnly = {R.id.firmname_linear, R.id.address_linear, R.id.state_linear, R.id.city_linear, R.id.zone_linear};
        click(entry, R.id.dealer_radio);
        for (int id : prospectOnly) assertEquals(View.GONE, entry.findViewById(id).getVisibility());
        assertEquals(View.VISIBLE, entry.findViewById(R.id.dealer_linear).getVisibility());
        // Switching to dealer mode also empties the firm name typed earlier.
        assertEquals("", ((TextView) entry.findViewById(R.id.firmname)).getText().toString());
        click(entry, R.id.prospect_radio);
        for (int id : prospectOnly) assertEquals(View.VISIBLE, entry.findViewById(id).getVisibility());
        assertEquals(View.GONE, entry.findViewById(R.id.dealer_linear).getVisibility());
        // Leaves the screen in dealer mode for the dealer and photo checks. The remark field is
        // still empty at this point.
        click(entry, R.id.dealer_radio);

        pick(entry.findViewById(R.id.dealer_spinner), "Select Dealer");
        click(entry, R.id.btn_submit);
        assertEquals("Please Select Dealer", toast());
        pick(entry.findViewById(R.id.dealer_spinner), "Shree Steel Traders");
        click(entry, R.id.btn_submit);
        assertEquals("Image required", toast());
        // The table starts with two rows, so the rejected submits above added none.
        assertEquals(2, entries().size());
        takePhoto(entry);
        click(entry, R.id.btn_submit);
        waitFor(() -> "DVR submitted successfully".equals(toast()));
        // Index 2 is the third row, the one this submit added. prospect_dealer 1 marks a dealer
        // visit, and dealer_id 11 and the firm name come from the chosen dealer, even though the
        // firm name field was cleared.
        JsonObject stored = entries().get(2).getAsJsonObject();
        assertEquals("1|11|Shree Steel Traders", String.join("|", stored.get("prospect_dealer").getAsString(),
                stored.get("dealer_id").getAsString(), stored.get("firmname").getAsString()));
    }

    @Test
    public void prospectWithoutAStateListAsksForAState() {
        signIn("emp1", "pass123");
        // Marks the states table as failing before the screen opens, so the state list never
        // loads; no GPS location is set in this test.
        failing("states");
        DVREntry entry = launch(DVREntry.class);
        grantDexter();
        // Waits for the failed load's progress dialog to close before typing.
        waitFor(() -> !loading());
        type(entry, R.id.firmname, "Verma Steel");
        type(entry, R.id.address, "Hazratganj, Lucknow");
        click(entry, R.id.btn_submit);
        // With no states to choose from, the submit still stops at the state check.
        assertEquals("Please Select State", toast());
    }

    @Test
    public void dvrListNeedsDatesAndEmployeeAndShowsTheRange() {
        DVRList list = openTile(signIn("emp1", "pass123"), "DVR List", DVRList.class);
        // With nothing set, Show stops at the from date.
        click(list, R.id.btn_show);
        assertEquals("From Date is required", toast());
        // Month 11 is December, because the picker counts months from 0, so the field reads
        // 01-12-2026.
        date(list.findViewById(R.id.from_date), 2026, 11, 1);
        assertEquals("01-12-2026", ((TextView) list.findViewById(R.id.from_date)).getText().toString());
        click(list, R.id.btn_show);
        assertEquals("To Date is required", toast());
        date(list.findViewById(R.id.to_date), 2026, 11, 9);
        click(list, R.id.btn_show);
        assertEquals("Please Select Employee", toast());

        pick(list.findViewById(R.id.emp_spinner), "Amit Sharma");
        click(list, R.id.btn_show);
        RecyclerView shown = list.findViewById(R.id.recyler_view);
        // Only one entry for this employee falls between 1 and 9 December 2026: the one dated the
        // 3rd.
        waitFor(() -> rows(shown).equals(List.of(
                "Gupta Iron Store; Date: 03-12-2026; Address: Aminabad, Lucknow; Remark: Interested in GI pipes, asked for rate list;")));
        pick(list.findViewById(R.id.emp_spinner), "Rajesh Kumar");
        click(list, R.id.btn_show);
        // For an employee with no entries in the range, a message dialog titled Vikrant appears,
        // and the row shown for the earlier employee is cleared.
        assertEquals("Vikrant: No result found", awaitMessage());
        assertEquals(List.of(), rows(shown));
    }
}
