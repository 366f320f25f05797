/*
 * Drives the main screen into the about-restaurant fragment and checks what it renders: its text,
 * which panels are shown or hidden, and the marker and polygons on its Google map. Each test
 * launches the main activity and taps the drawer's about row. It then calls showAbout to get the
 * fragment's view by its tag and map to get the GoogleMap from the fragment's child map fragment,
 * so both must run after the click. The second test first writes restaurant info, a working type
 * and the sync flag into the local store before launching.
 */
package valrolio.menuons.com.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import valrolio.menuons.com.AppTestCase;
import valrolio.menuons.com.R;
import valrolio.menuons.com.database2.ZincDatabaseHelper;
import valrolio.menuons.com.model.Category;
import valrolio.menuons.com.preferences.AppPreferences;
import valrolio.menuons.com.view.BaseActivity;

/**
 * About the restaurant, from the main screen's drawer row: the synced restaurant, its hours and
 * its delivery areas on the map stand-in.
 */
public class AboutRestaurantFragmentTest extends AppTestCase {

    @Test
    public void drawerRowShowsTheSyncedRestaurant() {
        final Activity main = launch();
        // Waits until a menu item's text shows, so the screen's data has loaded before the drawer
        // is used.
        waitFor(() -> visibleText(main.getWindow().getDecorView()).contains("Margherita"));
        DrawerLayout drawer = main.findViewById(R.id.main_activity_DrawerLayout);
        // Passing false opens the drawer without animation, so it is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        main.findViewById(R.id.frame_about).performClick();
        // Frames are drawn before the check, so the drawer's close after the row click has taken
        // effect.
        drawFrames(main);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        final View about = showAbout(main);
        // The hours list fills after the view exists, so the test waits for the Sunday row before
        // reading any text.
        waitFor(() -> visibleText(about).contains("Sunday:("));
        String text = visibleText(about);
        assertTrue(text, text.contains("Zinc Kitchen)\nPizza, burgers and fresh drinks, cooked to order.\n1 Main Street, Ramallah\nDelivery and pickup\n"));
        // A day open all day shows the range 00:00 to 23:59, split over lines.
        assertTrue(text, text.contains("Monday:(\n00:00 - \n23:59)\n"));
        // With a weekly list shown, the single working-hour view stays hidden; the second test
        // checks the opposite case.
        assertFalse(about.findViewById(R.id.about_working_hour).isShown());

        GoogleMap map = map(main);
        // Markers are added asynchronously, so the wait is for exactly one before the polygons are
        // read.
        waitFor(() -> map.getMarkers().size() == 1);
        assertEquals(2, map.getPolygons().size());
        // Each delivery area keeps its own fill colour, and the areas are checked in stored order.
        assertEquals(Color.parseColor("#AA3333"), map.getPolygons().get(0).getFillColor());
        assertEquals(Color.parseColor("#3333AA"), map.getPolygons().get(1).getFillColor());
        assertEquals(5, map.getPolygons().get(0).getPoints().size());
        // The marker sits at the restaurant's coordinates, compared within 1e-9 degrees.
        assertEquals(31.9038, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(35.2034, map.getMarkers().get(0).getPosition().longitude, 1e-9);
    }

    @Test
    public void allDayTypeShowsItsTextAndPickupOnlyIsWordedSo() {
        ZincDatabaseHelper store = ZincDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        Category info = new Category();
        info.setName("Night Owl");
        // The flags are strings; with delivery "false" and pickup "true", the service line reads
        // just "Pickup".
        info.setDelivery("false");
        info.setPickup("true");
        info.setLat("31.9");
        info.setLng("35.2");
        store.saveLocalInfo(info);
        // The stored type is lowercase, but the screen shows it as "Open 24/7" and hides the
        // weekly list.
        store.saveWorkingType("open 24/7");
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).putBoolean(AppPreferences.SYNC_KEY, true);

        Activity main = launch();
        main.findViewById(R.id.frame_about).performClick();
        View about = showAbout(main);
        assertTrue(visibleText(about), visibleText(about).contains("Night Owl)\nPickup\nOpen 24/7\n"));
        assertFalse(about.findViewById(R.id.about_working_list).isShown());
        GoogleMap map = map(main);
        waitFor(() -> map.getMarkers().size() == 1);
        // No delivery areas are stored here, so the map gets a marker and no polygons.
        assertTrue(map.getPolygons().isEmpty());
    }

    private View showAbout(Activity main) {
        // Fragment transactions commit asynchronously, so the looper is idled before the tag
        // lookup, which could otherwise find nothing.
        idleFor(100);
        return ((BaseActivity) main).getSupportFragmentManager().findFragmentByTag("AboutRestaurantFragment").getView();
    }

    private static GoogleMap map(Activity main) {
        // A one-element array lets the callback lambda hand back the map, since a lambda cannot
        // assign a local variable.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ((BaseActivity) main).getSupportFragmentManager().findFragmentByTag("AboutRestaurantFragment")
                .getChildFragmentManager().findFragmentById(R.id.Gmap)).getMapAsync(m -> map[0] = m);
        // Runs pending main-thread tasks so the getMapAsync callback has already filled map[0]
        // when it is returned.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return map[0];
    }
}
