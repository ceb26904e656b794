/*
 * Follows a signed-in pharmacist through adding products, editing them and reading notifications.
 * Each screen is driven by clicks, and SearchJourneyTest.next carries the recorded intent from one
 * activity to the next. productScreen goes from HomeActivity through PharmacistHomeActivity to
 * AddProductActivity. pick types a search and opens the form for the first row. save fills price
 * and quantity, then waits for the form to finish. Values saved in one step are read back in later
 * steps of the same test, from the server started in setUp, so the order of steps inside a test
 * matters.
 */
package com.dorrinor.albarmaja.pharmacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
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

/**
 * A signed-in pharmacist adds and edits the pharmacy's products and reads its notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class PharmacistJourneyTest {
    private PharmacyServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        // Sign-in must happen before any screen is built. The pharmacist button and the drawer
        // header both rely on it.
        StandIn.signIn("token-ph-10", "صيدلية الشفاء");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The button argument chooses add or edit mode; both buttons lead to AddProductActivity. The
     * header name is checked on the way to prove that the pharmacist home was reached while signed
     * in.
     */
    private static AddProductActivity productScreen(int button) {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.btn_pharmacist).performClick();
        PharmacistHomeActivity pharmacistHome = SearchJourneyTest.next(home, PharmacistHomeActivity.class);
        assertEquals("صيدلية الشفاء", StandIn.text(pharmacistHome.findViewById(R.id.nav_view), R.id.header_text1));
        pharmacistHome.findViewById(button).performClick();
        return SearchJourneyTest.next(pharmacistHome, AddProductActivity.class);
    }

    /** Types in AddProductActivity's search and taps the first row. */
    private static AddProduct2Activity pick(AddProductActivity screen, String text) throws Exception {
        final RecyclerView list = screen.findViewById(R.id.productsList);
        // The old adapter is kept so the wait can tell a fresh result set from rows that are
        // already showing. The wait relies on each search installing a new adapter.
        final RecyclerView.Adapter before = list.getAdapter();
        ((EditText) screen.findViewById(R.id.etSearch)).setText(text);
        StandIn.await(() -> list.getAdapter() != before && list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        return SearchJourneyTest.next(screen, AddProduct2Activity.class);
    }

    private static void save(final AddProduct2Activity form, String price, String quantity) throws Exception {
        ((EditText) form.findViewById(R.id.etPrice)).setText(price);
        ((EditText) form.findViewById(R.id.etQuantity)).setText(quantity);
        form.findViewById(R.id.btnSave).performClick();
        // The form must finish before the method returns. This puts the save ahead of any later
        // search that reads the product back.
        StandIn.await(form::isFinishing);
    }

    private static String field(Activity form, int id) {
        // Reads a text view by id inside the screen's parent layout, so the same helper works for
        // AddProduct2Activity and ProductPageActivity.
        return StandIn.text(form.findViewById(R.id.parent), id);
    }

    @Test
    public void addsANewProductAndAnExistingOne() throws Exception {
        AddProductActivity add = productScreen(R.id.btnAddProduct);
        ((EditText) add.findViewById(R.id.etSearch)).setText("Vitamin C");
        // The search icon, tapped with a name that has no row, opens the form in newAdd mode with
        // the typed name filled in as the English name.
        add.findViewById(R.id.ivSearch).performClick();
        AddProduct2Activity form = SearchJourneyTest.next(add, AddProduct2Activity.class);
        assertEquals("newAdd", form.getIntent().getAction());
        assertEquals("Vitamin C", field(form, R.id.etEnName));
        ((EditText) form.findViewById(R.id.etArName)).setText("فيتامين سي");
        // The cosmetics option sets the category. The edit check below expects cat_id 2 for this
        // product.
        form.findViewById(R.id.tvCosmetics).performClick();
        save(form, "4", "12");

        // augmentin already exists, so its form keeps the English name disabled and only price and
        // quantity are saved.
        form = pick(add, "augmentin");
        assertFalse(form.findViewById(R.id.etEnName).isEnabled());
        save(form, "6.5", "20");

        // Each edit starts again from a new HomeActivity. The edit intent's extras must carry the
        // values saved above: quantity 12 for the vitamin and price 6.5 for augmentin.
        AddProduct2Activity edit = pick(productScreen(R.id.btnEditProduct), "vitamin");
        assertEquals("فيتامين سي", field(edit, R.id.etArName));
        assertEquals("2", edit.getIntent().getStringExtra("cat_id"));
        assertEquals("12", edit.getIntent().getStringExtra("quantity"));
        edit = pick(productScreen(R.id.btnEditProduct), "augmentin");
        assertEquals("6.5", edit.getIntent().getStringExtra("price"));
    }

    @Test
    public void changesPriceAndQuantity() throws Exception {
        AddProductActivity edit = productScreen(R.id.btnEditProduct);
        AddProduct2Activity form = pick(edit, "brufen");
        assertEquals("3", field(form, R.id.etPrice));
        assertEquals("25", field(form, R.id.etQuantity));
        save(form, "3.5", "30");

        // The page for pharmacy 10 must show the new price 3.5 and quantity 30, so the
        // pharmacist's edit reaches the page that users open.
        Intent page = new Intent().putExtra("user_id", "10");
        PharmacyPageActivity pharmacy = Robolectric.buildActivity(PharmacyPageActivity.class, page).setup().get();
        final RecyclerView list = pharmacy.findViewById(R.id.productsList);
        ((EditText) pharmacy.findViewById(R.id.etSearch)).setText("brufen");
        // Only the row count is awaited, because this page is new and has no earlier adapter to
        // compare against.
        StandIn.await(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.textViewName).performClick();
        ProductPageActivity product = SearchJourneyTest.next(pharmacy, ProductPageActivity.class);
        assertEquals("3.5", field(product, R.id.etPrice));
        assertEquals("30", field(product, R.id.etQuantity));
    }

    @Test
    public void anEmptyFieldIsMarkedAndNothingSent() throws Exception {
        // The form is built straight from an edit intent, which skips the search screens. Clearing
        // the price then leaves exactly one field empty.
        Intent intent = new Intent().setAction("edit").putExtra("id", "2").putExtra("ar_name", "بروفين")
                .putExtra("en_name", "Brufen").putExtra("cat_id", "1").putExtra("price", "3").putExtra("quantity", "25");
        AddProduct2Activity form = Robolectric.buildActivity(AddProduct2Activity.class, intent).setup().get();
        ((EditText) form.findViewById(R.id.etPrice)).setText("");
        form.findViewById(R.id.btnSave).performClick();
        assertEquals("أدخل السعر !", ((EditText) form.findViewById(R.id.etPrice)).getError().toString());
        // The error is checked right after the click, with no wait, and the form must stay open. A
        // refused save does not close the screen.
        assertFalse(form.isFinishing());
    }

    @Test
    public void readsThePharmacysNotificationsAndTheirOrders() throws Exception {
        PharmacyNotificationsActivity screen = Robolectric.setupActivity(PharmacyNotificationsActivity.class);
        RecyclerView list = OrdersAndNotificationsTest.loaded(screen, R.id.notificationList);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("سارة أحمد", StandIn.text(list.getChildAt(0), R.id.tvName));
        assertEquals("طلب جديد من سارة أحمد", StandIn.text(list.getChildAt(0), R.id.tvBody));
        // Tapping the notification opens its order. The order's list is expected to hold two
        // lines, with Panadol first.
        list.getChildAt(0).performClick();
        SingleOrderActivity order = SearchJourneyTest.next(screen, SingleOrderActivity.class);
        list = OrdersAndNotificationsTest.loaded(order, R.id.ordersList);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Panadol", StandIn.text(list.getChildAt(0), R.id.tvName));
    }
}
