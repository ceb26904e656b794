/*
 * Follows a user from the home screen into pharmacy and product search, then to a pharmacy or
 * product page and its map. The other test classes also use next. It takes the intent the screen
 * recorded, checks its target class and builds that activity from it, so each step runs on exactly
 * the extras the previous screen sent. results waits for a new adapter that has rows. assertMap
 * checks that MapsActivity passes the coordinates on as a geo view intent and then finishes.
 */
package com.dorrinor.albarmaja.pharmacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.dorrinor.albarmaja.pharmacy.MapDirection.MapsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pharmacyserver.PharmacyServer;

/**
 * From the launcher: home, search, a pharmacy's or a product's page, and its map.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJourneyTest {
    private PharmacyServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the activity that the screen started, as Android would. */
    static <T extends Activity> T next(Activity screen, Class<T> expected) {
        // getNextStartedActivity removes the intent it returns from the shadow's queue. Two calls
        // on one screen therefore read two different starts.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * The button chooses the kind of search; both buttons reach SearchActivity by way of
     * SwichSearch.
     */
    private SearchActivity search(int button) {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.btn_user).performClick();
        SwichSearch userHome = next(home, SwichSearch.class);
        userHome.findViewById(button).performClick();
        return next(userHome, SearchActivity.class);
    }

    private static RecyclerView results(SearchActivity screen, String text) throws Exception {
        final RecyclerView list = screen.findViewById(R.id.resultsList);
        final RecyclerView.Adapter before = list.getAdapter();
        ((EditText) screen.findViewById(R.id.etSearch)).setText(text);
        StandIn.await(() -> list.getAdapter() != before && list.getChildCount() > 0);
        return list;
    }

    private static void assertMap(Activity screen, String place) {
        MapsActivity map = next(screen, MapsActivity.class);
        Intent view = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The same latitude,longitude pair serves as both location and query, e.g.
        // geo:32.0728,36.0880?q=32.0728,36.0880.
        assertEquals("geo:" + place + "?q=" + place, view.getData().toString());
        // MapsActivity must close itself once it has started the view intent.
        assertEquals(true, map.isFinishing());
    }

    @Test
    public void pharmacySearchOpensThePharmacyAndItsMap() throws Exception {
        SearchActivity search = search(R.id.btnPharmacySearch);
        RecyclerView list = results(search, "الأمل");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("صيدلية الأمل", StandIn.text(list.getChildAt(0), R.id.textViewName));
        // The map is opened straight from the result row's location icon. Later, the pharmacy
        // page's location text must lead to the same point.
        list.getChildAt(0).findViewById(R.id.ivLocation).performClick();
        assertMap(search, "32.0728,36.0880");

        list.getChildAt(0).findViewById(R.id.textViewName).performClick();
        final PharmacyPageActivity page = next(search, PharmacyPageActivity.class);
        // The page fills its details after its request, so the test waits for the expected name
        // before clicking the location.
        StandIn.await(() -> StandIn.text(page.findViewById(R.id.parent), R.id.tvPharmacyName).equals("صيدلية الأمل"));
        page.findViewById(R.id.tvPharmacyLocation).performClick();
        assertMap(page, "32.0728,36.0880");
    }

    @Test
    public void productSearchListsEachPharmacyThatHasIt() throws Exception {
        SearchActivity search = search(R.id.btnProductSearch);
        RecyclerView list = results(search, "panadol");
        // Panadol is stocked by two pharmacies, so the product search gives one row per pharmacy.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("صيدلية الشفاء", StandIn.text(list.getChildAt(0), R.id.textViewName));
        assertEquals("صيدلية الأمل", StandIn.text(list.getChildAt(1), R.id.textViewName));

        list.getChildAt(1).findViewById(R.id.textViewName).performClick();
        ProductPageActivity page = next(search, ProductPageActivity.class);
        // The second row's page shows that pharmacy's own price and stock, 2.75 and 15, and its
        // location is that pharmacy's point.
        assertEquals("2.75", StandIn.text(page.findViewById(R.id.parent), R.id.etPrice));
        assertEquals("15", StandIn.text(page.findViewById(R.id.parent), R.id.etQuantity));
        page.findViewById(R.id.tvPharmacyLocation).performClick();
        assertMap(page, "32.0728,36.0880");
    }

    @Test
    public void noResultIsSaid() throws Exception {
        final SearchActivity search = search(R.id.btnProductSearch);
        ((EditText) search.findViewById(R.id.etSearch)).setText("zzz");
        // No adapter change is awaited here. A search with no match is expected to show a
        // snackbar, so the wait is for its text view to exist.
        StandIn.await(() -> search.findViewById(R.id.snackbar_text) != null);
        // The snackbar is attached to the window's decor view, not the activity layout, so its
        // text is read from there.
        assertEquals("لا توجد نتائج بحث !", StandIn.text(search.getWindow().getDecorView(), R.id.snackbar_text));
    }
}
