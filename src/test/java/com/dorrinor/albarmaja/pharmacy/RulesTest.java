/*
 * Checks the rules that the screens rely on, without starting any screen: which text counts as
 * Arabic, and which drawer entries show for users and for pharmacists. isArabic is private, so it
 * is called by reflection on a plain PharmacyPageActivity instance that is never set up. The menu
 * tests inflate the drawer menu into a MenuBuilder and let SideBarConfig show and hide items. They
 * then compare the visible entries by resource name.
 */
package com.dorrinor.albarmaja.pharmacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.MenuInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/**
 * The rules that the screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void arabicIsEveryLetterInTheArabicBlocks() throws Exception {
        Method isArabic = PharmacyPageActivity.class.getDeclaredMethod("isArabic", String.class);
        isArabic.setAccessible(true);
        PharmacyPageActivity page = new PharmacyPageActivity();
        assertEquals(true, isArabic.invoke(page, "كريم مرطب"));
        // A character from the presentation-forms range must also count as Arabic, so the check
        // covers more than one Unicode block.
        assertEquals(true, isArabic.invoke(page, "\uFEFB"));
        assertEquals(false, isArabic.invoke(page, "Panadol"));
        // The first case passes despite its space, but this one fails because of its digit. So
        // spaces are allowed, and every other character must be an Arabic letter.
        assertEquals(false, isArabic.invoke(page, "دواء 1"));
    }

    private Menu menu() {
        Context context = RuntimeEnvironment.getApplication();
        context.setTheme(R.style.AppTheme);
        Menu menu = new MenuBuilder(context);
        new MenuInflater(context).inflate(R.menu.drawer_menu, menu);
        return menu;
    }

    /**
     * Visible items are joined by resource entry name in menu order. One string comparison then
     * checks both which items show and the order they appear in.
     */
    private static String visible(Menu menu) {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                ids.append(RuntimeEnvironment.getApplication().getResources().getResourceEntryName(menu.getItem(i).getItemId())).append(' ');
            }
        }
        return ids.toString().trim();
    }

    @Test
    public void userMenuFollowsSignInAndTheScreen() {
        Menu menu = menu();
        SideBarConfig config = new SideBarConfig(RuntimeEnvironment.getApplication(), menu);
        // Traced here: (true, false) shows nav_sign_in; (false, false) hides it; (true, true)
        // replaces it with chart, orders, notifications and settings.
        config.setUserMenu(true, false);
        assertEquals("nav_Home nav_pharmacy_search nav_product_search nav_sign_in nav_contact_us", visible(menu));
        config.setUserMenu(false, false);
        assertEquals("nav_Home nav_pharmacy_search nav_product_search nav_contact_us", visible(menu));
        config.setUserMenu(true, true);
        assertEquals("nav_Home nav_pharmacy_search nav_product_search nav_chart nav_my_orders nav_notification nav_settings nav_contact_us", visible(menu));
    }

    @Test
    public void pharmacistMenuShowsThePharmacistsEntries() {
        Menu menu = menu();
        SideBarConfig config = new SideBarConfig(RuntimeEnvironment.getApplication(), menu);
        // setItemFont runs first, and the add-product title must still read as its plain Arabic
        // string afterwards.
        config.setItemFont();
        config.setPharmacistMenu(false);
        assertEquals("nav_Home nav_add_product nav_edit_product nav_notification nav_settings nav_contact_us", visible(menu));
        assertEquals("إضافة صنف", menu.findItem(R.id.nav_add_product).getTitle().toString());
        // With true, the sign-in entry shows, while the user-only chart entry stays hidden.
        config.setPharmacistMenu(true);
        assertTrue(menu.findItem(R.id.nav_sign_in).isVisible());
        assertFalse(menu.findItem(R.id.nav_chart).isVisible());
    }
}
