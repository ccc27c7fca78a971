/*
 * Robolectric tests of the first-run path, from the school code screen through login. Robolectric
 * gives each test empty shared preferences, and setUp only starts the server, so each test begins
 * with no school and no token. A school code entered on SchoolSetActivity is checked by
 * StubServer, and its school details must end up in STUDENT_PROFILE. LoginActivity must store the
 * token returned for a right username and password. Error paths must show a toast or a field error
 * and store nothing.
 */
package com.elvatec.schoguide;

import static com.elvatec.schoguide.TestSupport.profile;
import static com.elvatec.schoguide.TestSupport.waitFor;
import static com.elvatec.schoguide.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.elvatec.schoguide.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import schoolserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SchoolAndLoginTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    /**
     * Shadow of the application, used to read an intent started while an activity was being set
     * up.
     */
    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    @Test
    public void firstStartAsksForTheSchoolCode() {
        // With no school set yet, HomeActivity is expected to start SchoolSetActivity and finish
        // itself during setup.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent next = app().getNextStartedActivity();
        assertEquals(SchoolSetActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    /**
     * Fills the code field and calls the button's handler directly with a null view. The answer
     * arrives later, so callers must wait for its effect.
     */
    private static SchoolSetActivity typeSchoolCode(String code) {
        SchoolSetActivity activity = Robolectric.buildActivity(SchoolSetActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editTextSchoolCode)).setText(code);
        activity.toMenu(null);
        return activity;
    }

    @Test
    public void knownSchoolCodeIsStoredAndOpensLogin() throws Exception {
        SchoolSetActivity activity = typeSchoolCode("RVS02");
        // peekNextStartedActivity leaves the intent in place, so the getNextStartedActivity on the
        // next line still finds it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Riverside Public School", profile().getString("school_name", null));
        // The school URL is the one the server returned for RVS02: its address, "/school/" and the
        // code.
        assertEquals("http://localhost:8089/school/RVS02", profile().getString("school_url", null));
        assertEquals("Thrissur", profile().getString("school_place", null));
        assertEquals("/logos/riverside.png", profile().getString("school_logo", null));
        assertEquals("RVS02", profile().getString("school_code", null));
        // Beyond the profile strings, SessionManager must also report the school as set.
        assertTrue(new SessionManager(RuntimeEnvironment.getApplication()).checkSchoolSet());
    }

    @Test
    public void unknownSchoolCodeOrNoServerToasts() throws Exception {
        typeSchoolCode("NOPE");
        // "NOPE" matches no school, so the server answers failure and this toast must appear.
        waitForToast("Invalid SchoolInfo Code");
        // With the server stopped, the request cannot connect, which must lead to the connection
        // toast and not the invalid-code one.
        StubServer.stop();
        try {
            typeSchoolCode("GHS01");
            waitForToast("Please check your internet connection");
        } finally {
            // Restarting in finally keeps the server up for the tests that follow, even when the
            // wait times out. stop cleared the running instance, so start makes a new one.
            StubServer.start();
        }
        // Neither the unknown code nor the failed request may leave a school URL behind.
        assertNull(profile().getString("school_url", null));
    }

    private static LoginActivity login(String username, String password) {
        // Seeds only the school URL, as a completed school set would, so any token the tests find
        // was written by this login.
        profile().edit().putString("school_url", TestSupport.SCHOOL_URL).commit();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editTextUsername)).setText(username);
        ((EditText) activity.findViewById(R.id.editTextPassword)).setText(password);
        // Called with a null view, as the login button would call it. The reply, if any, arrives
        // asynchronously.
        activity.login(null);
        return activity;
    }

    @Test
    public void loginStoresTheTokenAndOpensHome() throws Exception {
        // Anna's right password; the token written must equal TestSupport.TOKEN.
        LoginActivity activity = login("anna", "anna@123");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(TestSupport.TOKEN, profile().getString("TOKEN", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPairToastsAndStays() throws Exception {
        LoginActivity activity = login("anna", "wrong");
        // A wrong password gets a failure reply, which must show this toast, keep the screen open
        // and store no token.
        waitForToast("Invalid Username or Password");
        assertFalse(activity.isFinishing());
        assertNull(profile().getString("TOKEN", null));
    }

    @Test
    public void emptyFieldIsMarkedAndNothingSent() throws Exception {
        Activity first = login("", "anna@123");
        // The field error is checked right away without waiting, so it must be set before login
        // returns.
        assertNotNull(((EditText) first.findViewById(R.id.editTextUsername)).getError());
        Activity second = login("anna", "");
        assertNotNull(((EditText) second.findViewById(R.id.editTextPassword)).getError());
        // Gives any request that might have been sent 300 ms to answer, then runs the main looper.
        // That way, a reply that started an activity or stored a token would show up in the checks
        // below.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(first).getNextStartedActivity());
        assertNull(shadowOf(second).getNextStartedActivity());
        assertNull(profile().getString("TOKEN", null));
    }
}
