/*
 * Sets up the pharmacist's screen: a drawer toggle on the toolbar, a drawer header filled from the
 * "pharmacy" preferences, and two buttons that open AddProductActivity with the action "add" or
 * "edit". Choosing a drawer item opens its screen and finishes this one. The back key closes an
 * open drawer before it leaves the screen.
 */
package com.dorrinor.albarmaja.pharmacy;

import android.content.Intent;
import android.content.SharedPreferences;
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

import com.squareup.picasso.Picasso;

/**
 * The pharmacist's home: add product or edit product, and the pharmacist's drawer.
 */
public class PharmacistHomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private DrawerLayout drawer;
    private NavigationView navigationView;
    Button addProduct, editProduct;
    TextView title;
    ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pharmacist_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle keeps the toolbar icon in step with the drawer, and syncState after
        // registering matches the icon to the drawer's current state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        // Set after syncState so that this icon replaces the one the toggle drew.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_side_bar));
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Written to a static field of HomeActivity, so the value stays set for the whole process
        // after this activity is gone.
        HomeActivity.userType = "pharmacist";

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/dinnextregular.ttf");
        SharedPreferences preferences = getSharedPreferences("pharmacy", MODE_PRIVATE);
        View headerView = navigationView.getHeaderView(0);
        TextView headerName = headerView.findViewById(R.id.header_text1);
        TextView headerAddress = headerView.findViewById(R.id.header_text2);
        headerName.setText(preferences.getString("name", ""));
        headerAddress.setText(preferences.getString("address", ""));
        headerName.setTypeface(typeface);
        headerAddress.setTypeface(typeface);
        // The logo is requested only when an image name is stored; otherwise the header's logo
        // view is left as it is.
        if (!preferences.getString("image", "").equals("")) {
            // The stored image name is appended to BASE_IMAGE_URL, and the picture is scaled to
            // 100 by 100 pixels.
            Picasso.with(this).load(Connection.BASE_IMAGE_URL + preferences.getString("image", ""))
                    .resize(100, 100)
                    .into((ImageView) headerView.findViewById(R.id.logo));
        }
        SideBarConfig sideBarConfig = new SideBarConfig(this, navigationView.getMenu());
        sideBarConfig.setItemFont();
        sideBarConfig.setPharmacistMenu(false);

        title = findViewById(R.id.app_bar_title);
        back = findViewById(R.id.iv_back);
        addProduct = findViewById(R.id.btnAddProduct);
        editProduct = findViewById(R.id.btnEditProduct);
        title.setText("الرئيسية");
        title.setTypeface(typeface);
        addProduct.setTypeface(typeface);
        editProduct.setTypeface(typeface);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls Activity.onBackPressed directly, which skips this class's drawer check, so
                // the toolbar arrow always leaves the screen.
                PharmacistHomeActivity.super.onBackPressed();
            }
        });
        addProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two buttons differ only in the intent action given to AddProductActivity.
                startActivity(new Intent(PharmacistHomeActivity.this, AddProductActivity.class).setAction("add"));
            }
        });
        editProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PharmacistHomeActivity.this, AddProductActivity.class).setAction("edit"));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back key; only a closed drawer lets the default back handling
        // run.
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
        if (id == R.id.nav_settings) {
            intent = new Intent(this, EditProfileActivity.class);
        } else if (id == R.id.nav_add_product) {
            intent = new Intent(this, AddProductActivity.class).setAction("add");
        } else if (id == R.id.nav_edit_product) {
            intent = new Intent(this, AddProductActivity.class).setAction("edit");
        } else if (id == R.id.nav_notification) {
            intent = new Intent(this, PharmacyNotificationsActivity.class);
        } else if (id == R.id.nav_contact_us) {
            intent = new Intent(this, ContactUsActivity.class);
        }
        // A recognised item replaces this screen with its target. An unrecognised id starts
        // nothing, and the only effect is that the drawer closes.
        if (intent != null) {
            startActivity(intent);
            finish();
        }
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the item as handled and shows it as selected.
        return true;
    }
}
