package com.selvirix.vikrant;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.BackendStub;

/**
 * The start example (run by the README's start command, not by the test run): does the host's
 * part, launching the app's launcher activity under Robolectric against the backend stand-in, and
 * prints each screen it reaches.
 */
public class Start extends JobBase {
    @Test
    public void start() throws Exception {
        System.out.println("Backend stand-in at " + BackendStub.start());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int screen = 0; screen < 2; screen++) {
            if (screen > 0) intent = nextStarted();
            Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            System.out.println("Screen shown: " + intent.getComponent().getShortClassName());
        }
    }
}
