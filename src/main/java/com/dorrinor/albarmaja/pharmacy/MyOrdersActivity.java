/*
 * Shows the orders fetched for the stored mobile token in a RecyclerView, inside a screen with a
 * navigation drawer. onCreate sets up the toolbar and drawer, sets HomeActivity.userType to
 * "user", then runs initView, initUI and initEventDriven in that order, because initUI uses the
 * views and font that initView looks up. initUI resets the list and either calls getMyOrders or
 * shows a connectivity snackbar. getMyOrders shows a blocking spinner, queues a GET through the
 * AppSingleton queue, and on success parses the "data" array into MyOrderModel items behind a new
 * MyOrderAdapter; on failure it runs initUI again until failedRequests reaches three. Drawer items
 * open other screens.
 */
package com.dorrinor.albarmaja.pharmacy;

import android.app.ProgressDialog;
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
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrdersActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Pull-to-refresh on this layout runs initUI again, which starts a new fetch.
     */
    SwipeRefreshLayout swipeRefreshLayout;
    private DrawerLayout drawer;
    private NavigationView navigationView;
    private Typeface typeface;
    private Menu menu;
    private View headerView;
    private TextView headerName;
    RecyclerView recyclerView;
    LinearLayoutManager lm;
    private MyOrderAdapter mAdapter;
    /**
     * initUI replaces this with a new empty list each time it runs, so a refresh or retry starts
     * from nothing instead of appending. The response callback adds to whatever list this field
     * holds when the response arrives.
     */
    private ArrayList<MyOrderModel> myOrders;
    /**
     * Counts failed requests over the whole life of the activity. It is only ever incremented, so
     * a later success does not give back retries.
     */
    private int failedRequests;
    private LinearLayout linearLayout;
    TextView title;
    ImageView back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // syncState matches the toggle's indicator to the drawer's current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        // Set after the toggle is synced, so the custom side-bar drawable replaces the toggle's
        // own indicator.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_side_bar));
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Static field shared with HomeActivity, set before any view or request is set up.
        HomeActivity.userType="user";
        initView();
        initUI();
        initEventDriven();
    }

    private void initView() {
        linearLayout = findViewById(R.id.parent);
        title = findViewById(R.id.app_bar_title);
        back = findViewById(R.id.iv_back);
        recyclerView = findViewById(R.id.myOrdersList);
        lm=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(lm);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayoutHome);
        // Loaded once here and reused for the header, the title and the snackbar text in initUI.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/dinnextregular.ttf");
        headerView = navigationView.getHeaderView(0);
        headerName = headerView.findViewById(R.id.header_text1);
        headerName.setTypeface(typeface);
        // The header shows the stored name when "isLogin" is true or was never saved, because this
        // lookup defaults to true. The name falls back to an empty string.
        if (getSharedPreferences("pharmacy", Context.MODE_PRIVATE).getBoolean("isLogin", true))
            headerName.setText(getSharedPreferences("pharmacy", Context.MODE_PRIVATE).getString("name", ""));
    }

    private void initUI() {
        menu = navigationView.getMenu();
        SideBarConfig sideBarConfig = new SideBarConfig(this, menu);
        sideBarConfig.setItemFont();
        // Here "isLogin" defaults to false, so a missing flag sets up the side menu for a
        // signed-out user.
        sideBarConfig.setUserMenu(false,getSharedPreferences("pharmacy", Context.MODE_PRIVATE).getBoolean("isLogin",false));
        title.setTypeface(typeface);
        myOrders = new ArrayList<>();
        // With no stored token the URL becomes BASE_URL + "/orders". With token "abc" it is
        // BASE_URL + "abc/orders".
        String token = getSharedPreferences("pharmacy", Context.MODE_PRIVATE).getString("mobileToken", "");
        if (checkInternetConnectivity()) {
            getMyOrders(Connection.BASE_URL + token + "/orders");
        } else {
            // Anchored on the parent layout. Both the snackbar and its text view get the same
            // background colour so the whole bar looks uniform.
            Snackbar snackbar = Snackbar.make(linearLayout, "تحقق من إتصالك بالإنترنت", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(Color.parseColor("#17708b"));
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.parseColor("#000000"));
            textView.setTypeface(typeface);
            textView.setBackgroundColor(Color.parseColor("#17708b"));
            snackbar.show();
        }

    }

    private void initEventDriven() {

        // Calls the superclass directly, so this button skips the drawer check in this class's
        // onBackPressed and always leaves the screen.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyOrdersActivity.super.onBackPressed();
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Repeats the whole setup: the side menu is reconfigured, the list is replaced and
                // a new request is sent.
                initUI();
                // The request is asynchronous, so the swipe indicator stops as soon as it is
                // queued. The progress dialog stays up until a response or error arrives.
                onItemsLoadComplete();
            }
        });
    }

    void onItemsLoadComplete() {
        // Stop refresh animation
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Returns true only when there is an active network that is connected or connecting. With no
     * active network, getActiveNetworkInfo gives null and the result is false.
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
    private void getMyOrders(String url) {
        String REQUEST_TAG = "getMyOrders";
        // The dialog cannot be dismissed by touching outside it. Both the success and error
        // listeners dismiss it.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("رجاء الإنتظار...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Dismissed before parsing, so a malformed response still closes the
                            // spinner.
                            dialog.dismiss();
                            Log.e("Response", response);
                            JSONObject obj = new JSONObject(response);
                            // Expects {"data":[{"id","name","image","time"},...]}. A missing key
                            // throws a JSONException, which is caught below, leaving earlier items
                            // in the list and no new adapter set.
                            JSONArray arr = obj.getJSONArray("data");
                            for(int i = 0; i<arr.length(); i++) {
                                JSONObject productObject = arr.getJSONObject(i);
                                myOrders.add(new MyOrderModel(productObject.getString("id"), productObject.getString("name"), productObject.getString("image"), productObject.getString("time")));

                            }
                            // A new adapter is built on every successful response, with "myOrders"
                            // as its type string.
                            mAdapter = new MyOrderAdapter(myOrders, "myOrders");
                            recyclerView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request runs initUI again, up to three failures in all: the
                        // list is reset and another request goes out, or the offline snackbar shows.
                        if (++failedRequests < 3)
                            initUI();
                        else
                            Toast.makeText(getApplicationContext(), "حدث خطأ ما..!", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });
        // The request is tagged "getMyOrders" on the shared application-wide Volley queue.
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, REQUEST_TAG);

    }
    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Only when the drawer is closed does it leave the
        // screen.
        DrawerLayout drawer =  findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Every branch except chart finishes this activity after launching the new screen.
        // ChartActivity is opened on top, so this screen stays in the back stack.
        if (id == R.id.nav_Home) {
            Intent intent = new Intent(MyOrdersActivity.this, SwichSearch.class);
            startActivity(intent);
            finish();
        } else if (id == R.id.nav_sign_in) {
            Intent intent = new Intent(MyOrdersActivity.this, SignInActivity.class);
            // The intent action tells each target screen which mode to open in: "user", "pharmacy"
            // or "product".
            intent.setAction("user");
            startActivity(intent);
            finish();
        } else if (id == R.id.nav_notification) {
            Intent intent = new Intent(MyOrdersActivity.this, UserNotificationsActivity.class);
            intent.setAction("pharmacy");
            startActivity(intent);
            finish();
        } else if (id == R.id.nav_pharmacy_search) {

            Intent intent = new Intent(MyOrdersActivity.this, SearchActivity.class);
            intent.setAction("pharmacy");
            startActivity(intent);
            finish();

        } else if (id == R.id.nav_product_search) {
            Intent intent = new Intent(MyOrdersActivity.this, SearchActivity.class);
            intent.setAction("product");
            startActivity(intent);
            finish();

        } else if (id == R.id.nav_chart) {

            Intent intent = new Intent(MyOrdersActivity.this, ChartActivity.class);
            startActivity(intent);

        } else if (id == R.id.nav_settings) {
            Intent intent = new Intent(MyOrdersActivity.this, EditProfileActivity.class);
            startActivity(intent);
            finish();
        } else if (id == R.id.nav_contact_us) {
            Intent intent = new Intent(MyOrdersActivity.this, ContactUsActivity.class);
            startActivity(intent);
            finish();

        }
        // The drawer is closed for any item, including ids that match no branch. Returning true
        // marks the item as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }
}
