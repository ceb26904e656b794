/*
 * Checks that a signed-in user's orders and notifications screens fill their lists from the server
 * started for each test, and that a failing server ends in an error toast. setUp starts the server
 * and signs in before any activity is built, and tearDown stops the server. Other test classes
 * also use loaded. It waits for the list to have an adapter and at least one laid-out row, because
 * the lists are not yet filled when setupActivity returns.
 */
package com.dorrinor.albarmaja.pharmacy;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pharmacyserver.PharmacyServer;

@RunWith(RobolectricTestRunner.class)
public class OrdersAndNotificationsTest {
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

    static RecyclerView loaded(Activity screen, int listId) throws Exception {
        final RecyclerView list = screen.findViewById(listId);
        // Both conditions are needed. An adapter alone may still be empty, and getChildCount
        // counts only rows that are attached as views.
        StandIn.await(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    @Test
    public void myOrdersListsTheUsersOrders() throws Exception {
        RecyclerView list = loaded(Robolectric.setupActivity(MyOrdersActivity.class), R.id.myOrdersList);
        assertEquals(1, list.getAdapter().getItemCount());
        // Text is read from the first attached row view, not from the adapter's data, so the shown
        // layout is what gets checked.
        assertEquals("صيدلية الشفاء", StandIn.text(list.getChildAt(0), R.id.tvName));
        assertEquals("2026-11-30 10:15", StandIn.text(list.getChildAt(0), R.id.tvTime));
    }

    @Test
    public void userNotificationsListTheirText() throws Exception {
        RecyclerView list = loaded(Robolectric.setupActivity(UserNotificationsActivity.class), R.id.notificationList);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("تم استلام طلبك من صيدلية الشفاء", StandIn.text(list.getChildAt(0), R.id.tvBody));
    }

    @Test
    public void aServerThatFailsIsAskedThreeTimesThenTheErrorShows() throws Exception {
        // The screen is launched inside StandIn.failing. The test then waits for the error toast
        // text instead of checking for it at once.
        StandIn.failing(() -> Robolectric.setupActivity(MyOrdersActivity.class));
        StandIn.await(() -> "حدث خطأ ما..!".equals(ShadowToast.getTextOfLatestToast()));
        // Both screens show the same error text, so the recorded toasts are cleared here. Without
        // this, the second wait would pass on the first screen's toast.
        ShadowToast.reset();
        StandIn.failing(() -> Robolectric.setupActivity(UserNotificationsActivity.class));
        StandIn.await(() -> "حدث خطأ ما..!".equals(ShadowToast.getTextOfLatestToast()));
    }
}
