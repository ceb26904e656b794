/*
 * Shows one pharmacy's details and lets the user search its products. The pharmacy id comes from
 * the launching intent's user_id extra. onCreate sets up the toolbar drawer, then initView finds
 * the views and sets the header name, initUI loads the details with a GET, and initEventDriven
 * attaches the back, map and search listeners. Each non-empty keystroke in the search box makes a
 * new pharmacyModels list and a GET whose JSON reply fills it and replaces the RecyclerView
 * adapter. Both requests retry through the same failedRequests counter, and the drawer menu opens
 * other screens and finishes this one.
 */
package com.dorrinor.albarmaja.pharmacy;

import android.content.Context;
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorrinor.albarmaja.pharmacy.MapDirection.MapsActivity;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PharmacyPageActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private DrawerLayout drawer;
    private NavigationView navigationView;
    private View headerView;
    private TextView headerName;
    private Typeface typeface;
    private Menu menu;

    private RelativeLayout relativeLayout;
    TextView title, textView1, textView2, email, phone, pharmacyLocation, pharmacyName;
    EditText etSearch;
    ImageView back, pharmacyPic, ivSearch;
    /**
     * Holds the latest search box text. searchVolley reads it when a reply arrives to pick the
     * adapter language, so it reflects the text at reply time, not at send time.
     */
    String strSearch = "";

    RecyclerView recyclerView;
    LinearLayoutManager lm;
    private PharmacyAdapter mAdapter;
    /**
     * Rows for the current search. It is replaced by a fresh list in initUI and on each non-empty
     * keystroke, and searchVolley appends to whichever list is current when its reply comes in.
     */
    private ArrayList<PharmacyModel> pharmacyModels;
    /**
     * Counts failures of both the details request and the search request together. It only grows,
     * so once three failures have happened in total, every later failure shows the error toast
     * instead of retrying.
     */
    private int failedRequests;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pharmacy_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_side_bar));
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Order matters: initView must run first because initUI uses the typeface and views it
        // sets, and initEventDriven attaches listeners to those views. navigationView is assigned
        // above because initView reads its header.
        initView();
        initUI();
        initEventDriven();
    }

    private void initView() {
        relativeLayout = findViewById(R.id.parent);
        title = findViewById(R.id.app_bar_title);
        textView1 = findViewById(R.id.text1);
        textView2 = findViewById(R.id.text2);
        email = findViewById(R.id.tvEmail);
        phone = findViewById(R.id.tvPhoneNumber);
        pharmacyLocation = findViewById(R.id.tvPharmacyLocation);
        pharmacyName = findViewById(R.id.tvPharmacyName);
        etSearch = findViewById(R.id.etSearch);
        back = findViewById(R.id.iv_back);
        pharmacyPic = findViewById(R.id.ivPharmacyImg);
        recyclerView = findViewById(R.id.productsList);
        lm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(lm);

        // The same typeface is applied to the header, the labels and every snackbar text below.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/dinnextregular.ttf");
        headerView = navigationView.getHeaderView(0);
        headerName = headerView.findViewById(R.id.header_text1);
        headerName.setTypeface(typeface);

        // With no stored isLogin flag this reads true, so the header shows the stored name, which
        // is empty if none was saved. Only an explicit false leaves the header text as laid out.
        SharedPreferences preferences = getSharedPreferences("pharmacy", Context.MODE_PRIVATE);
        boolean isLogin = preferences.getBoolean("isLogin", true);
        if (isLogin)
            headerName.setText(getSharedPreferences("pharmacy", Context.MODE_PRIVATE).getString("name", ""));

    }

    private void initUI() {
        pharmacyModels = new ArrayList<>();
        menu = navigationView.getMenu();
        SideBarConfig sideBarConfig = new SideBarConfig(this, menu);
        sideBarConfig.setItemFont();
        // Here a missing isLogin flag counts as logged out, unlike the check in initView.
        sideBarConfig.setUserMenu(true, getSharedPreferences("pharmacy", Context.MODE_PRIVATE).getBoolean("isLogin", false));
        title.setTypeface(typeface);
        textView1.setTypeface(typeface);
        textView2.setTypeface(typeface);
        pharmacyLocation.setTypeface(typeface);
        pharmacyName.setTypeface(typeface);
        phone.setTypeface(typeface);
        email.setTypeface(typeface);
        Log.e("link", Connection.BASE_URL + "pharmacy/" + getIntent().getStringExtra("user_id"));
        // For a user_id of "7" the URL is BASE_URL + "pharmacy/7". If the extra is absent,
        // getStringExtra gives null and the path ends in "null".
        getPharmacy(Connection.BASE_URL + "pharmacy/" + getIntent().getStringExtra("user_id"));
    }

    private void getPharmacy(String url) {
        String REQUEST_TAG = "getPharmacy";

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("Response", response);
                    JSONObject jsonObject = new JSONObject(response);

                    // Fields are filled in order. If a key is missing, getString throws and the
                    // catch only logs, so every field after that point keeps its layout text.
                    pharmacyLocation.setText(jsonObject.getString("address"));
                    Log.e("address", jsonObject.getString("address"));
                    pharmacyName.setText(jsonObject.getString("name"));
                    Log.e("name", jsonObject.getString("name"));

                    // org.json's getString returns the text "null" for a JSON null, so a fixed
                    // placeholder message is shown instead of that word.
                    if (jsonObject.getString("email").equals("null")) {
                        email.setText("لا يوجد بريد إلكتروني");
                    } else {
                        email.setText(jsonObject.getString("email"));
                        Log.e("email", jsonObject.getString("email"));
                    }

                    phone.setText(jsonObject.getString("phone"));
                    Log.e("phone", jsonObject.getString("phone"));
                    Log.e("image", Connection.BASE_IMAGE_URL + jsonObject.getString("image"));
                    // The image URL is BASE_IMAGE_URL plus the image field, and the picture is
                    // scaled to 100 by 100 pixels before it is put into pharmacyPic.
                    Picasso.with(PharmacyPageActivity.this).load(Connection.BASE_IMAGE_URL + jsonObject.getString("image")).resize(100, 100).into(pharmacyPic);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure initUI runs again. That resets pharmacyModels, redoes the sidebar
                // setup and sends this request again, up to three failures in all.
                if (++failedRequests < 3)
                    initUI();
                else
                    Toast.makeText(getApplicationContext(), "حدث خطأ ما..!", Toast.LENGTH_SHORT).show();
            }
        });
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, REQUEST_TAG);
    }

    private void initEventDriven() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the superclass directly, so the drawer check in onBackPressed is skipped
                // and the screen closes even while the drawer is open.
                PharmacyPageActivity.super.onBackPressed();
            }
        });

        pharmacyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The coordinates come from this activity's own launch extras lat and lng, not
                // from the fetched JSON. MapsActivity receives them as strings with the action
                // location.
                if (checkInternetConnectivity()) {
                    Intent intent = new Intent(PharmacyPageActivity.this, MapsActivity.class);
                    intent.setAction("location");
                    intent.putExtra("lat", getIntent().getStringExtra("lat"));
                    intent.putExtra("lng", getIntent().getStringExtra("lng"));
                    startActivity(intent);
                } else {
                    // The snackbar view and its text view get the same background, and the text is
                    // set black in the shared typeface. The no-results and offline messages below
                    // use the same styling.
                    Snackbar snackbar = Snackbar
                            .make(relativeLayout, "تحقق من إتصالك بالإنترنت", Snackbar.LENGTH_LONG);
                    View view = snackbar.getView();
                    view.setBackgroundColor(Color.parseColor("#17708b"));
                    TextView tv = view.findViewById(R.id.snackbar_text);
                    tv.setTextColor(Color.parseColor("#000000"));
                    tv.setTypeface(typeface);
                    tv.setBackgroundColor(Color.parseColor("#17708b"));
                    snackbar.show();
                }
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String encodedText = "";
                // Reads the box rather than the Editable s. Both hold the same text at this point.
                strSearch = etSearch.getText().toString();
                // Clearing the box sends no request, so the last results stay on screen.
                if (!strSearch.equals("")) {
                    try {
                        // For example "panadol extra" becomes "panadol+extra", and Arabic letters
                        // become percent-escaped UTF-8 bytes.
                        encodedText = URLEncoder.encode(strSearch, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // A new list is made on every keystroke. searchVolley cancels the earlier
                    // keystrokes' requests, so only the newest reply adds rows to it.
                    pharmacyModels = new ArrayList<>();
                    Log.e("link", Connection.BASE_URL + "pharmacy/" + getIntent().getStringExtra("user_id") + "/" + encodedText);
                    if (checkInternetConnectivity()) {
                        // The search URL is the details URL plus "/" and the encoded text.
                        searchVolley(Connection.BASE_URL + "pharmacy/" + getIntent().getStringExtra("user_id") + "/" + encodedText);
                    } else {
                        Snackbar snackbar = Snackbar
                                .make(relativeLayout, "تحقق من إتصالك بالإنترنت", Snackbar.LENGTH_LONG);
                        View view = snackbar.getView();
                        view.setBackgroundColor(Color.parseColor("#17708b"));
                        TextView tv = view.findViewById(R.id.snackbar_text);
                        tv.setTextColor(Color.parseColor("#000000"));
                        tv.setTypeface(typeface);
                        tv.setBackgroundColor(Color.parseColor("#17708b"));
                        snackbar.show();
                    }
                }
            }
        });
    }

    public boolean checkInternetConnectivity() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Returns false when there is no active network. A network that is still connecting counts
        // as connected.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        Log.d("connection", String.valueOf(isConnected));
        return isConnected;
    }

    private void searchVolley(String url) {
        String REQUEST_TAG = "search";

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("Search Response", response);
                    JSONObject jsonObject = new JSONObject(response);

                    // The reply holds a pharmacy object and a products array. The name, email and
                    // phone used for each row are read from the top level of the reply, not from
                    // the pharmacy object.
                    JSONObject pharmacy = jsonObject.getJSONObject("pharmacy");
                    JSONArray items = jsonObject.getJSONArray("products");

                    // An empty products array shows a no-results snackbar and clears the current
                    // adapter if one has been set. pharmacyModels stays as the empty list that the
                    // keystroke made.
                    if (items.length() < 1) {
                        Log.e("debuge", "No Product ...");
                        Snackbar snackbar = Snackbar
                                .make(relativeLayout, "لا توجد نتائج بحث !", Snackbar.LENGTH_LONG);
                        View view = snackbar.getView();
                        view.setBackgroundColor(Color.parseColor("#17708b"));
                        TextView tv = view.findViewById(R.id.snackbar_text);
                        tv.setTextColor(Color.parseColor("#000000"));
                        tv.setTypeface(typeface);
                        tv.setBackgroundColor(Color.parseColor("#17708b"));
                        snackbar.show();
                        if(mAdapter != null)
                            mAdapter.clear();
                    } else {
                        Log.e("debuge", "Getting Products ...");
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject item = items.getJSONObject(i);
                            Log.e("item[" + i + "]", item.getString("ar_name"));
                            // Each row combines the product's id, names, category, price and
                            // quantity with the pharmacy's coordinates, user_id, address and
                            // image, plus the top-level name, email and phone. The ninth argument
                            // is always empty. If a key is missing, the exception ends the loop:
                            // rows added so far stay in the list, but no adapter is set.
                            pharmacyModels.add(new PharmacyModel(item.getString("id"), pharmacy.getString("longitude"),
                                    pharmacy.getString("latitude"), pharmacy.getString("user_id"), jsonObject.getString("name"),
                                    pharmacy.getString("address"), jsonObject.getString("email"), jsonObject.getString("phone"),
                                    "", item.getString("ar_name"), item.getString("en_name"), item.getString("category_id"),
                                    pharmacy.getString("image"), item.getString("price"), item.getString("quantity"))
                            );
                        }
                        Log.e("arrayList Size", "" + pharmacyModels.size());
                        // The language follows the search text. Text made only of Arabic letters
                        // gives "ar" and anything else gives "en". A new adapter replaces the old
                        // one on every reply that has products.
                        if (isArabic(strSearch)) {
                            mAdapter = new PharmacyAdapter(pharmacyModels, "ar");
                        } else {
                            mAdapter = new PharmacyAdapter(pharmacyModels, "en");
                        }
                        recyclerView.setAdapter(mAdapter);
                        // The adapter is attached to the RecyclerView before this call, so the
                        // change notice reaches the list that shows the new rows.
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed search is sent again, up to three failures in all.
                if (++failedRequests < 3)
                    searchVolley(url);
                else
                    Toast.makeText(getApplicationContext(), "حدث خطأ ما..!", Toast.LENGTH_SHORT).show();
            }
        });
        AppSingleton.getInstance(getApplicationContext()).cancelPendingRequests(REQUEST_TAG);
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, REQUEST_TAG);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // System back first closes an open drawer. Only a second press leaves the screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Each matched item starts its screen and finishes this one, so going back from there does
        // not return here. The two SearchActivity entries differ only in the intent action,
        // pharmacy or product.
        if (id == R.id.nav_Home) {
            Intent intent = new Intent(this, SwichSearch.class);
            startActivity(intent);
            finish();
        } else if (id == R.id.nav_sign_in) {
            Intent intent = new Intent(this, SignInActivity.class);
            intent.setAction("user");
            startActivity(intent);
            finish();

        } else if (id == R.id.nav_pharmacy_search) {
            Intent intent = new Intent(this, SearchActivity.class);
            intent.setAction("pharmacy");
            startActivity(intent);
            finish();

        } else if (id == R.id.nav_product_search) {
            Intent intent = new Intent(this, SearchActivity.class);
            intent.setAction("product");
            startActivity(intent);
            finish();

        } else if (id == R.id.nav_settings) {
            Intent intent = new Intent(this, EditProfileActivity.class);
            startActivity(intent);
            finish();

        } else if (id == R.id.nav_contact_us) {
            Intent intent = new Intent(this, ContactUsActivity.class);
            startActivity(intent);
            finish();
        } else if (id == R.id.nav_chart) {
            Intent intent = new Intent(this, ChartActivity.class);
            startActivity(intent);
            finish();
        } else if (id == R.id.nav_my_orders) {
            Intent intent = new Intent(this, MyOrdersActivity.class);
            startActivity(intent);
            finish();
        } else if (id == R.id.nav_notification) {
            Intent intent = new Intent(this, UserNotificationsActivity.class);
            startActivity(intent);
            finish();
        }
        // The drawer is closed for every item, including ids not listed above. Returning true
        // marks the item as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Returns true only when every code point lies in U+0600–U+06FF or U+FE70–U+FEFF. For example,
     * "دواء" gives true, "panadol" fails at p (U+0070), and an empty or all-space string gives
     * true because the loop never runs.
     */
    private boolean isArabic(String s) {
        // remove spaces before checking each code point
        String test = s.trim().replaceAll(" ", "");
        // Only plain spaces inside the text are removed, so an inner tab, a digit or a Latin
        // letter still makes the result false.
        int count = test.length();
        for (int i = 0; i < count; ) {
            int c = test.codePointAt(i);
            if (!(c >= 0x0600 && c <= 0x06FF))
                if (!(c >= 0xfe70 && c <= 0xfeff))
                    return false;
            // Steps by code point size, so a character outside the Basic Multilingual Plane moves
            // two chars forward and is tested as a single value.
            i += Character.charCount(c);
        }
        return true;
    }
}
