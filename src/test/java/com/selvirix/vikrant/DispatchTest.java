/*
 * Covers dispatch end to end: a dealer picks an approved order, enters vehicle and driver details
 * and places a dispatch request, then sees it and its lines under My Dispatch Request; an employee
 * splits a dispatch entry's quantity among fabricators. Rows are read by joining every TextView
 * under a view with "|", after laying the RecyclerView out 6000 pixels tall so that every row is
 * bound. Tapping a row first drains intents started earlier, so the intent returned belongs to the
 * tap. Results are checked in the BackendStub tables, whose seed rows fix the ids and values
 * asserted.
 */
package com.selvirix.vikrant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selvirix.vikrant.Activity.Dashboard;
import com.selvirix.vikrant.Activity.DispatchAllotment;
import com.selvirix.vikrant.Activity.DispatchAllotmentDetails;
import com.selvirix.vikrant.Activity.DispatchRequest;
import com.selvirix.vikrant.Activity.MyDispatchReqDetails;
import com.selvirix.vikrant.Activity.MyDispatchRequest;
import com.selvirix.vikrant.Activity.MyDispatchRequestDetails;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendStub;

/** Place dispatch request, my dispatch requests, dispatch allotment. */
public class DispatchTest extends JobBase {

    /** The texts a view shows, depth first, each followed by "|". */
    private static String texts(View v) {
        // A TextView ends the walk for its branch, and buttons and edit fields count because they
        // are TextViews; a card holding "1" and "Round Pipe" yields "1|Round Pipe|".
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        // Views that are neither TextViews nor groups add nothing.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** Lays the list out tall enough for every row and returns what its rows show. */
    private static String rows(Activity a, int list) {
        RecyclerView rv = a.findViewById(list);
        // A height of 6000 lays all rows out at once; rows outside the laid-out area would have no
        // child views and be left out of the text.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        // A hidden list reads as "", which the empty-list tests compare against.
        return rv.getVisibility() == View.VISIBLE ? texts(rv) : "";
    }

    /** Waits for a row showing the text and returns its card (or the row). */
    private static View row(Activity a, int list, String text) {
        RecyclerView rv = a.findViewById(list);
        View[] found = new View[1];
        // The list fills asynchronously, so each poll lays it out again before searching; when
        // several rows match, the last one is kept.
        waitFor(() -> {
            rows(a, list);
            for (int i = 0; i < rv.getChildCount(); i++) if (texts(rv.getChildAt(i)).contains(text)) found[0] = rv.getChildAt(i);
            return found[0] != null;
        });
        // The card is returned when the row has one, so taps go to the card.
        View card = found[0].findViewById(R.id.card_view);
        return card == null ? found[0] : card;
    }

    /** Taps a row and returns the intent it started. */
    private Intent tap(Activity a, int list, String text) {
        View v = row(a, list, text);
        while (shadowOf(app).getNextStartedActivity() != null) ;
        v.performClick();
        return nextStarted();
    }

    private static int colour(TextView v) {
        // Reads the first ForegroundColorSpan over the whole text, or 0 when none; the status text
        // must be Spanned for the cast to hold.
        ForegroundColorSpan[] spans = ((Spanned) v.getText()).getSpans(0, v.length(), ForegroundColorSpan.class);
        return spans.length == 0 ? 0 : spans[0].getForegroundColor();
    }

    /** Returns the message shown and closes its dialog with its OK button. */
    private static String closeMessage() {
        String shown = awaitMessage();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.cancel_ok).performClick();
        // Idling runs the dismissal and its callbacks before the next step.
        ShadowLooper.idleMainLooper();
        return shown;
    }

    private static JsonArray stored(String table) {
        return BackendStub.data().getAsJsonArray(table);
    }

    private static JsonObject last(String table) {
        // The last row of a table is the most recently appended one.
        return stored(table).get(stored(table).size() - 1).getAsJsonObject();
    }

    private static void fillDriver(Activity a, String vehicle, String bilty, String name, String no) {
        type(a, R.id.vehicle_no, vehicle);
        type(a, R.id.bilty_no, bilty);
        type(a, R.id.driver_name, name);
        type(a, R.id.driver_no, no);
    }

    @Test
    public void dealerPlacesDispatchRequestForAnOpenOrder() {
        Dashboard dashboard = signIn("dealer1", "pass123");
        DispatchRequest orders = launch(DispatchRequest.class, tap(dashboard, R.id.rvNumbers, "Place Dispatch Request"));
        // Waiting for order 1001, the second and last row, ensures the list has loaded before it
        // is read in full.
        row(orders, R.id.recycler_view, "1001");
        // approved orders with quantity left, newest first, numbered; 1003 (not approved) is not offered
        assertEquals("1|Order No: 1002|Date: 18-11-2026|Payment Terms: 15 Days Credit||Status: APPROVED|"
                + "2|Order No: 1001|Date: 05-11-2026|Payment Terms: Advance||Status: APPROVED|", rows(orders, R.id.recycler_view));

        // Tapping the order row starts the details screen, which is launched with that intent.
        MyDispatchReqDetails details = launch(MyDispatchReqDetails.class, tap(orders, R.id.recycler_view, "Order No: 1002"));
        row(details, R.id.recycler_view, "Round Pipe");
        // One line: its position 1, then product, size, thickness, quantity 10 and length.
        assertEquals("1|Round Pipe|1/2 inch|1.2 mm|10|5.8 m|", rows(details, R.id.recycler_view));
        fillDriver(details, "MH12XY4321", "BL9001", "Kishan", "9812345678");
        click(details, R.id.btn_submit);
        // A successful submit finishes the screen, and the success toast follows.
        waitFor(details::isFinishing);
        assertEquals("Dispatch Request Placed Successfully.", toast());

        JsonObject request = last("dispatch_requests");
        assertEquals("1002", request.get("order_id").getAsString());
        assertEquals("MH12XY4321|BL9001|Kishan|9812345678|Pending for approval", request.get("vehicle_no").getAsString() + "|"
                + request.get("bilty_no").getAsString() + "|" + request.get("driver_name").getAsString() + "|"
                + request.get("driver_no").getAsString() + "|" + request.get("status").getAsString());
        JsonObject line = last("dispatch_request_details");
        // The detail line links to the request through the same dispatch_req_id and carries the
        // order line's full quantity of 10.
        assertEquals(request.get("dispatch_req_id"), line.get("dispatch_req_id"));
        assertEquals("3", line.get("order_detail_id").getAsString());
        assertEquals("10", line.get("dispatch_quantity").getAsString());
    }

    @Test
    public void dispatchRequestChecksFieldsInOrder() {
        signIn("dealer1", "pass123");
        // The order_id extra opens the details straight away, bypassing the order list.
        MyDispatchReqDetails details = launch(MyDispatchReqDetails.class, new Intent(app, MyDispatchReqDetails.class).putExtra("order_id", "1001"));
        row(details, R.id.recycler_view, "25x25");
        int before = stored("dispatch_requests").size();
        // Each step fills one more field; the error lands on the first empty or invalid one, which
        // also takes focus. The last two steps both target driver_no: empty, then nine digits.
        String[][] steps = {
                {"", "", "", "", "Vehicle no is required"},
                {"UP32AA1111", "", "", "", "Bilty no is required"},
                {"UP32AA1111", "BL1", "", "", "Driver Name is required"},
                {"UP32AA1111", "BL1", "Raju", "", "Driver Contact no is required"},
                {"UP32AA1111", "BL1", "Raju", "987654321", "Driver Contact no is not valid"}};
        int[] fields = {R.id.vehicle_no, R.id.bilty_no, R.id.driver_name, R.id.driver_no, R.id.driver_no};
        for (int i = 0; i < steps.length; i++) {
            fillDriver(details, steps[i][0], steps[i][1], steps[i][2], steps[i][3]);
            click(details, R.id.btn_submit);
            TextView field = details.findViewById(fields[i]);
            assertEquals(steps[i][4], String.valueOf(field.getError()));
            assertTrue(field.hasFocus());
            // Clearing the error makes each step's assertion see only the text set by its own
            // submit.
            field.setError(null);
        }
        assertFalse(details.isFinishing());
        // No refused submit stores a request.
        assertEquals(before, stored("dispatch_requests").size());
    }

    @Test
    public void dealerSeesNewDispatchRequestAndItsLines() {
        Dashboard dashboard = signIn("dealer1", "pass123");
        MyDispatchReqDetails place = launch(MyDispatchReqDetails.class, new Intent(app, MyDispatchReqDetails.class).putExtra("order_id", "1001"));
        row(place, R.id.recycler_view, "25x25");
        fillDriver(place, "GJ01QQ7777", "BL4242", "Mohan", "9000011111");
        click(place, R.id.btn_submit);
        waitFor(place::isFinishing);
        // The new request's id is read back because the stub assigns it.
        String id = last("dispatch_requests").get("dispatch_req_id").getAsString();

        MyDispatchRequest requests = launch(MyDispatchRequest.class, tap(dashboard, R.id.rvNumbers, "My Dispatch Request"));
        View card = row(requests, R.id.recycler_view, "GJ01QQ7777");
        // 1001's lines at its rate 52500: (10 + 10) x 52500
        assertEquals(id + "|Date: " + last("dispatch_requests").get("dispatch_req_date").getAsString() + "|Order No: 1001|Vehicle No: GJ01QQ7777|"
                + "Bilty No: BL4242|Driver Name: Mohan|Driver No: 9000011111|Total Amt: 1050000|Status: Pending for approval|", texts(card));
        assertTrue(rows(requests, R.id.recycler_view).contains("|Status: Dispatched|"));
        // A pending status and a Dispatched one are drawn in different colours by the list.
        assertEquals(0xFFFFA500, colour(card.findViewById(R.id.status)));
        TextView dispatched = row(requests, R.id.recycler_view, "Status: Dispatched").findViewById(R.id.status);
        assertEquals(0xFF00B300, colour(dispatched));

        Intent open = tap(requests, R.id.recycler_view, "GJ01QQ7777");
        // The tap passes the request's id in the dispatch_req_id extra.
        assertEquals(id, open.getStringExtra("dispatch_req_id"));
        MyDispatchRequestDetails lines = launch(MyDispatchRequestDetails.class, open);
        row(lines, R.id.recycler_view, "52500");
        // Both lines placed above got consecutive ids, the second being last: if it is 42, the
        // rows show 41 and then 42.
        int first = Integer.parseInt(last("dispatch_request_details").get("dispatch_detail_id").getAsString()) - 1;
        assertEquals(first + "|19x19|1.2 mm|6 m|52500|10|10|" + (first + 1) + "|25x25|1.6 mm|6 m|52500|10|10|",
                rows(lines, R.id.recycler_view));
    }

    @Test
    public void noDispatchRequests() {
        signIn("dealer1", "pass123");
        // Replacing the table with an empty array makes the screen toast "No records found." and
        // leave the list with nothing to show.
        BackendStub.data().add("dispatch_requests", new JsonArray());
        MyDispatchRequest requests = launch(MyDispatchRequest.class);
        waitFor(() -> toast().equals("No records found."));
        assertEquals("", rows(requests, R.id.recycler_view));
    }

    @Test
    public void employeeAllotsDispatchToFabricators() {
        Dashboard dashboard = signIn("emp1", "pass123");
        DispatchAllotment entries = launch(DispatchAllotment.class, tap(dashboard, R.id.rvNumbers, "Dispatch Allotment"));
        row(entries, R.id.recycler_view, "1005");
        // Both entries are listed with order, date and total quantity.
        assertEquals("Order No: 1001|Date: 12-11-2026|Total Quantity: 5|Order No: 1005|Date: 08-10-2026|Total Quantity: 4|",
                rows(entries, R.id.recycler_view));

        DispatchAllotmentDetails details = launch(DispatchAllotmentDetails.class, tap(entries, R.id.recycler_view, "Order No: 1001"));
        Spinner fabricators = details.findViewById(R.id.fabricator_spinner);
        // The spinner has no adapter until the fabricators load, so the test waits for one.
        waitFor(() -> fabricators.getAdapter() != null);
        assertEquals("Order No: 1001", ((TextView) details.findViewById(R.id.order_no)).getText().toString());
        assertEquals("Total Quantity: 5", ((TextView) details.findViewById(R.id.total_qty)).getText().toString());
        // Three items: the placeholder and two fabricators.
        assertEquals(3, fabricators.getAdapter().getCount());
        assertEquals("Ramesh Welding Works|Suresh Fabrication", fabricators.getAdapter().getItem(1) + "|" + fabricators.getAdapter().getItem(2));
        add(details, 1, "3");
        add(details, 2, "2");
        // Each Add appends one row with fabricator and quantity; 3 and 2 make up the total of 5.
        assertEquals("Ramesh Welding Works|Quantity: 3|Suresh Fabrication|Quantity: 2|", rows(details, R.id.recycler_view));
        click(details, R.id.btn_submit);
        waitFor(details::isFinishing);
        assertEquals("Dispatch Allotted Successfully.", toast());
        JsonArray allotments = stored("dispatch_allotments");
        // Submitting stores one allotment per row.
        assertEquals(2, allotments.size());
        // The last row belongs to entry 801, order 1001's, with fabricator 2 and quantity 2.
        assertEquals("801|2|Suresh Fabrication|2", last("dispatch_allotments").get("dispatch_entry_id").getAsString() + "|"
                + last("dispatch_allotments").get("fabricator_id").getAsString() + "|"
                + last("dispatch_allotments").get("fabricator_name").getAsString() + "|" + last("dispatch_allotments").get("qty").getAsString());

        DispatchAllotment again = launch(DispatchAllotment.class, tap(dashboard, R.id.rvNumbers, "Dispatch Allotment"));
        row(again, R.id.recycler_view, "1005");
        // An allotted entry drops out of the list, leaving only order 1005.
        assertEquals("Order No: 1005|Date: 08-10-2026|Total Quantity: 4|", rows(again, R.id.recycler_view));
    }

    /** Picks the spinner's item, types the quantity and taps Add. */
    private static void add(DispatchAllotmentDetails details, int fabricator, String qty) {
        ((Spinner) details.findViewById(R.id.fabricator_spinner)).setSelection(fabricator);
        // Idling lets the spinner's selection callback run before the quantity is typed.
        ShadowLooper.idleMainLooper();
        type(details, R.id.quantity, qty);
        click(details, R.id.btn_add);
    }

    @Test
    public void allotmentRefusesBadRowsAndShortTotal() {
        signIn("emp1", "pass123");
        DispatchAllotmentDetails details = launch(DispatchAllotmentDetails.class, new Intent(app, DispatchAllotmentDetails.class)
                .putExtra("dispatch_entry_id", "802").putExtra("order_id", "1005").putExtra("total_qty", "4"));
        Spinner fabricators = details.findViewById(R.id.fabricator_spinner);
        waitFor(() -> fabricators.getAdapter() != null);
        // Index 0 is the placeholder, so Add asks for a fabricator.
        add(details, 0, "1");
        assertEquals("Please Select Fabricator", toast());
        add(details, 1, "");
        assertEquals("Quantity is required", String.valueOf(((TextView) details.findViewById(R.id.quantity)).getError()));
        // 5 is more than the total of 4, so it is refused and the quantity field is emptied.
        add(details, 1, "5");
        assertEquals("Alert: Invalid Quantity", closeMessage());
        assertEquals("", ((TextView) details.findViewById(R.id.quantity)).getText().toString());
        add(details, 1, "3");
        // A second row for the same fabricator is refused even though 3 + 1 would make the total.
        add(details, 1, "1");
        assertEquals("Alert: Fabricator already exist.", closeMessage());
        assertEquals("Ramesh Welding Works|Quantity: 3|", rows(details, R.id.recycler_view));
        click(details, R.id.btn_submit);
        // 3 of 4 allotted: submit is refused, the screen stays open and nothing is stored.
        assertEquals("Alert: Please allot total quantity", awaitMessage());
        assertFalse(details.isFinishing());
        assertEquals(0, stored("dispatch_allotments").size());
    }

    /** Opens the allotment of entry 802 (order 1005) for the total given. */
    private DispatchAllotmentDetails allot802(String total) {
        return launch(DispatchAllotmentDetails.class, new Intent(app, DispatchAllotmentDetails.class)
                .putExtra("dispatch_entry_id", "802").putExtra("order_id", "1005").putExtra("total_qty", total));
    }

    @Test
    public void allotmentAddBeforeFabricatorsLoadAsksForOne() {
        signIn("emp1", "pass123");
        // With the fabricator load failing there is no selection, and Add must still ask for a
        // fabricator.
        failing("fabricators");
        DispatchAllotmentDetails details = allot802("4");
        waitFor(() -> !loading());
        type(details, R.id.quantity, "1");
        click(details, R.id.btn_add);
        assertEquals("Please Select Fabricator", toast());
    }

    @Test
    public void allotmentTakesDecimalRowsThatMakeTheTotal() {
        signIn("emp1", "pass123");
        // The entry at index 1 is given a total of "0.3", matching the extra passed below.
        stored("dispatch_entries").get(1).getAsJsonObject().addProperty("totalqty", "0.3");
        DispatchAllotmentDetails details = allot802("0.3");
        waitFor(() -> ((Spinner) details.findViewById(R.id.fabricator_spinner)).getAdapter() != null);
        // The test expects 0.1 and 0.2 to meet a total of 0.3, although as doubles 0.1 + 0.2 gives
        // 0.30000000000000004.
        add(details, 1, "0.1");
        add(details, 2, "0.2");
        click(details, R.id.btn_submit);
        waitFor(details::isFinishing);
    }

    @Test
    public void noDispatchEntries() {
        signIn("emp1", "pass123");
        // An empty entries table makes the screen toast "No records found." and show no rows.
        BackendStub.data().add("dispatch_entries", new JsonArray());
        DispatchAllotment entries = launch(DispatchAllotment.class);
        waitFor(() -> toast().equals("No records found."));
        assertEquals("", rows(entries, R.id.recycler_view));
    }
}
