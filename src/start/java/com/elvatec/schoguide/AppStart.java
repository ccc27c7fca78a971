/*
 * Routes every plain-HTTP request to StubServer through the JVM proxy settings, then builds the
 * package's launcher activity with Robolectric and prints its visible texts. It moves on to the
 * next screen only when the current one has finished itself. It then builds the activity recorded
 * as started next on the application. The loop stops at the first screen that stays open, or when
 * nothing was started.
 */
package com.elvatec.schoguide;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import schoolserver.StubServer;

/**
 * The app's start under Robolectric, its host (not part of the test run): starts the stand-in
 * server, launches the manifest's launcher activity, and prints each screen that opens and its
 * texts, following the screen that the launcher hands on to.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer.start();
        // Requests made through Java URL connections go to localhost on the server's port,
        // whatever host they name.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(StubServer.PORT));
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            print(activity.getWindow().getDecorView());
            // A screen that is not finishing ends the walk, even if it started other activities.
            intent = activity.isFinishing() ? shadowOf(app).getNextStartedActivity() : null;
        }
        StubServer.stop();
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            // An empty text view prints its hint in brackets instead, so hints can be told apart
            // from real text.
            if (text.length() > 0) {
                System.out.println("  " + text.getText());
            } else if (text.getHint() != null) {
                System.out.println("  [" + text.getHint() + "]");
            }
        }
        // Children are visited depth-first in layout order, so texts print top to bottom as
        // declared.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
