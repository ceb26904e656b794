/*
 * Sets up the user's home screen. It has a toolbar drawer whose menu SideBarConfig styles and
 * filters for a user, two buttons that open SearchActivity with action "pharmacy" or "product",
 * and a header that shows the stored name when signed in. On creation it sets
 * HomeActivity.userType to "user". Drawer choices start the matching screen and finish this one,
 * while system back closes an open drawer before leaving.
 */
package com.dorrinor.albarmaja.pharmacy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The user's home: pharmacy search or product search, and the user's drawer.
 */
public class SwichSearch extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private DrawerLayout drawer;
    private NavigationView navigationView;
    private Typeface typeface;
    Button pharmacySearch, productSearch;
    TextView title;
    ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swich_search);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // The toggle is synced after it is attached so its indicator matches the drawer's state.
        // The icon is then replaced with the app's own drawable.
        toggle.syncState();
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_side_bar));
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // This is a static field, so it stays "user" for other screens until something sets it
        // again.
        HomeActivity.userType = "user";

        typeface = Typeface.createFromAsset(getAssets(), "fonts/dinnextregular.ttf");
        title = findViewById(R.id.app_bar_title);
        back = findViewById(R.id.iv_back);
        pharmacySearch = findViewById(R.id.btnPharmacySearch);
        productSearch = findViewById(R.id.btnProductSearch);
        title.setText("الرئيسية");
        title.setTypeface(typeface);
        pharmacySearch.setTypeface(typeface);
        productSearch.setTypeface(typeface);

        boolean isLogin = getSharedPreferences("pharmacy", Context.MODE_PRIVATE).getBoolean("isLogin", false);
        TextView headerName = navigationView.getHeaderView(0).findViewById(R.id.header_text1);
        headerName.setTypeface(typeface);
        // A guest keeps the header's layout text. A signed-in user with no stored name gets an
        // empty header.
        if (isLogin)
            headerName.setText(getSharedPreferences("pharmacy", Context.MODE_PRIVATE).getString("name", ""));
        SideBarConfig sideBarConfig = new SideBarConfig(this, navigationView.getMenu());
        sideBarConfig.setItemFont();
        // true means the home may be used signed out, so a guest is offered sign in.
        sideBarConfig.setUserMenu(true, isLogin);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the base back directly, so the back arrow leaves even while the drawer is
                // open, unlike the onBackPressed override below.
                SwichSearch.super.onBackPressed();
            }
        });
        pharmacySearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SwichSearch.this, SearchActivity.class).setAction("pharmacy"));
            }
        });
        productSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SwichSearch.this, SearchActivity.class).setAction("product"));
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent intent = null;
        if (id == R.id.nav_sign_in) {
            // Signing in from here uses action "user", so SignInActivity afterwards opens a fresh
            // copy of this screen.
            intent = new Intent(this, SignInActivity.class).setAction("user");
        } else if (id == R.id.nav_pharmacy_search) {
            intent = new Intent(this, SearchActivity.class).setAction("pharmacy");
        } else if (id == R.id.nav_product_search) {
            intent = new Intent(this, SearchActivity.class).setAction("product");
        } else if (id == R.id.nav_settings) {
            intent = new Intent(this, EditProfileActivity.class);
        } else if (id == R.id.nav_contact_us) {
            intent = new Intent(this, ContactUsActivity.class);
        } else if (id == R.id.nav_chart) {
            intent = new Intent(this, ChartActivity.class);
        } else if (id == R.id.nav_my_orders) {
            intent = new Intent(this, MyOrdersActivity.class);
        } else if (id == R.id.nav_notification) {
            intent = new Intent(this, UserNotificationsActivity.class);
        }
        // Home, and any entry without a branch, only closes the drawer and keeps this screen.
        // Every matched entry replaces this screen.
        if (intent != null) {
            startActivity(intent);
            finish();
        }
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
