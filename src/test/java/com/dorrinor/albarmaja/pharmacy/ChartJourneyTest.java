/*
 * Robolectric journey tests against a local PharmacyServer, started with a signed-in user before
 * each test and stopped after. The main test moves through product pages, the chart, sending, my
 * orders, one order's lines and the notifications in turn. It reuses helpers from
 * ProductPageActivityTest, SearchJourneyTest and OrdersAndNotificationsTest, and checks the
 * chart's local database alongside the screens. The second test checks that sending an empty chart
 * leaves the server's order count unchanged.
 */
package com.dorrinor.albarmaja.pharmacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.dorrinor.albarmaja.pharmacy.Database.DatabaseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pharmacyserver.PharmacyServer;

/**
 * From a product page to the chart, the sent order, and its lines under my orders.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartJourneyTest {
    private PharmacyServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.signIn("token-user-1", "سارة أحمد");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void addTwoDeleteOneSendAndSeeTheOrder() throws Exception {
        // Adds "2" of the first product and "1" of the second, so the chart starts with two rows
        // in the order they were added.
        ProductPageActivityTest.add(ProductPageActivityTest.open("1", "10", "بنادول", "2.5", "40"), "2");
        ProductPageActivity page = ProductPageActivityTest.open("3", "10", "كريم مرطب", "7.25", "10");
        ProductPageActivityTest.add(page, "1");
        page.findViewById(R.id.tvGoToChart).performClick();
        final ChartActivity chart = SearchJourneyTest.next(page, ChartActivity.class);

        RecyclerView list = chart.findViewById(R.id.chartList);
        assertEquals(2, list.getChildCount());
        assertEquals("بنادول", StandIn.text(list.getChildAt(0), R.id.etName));
        // Cancelling the first row must remove it from both the adapter and the local database,
        // leaving only the cream.
        list.getChildAt(0).findViewById(R.id.ivCancel).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, DatabaseManager.from(chart).getAllOrders().size());

        chart.findViewById(R.id.btnSendOrder).performClick();
        // Sending is asynchronous, so the test waits for the toast. After sending, the local chart
        // must be empty.
        StandIn.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("تم إرسال الطلب", ShadowToast.getTextOfLatestToast());
        assertTrue(DatabaseManager.from(chart).getAllOrders().isEmpty());

        MyOrdersActivity myOrders = Robolectric.setupActivity(MyOrdersActivity.class);
        list = OrdersAndNotificationsTest.loaded(myOrders, R.id.myOrdersList);
        // The server already holds one order, as the empty-chart test shows, so the new order
        // makes two and sits at index 1.
        assertEquals(2, list.getAdapter().getItemCount());
        list.getChildAt(1).performClick();
        SingleOrderActivity order = SearchJourneyTest.next(myOrders, SingleOrderActivity.class);
        list = OrdersAndNotificationsTest.loaded(order, R.id.ordersList);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Moisturizing Cream", StandIn.text(list.getChildAt(0), R.id.tvName));
        // Only the cream line appears, with quantity 1, which shows the cancelled row was never
        // sent.
        assertEquals("1", StandIn.text(list.getChildAt(0), R.id.tvQuantity));

        list = OrdersAndNotificationsTest.loaded(Robolectric.setupActivity(UserNotificationsActivity.class), R.id.notificationList);
        // The second notification is the one this order produced, naming the pharmacy it went to.
        assertEquals("تم إرسال طلبك إلى صيدلية الشفاء", StandIn.text(list.getChildAt(1), R.id.tvBody));
    }

    @Test
    public void anEmptyChartSendsNothing() throws Exception {
        ChartActivity chart = Robolectric.setupActivity(ChartActivity.class);
        chart.findViewById(R.id.btnSendOrder).performClick();
        // There is no await here, so the toast must already be showing when the click returns.
        assertEquals("السلة فارغة !", ShadowToast.getTextOfLatestToast());
        MyOrdersActivity orders = Robolectric.setupActivity(MyOrdersActivity.class);
        // Only the server's existing order is listed, so the empty chart created no order.
        assertEquals(1, OrdersAndNotificationsTest.loaded(orders, R.id.myOrdersList).getAdapter().getItemCount());
    }
}
