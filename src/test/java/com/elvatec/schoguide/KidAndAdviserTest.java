/*
 * Checks the student profile screen, the adviser screen, and the contact and leave-letter screens
 * against StubServer. The server's received map keeps each request's fields under
 * TestSupport.TOKEN. The kid tests cover the first load and its tabs, a cached second visit while
 * the server is stopped, and replies that arrive after the screen is stopped or destroyed. The
 * other tests check field errors, the values sent as read back through lastReceived, the call
 * permission flow, and the rule that the from date never falls after the to date.
 */
package com.elvatec.schoguide;

import static com.elvatec.schoguide.TestSupport.profile;
import static com.elvatec.schoguide.TestSupport.shows;
import static com.elvatec.schoguide.TestSupport.waitFor;
import static com.elvatec.schoguide.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import schoolserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class KidAndAdviserTest {
    /**
     * The instance StubServer.start returned, used for its received map and as the lock that holds
     * replies back.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        TestSupport.loggedIn();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int background(Activity activity, int id) {
        // getCreatedFromResId gives the drawable resource the background was made from, so it can
        // be compared with R.drawable ids.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private Map<String, String> lastReceived() {
        // The newest request sent with the token. Throws if nothing was recorded for it.
        List<Map<String, String>> sent = server.received.get(TestSupport.TOKEN);
        return sent.get(sent.size() - 1);
    }

    @Test
    public void myKidShowsTheProfileAndItsTabs() throws Exception {
        MyKidActivity kid = Robolectric.buildActivity(MyKidActivity.class).setup().get();
        waitFor(() -> text(kid, R.id.textViewStudName).equals("Anna Joseph"));
        assertEquals("GH2019/114", text(kid, R.id.textViewAdmnNo));
        assertEquals("7 A", text(kid, R.id.textViewClas));
        assertEquals("4", text(kid, R.id.textViewRoll));
        assertEquals("Absent", text(kid, R.id.textView_todays_attend));
        assertEquals(R.drawable.curve_back_red, background(kid, R.id.textView_todays_attend));
        View place = kid.findViewById(R.id.fragment_place);
        // The class tab, showing the class teacher, is what appears first.
        waitFor(() -> shows(place, "Mary Thomas"));

        kid.findViewById(R.id.butt_frag_attendance).performClick();
        // The attendance button swaps the fragment and moves the marker node under itself, hiding
        // the one under the class button.
        waitFor(() -> shows(place, "12 Lake View, Kakkanad"));
        assertEquals(View.VISIBLE, kid.findViewById(R.id.butt_frag_attendance_node).getVisibility());
        assertEquals(View.INVISIBLE, kid.findViewById(R.id.butt_frag_class_node).getVisibility());

        kid.findViewById(R.id.butt_frag_teachers).performClick();
        waitFor(() -> kid.findViewById(R.id.teachers_listview) != null);
        ListView teachers = kid.findViewById(R.id.teachers_listview);
        assertEquals(2, teachers.getAdapter().getCount());
        // The adapter's getItem gives the teacher's name as a string, in server order.
        assertEquals("Ravi Menon", teachers.getAdapter().getItem(1));
    }

    @Test
    public void myKidSecondVisitUsesTheCacheAndRefreshFetchesAgain() throws Exception {
        MyKidActivity first = Robolectric.buildActivity(MyKidActivity.class).setup().get();
        waitFor(() -> text(first, R.id.textViewStudName).equals("Anna Joseph"));
        // Changing the cached attendance to Present shows that the second screen reads from the
        // saved profile: its background turns green.
        profile().edit().putString("TODAYS_ATTENDANCE", "Present").commit();
        // With the server down, any request fails, and restarting it in finally keeps the later
        // tests working.
        StubServer.stop();
        try {
            MyKidActivity second = Robolectric.buildActivity(MyKidActivity.class).setup().get();
            assertEquals("Anna Joseph", text(second, R.id.textViewStudName));
            assertEquals(R.drawable.curve_back_green, background(second, R.id.textView_todays_attend));
            // Gives a failed request time to raise its toast. No toast shows the cached visit
            // caused no connection error.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(ShadowToast.getLatestToast());

            // Menu item 1 fetches again, so with the server down the connection notice appears.
            assertTrue(shadowOf(second).clickMenuItem(1));
            waitForToast("Please check your internet connection");
        } finally {
            StubServer.start();
        }
    }

    @Test
    public void myKidTakesItsReplyAfterTheScreenIsLeft() throws Exception {
        // The server answers once the screen is in the background.
        ActivityController<MyKidActivity> left;
        synchronized (server) {
            // The state is saved and the screen stopped while the lock is held, so the reply comes
            // only once the screen is in the background.
            left = Robolectric.buildActivity(MyKidActivity.class).setup().pause().saveInstanceState(new Bundle()).stop();
        }
        // The reply is still stored in the profile although the screen was stopped.
        waitFor(() -> profile().getString("STUDENT_NAME", "NULL").equals("Anna Joseph"));
        // Back in the foreground, the screen shows the class teacher from that reply.
        left.start().resume();
        waitFor(() -> shows(left.get().findViewById(R.id.fragment_place), "Mary Thomas"));
        left.pause().stop().destroy();

        // Closed before the reply, the screen keeps the profile for the next visit.
        profile().edit().remove("STUDENT_NAME").commit();
        synchronized (server) {
            Robolectric.buildActivity(MyKidActivity.class).setup().pause().stop().destroy();
        }
        waitFor(() -> profile().getString("STUDENT_NAME", "NULL").equals("Anna Joseph"));
    }

    @Test
    public void adviserListsClassMemosAndOpensItsScreens() throws Exception {
        AcademicAdviserActivity adviser = Robolectric.buildActivity(AcademicAdviserActivity.class).setup().get();
        ListView memos = adviser.findViewById(R.id.memoListView);
        waitFor(() -> memos.getAdapter() != null);
        assertEquals(2, memos.getAdapter().getCount());
        // getItem gives each memo's subject, in the order the server lists them.
        assertEquals("Science project", memos.getAdapter().getItem(0));
        assertEquals("Parents meeting", memos.getAdapter().getItem(1));

        // The click handlers are called directly with a null view.
        adviser.contactAdviser(null);
        assertEquals(ContactActivity.class.getName(), shadowOf(adviser).getNextStartedActivity().getComponent().getClassName());
        adviser.leaveLetterApply(null);
        assertEquals(LeaveLetterActivity.class.getName(), shadowOf(adviser).getNextStartedActivity().getComponent().getClassName());
        adviser.toHome(null);
        assertEquals(HomeActivity.class.getName(), shadowOf(adviser).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void contactSendsTheMessageAndCloses() throws Exception {
        // The teacher's name and phone come from the saved profile, not from the server.
        profile().edit().putString("CTEACHER_NAME", "Mary Thomas").putString("CTEACHER_PHONE", "9847012345").commit();
        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
        assertEquals("Mary Thomas", text(contact, R.id.textViewClassTeacher));
        assertEquals("9847012345", text(contact, R.id.textViewClassTeachPhone));

        EditText subject = contact.findViewById(R.id.editTextSubject);
        // A subject of only spaces counts as empty and sets an error instead of sending.
        subject.setText("  ");
        contact.sendMemoButton(null);
        assertNotNull(subject.getError());

        subject.setText("Homework");
        ((EditText) contact.findViewById(R.id.editTextMessage)).setText("Anna was ill yesterday.");
        contact.sendMemoButton(null);
        waitForToast("Message Sent Successfully");
        assertTrue(contact.isFinishing());
        // The fields the server received match what was typed.
        assertEquals("Homework", lastReceived().get("subject"));
        assertEquals("Anna was ill yesterday.", lastReceived().get("message"));
    }

    @Test
    public void callButtonAsksForThePermissionThenCalls() {
        profile().edit().putString("CTEACHER_PHONE", "9847012345").commit();
        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
        contact.callTeacher(null);
        // The first press asks for CALL_PHONE instead of calling.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(contact).getLastRequestedPermission().requestedPermissions[0]);

        // The grant is made before the result callback, so the call that follows is allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        contact.onRequestPermissionsResult(123, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number follows "tel:" with no slashes here.
        assertEquals("tel:9847012345", call.getData().toString());
    }

    /**
     * Opens the picker for one field, sets the date, presses OK and runs the main looper. The
     * month is zero-based: (2027, 0, 10) is written as "10-01-2027".
     */
    private static void pick(LeaveLetterActivity leave, int field, int year, int month, int day) {
        leave.findViewById(field).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void leaveDatesStayInOrder() {
        LeaveLetterActivity leave = Robolectric.buildActivity(LeaveLetterActivity.class).setup().get();
        pick(leave, R.id.editTextFrom, 2027, 0, 10);
        assertEquals("10-01-2027", text(leave, R.id.editTextFrom));
        // Picking only a from date copies it into the to field.
        assertEquals("10-01-2027", text(leave, R.id.editTextTo));

        pick(leave, R.id.editTextTo, 2027, 0, 5);
        // A to date before the from date pulls the from date back to match it.
        assertEquals("05-01-2027", text(leave, R.id.editTextFrom));
        assertEquals("05-01-2027", text(leave, R.id.editTextTo));

        pick(leave, R.id.editTextTo, 2027, 0, 8);
        // A from date after the existing to date (8th) pushes the to date forward to the 20th.
        pick(leave, R.id.editTextFrom, 2027, 0, 20);
        assertEquals("20-01-2027", text(leave, R.id.editTextFrom));
        assertEquals("20-01-2027", text(leave, R.id.editTextTo));

        pick(leave, R.id.editTextTo, 2027, 0, 22);
        // A to date after the from date is kept as picked.
        assertEquals("20-01-2027", text(leave, R.id.editTextFrom));
        assertEquals("22-01-2027", text(leave, R.id.editTextTo));
    }

    @Test
    public void leaveLetterNeedsDatesAndReasonThenIsSent() throws Exception {
        LeaveLetterActivity leave = Robolectric.buildActivity(LeaveLetterActivity.class).setup().get();
        EditText reason = leave.findViewById(R.id.editTextReason);
        leave.sendMemoButton(null);
        // With no dates picked, the error goes on the from field first.
        assertNotNull(((EditText) leave.findViewById(R.id.editTextFrom)).getError());

        pick(leave, R.id.editTextFrom, 2027, 1, 3);
        pick(leave, R.id.editTextTo, 2027, 1, 4);
        leave.sendMemoButton(null);
        // With both dates set, an empty reason is the next error.
        assertNotNull(reason.getError());

        reason.setText("Fever");
        leave.sendMemoButton(null);
        waitForToast("Leave applied successfully");
        assertTrue(leave.isFinishing());
        assertEquals("Fever", lastReceived().get("reason"));
        // Dates are sent as dd-MM-yyyy: the picked month 1 is February, so "03-02-2027".
        assertEquals("03-02-2027", lastReceived().get("from"));
        assertEquals("04-02-2027", lastReceived().get("to"));
    }
}
