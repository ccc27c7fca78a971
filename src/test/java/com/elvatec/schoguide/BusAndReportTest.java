/*
 * Checks the bus tracking screen and the driver report screen against StubServer. Each test starts
 * after TestSupport.startServer and TestSupport.loggedIn. The bus test waits for the vehicle
 * details and forces position requests with pause and resume. It checks the last-seen text and
 * reads the private busmarker field to watch the marker move, then toggles the bottom sheet and
 * opens the report screen. The report test answers the confirm dialog with no, then yes twice. It
 * expects nothing to be sent for no, a success toast for the first yes, and a repeat notice for
 * the second.
 */
package com.elvatec.schoguide;

import static com.elvatec.schoguide.TestSupport.profile;
import static com.elvatec.schoguide.TestSupport.shows;
import static com.elvatec.schoguide.TestSupport.waitFor;
import static com.elvatec.schoguide.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import schoolserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BusAndReportTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.loggedIn();
        // Sends the screens' plain-HTTP requests to the local server's port.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(StubServer.PORT));
    }

    private static String text(BusTrackActivity bus, int id) {
        return ((TextView) bus.findViewById(id)).getText().toString();
    }

    @Test
    public void busScreenShowsTheVehicleAndFollowsIt() throws Exception {
        // Saved before the screen is built, because the screen shows the class from the profile in
        // text_class.
        profile().edit().putString("CLASS_DIV", "7 A").commit();
        ActivityController<BusTrackActivity> controller = Robolectric.buildActivity(BusTrackActivity.class).setup();
        BusTrackActivity bus = controller.get();
        waitFor(() -> text(bus, R.id.vehicle_name).equals("Bus 3"));
        assertEquals("Suresh K", text(bus, R.id.driver_name));
        assertEquals("9895011122", text(bus, R.id.text_phone_number));
        assertEquals("Kakkanad - Edappally", text(bus, R.id.text_moving_status));
        assertEquals("Bus Fee\n1200", text(bus, R.id.text_fees));
        assertEquals("KL-07-AB-1234", text(bus, R.id.text_plate_number));
        assertEquals("7 A", text(bus, R.id.text_class));

        // Coming back to the screen asks for the position at once, rather than after 10 s.
        View map = bus.getSupportFragmentManager().findFragmentById(R.id.busMap).getView();
        controller.pause().resume();
        waitFor(() -> shows(map, "Bus (10.0152, 76.3411)"));
        String lastSeen = text(bus, R.id.text_last_seen);
        // The reply's time is only seconds old, so either form passes, depending on how the screen
        // words it.
        assertTrue(lastSeen, lastSeen.equals("Online") || lastSeen.endsWith("Seconds ago"));
        // A time between 12:00 and 12:59 is read on the 24-hour clock.
        Calendar noon = Calendar.getInstance();
        // The number of hours back to the last 12:xx. At 15:40 this is (15+12)%24 = 3, giving
        // 12:40 and "3 Hours ago". At 02:00 it is 14, giving 12:00 the day before. At 12:10 it is
        // 0, so the time is now.
        int hours = (noon.get(Calendar.HOUR_OF_DAY) + 12) % 24;
        noon.add(Calendar.HOUR_OF_DAY, -hours);
        // HH writes 12:40 as "12:40", not "00:40", which is the case the 24-hour reading must
        // handle.
        bus.daysdifferenceSet(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(noon.getTime()));
        lastSeen = text(bus, R.id.text_last_seen);
        assertTrue(lastSeen, hours > 0 ? lastSeen.equals(hours + " Hours ago")
                : lastSeen.equals("Online") || lastSeen.endsWith("Seconds ago"));

        // The next answer moves the marker to the next point of the route.
        Field busmarker = BusTrackActivity.class.getDeclaredField("busmarker");
        // The marker object is read once, before the next tick, and then watched as it moves.
        busmarker.setAccessible(true);
        Marker marker = (Marker) busmarker.get(bus);
        // Thread count before the tick, compared afterwards to show no new request threads start.
        long threads = TestSupport.requestThreads();
        controller.pause().resume();
        waitFor(() -> {
            // Running the main looper in 100 ms steps lets delayed main-thread work run between
            // checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return marker.getPosition().latitude == 10.0189 && marker.getPosition().longitude == 76.3298;
        });
        // Each tick asks through the same request threads.
        assertEquals(threads, TestSupport.requestThreads());

        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(bus.findViewById(R.id.bottom_sheet));
        bus.findViewById(R.id.expandFab).performClick();
        // The second of idling lets the sheet finish settling before its state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        bus.findViewById(R.id.expandFab).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());

        // Called directly rather than through a click, with a null view.
        bus.reportDriver(null);
        assertEquals(DriverReportActivity.class.getName(), shadowOf(bus).getNextStartedActivity().getComponent().getClassName());
        controller.pause();
    }

    private static void answer(DriverReportActivity report, int button) {
        report.reportNow(null);
        // The confirm dialog is the most recent one shown, and it must ask "Are you Sure?" before
        // a button is pressed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shows(dialog.getWindow().getDecorView(), "Are you Sure?"));
        dialog.getButton(button).performClick();
        // Idling runs whatever the button's handler posts to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void driverReportIsSentOnceAndOnlyOnYes() throws Exception {
        DriverReportActivity report = Robolectric.buildActivity(DriverReportActivity.class).setup().get();
        answer(report, DialogInterface.BUTTON_NEGATIVE);
        // Gives a reply time to arrive. With no toast afterwards, the negative answer sent
        // nothing.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());

        answer(report, DialogInterface.BUTTON_POSITIVE);
        waitForToast("Reported Successfully");
        answer(report, DialogInterface.BUTTON_POSITIVE);
        waitForToast("You have Already Reported");
        // The repeat notice leaves the screen open.
        assertFalse(report.isFinishing());
    }
}
