/*
 * Checks the gallery and gallery detail screens against the server's fixed events. The first test
 * waits for two event cells, taps the second, and expects the detail screen to start with that
 * event's id. The second test opens the detail screen for event 11 and checks its title and
 * description. It then taps the second picture and checks that the full-screen viewer opens on it
 * with all three pictures loaded.
 */
package com.elvatec.schoguide;

import static com.elvatec.schoguide.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.loggedIn();
    }

    @Test
    public void galleryGridOpensTheTappedEvent() throws Exception {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.galleryrecycleView);
        // Cells appear only after the server's reply, so the test waits for both.
        waitFor(() -> grid.getChildCount() == 2);
        assertTrue(TestSupport.shows(grid, "Annual Day"));
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(gallery).getNextStartedActivity();
        assertEquals(GalleryDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The id travels as a string extra: "12" belongs to the event at position 1.
        assertEquals("12", detail.getStringExtra("EventID"));
    }

    @Test
    public void galleryDetailShowsTheEventAndOpensTheViewerAtTheTappedPicture() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryDetailActivity.class).putExtra("EventID", "11");
        GalleryDetailActivity detail = Robolectric.buildActivity(GalleryDetailActivity.class, intent).setup().get();
        RecyclerView pictures = detail.findViewById(R.id.gallery_detail_recyclerview);
        waitFor(() -> pictures.getChildCount() == 3);
        assertEquals("Annual Day", ((TextView) detail.findViewById(R.id.event_title)).getText().toString());
        assertEquals("Dances, songs and the prize giving.", ((TextView) detail.findViewById(R.id.event_description)).getText().toString());

        pictures.findViewHolderForAdapterPosition(1).itemView.performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        // The pager is the first child of the dialog's content view.
        ViewPager pager = (ViewPager) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        // Item 1 shows the viewer opened at the tapped picture, not at the first one.
        assertEquals(1, pager.getCurrentItem());
        // The pages show the pictures that the server sends.
        waitFor(() -> pager.getChildCount() == 3 && ((ImageView) pager.getChildAt(0)).getDrawable() != null
                && ((ImageView) pager.getChildAt(1)).getDrawable() != null && ((ImageView) pager.getChildAt(2)).getDrawable() != null);
    }
}
