/*
 * Lets a pharmacist search products by name in one of two modes taken from the launching intent's
 * action. "add" asks the server whether a product already exists; the drawer's "edit" action
 * fetches the pharmacy's own products, including price and quantity. onCreate wires the drawer,
 * then initView finds views and fills the drawer header from the "pharmacy" shared preferences,
 * initUI applies the mode, and initEventDriven attaches the listeners. Each text change posts the
 * search text through checkVolley, whose reply rebuilds the ProductsAdapter over the products
 * field. In add mode the search icon instead passes the typed name to AddProduct2Activity.
 */
package com.dorrinor.albarmaja.pharmacy;

import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the drawer's item listener itself, so onNavigationItemSelected below receives the
 * clicks from navigationView.
 */
public class AddProductActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    private DrawerLayout drawer;
    private NavigationView navigationView;
    private View headerView;
    private ImageView headerImage;
    private TextView headerName, headerAddress;
    private LinearLayout linearLayout;
    /**
     * Null until the first status "1" reply and replaced by a new adapter on each one after that,
     * which is why the status "0" branch checks it before use.
     */
    private ProductsAdapter mAdapter;
    private Typeface typeface;
    EditText etSearch;
    LinearLayoutManager lm;
    RecyclerView recyclerView;
    /**
     * Reassigned to a new list at the start of each checkVolley call; the reply listener reads
     * this field, not a local copy, when adding rows.
     */
    ArrayList<ProductModel> products;
    ImageView back;
    private Menu menu;
    ImageView ivSearch;
    /**
     * Latest search text, written by both the icon click and the text watcher and sent by
     * getParams as the POST "name" value.
     */
    String strSearch = "";
    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_product);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Aligns the toggle with the drawer's current state; the navigation icon set just after
        // replaces the toggle's own drawable on the toolbar.
        toggle.syncState();

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_side_bar));

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // initialization
        initView();
        initUI();
        initEventDriven();
    }

    private void initView() {

        // Loaded once here and reused for the header, title, search field and every snackbar this
        // screen shows.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/dinnextregular.ttf");

        headerView = navigationView.getHeaderView(0);
        headerName = headerView.findViewById(R.id.header_text1);
        headerAddress = headerView.findViewById(R.id.header_text2);
        headerImage = headerView.findViewById(R.id.logo);
        // A key the pharmacy has not saved yields an empty string, so the header shows blank text
        // rather than failing.
        headerName.setText(getSharedPreferences("pharmacy", MODE_PRIVATE).getString("name", ""));
        headerAddress.setText(getSharedPreferences("pharmacy", MODE_PRIVATE).getString("address", ""));
        headerName.setTypeface(typeface);
        headerAddress.setTypeface(typeface);

        // The logo is requested only when an image name is stored; that name is appended to
        // BASE_IMAGE_URL and the bitmap is scaled to 100x100 pixels.
        if (!getSharedPreferences("pharmacy", MODE_PRIVATE).getString("image", "").equals("")) {
            Picasso.with(this).load(Connection.BASE_IMAGE_URL + getSharedPreferences("pharmacy", MODE_PRIVATE).getString("image", ""))
                    .resize(100, 100)
                    .into(headerImage);
        }
        title = findViewById(R.id.app_bar_title);
        back = findViewById(R.id.iv_back);
        ivSearch = findViewById(R.id.ivSearch);
        recyclerView = findViewById(R.id.productsList);
        etSearch = findViewById(R.id.etSearch);
        linearLayout = findViewById(R.id.parent);
        lm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(lm);
    }

    private void initUI() {

        // Requires the launching intent to carry an action. Exactly "add" picks the add title and
        // add-box icon, and any other value falls through to the edit title and search icon.
        if (getIntent().getAction().equals("add")) {
            title.setText("إضافة صنف");
            ivSearch.setImageResource(R.drawable.ic_add_box_black_24dp);
        } else {
            title.setText("تعديل صنف");
            ivSearch.setImageResource(R.drawable.ic_searching);
        }


        menu = navigationView.getMenu();
        SideBarConfig sideBarConfig = new SideBarConfig(this, menu);
        sideBarConfig.setItemFont();
        sideBarConfig.setPharmacistMenu(false);

        title.setTypeface(typeface);
        etSearch.setTypeface(typeface);
    }

    private void initEventDriven() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the superclass back handling directly, so this button leaves the screen
                // even when the drawer is open, unlike the overridden onBackPressed below.
                AddProductActivity.super.onBackPressed();
            }
        });

        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strSearch = etSearch.getText().toString();

                // Only outside edit mode and with non-empty text does the click do anything; in
                // edit mode the icon is inert.
                if (!(strSearch.equals("")) && !getIntent().getAction().equals("edit")) {

                    // Sends the typed name with exist set to "0" and the action "newAdd"; this
                    // screen stays on the back stack.
                    Intent intent = new Intent(AddProductActivity.this, AddProduct2Activity.class);
                    intent.putExtra("name", strSearch);
                    intent.putExtra("exist", "0");
                    intent.setAction("newAdd");
                    startActivity(intent);

                }

            }
        });
        // Only afterTextChanged does work; the other two callbacks are required by TextWatcher and
        // left empty.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so each keystroke that leaves non-empty text issues a new
                // request. Clearing the field sends nothing and leaves the last results on screen.
                strSearch = etSearch.getText().toString();

                // Unlike initUI, this needs the action to be exactly "add" or "edit"; with any
                // other action, typing triggers no request.
                if (!(strSearch.equals("")) && getIntent().getAction().equals("add")) {
                    // The stored mobileToken becomes a path segment between BASE_URL and the
                    // endpoint. With token "t1" the request goes to BASE_URL +
                    // "t1/checkProductExist", that is ".../api/v1/t1/checkProductExist".
                    String token = getSharedPreferences("pharmacy", MODE_PRIVATE).getString("mobileToken", "");
                    Log.e("link", Connection.BASE_URL + "/checkProductExist");
                    // Checked before every request; when offline only the snackbar appears and the
                    // current list is left as it is.
                    if (checkInternetConnectivity()) {
                        checkVolley(Connection.BASE_URL + token + "/checkProductExist");
                    } else {
                        Snackbar snackbar = Snackbar.make(linearLayout, "تحقق من إتصالك بالإنترنت ", Snackbar.LENGTH_LONG);
                        View snackbarView = snackbar.getView();
                        snackbarView.setBackgroundColor(Color.parseColor("#17708b"));
                        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
                        textView.setTextColor(Color.parseColor("#000000"));
                        textView.setTypeface(typeface);
                        textView.setBackgroundColor(Color.parseColor("#17708b"));
                        snackbar.show();
                    }
                } else if (!(strSearch.equals("")) && getIntent().getAction().equals("edit")) {
                    // Same token placement as the add branch, but posting to the
                    // getProductsToUpdate endpoint instead.
                    String token = getSharedPreferences("pharmacy", MODE_PRIVATE).getString("mobileToken", "");
                    Log.e("link", Connection.BASE_URL + "/getProductsToUpdate");
                    if (checkInternetConnectivity()) {
                        checkVolley(Connection.BASE_URL + token + "/getProductsToUpdate");
                    } else {
                        Snackbar snackbar = Snackbar.make(linearLayout, "تحقق من إتصالك بالإنترنت", Snackbar.LENGTH_LONG);
                        View snackbarView = snackbar.getView();
                        snackbarView.setBackgroundColor(Color.parseColor("#17708b"));
                        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
                        textView.setTextColor(Color.parseColor("#000000"));
                        textView.setTypeface(typeface);
                        textView.setBackgroundColor(Color.parseColor("#17708b"));
                        snackbar.show();
                    }
                }


            }
        });
    }

    /**
     * Posts strSearch to the given URL and turns the reply into the product list. Both modes use
     * it; they differ only in the URL and in the fields read from each row.
     */
    private void checkVolley(String checkProductExist) {

        // Starting from an empty list means rows from an earlier search are not carried over; the
        // adapter built on success wraps this list.
        products = new ArrayList<>();

        // One tag for every search, so the cancel below drops any still-pending search of either
        // mode before this one is queued.
        String REQUEST_TAG = "checkProductExist";
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                checkProductExist,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response is: ", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            // getString throws JSONException when "status" is missing, which ends
                            // in the catch block and its error toast.
                            String status = obj.getString("status");

                            // Status "1" carries a products array and "0" means no match; any
                            // other status changes nothing on screen.
                            if (status.equals("1")) {
                                JSONArray product = obj.getJSONArray("products");

                                // Add mode reads only the id, both names and the category, filling
                                // price and quantity with empty strings.
                                if (getIntent().getAction().equals("add")) {
                                    for (int i = 0; i < product.length(); i++) {
                                        JSONObject item = product.getJSONObject(i);

                                        products.add(new ProductModel(item.getString("id")
                                                , item.getString("ar_name")
                                                , item.getString("en_name")
                                                , ""
                                                , ""
                                                , item.getString("category_id")));

                                    }
                                } else {

                                    // Edit mode also reads price and quantity. A row missing any
                                    // of these throws before setAdapter, so the previous adapter
                                    // and its list stay on screen.
                                    for (int i = 0; i < product.length(); i++) {
                                        JSONObject item = product.getJSONObject(i);

                                        products.add(new ProductModel(
                                                item.getString("id")
                                                , item.getString("ar_name")
                                                , item.getString("en_name")
                                                , item.getString("price")
                                                , item.getString("quantity")
                                                , item.getString("category_id")));

                                    }

                                }


                                // The adapter is rebuilt on each reply and told its mode; any
                                // action other than "add" is passed as "edit".
                                if (getIntent().getAction().equals("add")) {
                                    mAdapter = new ProductsAdapter(products, "add");
                                } else {
                                    mAdapter = new ProductsAdapter(products, "edit");
                                }
                                recyclerView.setAdapter(mAdapter);
                                mAdapter.notifyDataSetChanged();


                            } else if (status.equals("0")) {
                                Snackbar snackbar = Snackbar.make(linearLayout, "لا يوجد نتائج للبحث ! ", Snackbar.LENGTH_LONG);
                                View snackbarView = snackbar.getView();
                                snackbarView.setBackgroundColor(Color.parseColor("#17708b"));
                                TextView textView = snackbarView.findViewById(R.id.snackbar_text);
                                textView.setTextColor(Color.parseColor("#000000"));
                                textView.setTypeface(typeface);
                                textView.setBackgroundColor(Color.parseColor("#17708b"));
                                snackbar.show();
                                // Guarded because no search may have succeeded yet, in which case
                                // there is no adapter to clear.
                                if (mAdapter != null)
                                    mAdapter.clear();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                            Toast.makeText(getApplicationContext(), "حدث خطأ ما ..!", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // networkResponse is null for failures with no HTTP reply, such as a
                        // timeout or no connection, so the status code is logged only when one
                        // exists.
                        NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse != null) {
                            Log.e("Volley", "Error. HTTP Status Code:" + networkResponse.statusCode);
                        }

                        // Volley's NoConnectionError extends NetworkError, so it has to be tested
                        // before NetworkError to be logged under its own name; a subclass not
                        // listed gets no class log.
                        if (error instanceof TimeoutError) {
                            Log.e("Volley", "TimeoutError");
                        } else if (error instanceof NoConnectionError) {
                            Log.e("Volley", "NoConnectionError");
                        } else if (error instanceof AuthFailureError) {
                            Log.e("Volley", "AuthFailureError");
                        } else if (error instanceof ServerError) {
                            Log.e("Volley", "ServerError");
                        } else if (error instanceof NetworkError) {
                            Log.e("Volley", "NetworkError");
                        } else if (error instanceof ParseError) {
                            Log.e("Volley", "ParseError");
                        }

                        // Every failure, whatever its type, ends in the same short toast.
                        Toast.makeText(getApplicationContext(), "حدث خطأ ما..!", Toast.LENGTH_SHORT).show();
                        Log.e("Response is: ", "That didn't work!");
                        error.printStackTrace();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("name", strSearch);
                Log.e("goooooo", params.toString());
                return params;
            }
        };

        // Add String request to volley request queue
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // A reply to an earlier keystroke would add its rows to this request's list.
        AppSingleton.getInstance(getApplicationContext()).cancelPendingRequests(REQUEST_TAG);
        // Queued with a 10-second timeout and zero retries, so a slow POST goes to the error
        // listener instead of being sent again.
        AppSingleton.getInstance(getApplicationContext()).
                addToRequestQueue(stringRequest, REQUEST_TAG);
    }

    /**
     * Counts a connecting network as connected, so a request can still be sent while the link
     * comes up and then fail into the Volley error listener. No active network returns false.
     */
    public boolean checkInternetConnectivity() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        Log.d("connection", String.valueOf(isConnected));
        return isConnected;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and leaves the screen only when the drawer is already
        // closed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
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

        // Each handled item starts its screen and finishes this one, so back does not return here.
        // The add and edit items relaunch this activity with the matching action, which is how the
        // mode is switched.
        if (id == R.id.nav_Home) {
            Intent intent = new Intent(this, PharmacistHomeActivity.class);
            startActivity(intent);
            finish();

        } else if (id == R.id.nav_settings) {
            Intent intent = new Intent(this, EditProfileActivity.class);
            startActivity(intent);
            finish();

        } else if (id == R.id.nav_add_product) {
            Intent intent = new Intent(this, AddProductActivity.class);
            intent.setAction("add");
            startActivity(intent);
            finish();

        } else if (id == R.id.nav_edit_product) {
            Intent intent = new Intent(this, AddProductActivity.class);
            intent.setAction("edit");
            startActivity(intent);
            finish();

        } else if (id == R.id.nav_notification) {
            Intent intent = new Intent(this, PharmacyNotificationsActivity.class);
            startActivity(intent);
            finish();

        } else if (id == R.id.nav_contact_us) {
            Intent intent = new Intent(this, ContactUsActivity.class);
            startActivity(intent);
            finish();

        }

        // Runs for every item, handled or not; returning true marks the item as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
