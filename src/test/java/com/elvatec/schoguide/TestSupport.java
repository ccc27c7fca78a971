/*
 * Shared helpers for the screen tests: they start the server, seed the preferences that school set
 * and login would write, and wait for asynchronous replies. Volley's network threads run in real
 * time, while Robolectric's main looper only advances when told to. The waiting helpers therefore
 * alternate between advancing the looper by 10 ms and sleeping on the test thread. waitFor stops
 * when a condition holds, and settle runs for a fixed time.
 */
package com.elvatec.schoguide;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.elvatec.schoguide.utils.SessionManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import schoolserver.StubServer;

/** Starts the stand-in server, seeds what school set and login store, and waits for Volley. */
final class TestSupport {
    /**
     * This has the form the server routes to a school: address, "/school/", then the code, here
     * GHS01.
     */
    static final String SCHOOL_URL = "http://localhost:8089/school/GHS01";
    /**
     * loggedIn writes this token, and the login test expects it back from the server for Anna.
     */
    static final String TOKEN = "tok-anna-7f3a";

    static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * The preferences file that the tests seed and read for school details and the token.
     */
    static SharedPreferences profile() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("STUDENT_PROFILE", Context.MODE_PRIVATE);
    }

    /** What SchoolSetActivity and LoginActivity store for Anna of Green Hill School. */
    static void loggedIn() {
        // The profile values are written with commit, which stores them before returning, so an
        // activity built right after sees them.
        new SessionManager(RuntimeEnvironment.getApplication()).createSchoolSession("GHS01");
        profile().edit().putString("school_code", "GHS01").putString("school_name", "Green Hill School")
                .putString("school_url", SCHOOL_URL).putString("school_logo", "/logos/green hill.png")
                .putString("TOKEN", TOKEN).commit();
    }

    /**
     * The condition is checked first, so a condition that already holds returns at once without
     * running the looper. Otherwise, each round runs main-looper tasks due within 10 ms, then
     * sleeps 10 ms so network threads can deliver. After 10 seconds of real time the test fails.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** Lets replies arrive that no view shows, for about a second. */
    static void settle() throws InterruptedException {
        // 50 rounds of 10 ms of looper time and a 20 ms sleep: about 1 second of real time and 0.5
        // second of looper time.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
        }
    }

    /** Volley's network threads alive in this JVM. */
    static long requestThreads() {
        // Counts every live thread in the JVM that is a Volley NetworkDispatcher, from all request
        // queues together.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }

    static void waitForToast(String text) throws InterruptedException {
        // Only the latest toast counts: if a matching toast is followed by another one before a
        // check, the wait goes on until it times out.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Whether any TextView under the view shows exactly this text. */
    static boolean shows(View view, String text) {
        // Searches depth first and stops at the first TextView whose whole text equals the given
        // text.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
