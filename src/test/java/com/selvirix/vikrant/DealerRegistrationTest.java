/*
 * Exercises dealer self-registration from Login's sign-up link: state and city spinners fed from
 * the backend, field checks in order, refusal of a taken username, PAN or mobile, the stored row
 * and its unapproved login, and the OTP screen with its resend timer. Helpers open the form and
 * wait for the city spinner to fill, type the six text fields by position, and submit while
 * closing the resulting message with its cancel_ok button. Stored rows are read straight from
 * BackendStub.data(), so the assertions rest on its seed data, such as five users before any
 * registration.
 */
package com.selvirix.vikrant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Spinner;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selvirix.vikrant.Activity.DealerRegistration;
import com.selvirix.vikrant.Activity.LoginActivity;
import com.selvirix.vikrant.Activity.VerifyOtp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import backend.BackendStub;

public class DealerRegistrationTest extends JobBase {

    /** Opens the form from Login's sign-up link and waits for it to settle. */
    private DealerRegistration open() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.sign_up_textview);
        DealerRegistration form = launch(DealerRegistration.class, nextStarted());
        Spinner cities = form.findViewById(R.id.city_spinner);
        waitFor(() -> cities.getCount() > 0); // the states, then the cities of the placeholder state
        return form;
    }

    /** Picks the state and city by name, waiting for the cities of the state to load. */
    private static void pick(DealerRegistration form, String state, String city) {
        // The state goes first because the city list is reloaded for the chosen state; picking the
        // city earlier would search the old list.
        pick((Spinner) form.findViewById(R.id.state_spinner), state);
        pick((Spinner) form.findViewById(R.id.city_spinner), city);
    }

    private static void fill(DealerRegistration form, String... values) {
        // The order of ids fixes the order of values: firm, mobile, address, PAN, GST, username.
        int[] ids = {R.id.firmname, R.id.mobile, R.id.address, R.id.pan, R.id.gst, R.id.username};
        // Fewer than six values throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < ids.length; i++) type(form, ids[i], values[i]);
    }

    /** Taps Submit and returns the message shown, then closes it with its OK. */
    private static String submit(DealerRegistration form) {
        click(form, R.id.btn_submit);
        String shown = awaitMessage();
        // Closing the message lets the same form be submitted again within one test, as the
        // duplicate checks do three times.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_ok).performClick();
        return shown;
    }

    private static CharSequence error(DealerRegistration form, int id) {
        // Each call submits and then expects the first failing field to hold focus and carry the
        // error text returned.
        click(form, R.id.btn_submit);
        EditText field = form.findViewById(id);
        assertTrue(field.hasFocus());
        return field.getError();
    }

    @Test
    public void registeredDealerIsStoredAndAwaitsApproval() {
        DealerRegistration form = open();
        Spinner states = form.findViewById(R.id.state_spinner), cities = form.findViewById(R.id.city_spinner);
        assertEquals("Select State", states.getItemAtPosition(0));
        // Five entries: the "Select State" placeholder and four states.
        assertEquals(5, states.getCount());
        pick(form, "Maharashtra", "Pune");
        // Three cities for the chosen state, the placeholder included, with Mumbai right after it.
        assertEquals(3, cities.getCount());
        assertEquals("Mumbai", cities.getItemAtPosition(1));
        fill(form, "Ganesh Steels", "9876543210", "12 MG Road, Pune", "GHIJK5678L", "27GHIJK5678L1Z2", "ganesh");
        // A successful registration reports the default password "123", which the login attempt
        // below uses.
        assertEquals("Successfully Registered: Default password:123", submit(form));
        assertTrue(form.isFinishing());

        // Index 5 is the sixth user, the dealer appended after the five seeded rows.
        JsonObject stored = BackendStub.data().getAsJsonArray("users").get(5).getAsJsonObject();
        // The state and city are stored by id, 3 and 6 in the stub, and approved starts at "0".
        assertEquals("ganesh|Ganesh Steels|9876543210|12 MG Road, Pune|GHIJK5678L|27GHIJK5678L1Z2|3|6|0",
                String.join("|", str(stored, "username"), str(stored, "emp_name"), str(stored, "mobile"), str(stored, "address"),
                        str(stored, "pan"), str(stored, "gst"), str(stored, "state_id"), str(stored, "city_id"), str(stored, "approved")));

        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.username, "ganesh");
        type(login, R.id.create_new_password, "123");
        click(login, R.id.btn_sign_up);
        // An unapproved dealer is refused at login even with the right password.
        assertEquals(": Profile not approved yet.  Please try after sometime.", awaitMessage());
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    @Test
    public void checksRunInOrderAndTakenValuesAreRefused() {
        DealerRegistration form = open();
        // Each submit stops at the first missing or bad value, so the fields are filled one by one
        // in form order.
        assertEquals("FirmName is required", error(form, R.id.firmname));
        type(form, R.id.firmname, "Ganesh Steels");
        assertEquals("Mobile is required", error(form, R.id.mobile));
        type(form, R.id.mobile, "987654321");
        // Nine digits pass the required check but fail the ten-digit rule.
        assertEquals("Mobile no. can be 10 digits", error(form, R.id.mobile));
        type(form, R.id.mobile, "9876543210");
        assertEquals("Address is required", error(form, R.id.address));
        type(form, R.id.address, "12 MG Road, Pune");
        click(form, R.id.btn_submit);
        // The state and city checks come between address and PAN and report by toast, not by field
        // error.
        assertEquals("Please Select State", toast());
        // Choosing only the state leaves the city on its placeholder, which is refused on its own.
        pick(form, "Maharashtra", "Select City");
        click(form, R.id.btn_submit);
        assertEquals("Please Select City", toast());
        pick(form, "Maharashtra", "Pune");
        assertEquals("Pan is required", error(form, R.id.pan));
        type(form, R.id.pan, "GHIJK5678L");
        assertEquals("GST is required", error(form, R.id.gst));
        type(form, R.id.gst, "27GHIJK5678L1Z2");
        assertEquals("Username is required", error(form, R.id.username));

        // Duplicates are found by the backend on submit, checked as username, then PAN, then
        // mobile; each attempt changes one value to one already held by a seeded user.
        type(form, R.id.username, "dealer1");
        assertEquals("Alert: Username already exist", submit(form));
        type(form, R.id.username, "ganesh");
        type(form, R.id.pan, "ABCDE1234F");
        assertEquals("Alert: Pan already exist", submit(form));
        type(form, R.id.pan, "GHIJK5678L");
        type(form, R.id.mobile, "9811111111");
        assertEquals("Alert: Mobile no already exist", submit(form));
        // No refused submit adds a user, so the count is still five.
        assertEquals(5, BackendStub.data().getAsJsonArray("users").size());
    }

    @Test
    public void leavingWhileStatesLoadClosesTheirDialog() {
        // Only create() runs, so the states are still loading under their dialog; destroying the
        // screen must dismiss it.
        ActivityController<DealerRegistration> form = Robolectric.buildActivity(DealerRegistration.class).create();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        form.destroy();
        assertFalse(loading.isShowing());
    }

    @Test
    public void otpScreenShowsMobileAndResendKeepsTheNewCode() {
        DealerRegistration form = open();
        // Arguments go as code, firm, mobile, address, GST, PAN, state id, city id, username; GST
        // comes before PAN here, unlike in fill.
        form.sendOtp("4321", "Ganesh Steels", "9876543210", "12 MG Road, Pune", "27GHIJK5678L1Z2",
                "GHIJK5678L", "3", "6", "ganesh");
        Intent sent = nextStarted();
        // The backend stub keeps the code against the mobile number.
        assertEquals("4321", otp().get("otp").getAsString());
        VerifyOtp screen = launch(VerifyOtp.class, sent);
        // The mobile is shown with the +91 prefix.
        assertEquals("A code has been sent to\n+91 9876543210 via SMS",
                ((TextView) screen.findViewById(R.id.otp_verification_text)).getText().toString());

        Button verify = screen.findViewById(R.id.btn_sendotp);
        int[] digits = {R.id.editTextone, R.id.editTexttwo, R.id.editTextthree, R.id.editTextfour};
        // Verify stays disabled until all four digits are in; each digit moves focus to the next
        // box, and Math.min keeps the last pass on the fourth box.
        for (int i = 0; i < 4; i++) {
            assertFalse(verify.isEnabled());
            type(screen, digits[i], String.valueOf(i + 1));
            assertTrue(screen.findViewById(digits[Math.min(i + 1, 3)]).hasFocus());
        }
        assertTrue(verify.isEnabled());
        verify.performClick();
        // Digits 1, 2, 3, 4 make "1234", which is not the sent "4321".
        assertEquals("Alert: Invalid code", message());
        for (int i = 0; i < 4; i++) type(screen, digits[i], "4321".substring(i, i + 1));
        verify.performClick();
        // Only the right code starts loading, the registration request.
        assertTrue("the right code goes on to the registration", loading());
        waitFor(() -> !loading());

        TextView resend = screen.findViewById(R.id.resend_text);
        // Resend is disabled during the countdown; idling the main looper 31 seconds lets it end.
        assertFalse(resend.isEnabled());
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertEquals("Resend code", resend.getText().toString());
        resend.performClick();
        // Resend asks the backend for a new code with purpose "login", and the screen then holds
        // that new code in otp_storage, the value it checks typed digits against.
        waitFor(() -> otp().get("purpose").getAsString().equals("login"));
        waitFor(() -> ((TextView) screen.findViewById(R.id.otp_storage)).getText().toString().equals(otp().get("otp").getAsString()));
    }

    /** The code the backend stand-in holds for the mobile. */
    private static JsonObject otp() {
        // Returns the first otps row for the mobile, or an empty object while none is stored.
        for (JsonElement row : BackendStub.data().getAsJsonArray("otps")) {
            if (row.getAsJsonObject().get("mobile").getAsString().equals("9876543210")) return row.getAsJsonObject();
        }
        return new JsonObject();
    }
}
