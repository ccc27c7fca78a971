/*
 * Robolectric tests that open each list screen against StubServer with a logged-in session and
 * check what its rows show. setUp starts the server and seeds Anna's school and token. open builds
 * a screen, waits until its list has an adapter and keeps the activity in a field. The tests then
 * read row texts from the adapter and row backgrounds from freshly made row views.
 */
package com.elvatec.schoguide;

import static com.elvatec.schoguide.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {
    /**
     * Set by open, so chapterTapOpensItsFile can read the intent that the click started from this
     * activity.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // StubServer.start only builds a server when none is running, so each test after the first
        // reuses the same one.
        TestSupport.startServer();
        // Seeds the school code, school URL and token, so every screen's request is made for Anna
        // of Green Hill School.
        TestSupport.loggedIn();
    }

    /**
     * Builds the activity through create, start and resume. It then polls until the list gets an
     * adapter, so the assertions see filled rows and not an empty list. waitFor fails the test
     * after about 10 seconds.
     */
    private ListView open(Class<? extends Activity> screen, int listId) throws Exception {
        activity = Robolectric.buildActivity(screen).setup().get();
        ListView list = activity.findViewById(listId);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * Asks the adapter for a new row view (null convertView) and reads the resource id that
     * Robolectric recorded for the background of the view with backId. Tests can therefore compare
     * drawable ids and not Drawable objects.
     */
    private static int rowBackground(ListView list, int position, int backId) {
        return shadowOf(list.getAdapter().getView(position, null, list).findViewById(backId).getBackground()).getCreatedFromResId();
    }

    @Test
    public void memoListsEveryMemoWithAdminOnesInRed() throws Exception {
        ListView list = open(MemoActivity.class, R.id.memoListView);
        // Three memos are expected: row 0 with the red background and row 1 with the green one.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Christmas holidays", list.getAdapter().getItem(0));
        assertEquals(R.drawable.curve_back_red, rowBackground(list, 0, R.id.memoListBack));
        assertEquals(R.drawable.curve_back_green, rowBackground(list, 1, R.id.memoListBack));
    }

    @Test
    public void markListShowsEachTermWithItsPercentage() throws Exception {
        // The controller is kept so that the same screen can be recreated at the end of the test.
        ActivityController<MarkListActivity> controller = Robolectric.buildActivity(MarkListActivity.class).setup();
        MarkListActivity marks = controller.get();
        TextView term = marks.findViewById(R.id.textViewTermName);
        TextView percentage = marks.findViewById(R.id.textViewPercentage);
        // The percentage is read only once the first term's name appears, because both come from
        // the same reply.
        waitFor(() -> term.getText().toString().equals("First Term"));
        assertEquals("83.00 %", percentage.getText().toString());
        ((ViewPager) marks.findViewById(R.id.markListPager)).setCurrentItem(1);
        // After the pager moves to page 1, the same two views must show the second term and its
        // percentage.
        waitFor(() -> term.getText().toString().equals("Second Term"));
        assertEquals("68.50 %", percentage.getText().toString());

        // Turned, the screen makes its pages again from what it kept.
        TextView again = controller.recreate().get().findViewById(R.id.textViewTermName);
        // This view comes from the recreated activity, so the wait passes only if the second page
        // is the one shown again.
        waitFor(() -> again.getText().toString().equals("Second Term"));
    }

    @Test
    public void attendanceShowsAbsentDaysInRed() throws Exception {
        ListView list = open(AttendanceActivity.class, R.id.attendanceListView);
        // Two days are expected, the later one second, with row 0 green and row 1 red.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2026-12-15", list.getAdapter().getItem(1));
        assertEquals(R.drawable.curve_back_green, rowBackground(list, 0, R.id.attendanceListBack));
        assertEquals(R.drawable.curve_back_red, rowBackground(list, 1, R.id.attendanceListBack));
    }

    @Test
    public void timetableShowsEachDayWithItsSubjects() throws Exception {
        ListAdapter days = open(TimeTableActivity.class, R.id.timetableListView).getAdapter();
        assertEquals(2, days.getCount());
        // Each item is the day name, a newline, and its subjects joined by ", ".
        assertEquals("Monday\nMaths, English, Science", days.getItem(0));
    }

    @Test
    public void chapterTapOpensItsFile() throws Exception {
        ListView list = open(ChaptersActivity.class, R.id.chaptersListView);
        assertEquals(2, list.getAdapter().getCount());
        // Fires the list's item click for position 0 with no row view and id 0, as a tap on the
        // first chapter would.
        list.performItemClick(null, 0, 0);
        // Takes the intent that the tapped screen started, so its action and data can be checked.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // This is SCHOOL_URL plus "/chapters/7/" plus the file name, with the space written as
        // %20.
        assertEquals("http://localhost:8089/school/GHS01/chapters/7/maths%20fractions.pdf", view.getData().toString());
    }

    @Test
    public void notificationsShowTitleMessageAndDate() throws Exception {
        ListAdapter notifications = open(NotificationActivity.class, R.id.notificationListView).getAdapter();
        // An item is the title, message and date, each on its own line.
        assertEquals("Holiday\nSchool is closed on Friday.\n2026-12-12", notifications.getItem(0));
    }

    @Test
    public void feesShowAmountAndStatus() throws Exception {
        ListAdapter fees = open(FeesActivity.class, R.id.feesListView).getAdapter();
        assertEquals(2, fees.getCount());
        // An item is the fee's name on the first line, then the amount, " - " and the status.
        assertEquals("Tuition, third term\n8500 - Pending", fees.getItem(0));
        assertEquals("Bus, December\n1200 - Paid", fees.getItem(1));
    }
}
