/*
 * Checks adding a product to the local chart from the product page. The tests cover what a stored
 * row holds, which quantities are refused, that a product from another pharmacy empties the chart
 * first, and that a signed-out user is sent to sign-in. The chart is read straight from
 * DatabaseManager, not from the screen, so each assertion shows what was actually stored. open and
 * add are static so that other tests can reach a product page in a known state.
 */
package com.dorrinor.albarmaja.pharmacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dorrinor.albarmaja.pharmacy.Database.ChartModel;
import com.dorrinor.albarmaja.pharmacy.Database.DatabaseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import pharmacyserver.PharmacyServer;

@RunWith(RobolectricTestRunner.class)
public class ProductPageActivityTest {
    private PharmacyServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** As PharmacyAdapter opens it, for a product in stock at a pharmacy. */
    static ProductPageActivity open(String id, String pharmacyId, String arName, String price, String stock) {
        // Only id, user_id, ar_name, price and quantity vary between calls. The chart tests read
        // back the id, the name, the requested quantity and the price.
        Intent intent = new Intent().putExtra("id", id).putExtra("user_id", pharmacyId).putExtra("name", "صيدلية")
                .putExtra("address", "عمان").putExtra("ar_name", arName).putExtra("en_name", "Name " + id)
                .putExtra("cat_id", "1").putExtra("img", "pharmacy" + pharmacyId + ".png").putExtra("price", price)
                .putExtra("quantity", stock).putExtra("lat", "31.9").putExtra("lng", "35.9");
        return Robolectric.buildActivity(ProductPageActivity.class, intent).setup().get();
    }

    static void add(ProductPageActivity screen, String required) {
        ((EditText) screen.findViewById(R.id.etRequired)).setText(required);
        screen.findViewById(R.id.tvAddToChart).performClick();
    }

    private List<ChartModel> chart(ProductPageActivity screen) {
        return DatabaseManager.from(screen).getAllOrders();
    }

    @Test
    public void signedInAddingStoresTheRowInTheChart() {
        StandIn.signIn("token-user-1", "سارة أحمد");
        ProductPageActivity screen = open("1", "10", "بنادول", "2.5", "40");
        add(screen, "3");
        List<ChartModel> chart = chart(screen);
        // The stored row keeps the unit price 2.5 beside the requested quantity 3, not a total
        // such as 7.5.
        assertEquals(1, chart.size());
        assertEquals("1", chart.get(0).getId());
        assertEquals("3", chart.get(0).getQuantity());
        assertEquals("بنادول", chart.get(0).getName());
        assertEquals("2.5", chart.get(0).getPrice());
    }

    @Test
    public void emptyZeroAndAboveStockQuantitiesAreRefused() {
        StandIn.signIn("token-user-1", "سارة أحمد");
        ProductPageActivity screen = open("1", "10", "بنادول", "2.5", "40");
        EditText required = screen.findViewById(R.id.etRequired);
        add(screen, "");
        assertEquals("أدخل الكمية المطلوبة أولا !", required.getError().toString());
        // Each refusal replaces the previous error, so the messages are read in order: empty,
        // zero, then above stock.
        add(screen, "0");
        assertEquals("الكمية المطلوبة لا يمكن أن تكون صفر !", required.getError().toString());
        // 41 is one more than the stock of 40.
        add(screen, "41");
        assertEquals("الكمية المطلوبة غير متاحة !", required.getError().toString());
        // 12345678901 is too large for an int. It still gets the above-stock error, and the chart
        // stays empty.
        add(screen, "12345678901");
        assertEquals("الكمية المطلوبة غير متاحة !", required.getError().toString());
        assertTrue(chart(screen).isEmpty());
    }

    @Test
    public void aProductFromAnotherPharmacyEmptiesTheChartFirst() {
        StandIn.signIn("token-user-1", "سارة أحمد");
        add(open("1", "10", "بنادول", "2.5", "40"), "2");
        add(open("2", "10", "بروفين", "3", "25"), "1");
        ProductPageActivity other = open("5", "11", "واقي شمس", "9", "8");
        // Just opening the other pharmacy's page leaves both earlier rows in place. The chart is
        // emptied only when something is added.
        assertEquals(2, chart(other).size());
        add(other, "1");
        List<ChartModel> chart = chart(other);
        assertEquals(1, chart.size());
        // After the add from pharmacy 11, only product 5 remains: one row instead of three.
        assertEquals("5", chart.get(0).getId());
    }

    @Test
    public void signedOutItAsksForSignIn() {
        ProductPageActivity screen = open("1", "10", "بنادول", "2.5", "40");
        add(screen, "3");
        // When signed out, the add opens SignInActivity with the action chart and stores nothing.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("chart", next.getAction());
        assertTrue(chart(screen).isEmpty());
    }
}
