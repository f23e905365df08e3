/*
 * Robolectric tests for Order Now, My Orders, Plant Stock, Redeem Fabricator, Rate and Dealer
 * Stock. They run against the JsonObject returned by BackendStub.data(). Tests edit that data to
 * shape the replies (emptying rates, adding rows), and read it back to check what a submission
 * stored. Paging tests count how many progress dialogs one drag to the end of a list opens. The
 * autocomplete helpers type, wait for the asynchronous filter and open the drop-down by hand. The
 * row helpers join TextView texts from list rows with single spaces, so one assertion can check a
 * whole row.
 */
package com.selvirix.vikrant;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selvirix.vikrant.Activity.Dashboard;
import com.selvirix.vikrant.Activity.DealerStock;
import com.selvirix.vikrant.Activity.MyOrderDetails;
import com.selvirix.vikrant.Activity.MyOrders;
import com.selvirix.vikrant.Activity.OrderPlace;
import com.selvirix.vikrant.Activity.ProductRates;
import com.selvirix.vikrant.Activity.Rate;
import com.selvirix.vikrant.Activity.RedeemFabricator;
import com.selvirix.vikrant.Adapter.MyOrdersAdapter;
import com.selvirix.vikrant.Extra.config;
import com.selvirix.vikrant.Model.MyOrdersModel;
import com.selvirix.vikrant.Model.ProductAutocompleteModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import backend.BackendStub;

/** Order Now, My Orders, Plant Stock (and RedeemFabricator's paging), Rate and Dealer Stock. */
public class OrdersStockTest extends JobBase {

    // ------------------------------------------------------------------ Order Now

    @Test
    public void orderNowPlacesOrderShownInMyOrders() {
        // The screen is reached through its Dashboard tile, so the tile wiring is covered as well.
        OrderPlace screen = openTile(signIn("dealer1", "pass123"), "Order Now", OrderPlace.class);
        RecyclerView rateTable = screen.findViewById(R.id.recyler_view);
        TextView total = screen.findViewById(R.id.total_qty); // order lines have a total_qty too
        waitFor(() -> rateTable.getAdapter() != null && rateTable.getAdapter().getItemCount() == 48);
        // The MS rate shows before anything is picked. Picking GI reloads the rate through a
        // request, which is why the next step waits for 61000.
        assertEquals("52500", text(screen, R.id.rate));
        pick(screen.findViewById(R.id.msgi_spinner), "GI");
        waitFor(() -> text(screen, R.id.rate).equals("61000"));

        addLine(screen, "Rectangular Pipe", "40x20", "1.6 mm", "6 m", "4");
        addLine(screen, "Round Pipe", "1 inch", "2.0 mm", "Random", "2.5");
        type(screen, R.id.extra_qty, "1");
        // The total is the sum of the line quantities plus the extra quantity: 4 + 2.5 + 1 = 7.5.
        assertEquals("7.5", total.getText().toString());

        // The first submit lacks payment terms and only raises the toast. The second submit
        // succeeds and finishes the screen.
        click(screen, R.id.btn_submit);
        assertEquals("Please Select Payment Terms", toast());
        pick(screen.findViewById(R.id.payment_terms), "15 Days Credit");
        click(screen, R.id.btn_submit);
        waitFor(screen::isFinishing);
        assertEquals("Order Placed Successfully.", toast());

        JsonArray orders = BackendStub.data().getAsJsonArray("orders");
        // New orders are appended, so the order just placed is the last element of "orders".
        JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
        // The stored order_qty of 7.5 already includes the extra_qty of 1.
        assertEquals("11 GI 61000 2 7.5 1", join(order, "dealer_id", "msgi", "rate", "payment_terms_id", "order_qty", "extra_qty"));
        List<String> lines = new ArrayList<>();
        for (var line : BackendStub.data().getAsJsonArray("order_details")) {
            JsonObject l = line.getAsJsonObject();
            // Detail rows are matched to the order by comparing the order_id JsonElements
            // directly.
            if (l.get("order_id").equals(order.get("order_id"))) lines.add(join(l, "category_id", "product_section_id", "product_id", "length_id", "quantity"));
        }
        // Each entry lists category, size, thickness and length ids, then the quantity. The extra
        // quantity is not stored as a line.
        assertEquals(List.of("2 4 11 1 4", "3 8 24 3 2.5"), lines);

        MyOrders myOrders = launch(MyOrders.class);
        RecyclerView list = myOrders.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null);
        // My Orders lists newest first, so row 0 is the order just placed.
        assertEquals("Order No.: " + order.get("order_id").getAsString(), rowText(list, 0, R.id.order_id));
        assertEquals("Order Qty: 7.5", rowText(list, 0, R.id.order_qty));
        assertEquals("Extra Qty: 1", rowText(list, 0, R.id.extra_qty));
        // Nothing has been dispatched yet, so the left quantity equals the order quantity of 7.5.
        assertEquals("Left Qty: 7.5", rowText(list, 0, R.id.left_qty));
    }

    @Test
    public void orderNowChecksLinesAndKeepsTotals() {
        signIn("dealer1", "pass123");
        // The rates are saved and then emptied, so no rate can load and the "Rate is required"
        // check can be reached. They are restored before GI is picked.
        JsonArray rates = BackendStub.data().getAsJsonArray("msgi_rates");
        BackendStub.data().add("msgi_rates", new JsonArray());
        OrderPlace screen = launch(OrderPlace.class);
        TextView total = screen.findViewById(R.id.total_qty);
        waitFor(() -> !loading());
        // Each click on Add reports the first missing field, in this order: category, size,
        // thickness, rate, quantity, length. Filling one field reveals the next check.
        click(screen, R.id.btn_add);
        assertEquals("Please Select Category", toast());
        pick(screen.findViewById(R.id.product_category), "Square Pipe");
        click(screen, R.id.btn_add);
        assertEquals("Please Select Size", toast());
        pick(screen.findViewById(R.id.product_section), "25x25");
        click(screen, R.id.btn_add);
        assertEquals("Please Select Thickness", toast());
        pick(screen.findViewById(R.id.product), "2.0 mm");
        click(screen, R.id.btn_add);
        assertEquals("Rate is required", ((TextView) screen.findViewById(R.id.rate)).getError().toString());
        BackendStub.data().add("msgi_rates", rates);
        pick(screen.findViewById(R.id.msgi_spinner), "GI");
        waitFor(() -> text(screen, R.id.rate).equals("61000"));
        click(screen, R.id.btn_add);
        assertEquals("Quantity is required", ((TextView) screen.findViewById(R.id.qty)).getError().toString());
        type(screen, R.id.qty, "3");
        click(screen, R.id.btn_add);
        assertEquals("Please Select Length", toast());

        pick(screen.findViewById(R.id.length), "6 m");
        // The first line (quantity 3, 6 m) is added. The same category, size, thickness and length
        // with quantity 5 must then be refused as a duplicate.
        click(screen, R.id.btn_add);
        type(screen, R.id.qty, "5");
        click(screen, R.id.btn_add);
        assertEquals("Alert: Category, Size, Thickness and Length already exist.", message());
        pick(screen.findViewById(R.id.length), "5.8 m");
        click(screen, R.id.btn_add);
        // Changing only the length makes the quantity-5 line distinct, so the total becomes 3 + 5
        // = 8.0, and the extra 2 brings it to 10.0.
        assertEquals("8.0", total.getText().toString());
        type(screen, R.id.extra_qty, "2");
        assertEquals("10.0", total.getText().toString());

        RecyclerView lines = screen.findViewById(R.id.recycler_view);
        assertEquals("3", rowText(lines, 0, R.id.quantity));
        row(lines, 0).findViewById(R.id.delete).performClick();
        // Deleting a line reports its quantity by a local broadcast, delivered on the main looper.
        // Idling the looper lets the total drop to 5 + 2 = 7.0.
        ShadowLooper.idleMainLooper();
        assertEquals(1, lines.getAdapter().getItemCount());
        assertEquals("7.0", total.getText().toString());
        type(screen, R.id.extra_qty, "");
        // An empty extra field counts as zero, leaving 5.0.
        assertEquals("5.0", total.getText().toString());
    }

    @Test
    public void orderNowBeforeListsLoadAsksForSelections() {
        signIn("dealer1", "pass123");
        failing("product_categories");
        failing("payment_terms");
        OrderPlace screen = launch(OrderPlace.class);
        waitFor(() -> !loading());
        // Even with no lists loaded, Add and Submit must answer with their prompts.
        click(screen, R.id.btn_add);
        assertEquals("Please Select Category", toast());
        click(screen, R.id.btn_submit);
        assertEquals("Please Select Payment Terms", toast());
    }

    @Test
    public void closedOrderScreenNoLongerHearsLineRemovals() {
        signIn("dealer1", "pass123");
        // setup() takes the activity through create, start and resume. The destroyed instance is
        // kept so its total can still be read.
        ActivityController<OrderPlace> closed = Robolectric.buildActivity(OrderPlace.class).setup();
        waitFor(() -> !loading());
        closed.pause().stop().destroy();
        // what removing a line on another order screen sends
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("custom-message").putExtra("quantity", "1"));
        ShadowLooper.idleMainLooper();
        // The total stays "0" because the destroyed screen must no longer react to the broadcast.
        assertEquals("0", text(closed.get(), R.id.total_qty));
    }

    // ------------------------------------------------------------------ My Orders

    @Test
    public void myOrdersNumbersColoursAndOpensLines() {
        MyOrders screen = openTile(signIn("dealer1", "pass123"), "My Orders", MyOrders.class);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null);
        // Five orders are expected, newest first, numbered from 1.
        assertEquals(5, list.getAdapter().getItemCount());
        String[] ids = {"1005", "1004", "1003", "1002", "1001"};
        String[] statuses = {"CLOSE", "REJECTED", "NOT APPROVED", "APPROVED", "APPROVED"};
        for (int i = 0; i < 5; i++) {
            assertEquals(String.valueOf(i + 1), rowText(list, i, R.id.sno));
            assertEquals("Order No.: " + ids[i], rowText(list, i, R.id.order_id));
            Spanned status = (Spanned) ((TextView) row(list, i).findViewById(R.id.status)).getText();
            assertEquals("Status: " + statuses[i], status.toString());
            ForegroundColorSpan colour = status.getSpans(0, status.length(), ForegroundColorSpan.class)[0];
            // Only APPROVED is green (0xFF008000); every other status is red. The first
            // ForegroundColorSpan on the status text is the one checked.
            assertEquals(statuses[i].equals("APPROVED") ? 0xFF008000 : Color.RED, colour.getForegroundColor());
        }
        // The last row is order 1001. Its card click must pass the order id as the "order_id"
        // extra.
        row(list, 4).findViewById(R.id.card_view).performClick();
        Intent intent = nextStarted();
        assertEquals("1001", intent.getStringExtra("order_id"));
        // Launching MyOrderDetails with the captured intent mirrors what the click would open.
        MyOrderDetails details = launch(MyOrderDetails.class, intent);
        RecyclerView lines = details.findViewById(R.id.recycler_view);
        waitFor(() -> lines.getAdapter() != null);
        assertEquals(2, lines.getAdapter().getItemCount());
        assertEquals("1 Square Pipe 19x19 1.2 mm 6 m 10", rowTexts(lines, 0, R.id.sno, R.id.category, R.id.product_section, R.id.product, R.id.length, R.id.quantity));
        assertEquals("2 Square Pipe 25x25 1.6 mm 6 m 10", rowTexts(lines, 1, R.id.sno, R.id.category, R.id.product_section, R.id.product, R.id.length, R.id.quantity));

        // With no orders left, the list answers with the "No records found." toast once the reply
        // arrives.
        BackendStub.data().add("orders", new JsonArray());
        launch(MyOrders.class);
        waitFor(() -> toast().equals("No records found."));
    }

    @Test
    public void myOrdersCardWithoutStatusOpensItsOrder() {
        signIn("dealer1", "pass123");
        RecyclerView list = launch(MyOrders.class).findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null);
        MyOrdersModel order = new MyOrdersModel(); // the stand-in always sends a status; this order has none
        order.setOrder_id("1001");
        order.setSno("1");
        // Replacing the adapter binds the row from this one hand-made model alone, so the card
        // click is tested with a null status.
        list.setAdapter(new MyOrdersAdapter(list.getContext(), List.of(order)));
        assertEquals("1", rowText(list, 0, R.id.sno));
        row(list, 0).findViewById(R.id.card_view).performClick();
        assertEquals("1001", nextStarted().getStringExtra("order_id"));
    }

    // ------------------------------------------------------------------ Plant Stock

    @Test
    public void plantStockPagesInOrder() {
        JsonArray seed = BackendStub.data().getAsJsonArray("rate_list");
        for (int i = 0; i < 27; i++) { // 75 rates: three pages of 30
            JsonObject rate = seed.get(i).getAsJsonObject().deepCopy();
            // Each copy gets its own rate, 70000 + i, so the order check below can tell the copies
            // apart from the seed rows.
            rate.addProperty("rate", String.valueOf(70000 + i));
            seed.add(rate);
        }
        ProductRates screen = openTile(signIn("dealer1", "pass123"), "Plant Stock", ProductRates.class);
        RecyclerView list = screen.findViewById(R.id.recyler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 30 && !loading());
        // each drag asks for one page, however many frames show the last row while it loads
        for (int pageAsked = 1; pageAsked <= 3; pageAsked++) assertEquals("page " + pageAsked, 1, dragToEnd(list));
        // The pages fill 30, 60 and then 75 rows. The third drag's request finds nothing more and
        // shows this message.
        assertEquals("Vikrant: No result found", message());
        List<String> expected = new ArrayList<>(), shown = new ArrayList<>();
        for (int i = 0; i < seed.size(); i++) expected.add(join(seed.get(i).getAsJsonObject(), "rate", "ms_gi"));
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) shown.add(rowTexts(list, i, R.id.rate, R.id.ms_gi));
        // Every rate must appear exactly once and in stored order: no page skipped, doubled or
        // reordered.
        assertEquals(expected, shown);
    }

    @Test
    public void plantStockFiltersByProductAndClears() {
        signIn("emp1", "pass123");
        ProductRates screen = launch(ProductRates.class);
        RecyclerView list = screen.findViewById(R.id.recyler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 30);
        AutoCompleteTextView field = screen.findViewById(R.id.product_autocomplete);
        // "x20" matches only the three 40x20 thicknesses. The longer text narrows them to one.
        suggest(field, "x20");
        assertEquals(List.of("Rectangular Pipe 40x20 - 1.2 mm", "Rectangular Pipe 40x20 - 1.6 mm", "Rectangular Pipe 40x20 - 2.0 mm"), suggestions(field));
        suggest(field, "40x20 - 1.6");
        assertEquals(List.of("Rectangular Pipe 40x20 - 1.6 mm"), suggestions(field));
        choose(field);
        click(screen, R.id.btn_show);
        // The chosen product has one MS row and one GI row.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Rectangular Pipe 40x20 1.6 mm 53750 MS", rowTexts(list, 0, R.id.category, R.id.productsection, R.id.product, R.id.rate, R.id.ms_gi));
        assertEquals("Rectangular Pipe 40x20 1.6 mm 62250 GI", rowTexts(list, 1, R.id.category, R.id.productsection, R.id.product, R.id.rate, R.id.ms_gi));

        float x = field.getRight() - 1;
        // An ACTION_UP one pixel inside the field's right edge must empty the text.
        field.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 1, 0));
        assertEquals("", field.getText().toString());
        click(screen, R.id.btn_show);
        // With the field empty, Show lists every product again, so the first page of 30 returns.
        waitFor(() -> list.getAdapter().getItemCount() == 30);
    }

    @Test
    public void redeemFabricatorPagesInOrder() {
        Dashboard dashboard = signIn("emp1", "pass123");
        JsonArray fabricators = BackendStub.data().getAsJsonArray("fabricators");
        for (int i = 5; i <= 74; i++) {
            JsonObject f = fabricators.get(0).getAsJsonObject().deepCopy();
            // Ids 5 to 74 give 70 copies, each with its own name and contact number.
            f.addProperty("id", String.valueOf(i));
            f.addProperty("name", "Fabricator " + i);
            f.addProperty("contact_no", "97000000" + i);
            fabricators.add(f);
        }
        // emp1 registered fabricators 1 and 2 of the seed and the 70 above: 72 in all
        RedeemFabricator screen = openTile(dashboard, "Redeem Fabricator", RedeemFabricator.class);
        RecyclerView list = screen.findViewById(R.id.recyler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 30 && !loading());
        // 72 rows arrive as 30 + 30 + 12. The third drag's request returns nothing more but still
        // counts as one request.
        for (int pageAsked = 1; pageAsked <= 3; pageAsked++) assertEquals("page " + pageAsked, 1, dragToEnd(list));
        List<String> expected = new ArrayList<>(), shown = new ArrayList<>();
        // Rows 0 and 1 are the seed names. From i = 2 the names run "Fabricator 5" (i + 3) up to
        // "Fabricator 74" at i = 71.
        for (int i = 0; i < 72; i++) expected.add(i < 2 ? fabricators.get(i).getAsJsonObject().get("name").getAsString() : "Fabricator " + (i + 3));
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) shown.add(rowText(list, i, R.id.fabricator));
        assertEquals(expected, shown);
    }

    /**
     * Drags the list down to its end in small steps without letting any reply in, as a user who
     * keeps dragging while a page loads, then waits for the replies. Returns how many page
     * requests started (each shows a progress dialog).
     */
    private static long dragToEnd(RecyclerView list) {
        // The count is taken before scrolling, because getShownDialogs keeps earlier dialogs, so
        // only the difference counts this drag.
        long before = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).count();
        while (list.canScrollVertically(1)) list.scrollBy(0, 20);
        waitFor(() -> !loading());
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).count() - before;
    }

    // ------------------------------------------------------------------ Rate

    @Test
    public void rateButtonsShowRatesAndOpenPdfs() {
        Rate screen = openTile(signIn("dealer1", "pass123"), "Rate", Rate.class);
        // The button texts are filled only when the reply arrives, so the test waits for "Rate" to
        // appear.
        waitFor(() -> text(screen, R.id.btn_GI).contains("Rate"));
        assertEquals("MS \n\nRate: 52500", text(screen, R.id.btn_MS));
        assertEquals("GI \n\nRate: 61000", text(screen, R.id.btn_GI));
        click(screen, R.id.btn_MS);
        Intent ms = nextStarted();
        assertEquals(Intent.ACTION_VIEW, ms.getAction());
        // Each button opens its PDF under config.MainUrl with ACTION_VIEW, so any installed viewer
        // can handle it.
        assertEquals(config.MainUrl + "uploads/ms_rate_list.pdf", ms.getDataString());
        click(screen, R.id.btn_GI);
        assertEquals(config.MainUrl + "uploads/gi_rate_list.pdf", nextStarted().getDataString());
    }

    // ------------------------------------------------------------------ Dealer Stock

    @Test
    public void dealerStockForPickedDealer() {
        DealerStock screen = openTile(signIn("emp1", "pass123"), "Dealer Stock", DealerStock.class);
        waitFor(() -> !loading());
        click(screen, R.id.btn_show);
        // Without a picked dealer, Show only raises the alert and sends nothing.
        assertEquals("Alert: Please Select Dealer", message());
        pick(screen.findViewById(R.id.dealer_spinner), "Krishna Hardware");
        click(screen, R.id.btn_show);
        waitFor(() -> !loading());
        // This dealer has no stock rows, so the empty reply gives the no-result message.
        assertEquals("Vikrant: No result found", message());
        pick(screen.findViewById(R.id.dealer_spinner), "Shree Steel Traders");
        click(screen, R.id.btn_show);
        RecyclerView list = screen.findViewById(R.id.recyler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        assertEquals("Square Pipe 19x19 1.2 mm 6 m 52500 MS", rowTexts(list, 0, R.id.category, R.id.productsection, R.id.product, R.id.length, R.id.rate, R.id.ms_gi));
    }

    @Test
    public void dealerStockWithoutADealerListAsksForADealer() {
        signIn("emp1", "pass123");
        failing("users");
        DealerStock screen = launch(DealerStock.class);
        waitFor(() -> !loading());
        click(screen, R.id.btn_show);
        // Even when the dealer list cannot load, Show still asks for a dealer.
        assertEquals("Alert: Please Select Dealer", message());
    }

    @Test
    public void dealerStockOwnAndFiltered() {
        DealerStock screen = openTile(signIn("dealer1", "pass123"), "Dealer Stock", DealerStock.class);
        RecyclerView list = screen.findViewById(R.id.recyler_view);
        // A dealer's own stock loads without picking a dealer.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        AutoCompleteTextView field = screen.findViewById(R.id.product_autocomplete);
        suggest(field, "1 inch - 1.6");
        choose(field);
        click(screen, R.id.btn_show);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The "1 inch - 1.6" suggestion narrows the stock to its single row.
        assertEquals("Round Pipe 1 inch 1.6 mm Random 54500 MS", rowTexts(list, 0, R.id.category, R.id.productsection, R.id.product, R.id.length, R.id.rate, R.id.ms_gi));
    }

    // ------------------------------------------------------------------ helpers

    private static String rowText(RecyclerView list, int position, int id) {
        // The row is fetched by position. The id is looked up inside that row's view only, because
        // other views on the screen may share it.
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static String rowTexts(RecyclerView list, int position, int... ids) {
        StringBuilder out = new StringBuilder();
        // A separator is added only once output exists, so an empty first text means the second
        // value is joined with no space.
        for (int id : ids) out.append(out.length() > 0 ? " " : "").append(rowText(list, position, id));
        return out.toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String join(JsonObject o, String... keys) {
        StringBuilder out = new StringBuilder();
        // A key absent from the object makes o.get return null and throws NullPointerException.
        // Empty values join as in rowTexts.
        for (String k : keys) out.append(out.length() > 0 ? " " : "").append(o.get(k).getAsString());
        return out.toString();
    }

    private static void addLine(OrderPlace screen, String category, String size, String thickness, String length, String qty) {
        // The pickers are filled in this order because the size list depends on the picked
        // category and the thickness list on the picked size.
        pick(screen.findViewById(R.id.product_category), category);
        pick(screen.findViewById(R.id.product_section), size);
        pick(screen.findViewById(R.id.product), thickness);
        pick(screen.findViewById(R.id.length), length);
        type(screen, R.id.qty, qty);
        click(screen, R.id.btn_add);
        // After a successful add the quantity field is cleared, which confirms the line was
        // accepted.
        assertEquals("", text(screen, R.id.qty));
    }

    /**
     * Types into a product field and waits for the suggestions to match. Robolectric reports the
     * window as not visible, so the list a device would drop down by itself is opened here.
     */
    private static void suggest(AutoCompleteTextView field, String typed) {
        // The adapter exists only once the product names have loaded.
        waitFor(() -> field.getAdapter() != null);
        field.requestFocus();
        field.setText(typed);
        // Filtering runs asynchronously. Waiting until the list is non-empty and every name
        // contains the typed text means the filter for this text has finished.
        waitFor(() -> !suggestions(field).isEmpty() && suggestions(field).stream().allMatch(s -> s.contains(typed)));
        field.showDropDown();
    }

    /** Taps the first suggestion. */
    private static void choose(AutoCompleteTextView field) {
        // The selection is retried until the popup reports position 0, because setting it can fail
        // to stick while the popup list is not ready.
        waitFor(() -> {
            field.setListSelection(0);
            return field.getListSelection() == 0;
        });
        // performCompletion takes the selected suggestion as the field's choice, as a tap on it
        // would.
        field.performCompletion();
    }

    private static List<String> suggestions(AutoCompleteTextView field) {
        ListAdapter adapter = field.getAdapter();
        List<String> out = new ArrayList<>();
        // Every adapter item is cast to ProductAutocompleteModel, so an item of any other type
        // throws ClassCastException.
        for (int i = 0; i < adapter.getCount(); i++) out.add(((ProductAutocompleteModel) adapter.getItem(i)).getName());
        return out;
    }
}
