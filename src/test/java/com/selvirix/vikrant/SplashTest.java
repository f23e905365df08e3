/*
 * Checks that the manifest's launcher intent resolves to Splash, and that setting Splash up starts
 * LoginActivity next.
 */
package com.selvirix.vikrant;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.selvirix.vikrant.Activity.LoginActivity;
import com.selvirix.vikrant.Activity.Splash;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashTest extends JobBase {
    @Test
    public void launcherOpensSplashThenLogin() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Splash.class.getName(), launcher.getComponent().getClassName());
        // setup() runs the whole create, start and resume sequence, which is when Splash starts
        // LoginActivity.
        Robolectric.buildActivity(Splash.class, launcher).setup();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
