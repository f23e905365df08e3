/*
 * Checks the feedback entry screen as emp1: a submit with no category shows the "Select Category"
 * toast and leaves the "feedback" table empty, while a submit with the QUALITY category stores one
 * row and closes the screen.
 */
package com.selvirix.vikrant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selvirix.vikrant.Activity.Feedback;

import org.junit.Test;

import backend.BackendStub;

public class FeedbackTest extends JobBase {

    @Test
    public void feedbackNeedsACategoryAndIsStored() {
        Feedback feedback = openTile(signIn("emp1", "pass123"), "Feedback Entry", Feedback.class);
        type(feedback, R.id.remark, "Pipes bend at the joint");
        click(feedback, R.id.btn_submit);
        assertEquals("Select Category", toast());
        JsonArray stored = BackendStub.data().getAsJsonArray("feedback");
        assertEquals(0, stored.size());
        pick(feedback.findViewById(R.id.category_spinner), "QUALITY");
        click(feedback, R.id.btn_submit);
        waitFor(() -> "Feedback Submitted Successfully".equals(toast()));
        assertTrue(feedback.isFinishing());
        JsonObject row = stored.get(0).getAsJsonObject();
        // The stored dealer_id is 0; no dealer is chosen on this screen in the test.
        assertEquals("QUALITY|Pipes bend at the joint|0", String.join("|", row.get("category").getAsString(),
                row.get("remark").getAsString(), row.get("dealer_id").getAsString()));
    }
}
