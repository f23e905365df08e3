package com.selvirix.vikrant;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.FirebaseDatabase;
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
import java.util.function.BooleanSupplier;

import backend.BackendStub;

/** Starts the backend and Firebase stand-ins afresh for each test and drives screens as a user would. */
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
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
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
}
