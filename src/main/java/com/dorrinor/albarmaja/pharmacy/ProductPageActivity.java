/*
 * Shows one pharmacy product passed in through the launching intent's string extras and lets a
 * logged-in user put a chosen quantity of it into the local chart. onCreate wires the toolbar,
 * drawer and navigation menu, then runs initView, initUI and initEventDriven in that order, since
 * styling needs the found views and the Snackbar reuses the typeface loaded during styling. An add
 * reads the stored "pharmacy_id" into currentPharmacyId and checks the requested quantity against
 * the "quantity" extra. It then clears the chart database when the product comes from another
 * pharmacy, inserts the order and stores the product's pharmacy as the new "pharmacy_id". The
 * drawer menu and the location and chart labels start other activities.
 */
package com.dorrinor.albarmaja.pharmacy;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrinor.albarmaja.pharmacy.Database.ChartModel;
import com.dorrinor.albarmaja.pharmacy.Database.DatabaseManager;
import com.dorrinor.albarmaja.pharmacy.MapDirection.MapsActivity;
import com.squareup.picasso.Picasso;

/**
 * Registered as its own drawer item listener in onCreate, so onNavigationItemSelected receives the
 * drawer menu taps.
 */
public class ProductPageActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private DrawerLayout drawer;
    private NavigationView navigationView;
    private Menu menu;
    private View headerView;
    private TextView headerName;
    private ImageView pharmacyPic;
    /**
     * Loaded once in initUI and reused by the no-connection Snackbar, so that click handler relies
     * on initUI having run.
     */
    private Typeface typeface;
    /**
     * Root layout used only as the anchor view for the no-connection Snackbar.
     */
    private LinearLayout linearLayout;
    /**
     * Rebuilt on each successful add and holds the row just inserted into the chart database.
     */
    private ChartModel chartModel;
    /**
     * Pharmacy of the products already in the chart, refreshed from preferences on each add click
     * and then read by addProductToChart to decide whether to clear the chart first.
     */
    private String currentPharmacyId = "";
    /**
     * Raw text of the requested-quantity field, captured at the start of each validation.
     */
    String strRequired = "";

    TextView title, treatments, cosmetics, pharmacyLocation, pharmacyName, addToChart, goToChart;
    EditText etQuntity, etName, etArName, etRequired, etPrice, editText, editText1, editText2, editText3, editText4;
    ImageView back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        // Registering the toggle keeps the toolbar indicator in step with drawer slides, and
        // syncState matches it to the drawer's current open or closed state.
        drawer.setDrawerListener(toggle);

        toggle.syncState();
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_side_bar));
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        initView();//find all view by ids
        initUI();//style and set text
        initEventDriven();//click on view, events
    }

    //find all view by ids
    private void initView() {
        linearLayout = findViewById(R.id.parent);
        title = findViewById(R.id.app_bar_title);
        treatments = findViewById(R.id.tvTreatments);
        cosmetics = findViewById(R.id.tvCosmetics);
        pharmacyLocation = findViewById(R.id.tvPharmacyLocation);
        pharmacyName = findViewById(R.id.tvPharmacyName);
        addToChart = findViewById(R.id.tvAddToChart);
        goToChart = findViewById(R.id.tvGoToChart);
        back = findViewById(R.id.iv_back);

        etName = findViewById(R.id.etName);
        etArName = findViewById(R.id.etArName);
        etPrice = findViewById(R.id.etPrice);
        etQuntity = findViewById(R.id.etQuantity);
        etRequired = findViewById(R.id.etRequired);
        editText = findViewById(R.id.text);
        editText1 = findViewById(R.id.text1);
        editText2 = findViewById(R.id.text2);
        editText3 = findViewById(R.id.text3);
        editText4 = findViewById(R.id.text4);
        pharmacyPic = findViewById(R.id.ivPharmacyImg);
    }

    //style and set text
    private void initUI() {
        // The stored login flag is read here with default false, so with no stored value it is
        // passed as false.
        menu = navigationView.getMenu();
        SideBarConfig sideBarConfig = new SideBarConfig(this, menu);
        sideBarConfig.setItemFont();
        sideBarConfig.setUserMenu(true, getSharedPreferences("pharmacy", MODE_PRIVATE).getBoolean("isLogin", false));

        // Loaded from assets once and kept in the field for the Snackbar built later.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/dinnextregular.ttf");
        title.setTypeface(typeface);
        treatments.setTypeface(typeface);
        cosmetics.setTypeface(typeface);
        pharmacyLocation.setTypeface(typeface);
        pharmacyName.setTypeface(typeface);
        addToChart.setTypeface(typeface);
        goToChart.setTypeface(typeface);

        etName.setTypeface(typeface);
        etArName.setTypeface(typeface);
        etRequired.setTypeface(typeface);
        etPrice.setTypeface(typeface);
        etQuntity.setTypeface(typeface);
        editText.setTypeface(typeface);
        editText1.setTypeface(typeface);
        editText2.setTypeface(typeface);
        editText3.setTypeface(typeface);
        editText4.setTypeface(typeface);

        // Every displayed value comes from string extras of the launching intent, and
        // getStringExtra yields null for any extra that was not sent.
        pharmacyLocation.setText(getIntent().getStringExtra("address"));
        pharmacyName.setText(getIntent().getStringExtra("name"));

        etPrice.setText(getIntent().getStringExtra("price"));
        etQuntity.setText(getIntent().getStringExtra("quantity"));
        etName.setText(getIntent().getStringExtra("en_name"));
        etArName.setText(getIntent().getStringExtra("ar_name"));

        // Category "1" highlights the treatments tab and "2" the cosmetics tab, each by swapping
        // background and text colour between the pair. Any other id leaves both tabs as the layout
        // defines them.
        if (getIntent().getStringExtra("cat_id").equals("1")) {
            treatments.setBackgroundResource(R.drawable.blue_button);
            cosmetics.setBackgroundResource(R.drawable.transparent_button);
            treatments.setTextColor(Color.parseColor("#ffffff"));
            cosmetics.setTextColor(Color.parseColor("#454545"));
        } else if (getIntent().getStringExtra("cat_id").equals("2")) {
            cosmetics.setBackgroundResource(R.drawable.blue_button);
            treatments.setBackgroundResource(R.drawable.transparent_button);
            cosmetics.setTextColor(Color.parseColor("#ffffff"));
            treatments.setTextColor(Color.parseColor("#454545"));
        }

        Log.e("link", Connection.BASE_IMAGE_URL + getIntent().getStringExtra("img"));
        // The image extra is appended to the shared base URL, and Picasso scales the result to 100
        // by 100 pixels before placing it in the pharmacy picture.
        Picasso.with(this).load(Connection.BASE_IMAGE_URL + getIntent().getStringExtra("img")).resize(100, 100).into(pharmacyPic);

        // Header view 0 is the drawer header that holds the user's name label.
        headerView = navigationView.getHeaderView(0);
        headerName = headerView.findViewById(R.id.header_text1);
        headerName.setTypeface(typeface);

        // This read defaults to true, so the stored name is shown unless isLogin is stored as
        // false, and an empty string is shown if no name is stored.
        if (getSharedPreferences("pharmacy", MODE_PRIVATE).getBoolean("isLogin", true))
            headerName.setText(getSharedPreferences("pharmacy", MODE_PRIVATE).getString("name", ""));
    }

    //click on view, events
    private void initEventDriven() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls the superclass directly, skipping this class's onBackPressed and its
                // drawer check, so the screen is left even while the drawer is open.
                ProductPageActivity.super.onBackPressed();
            }
        });
        pharmacyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the map needs a network. The coordinates are forwarded as the same
                // string extras this screen received, with the action "location".
                if (checkInternetConnectivity()) {
                    Intent intent = new Intent(ProductPageActivity.this, MapsActivity.class);
                    intent.setAction("location");
                    intent.putExtra("lat", getIntent().getStringExtra("lat"));
                    intent.putExtra("lng", getIntent().getStringExtra("lng"));
                    startActivity(intent);
                } else {
                    // Otherwise a long Snackbar anchored on the root layout reports the missing
                    // connection, recoloured and set in the app typeface.
                    Snackbar snackbar = Snackbar.make(linearLayout, "تحقق من إتصالك بالإنترنت", Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(Color.parseColor("#17708b"));
                    TextView textView = sbView.findViewById(android.support.design.R.id.snackbar_text);
                    textView.setTextColor(Color.parseColor("#000000"));
                    textView.setTypeface(typeface);
                    textView.setBackgroundColor(Color.parseColor("#17708b"));
                    snackbar.show();
                }
            }
        });
        addToChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If this product's pharmacy (user_id) differs from the chart's pharmacy, the
                // whole chart is cleared, once the login and quantity checks have passed.
                currentPharmacyId = getSharedPreferences("pharmacy", MODE_PRIVATE).getString("pharmacy_id", "");
                Log.e("currentPharmacyId", "currentPharmacyId " + currentPharmacyId);
                Log.e("new PharmacyId", "new PharmacyId" + getIntent().getStringExtra("user_id"));
                // Both branches call addProductToChart, so this comparison only picks the log
                // line. The clear decision is made inside addProductToChart from the
                // currentPharmacyId read just above.
                if (currentPharmacyId.equals(getIntent().getStringExtra("user_id"))) {
                    Log.e("database", "addProductToChart");
                    addProductToChart();
                } else {
                    Log.e("database", "drop then addProductToChart");
                    addProductToChart();
                }
            }
        });
        goToChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductPageActivity.this, ChartActivity.class);
                Log.e("ProductActivity ph_id", getIntent().getStringExtra("user_id"));
                // The product's pharmacy goes as "pharmacy_id", and finish removes this screen, so
                // Back from the chart does not come back here.
                intent.putExtra("pharmacy_id", getIntent().getStringExtra("user_id"));
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Returns true when an active network exists and is connected or connecting. With no active
     * network, getActiveNetworkInfo returns null and the result is false.
     */
    public boolean checkInternetConnectivity() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        boolean connected = networkInfo != null && networkInfo.isConnectedOrConnecting();
        Log.d("connection", String.valueOf(connected));
        return connected;
    }

    /**
     * Checks run in order: login, empty input, more than the stock in the "quantity" extra, then
     * zero. With stock "5", "7" is rejected and "3" is stored. The field takes digits only, and more
     * than nine of them count as above the stock, as they may not fit in an int.
     */
    private void addProductToChart() {
        // The login flag defaults to false here, so a user with no stored flag is sent to sign in.
        if (getSharedPreferences("pharmacy", MODE_PRIVATE).getBoolean("isLogin", false)) {
            strRequired = etRequired.getText().toString();
            if (strRequired.equals("")) {
                etRequired.setError("أدخل الكمية المطلوبة أولا !");
                etRequired.requestFocus();
            } else if (strRequired.length() > 9 || Integer.parseInt(strRequired) > Integer.parseInt(getIntent().getStringExtra("quantity"))) {
                etRequired.setError("الكمية المطلوبة غير متاحة !");
                etRequired.requestFocus();
            } else if (Integer.parseInt(strRequired) == 0) {
                etRequired.setError("الكمية المطلوبة لا يمكن أن تكون صفر !");
                etRequired.requestFocus();
            } else {
                // The quantity is stored as typed, not as the parsed number, so "03" passes as 3
                // and the chart row keeps "03".
                chartModel = new ChartModel(getIntent().getStringExtra("id"), etRequired.getText().toString(),
                        getIntent().getStringExtra("ar_name"), getIntent().getStringExtra("price"),
                        getIntent().getStringExtra("user_id"));
                Log.e("database id", getIntent().getStringExtra("id"));
                Log.e("database required", etRequired.getText().toString());
                Log.e("database name", getIntent().getStringExtra("name"));
                Log.e("database price", getIntent().getStringExtra("price"));
                Log.e("database ph_id", getIntent().getStringExtra("user_id"));
                // Keeps the chart to a single pharmacy: with stored pharmacy "4" and a product
                // from "9", the chart is emptied before this product is inserted.
                if (!currentPharmacyId.equals(getIntent().getStringExtra("user_id")))
                    DatabaseManager.from(ProductPageActivity.this).clearDatabase();
                DatabaseManager.from(ProductPageActivity.this).insertOrder(chartModel);
                // Written after the insert so the next add compares against this product's
                // pharmacy. apply saves the change in the background.
                SharedPreferences sharedPreferences = getSharedPreferences("pharmacy", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("pharmacy_id", getIntent().getStringExtra("user_id"));
                editor.apply();
                Toast.makeText(ProductPageActivity.this, "تم إضافة الطلب", Toast.LENGTH_LONG).show();
            }
        } else {
            // Nothing is stored. The user is sent to SignInActivity with the action "chart"
            // instead.
            Toast.makeText(this, "عليك تسجيل الدخول أولا !", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(ProductPageActivity.this, SignInActivity.class);
            intent.setAction("chart");
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, and only a press with the drawer closed leaves the
        // screen.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Each recognised item starts its screen and finishes this one. nav_chart opens
        // ChartActivity without the "pharmacy_id" extra that the goToChart label sends.
        if (id == R.id.nav_Home) {
            Intent intent = new Intent(ProductPageActivity.this, SwichSearch.class);
            startActivity(intent);
            finish();
        } else if (id == R.id.nav_sign_in) {
            Intent intent = new Intent(ProductPageActivity.this, SignInActivity.class);
            intent.setAction("user");
            startActivity(intent);
            finish();
        } else if (id == R.id.nav_pharmacy_search) {
            Intent intent = new Intent(ProductPageActivity.this, SearchActivity.class);
            intent.setAction("pharmacy");
            startActivity(intent);
            finish();
        } else if (id == R.id.nav_product_search) {
            Intent intent = new Intent(ProductPageActivity.this, SearchActivity.class);
            intent.setAction("product");
            startActivity(intent);
            finish();
        } else if (id == R.id.nav_settings) {
            Intent intent = new Intent(ProductPageActivity.this, EditProfileActivity.class);
            startActivity(intent);
            finish();
        } else if (id == R.id.nav_contact_us) {
            Intent intent = new Intent(ProductPageActivity.this, ContactUsActivity.class);
            startActivity(intent);
            finish();
        } else if (id == R.id.nav_chart) {
            Intent intent = new Intent(ProductPageActivity.this, ChartActivity.class);
            startActivity(intent);
            finish();
        } else if (id == R.id.nav_my_orders) {
            Intent intent = new Intent(ProductPageActivity.this, MyOrdersActivity.class);
            startActivity(intent);
            finish();
        } else if (id == R.id.nav_notification) {
            Intent intent = new Intent(ProductPageActivity.this, UserNotificationsActivity.class);
            startActivity(intent);
            finish();
        }
        // Runs for every id, matched or not, and returning true marks the tap as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
