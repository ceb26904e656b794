/*
 * Robolectric tests of AddProductActivity against a local PharmacyServer. StandIn starts the
 * server before each test with a pharmacist signed in and stops it afterwards. Each test opens the
 * screen with action "add" or "edit", types into the search box, and waits through StandIn.await
 * for a new adapter with rows. It then checks the listed rows, the no-result Snackbar, or the
 * intent that clicking a row starts.
 */
package com.dorrinor.albarmaja.pharmacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pharmacyserver.PharmacyServer;

@RunWith(RobolectricTestRunner.class)
public class AddProductActivityTest {
    private PharmacyServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        // Runs before any screen opens, so each screen finds the account when it starts.
        StandIn.signIn("token-ph-10", "صيدلية الشفاء");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private AddProductActivity open(String action) {
        return Robolectric.buildActivity(AddProductActivity.class, new Intent().setAction(action)).setup().get();
    }

    private RecyclerView search(final AddProductActivity screen, String text) throws Exception {
        final RecyclerView list = screen.findViewById(R.id.productsList);
        // The current adapter is remembered so that waiting ends only once a reply sets a new one,
        // not on the old list.
        final RecyclerView.Adapter before = list.getAdapter();
        ((EditText) screen.findViewById(R.id.etSearch)).setText(text);
        // Laid-out rows are also required so that getChildAt(0) has a view to read.
        StandIn.await(() -> list.getAdapter() != before && list.getChildCount() > 0);
        return list;
    }

    @Test
    public void addListsTheCataloguesMatchesAndOpensTheForm() throws Exception {
        AddProductActivity screen = open("add");
        RecyclerView list = search(screen, "cream");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("1", StandIn.text(list.getChildAt(0), R.id.tvCounter));
        assertEquals("كريم مرطب\nMoisturizing Cream", StandIn.text(list.getChildAt(0), R.id.tvProductName));

        list.getChildAt(0).performClick();
        Intent form = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddProduct2Activity.class.getName(), form.getComponent().getClassName());
        assertEquals("add", form.getAction());
        // In add mode the row's product id, category id and an exist flag of "1" are passed to the
        // form.
        assertEquals("3", form.getStringExtra("id"));
        assertEquals("2", form.getStringExtra("cat_id"));
        assertEquals("1", form.getStringExtra("exist"));
    }

    @Test
    public void aNameWithNoMatchShowsNoResult() throws Exception {
        final AddProductActivity screen = open("add");
        ((EditText) screen.findViewById(R.id.etSearch)).setText("zzz");
        // Waits until a Snackbar view exists in the window, then reads its text from the decor
        // view.
        StandIn.await(() -> screen.findViewById(R.id.snackbar_text) != null);
        assertEquals("لا يوجد نتائج للبحث ! ", StandIn.text(screen.getWindow().getDecorView(), R.id.snackbar_text));
    }

    @Test
    public void editListsThePharmacysOwnProducts() throws Exception {
        AddProductActivity screen = open("edit");
        RecyclerView list = search(screen, "b");
        assertEquals(1, list.getAdapter().getItemCount());
        // endsWith allows the row's text to start with the Arabic name.
        assertTrue(StandIn.text(list.getChildAt(0), R.id.tvProductName).endsWith("Brufen"));

        list.getChildAt(0).performClick();
        Intent form = shadowOf(screen).getNextStartedActivity();
        assertNotNull(form);
        assertEquals("edit", form.getAction());
        // In edit mode the pharmacy's own price and stock are passed to the form as well.
        assertEquals("3", form.getStringExtra("price"));
        assertEquals("25", form.getStringExtra("quantity"));
    }

    @Test
    public void onlyTheNewestKeystrokesReplyIsListed() throws Exception {
        AddProductActivity screen = open("edit");
        ((EditText) screen.findViewById(R.id.etSearch)).setText("b");
        RecyclerView list = search(screen, "br");
        // Gives any late reply for "b" time to arrive and be handled, then checks that the list
        // still holds the single "br" result.
        Thread.sleep(500);
        StandIn.await(() -> true);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
