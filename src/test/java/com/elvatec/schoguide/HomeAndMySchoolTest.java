/*
 * Checks the home screen's navigation and the school screen, including logout. The home test
 * clicks each button and a menu item and compares the activity started next. The school tests wait
 * for the server's reply and check the texts, the map marker and the dial intent. They log out
 * through a menu item, then cover an unknown school code and a reply that arrives after the screen
 * is closed.
 */
package com.elvatec.schoguide;

import static com.elvatec.schoguide.TestSupport.shows;
import static com.elvatec.schoguide.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import schoolserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeAndMySchoolTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.loggedIn();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees only the next start
     * recorded on that activity.
     */
    private static String next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Reads starts recorded on the application rather than on one activity.
     */
    private static String nextInApp() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeShowsTheSchoolAndOpensEachScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView name = home.findViewById(R.id.home_school_name);
        assertEquals("Green Hill School", name.getText().toString());
        // Buttons and screens are paired by index, so both arrays must keep the same length and
        // order.
        int[] buttons = {R.id.MyKid, R.id.timetable, R.id.adviserClick, R.id.BusDetails, R.id.gallery,
                R.id.FeesDetails, R.id.memoListBtn, R.id.markList, R.id.chapters, R.id.attendance};
        Class<?>[] screens = {MyKidActivity.class, TimeTableActivity.class, AcademicAdviserActivity.class,
                BusTrackActivity.class, GalleryActivity.class, FeesActivity.class, MemoActivity.class,
                MarkListActivity.class, ChaptersActivity.class, AttendanceActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), next(home));
        }
        assertTrue(shadowOf(home).clickMenuItem(290));
        assertEquals(NotificationActivity.class.getName(), next(home));
        name.performClick();
        assertEquals(MySchoolActivity.class.getName(), next(home));
    }

    @Test
    public void mySchoolShowsTheSchoolAndItsMarkerThenLogsOut() throws Exception {
        MySchoolActivity activity = Robolectric.buildActivity(MySchoolActivity.class).setup().get();
        // The name view can be missing until the reply fills the screen, so it is checked for null
        // before its text is read.
        waitFor(() -> activity.findViewById(R.id.name) != null
                && "Green Hill School".equals(((TextView) activity.findViewById(R.id.name)).getText().toString()));
        assertEquals("www.greenhill.example", ((TextView) activity.findViewById(R.id.website)).getText().toString());
        assertEquals("office@greenhill.example", ((TextView) activity.findViewById(R.id.email)).getText().toString());
        SupportMapFragment map = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.school_map_fragment);
        // The marker is shown on the map view as its title followed by its coordinates.
        assertTrue(shows(map.getView(), "Green Hill School (10.0159, 76.3419)"));

        activity.findViewById(R.id.callButton).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals("tel://+91 484 2345678", dial.getData().toString());

        // Menu item 18 logs out: the screen finishes, the school profile is cleared and
        // SchoolSetActivity starts.
        assertTrue(shadowOf(activity).clickMenuItem(18));
        assertTrue(activity.isFinishing());
        Context app = RuntimeEnvironment.getApplication();
        // The empty default means a cleared profile reads as "".
        assertEquals("", app.getSharedPreferences("SCHOOL_PROFILE", Context.MODE_PRIVATE).getString("school_name", ""));
        assertEquals(SchoolSetActivity.class.getName(), nextInApp());
        // After logout a new home screen finishes at once and starts SchoolSetActivity again,
        // because the cleared session no longer marks a school as set.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(home.isFinishing());
        assertEquals(SchoolSetActivity.class.getName(), nextInApp());
    }

    @Test
    public void mySchoolTakesAnEmptyReplyAndALateOne() throws Exception {
        // An unknown code gets an empty list, and the call button has no number to dial yet.
        TestSupport.profile().edit().putString("school_code", "NONE").commit();
        MySchoolActivity unknown = Robolectric.buildActivity(MySchoolActivity.class).setup().get();
        // Lets the empty reply be handled before the button is pressed.
        TestSupport.settle();
        unknown.findViewById(R.id.callButton).performClick();
        assertEquals("tel://", shadowOf(unknown).getNextStartedActivity().getData().toString());

        // A reply to a screen that was closed is dropped, and no screen starts request threads of its own.
        long threads = TestSupport.requestThreads();
        TestSupport.profile().edit().putString("school_code", "GHS01").commit();
        // Holding the server object's lock while the screen is built and destroyed holds its reply
        // back until the screen is gone.
        synchronized (StubServer.start()) {
            Robolectric.buildActivity(MySchoolActivity.class).setup().pause().stop().destroy();
        }
        TestSupport.settle();
        // An unchanged count shows the closed screens used the shared request threads.
        assertEquals(threads, TestSupport.requestThreads());
    }
}
