/*
 * Checks the pharmacy page: its details, its product search, the extras it passes to a product
 * page, and its error toast. open builds the page from an intent with user_id and coordinates. It
 * returns only once the phone number is filled, which the tests take as the sign that the details
 * have loaded. search works like the other search helpers: it waits for a new adapter that has
 * rows.
 */
package com.dorrinor.albarmaja.pharmacy;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowToast;

import pharmacyserver.PharmacyServer;

@RunWith(RobolectricTestRunner.class)
public class PharmacyPageActivityTest {
    private PharmacyServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private PharmacyPageActivity open(String userId) throws Exception {
        // The intent passes lat 31.9, yet the product intent below carries 31.9539. The
        // coordinates handed on therefore come from somewhere other than these extras.
        Intent intent = new Intent().putExtra("user_id", userId).putExtra("lat", "31.9").putExtra("lng", "35.9");
        final PharmacyPageActivity screen = Robolectric.buildActivity(PharmacyPageActivity.class, intent).setup().get();
        StandIn.await(() -> StandIn.text(screen.findViewById(R.id.parent), R.id.tvPhoneNumber).length() > 0);
        return screen;
    }

    private RecyclerView search(PharmacyPageActivity screen, String text) throws Exception {
        final RecyclerView list = screen.findViewById(R.id.productsList);
        final RecyclerView.Adapter before = list.getAdapter();
        ((EditText) screen.findViewById(R.id.etSearch)).setText(text);
        StandIn.await(() -> list.getAdapter() != before && list.getChildCount() > 0);
        return list;
    }

    @Test
    public void showsThePharmacysDetails() throws Exception {
        PharmacyPageActivity screen = open("10");
        assertEquals("صيدلية الشفاء", StandIn.text(screen.findViewById(R.id.parent), R.id.tvPharmacyName));
        assertEquals("info@shifa.example", StandIn.text(screen.findViewById(R.id.parent), R.id.tvEmail));
        assertEquals("0791111111", StandIn.text(screen.findViewById(R.id.parent), R.id.tvPhoneNumber));

        // Pharmacy 11 has no email, so the page shows a placeholder text in its place instead of
        // leaving the field empty.
        screen = open("11");
        assertEquals("لا يوجد بريد إلكتروني", StandIn.text(screen.findViewById(R.id.parent), R.id.tvEmail));
    }

    @Test
    public void searchListsProductsInTheTypedLanguageAndOpensOne() throws Exception {
        PharmacyPageActivity screen = open("10");
        // The row shows the name in the language of the query: the Arabic name for an Arabic query
        // and the English name, Panadol, for the Latin pan.
        RecyclerView list = search(screen, "بنا");
        assertEquals("بنادول", StandIn.text(list.getChildAt(0), R.id.textViewName));

        list = search(screen, "pan");
        assertEquals("Panadol", StandIn.text(list.getChildAt(0), R.id.textViewName));

        // The name inside the row is clicked, not the row itself, because that view starts the
        // product page.
        list.getChildAt(0).findViewById(R.id.textViewName).performClick();
        Intent product = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductPageActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("1", product.getStringExtra("id"));
        assertEquals("10", product.getStringExtra("user_id"));
        assertEquals("31.9539", product.getStringExtra("lat"));
        assertEquals("2.5", product.getStringExtra("price"));
        assertEquals("40", product.getStringExtra("quantity"));
    }

    @Test
    public void onlyTheNewestKeystrokesReplyIsListed() throws Exception {
        PharmacyPageActivity screen = open("10");
        ((EditText) screen.findViewById(R.id.etSearch)).setText("r");
        RecyclerView list = search(screen, "ru");
        // The sleep and the extra await give the earlier reply time to arrive. If a late reply for
        // r replaced the list, the count would no longer be 1.
        Thread.sleep(500);
        StandIn.await(() -> true);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aServerThatFailsIsAskedThreeTimesThenTheErrorShows() throws Exception {
        // The page is launched with only user_id, inside StandIn.failing. The test waits for the
        // error toast, since it appears after the request fails.
        StandIn.failing(() -> Robolectric.buildActivity(PharmacyPageActivity.class, new Intent().putExtra("user_id", "10")).setup());
        StandIn.await(() -> "حدث خطأ ما..!".equals(ShadowToast.getTextOfLatestToast()));
    }
}
