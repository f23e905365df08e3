/*
 * Drives the fabricator screens as the employee emp1: registration, the zone-filtered fabricator
 * list, the gift list, and redeeming a gift from a fabricator's wallet. Registration results are
 * read back from the backend's "fabricators" table, and the same record is then looked for on the
 * list and redeem screens. Validation is tested one rule at a time, each submit stopping at the
 * first failing field. Redemption goes from the redeem list to a details screen, and then back to
 * the list, which shows the lowered balance.
 */
package com.selvirix.vikrant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selvirix.vikrant.Activity.FabricatorList;
import com.selvirix.vikrant.Activity.Fabricator_registration;
import com.selvirix.vikrant.Activity.GiftList;
import com.selvirix.vikrant.Activity.RedeemFabricator;
import com.selvirix.vikrant.Activity.RedeemFabricatorDetails;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.BackendStub;

/** Fabricator registration, fabricator list, gifts and redemption, as an employee. */
public class FabricatorTest extends JobBase {

    /**
     * Labels of every item in the spinner's adapter, in order, including the placeholder at
     * position 0.
     */
    private static List<String> items(Spinner spinner) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) out.add(String.valueOf(spinner.getAdapter().getItem(i)));
        return out;
    }

    /**
     * Rows of the backend's "fabricators" table, looked up on each call.
     */
    private static JsonArray fabricators() {
        return BackendStub.data().getAsJsonArray("fabricators");
    }

    @Test
    public void registeredFabricatorIsStoredWithLocationAndListed() {
        fix(26.85, 80.95);
        Fabricator_registration form = openTile(signIn("emp1", "pass123"), "Fabricator Registration", Fabricator_registration.class);
        type(form, R.id.name, "Vijay Welders");
        type(form, R.id.contact_no, "9700000099");
        type(form, R.id.address, "Shop 9, Naka");
        type(form, R.id.adhaar_edit, "500000000099");
        // Picking each placeholder first waits until that spinner is filled and no load is
        // running. Choosing the state then loads its cities, and Kanpur is picked from them.
        pick(form.findViewById(R.id.city_spinner), "Select City");
        pick(form.findViewById(R.id.state_spinner), "Uttar Pradesh");
        pick(form.findViewById(R.id.city_spinner), "Kanpur");
        pick(form.findViewById(R.id.dealer_spinner), "Select Dealer");
        pick(form.findViewById(R.id.zone_spinner), "North");
        pick(form.findViewById(R.id.dealer_spinner), "Shree Steel Traders");
        click(form, R.id.btn_submit);
        waitFor(() -> "Successfully Registered".equals(toast()));
        assertTrue(form.isFinishing());
        JsonObject stored = fabricators().get(fabricators().size() - 1).getAsJsonObject();
        // The expected string reads the typed texts, then state_id 1, city_id 2 for Kanpur,
        // zone_id 1, dealer_id 11, user_id 1, and the coordinates set at the start.
        assertEquals("Vijay Welders|9700000099|Shop 9, Naka|500000000099|1|2|1|11|1|26.85|80.95",
                String.join("|", stored.get("name").getAsString(), stored.get("contact_no").getAsString(),
                        stored.get("address").getAsString(), stored.get("adhaar").getAsString(),
                        stored.get("state_id").getAsString(), stored.get("city_id").getAsString(),
                        stored.get("zone_id").getAsString(), stored.get("dealer_id").getAsString(),
                        stored.get("user_id").getAsString(), stored.get("latitude").getAsString(),
                        stored.get("longitude").getAsString()));

        FabricatorList list = launch(FabricatorList.class);
        pick(list.findViewById(R.id.zone_spinner), "North");
        click(list, R.id.btn_show);
        RecyclerView zoneRows = list.findViewById(R.id.recyler_view);
        // contains rather than equals, because the North zone already lists other fabricators
        // besides the new one.
        waitFor(() -> rows(zoneRows).contains("Vijay Welders; Contact No: 9700000099; Address: Shop 9, Naka; Dealer: Shree Steel Traders;"));

        RecyclerView redeemRows = launch(RedeemFabricator.class).findViewById(R.id.recyler_view);
        // The id and created_on are assigned by the backend, so they are read from the stored row.
        // The new fabricator shows a wallet balance of 0, and "Redeem" is the button text.
        waitFor(() -> rows(redeemRows).contains("Vijay Welders; " + stored.get("id").getAsString() + "; "
                + stored.get("created_on").getAsString() + "; 0; Redeem;"));
    }

    @Test
    public void registrationChecksRunInOrderAndNoFixAsksForLocation() {
        signIn("emp1", "pass123");
        Fabricator_registration form = launch(Fabricator_registration.class);
        // No GPS location is set in this test, so opening the form brings up an AlertDialog
        // offering the location settings. It is dismissed so the form can be used.
        Dialog prompt = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).findFirst().get();
        assertTrue(prompt.isShowing());
        assertEquals("Location is not available. Turn it on in settings?",
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        prompt.dismiss();
        Spinner states = form.findViewById(R.id.state_spinner), cities = form.findViewById(R.id.city_spinner);
        Spinner zones = form.findViewById(R.id.zone_spinner), dealers = form.findViewById(R.id.dealer_spinner);
        pick(cities, "Select City");
        pick(dealers, "Select Dealer");

        // Each submit stops at the first failing check. The order asserted is name, contact
        // number, its length, address, state, city, Aadhaar, zone, dealer, so Aadhaar comes after
        // the city even though it is typed before the state elsewhere.
        click(form, R.id.btn_submit);
        assertEquals("Name is required", ((EditText) form.findViewById(R.id.name)).getError().toString());
        type(form, R.id.name, "Vijay Welders");
        click(form, R.id.btn_submit);
        assertEquals("Contact no. is required", ((EditText) form.findViewById(R.id.contact_no)).getError().toString());
        // Nine digits are rejected with the length message; the ten-digit number below passes.
        type(form, R.id.contact_no, "970000009");
        click(form, R.id.btn_submit);
        assertEquals("Contact no. can be 10 digits", ((EditText) form.findViewById(R.id.contact_no)).getError().toString());
        type(form, R.id.contact_no, "9700000099");
        click(form, R.id.btn_submit);
        assertEquals("Address is required", ((EditText) form.findViewById(R.id.address)).getError().toString());
        type(form, R.id.address, "Shop 9, Naka");
        click(form, R.id.btn_submit);
        assertEquals("Please Select State", toast());
        pick(states, "Delhi");
        pick(cities, "New Delhi");
        // Delhi's city list holds only the placeholder and New Delhi.
        assertEquals(List.of("Select City", "New Delhi"), items(cities));
        pick(cities, "Select City");
        click(form, R.id.btn_submit);
        assertEquals("Please Select City", toast());
        pick(cities, "New Delhi");
        click(form, R.id.btn_submit);
        assertEquals("Aadhaar is required", ((EditText) form.findViewById(R.id.adhaar_edit)).getError().toString());
        type(form, R.id.adhaar_edit, "500000000099");
        click(form, R.id.btn_submit);
        assertEquals("Please Select Zone", toast());
        pick(zones, "North");
        pick(dealers, "Shree Steel Traders");
        // The dealer spinner offers two dealers after its placeholder.
        assertEquals(List.of("Select Dealer", "Shree Steel Traders", "Krishna Hardware"), items(dealers));
        pick(dealers, "Select Dealer");
        click(form, R.id.btn_submit);
        assertEquals("Please Select Dealer", toast());
        // The table starts with four rows, so none of the rejected submits stored anything.
        assertEquals(4, fabricators().size());
    }

    @Test
    public void registrationWithoutAStateListAsksForAState() {
        signIn("emp1", "pass123");
        // Marks the states table as failing before the form opens, so the state list never loads
        // and the state check still blocks the submit.
        failing("states");
        Fabricator_registration form = launch(Fabricator_registration.class);
        waitFor(() -> !loading());
        type(form, R.id.name, "Vijay Welders");
        type(form, R.id.contact_no, "9700000099");
        type(form, R.id.address, "Shop 9, Naka");
        click(form, R.id.btn_submit);
        assertEquals("Please Select State", toast());
    }

    @Test
    public void fabricatorListShowsTheZoneChosen() {
        FabricatorList list = openTile(signIn("emp1", "pass123"), "Fabricator List", FabricatorList.class);
        click(list, R.id.btn_show);
        assertEquals("Please Select Zone", toast());
        pick(list.findViewById(R.id.zone_spinner), "North");
        click(list, R.id.btn_show);
        RecyclerView shown = list.findViewById(R.id.recyler_view);
        // North holds three fabricators, and the first row is checked in full.
        waitFor(() -> rows(shown).size() == 3);
        assertEquals("Ramesh Welding Works; Contact No: 9700000001; Address: Shop 1, Main Market; Dealer: Shree Steel Traders;",
                rows(shown).get(0));
        // South has none, so a "No result found" message shows and the three North rows are
        // cleared from the same list.
        pick(list.findViewById(R.id.zone_spinner), "South");
        click(list, R.id.btn_show);
        assertEquals("Vikrant: No result found", awaitMessage());
        assertEquals(List.of(), rows(shown));
    }

    @Test
    public void giftListShowsEveryGift() {
        GiftList gifts = openTile(signIn("emp1", "pass123"), "Gifts", GiftList.class);
        RecyclerView shown = gifts.findViewById(R.id.recyler_view);
        // Every gift is shown as its name with points, then its id, in id order 1 to 4.
        waitFor(() -> rows(shown).size() == 4);
        assertEquals(List.of("Wall Clock (500 points); Gift Id: 1;", "Steel Water Bottle (300 points); Gift Id: 2;",
                "Mixer Grinder (2500 points); Gift Id: 3;", "Smart Watch (5000 points); Gift Id: 4;"), rows(shown));
    }

    @Test
    public void redeemSearchFindingNothingClearsTheRows() {
        RedeemFabricator redeem = openTile(signIn("emp1", "pass123"), "Redeem Fabricator", RedeemFabricator.class);
        RecyclerView shown = redeem.findViewById(R.id.recyler_view);
        waitFor(() -> rows(shown).size() == 2);
        // Replacing the table with an empty array after the first load makes the next search find
        // nothing.
        BackendStub.data().add("fabricators", new JsonArray()); // handed over elsewhere meanwhile
        click(redeem, R.id.btn_show);
        assertEquals("Vikrant: No result found", awaitMessage());
        assertEquals(List.of(), rows(shown));
    }

    @Test
    public void redeemsAGiftWithinTheWalletBalance() {
        RedeemFabricator redeem = openTile(signIn("emp1", "pass123"), "Redeem Fabricator", RedeemFabricator.class);
        RecyclerView shown = redeem.findViewById(R.id.recyler_view);
        waitFor(() -> rows(shown).size() == 2);
        // Two fabricators are listed, with wallet balances of 3000 and 400.
        assertEquals(List.of("Ramesh Welding Works; 1; 12-09-2026; 3000; Redeem;", "Suresh Fabrication; 2; 20-09-2026; 400; Redeem;"),
                rows(shown));

        AutoCompleteTextView filter = redeem.findViewById(R.id.fabricator_Autocomplete);
        waitFor(() -> filter.getAdapter() != null);
        // The filter needs focus before typing, so its suggestions can appear; the window focus
        // comes from launch.
        filter.requestFocus();
        filter.setText("Sur");
        // "Sur" narrows the suggestions to the one name containing it, Suresh Fabrication.
        waitFor(() -> filter.getAdapter().getCount() == 1);
        filter.showDropDown();
        settle();
        // Selecting the only suggestion and completing it puts that name in the field, so Show
        // then lists only that fabricator.
        filter.setListSelection(0);
        filter.performCompletion();
        click(redeem, R.id.btn_show);
        waitFor(() -> rows(shown).size() == 1);
        assertEquals("Suresh Fabrication; 2; 20-09-2026; 400; Redeem;", rows(shown).get(0));

        row(shown, 0).findViewById(R.id.btn_redeem).performClick();
        // The Redeem button starts the details screen; it is launched here with the intent that
        // was started.
        RedeemFabricatorDetails details = launch(RedeemFabricatorDetails.class, nextStarted());
        assertEquals("Fabricator Name: Suresh Fabrication", ((TextView) details.findViewById(R.id.fabricator_name_txt)).getText().toString());
        assertEquals("Wallet Balance: 400", ((TextView) details.findViewById(R.id.wallet_balance_txt)).getText().toString());
        Spinner gifts = details.findViewById(R.id.gift_spinner);
        pick(gifts, "Select Gifts");
        // Five items: the "Select Gifts" placeholder and the four gifts.
        assertEquals(5, gifts.getAdapter().getCount());
        click(details, R.id.btn_submit);
        // With the placeholder selected, submit shows the message dialog titled Alert instead of a
        // toast.
        assertEquals("Alert: Please Select Gift", message());

        ImageView image = details.findViewById(R.id.gift_image);
        pick(gifts, "Wall Clock (500 points)");
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        // Choosing a gift loads its picture into the image view; the bitmap shown is 48 pixels
        // wide.
        assertEquals(48, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        click(details, R.id.btn_submit);
        // The Wall Clock costs 500 points against a balance of 400, and this submit ends in a
        // "Failed" toast.
        waitFor(() -> "Failed".equals(toast()));
        pick(gifts, "Steel Water Bottle (300 points)");
        click(details, R.id.btn_submit);
        // The bottle costs 300 points, within the 400 balance, so the redemption succeeds and the
        // screen closes.
        waitFor(() -> "Fabricator redeemed successfully".equals(toast()));
        assertTrue(details.isFinishing());
        Intent back = nextStarted();
        assertEquals(RedeemFabricator.class.getName(), back.getComponent().getClassName());
        RecyclerView after = launch(RedeemFabricator.class, back).findViewById(R.id.recyler_view);
        // After redeeming, the details screen starts the redeem list again, which now shows a
        // balance of 400 minus 300, or 100.
        waitFor(() -> rows(after).contains("Suresh Fabrication; 2; 20-09-2026; 100; Redeem;"));
    }
}
