/*
 * Robolectric tests for the promotions screen, run against the test server SERVER and paced with
 * the waitFor and idleFor helpers. The first test follows the whole round trip. The main activity
 * starts PromotionActivity for a result, and the tapped card finishes it with a category id. That
 * result is fed back, so the main screen changes tab. The other tests cover a host that cannot
 * take the selection, cards read from Room, and the error toast when the promotions URL fails; the
 * last one swaps the shared static URL and puts it back.
 */
package valrolio.menuons.com.view.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import valrolio.menuons.com.AppTestCase;
import valrolio.menuons.com.R;
import valrolio.menuons.com.ZincApp;
import valrolio.menuons.com.api.ApiUrls;
import valrolio.menuons.com.model.OrderInfo;
import valrolio.menuons.com.model.Promotion;
import valrolio.menuons.com.view.BaseActivity;
import valrolio.menuons.com.view.fragments.PromotionListFragment;

/**
 * Promotions: the drawer row opens the list, cards come from Room or else from the server, and a
 * tap reports the tapped promotion.
 */
public class PromotionActivityTest extends AppTestCase {

    @Test
    public void drawerRowListsServerPromotionsAndATapShowsItsCategory() {
        final Activity main = launch();
        waitFor(() -> visibleText(main.getWindow().getDecorView()).contains("Margherita"));
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        DrawerLayout drawer = main.findViewById(R.id.main_activity_DrawerLayout);
        // Opened without animation, so the drawer is open at once and the click below lands on a
        // visible row.
        drawer.openDrawer(GravityCompat.START, false);
        main.findViewById(R.id.frame_promotions).performClick();
        drawFrames(main);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Robolectric only records the launch, so the started intent is replayed by hand below.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(4554, started.requestCode);
        final PromotionActivity promotions = startActivity(started.intent);
        final RecyclerView list = promotions.findViewById(R.id.promotion_list);
        waitFor(() -> list.getChildCount() == 2);
        String text = visibleText(list);
        assertTrue(text, text.contains("Two pizzas, a free cola") && text.contains("Order two Margherita pizzas and get a cola free.")
                && text.contains("Starts: 2020-01-01    Ends: 2030-12-31") && text.contains("10% off from 100₪"));
        // The server answer is also stored in Room, one row per promotion.
        assertEquals(2, ((ZincApp) RuntimeEnvironment.application).getDatabase().promotionDao().getMenuItems().size());

        // Cards are matched by text, since their order is not asserted.
        for (int i = 0; i < list.getChildCount(); i++)
            if (visibleText(list.getChildAt(i)).contains("Two pizzas")) list.getChildAt(i).performClick();
        assertTrue(promotions.isFinishing());
        assertEquals(4554, shadowOf(promotions).getResultCode());
        assertEquals("1", shadowOf(promotions).getResultIntent().getStringExtra("cataId"));

        // Robolectric does not return results by itself, so the finished activity's code and
        // intent are handed to main here.
        shadowOf(main).receiveResult(started.intent, shadowOf(promotions).getResultCode(), shadowOf(promotions).getResultIntent());
        waitFor(() -> ((TabLayout) main.findViewById(R.id.tabs)).getSelectedTabPosition() == 0
                && visibleText(main.getWindow().getDecorView()).contains("Pepperoni"));
    }

    @Test
    public void aTapInAHostWithoutTheSelectionListenerKeepsTheHost() {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        host.setContentView(R.layout.activity_promotion);
        host.showFragment(R.id.container, new PromotionListFragment());
        // Lets the fragment transaction and first layout run before the list is looked up.
        idleFor(100);
        final RecyclerView list = host.findViewById(R.id.promotion_list);
        waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(0).performClick();
        // The tap has nowhere to report to here, and the host must not finish.
        assertFalse(host.isFinishing());
    }

    @Test
    public void storedPromotionsShowWithoutAskingTheServer() {
        Promotion stored = new Promotion("9", "Stored deal", "Kept in Room", "", "1", "1", "2020-01-01", "2030-12-31", "",
                "0", "percent", "5", "total", "0", "999999", new ArrayList<OrderInfo>());
        ((ZincApp) RuntimeEnvironment.application).getDatabase().promotionDao().saveMenuItem(stored, stored.getItems());
        PromotionActivity promotions = Robolectric.buildActivity(PromotionActivity.class).setup().get();
        final RecyclerView list = promotions.findViewById(R.id.promotion_list);
        waitFor(() -> list.getChildCount() == 1);
        // Gives a late server answer time to arrive, so the check below proves that only the
        // stored card is listed.
        idleFor(500);
        String text = visibleText(list);
        assertTrue(text, text.contains("Stored deal") && !text.contains("Two pizzas"));
    }

    @Test
    public void serverErrorShowsThePromotionsMessage() {
        String url = ApiUrls.promotionsUrl;
        // promotionsUrl is static and shared by all tests, so it is restored in finally even when
        // an assertion fails.
        ApiUrls.promotionsUrl = SERVER.url() + "api/no_such_promotions";
        try {
            PromotionActivity promotions = Robolectric.buildActivity(PromotionActivity.class).setup().get();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(promotions.getString(R.string.msgpromotionrequest), ShadowToast.getTextOfLatestToast());
            // No cards from the server are listed after the failure.
            assertFalse(visibleText(promotions.findViewById(R.id.promotion_list)).contains("Two pizzas"));
        } finally {
            ApiUrls.promotionsUrl = url;
        }
    }
}
