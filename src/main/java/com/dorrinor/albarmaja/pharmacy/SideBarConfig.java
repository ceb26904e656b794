/*
 * Works on one navigation Menu. setItemFont gives every top-level entry's title the bundled font
 * through a span. setUserMenu and setPharmacistMenu switch entries on or off through show. Both
 * menu methods set the same eleven entries, so whichever is called last decides what is visible.
 */
package com.dorrinor.albarmaja.pharmacy;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Styles the drawer's entries and shows those of the user's or the pharmacist's menu.
 */
public class SideBarConfig {
    private Context context;
    private Menu menu;

    public SideBarConfig(Context context, Menu menu) {
        this.context = context;
        this.menu = menu;
    }

    public void setItemFont() {
        // The font is loaded once and shared by every span created in the loop.
        final Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/dinnextregular.ttf");
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Each current title is copied into a span, so call this after titles are final; a
            // later setTitle would drop the font.
            SpannableString title = new SpannableString(item.getTitle());
            title.setSpan(new MetricAffectingSpan() {
                @Override
                public void updateMeasureState(TextPaint paint) {
                    paint.setTypeface(typeface);
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    paint.setTypeface(typeface);
                }
            }, 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            item.setTitle(title);
        }
    }

    /**
     * openToGuests: the screen may be used signed out, so it offers sign in then.
     */
    public void setUserMenu(boolean openToGuests, boolean isLogin) {
        // Sign in shows only for a guest on a screen that allows guests, for example openToGuests
        // true and isLogin false. A signed-in user sees chart, orders, notifications and settings
        // instead.
        show(true, R.id.nav_Home, R.id.nav_pharmacy_search, R.id.nav_product_search, R.id.nav_contact_us);
        show(isLogin, R.id.nav_chart, R.id.nav_my_orders, R.id.nav_notification, R.id.nav_settings);
        show(openToGuests && !isLogin, R.id.nav_sign_in);
        show(false, R.id.nav_add_product, R.id.nav_edit_product);
    }

    public void setPharmacistMenu(boolean openToGuests) {
        // Unlike setUserMenu, this reads the signed-in flag itself from the "pharmacy"
        // preferences, defaulting to false.
        boolean isLogin = context.getSharedPreferences("pharmacy", Context.MODE_PRIVATE).getBoolean("isLogin", false);
        show(true, R.id.nav_Home, R.id.nav_add_product, R.id.nav_edit_product, R.id.nav_notification,
                R.id.nav_settings, R.id.nav_contact_us);
        show(openToGuests && !isLogin, R.id.nav_sign_in);
        show(false, R.id.nav_pharmacy_search, R.id.nav_product_search, R.id.nav_chart, R.id.nav_my_orders);
    }

    private void show(boolean visible, int... ids) {
        for (int id : ids) {
            // Menu.findItem returns null for an id the menu lacks, which would throw here. Every
            // id passed in must therefore exist in the inflated menu.
            menu.findItem(id).setVisible(visible);
        }
    }
}
