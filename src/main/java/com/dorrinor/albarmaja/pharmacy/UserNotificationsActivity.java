/*
 * Shows the user's notifications in a list under a toolbar with a navigation drawer. onCreate
 * wires the drawer and then runs three setup steps. initView finds the views and fills the header
 * name. initUI rebuilds the sidebar and fetches notifications when a network is up.
 * initEventDriven hooks up the back icon and pull-to-refresh. getNotifications sends a Volley GET
 * through the shared AppSingleton queue, parses the data array into MyOrderModel items and
 * installs a fresh MyOrderAdapter. Failed requests rerun initUI until three failures have been
 * counted.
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

public class UserNotificationsActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener
{
    private DrawerLayout drawer;
    private LinearLayout linearLayout;
    private NavigationView navigationView;
    private TextView headerName;
    private LinearLayoutManager lm;
    TextView title;
    private Typeface typeface;
    private Menu menu;
    private View headerView;
    ImageView back;

    private RecyclerView recyclerView;
    /**
     * Replaced with a new empty list on every initUI run, so a refresh or retry rebuilds the list
     * instead of appending to it.
     */
    private ArrayList<MyOrderModel> notifications;
    /**
     * Counts failed requests over the activity's lifetime; refreshes and retries add to the same
     * count.
     */
    private int failedRequests;
    private MyOrderAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_notifications);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        // Set after syncState so the toggle's own indicator does not overwrite this custom icon.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_side_bar));

        //Navigation View
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Static, so this user value stays in place after this screen finishes.
        HomeActivity.userType="user";

        initView();
        initUI();
        initEventDriven();
    }

    private void initView() {

        linearLayout= findViewById(R.id.parent);
        title = findViewById(R.id.app_bar_title);
        back = findViewById(R.id.iv_back);

        //recycler view
        recyclerView = findViewById(R.id.notificationList);
        lm = new LinearLayoutManager(UserNotificationsActivity.this);
        recyclerView.setLayoutManager(lm);
        //swipe refresh layout
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayoutHome);

        //change all font in page
        typeface = Typeface.createFromAsset(getAssets(), "fonts/dinnextregular.ttf");


        headerView = navigationView.getHeaderView(0);
        headerName = headerView.findViewById(R.id.header_text1);
        headerName.setTypeface(typeface);

        // A missing isLogin key counts as logged in here, and a missing name shows an empty
        // header.
        if(getSharedPreferences("pharmacy", Context.MODE_PRIVATE).getBoolean("isLogin", true)) {
            String name = getSharedPreferences("pharmacy", Context.MODE_PRIVATE).getString("name", "");
            headerName.setText(name);
        }
    }

    private void initUI() {

        notifications = new ArrayList<>();

        menu = navigationView.getMenu();
        SideBarConfig sideBarConfig = new SideBarConfig(UserNotificationsActivity.this,menu);
        sideBarConfig.setItemFont();
        // Here a missing isLogin key is read as false.
        sideBarConfig.setUserMenu(false,getSharedPreferences("pharmacy", Context.MODE_PRIVATE).getBoolean("isLogin",false));

        title.setTypeface(typeface);

        //get notifications
        String token=getSharedPreferences("pharmacy", Context.MODE_PRIVATE).getString("mobileToken","");
        if(checkInternetConnectivity()) {
            Log.e("link",Connection.BASE_URL+"/userNotifications");
            getNotifications(Connection.BASE_URL+token+"/userNotifications");//get notifications
        }
        else{
            // Shown instead of sending a request when no network is active; nothing is fetched
            // until the user refreshes.
            Snackbar messageBar = Snackbar.make(linearLayout,"تحقق من إتصالك بالإنترنت", Snackbar.LENGTH_LONG);
            View sbView = messageBar.getView();
            sbView.setBackgroundColor(Color.parseColor("#17708b"));
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.parseColor("#000000"));
            textView.setTypeface(typeface);
            textView.setBackgroundColor(Color.parseColor("#17708b"));
            messageBar.show();
        }
    }

    private void initEventDriven() {
        //back
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calling the superclass skips this class's onBackPressed, so the back icon leaves
                // the screen even when the drawer is open.
                UserNotificationsActivity.super.onBackPressed();
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // initUI only queues the request, so the refresh spinner stops right away; the
                // progress dialog from getNotifications marks the wait instead.
                initUI();
                onItemsLoadComplete();
            }
        });
    }

    //refresh
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Stops only the spinner; it neither waits for nor cancels the request.
     */
    void onItemsLoadComplete() {
        // Stop refresh animation
        swipeRefreshLayout.setRefreshing(false);
    }


    //check connectivity
    public boolean checkInternetConnectivity() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo is null with no active network, and a network that is still
        // connecting already counts as connected.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        Log.d("connection", String.valueOf(isConnected));
        return isConnected;
    }

    //notifications
    private void getNotifications(final String url){

        String REQUEST_TAG = "getNotifications";
        // Outside touches do not close it; the success and error listeners both dismiss it.
        final ProgressDialog dialog = new ProgressDialog(UserNotificationsActivity.this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("رجاء الإنتظار...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response)
                    {
                        try {
                            // Dismissed before parsing so a malformed response still closes the
                            // dialog.
                            dialog.dismiss();
                            Log.e("Response", response);
                            JSONObject json = new JSONObject(response);
                            // Any missing key throws into the catch below. The adapter is then not
                            // replaced, so a partial parse shows no new items even though earlier
                            // items were added to the list.
                            JSONArray jsonArray = json.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {

                                // Each entry must carry id, pharmacy_name, pharmacy_image, time
                                // and body readable by getString; they go to MyOrderModel in that
                                // order.
                                JSONObject jsonobject = jsonArray.getJSONObject(i);
                                String id = jsonobject.getString("id");
                                String pharmacy_name = jsonobject.getString("pharmacy_name");
                                String pharmacy_image = jsonobject.getString("pharmacy_image");
                                String time = jsonobject.getString("time");
                                String body = jsonobject.getString("body");

                                notifications.add(new MyOrderModel(id, pharmacy_name, pharmacy_image, time, body));
                            }
                            // A new adapter over the notifications list replaces any earlier one
                            // on each successful load.
                            mAdapter = new MyOrderAdapter(notifications, "notification");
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
                        // A failure starts over through initUI, which checks connectivity again
                        // and resends the request, up to three failures in all.
                        if (++failedRequests < 3)
                            initUI();
                        else
                            Toast.makeText(getApplicationContext(), "حدث خطأ ما..!", Toast.LENGTH_SHORT).show();
                        // Each retry opens its own dialog in getNotifications, so this closes only
                        // the dialog for the failed request.
                        dialog.dismiss();
                    }
                });
        // Queued on the application-wide AppSingleton queue under the getNotifications tag.
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, REQUEST_TAG);
    }

    //on back
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // With the drawer open, back only closes it; otherwise the screen goes back as usual.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    //sidebar menu
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle item selection

        int id = item.getItemId();

        // Every matched item starts its screen and finishes this one, so this activity does not
        // stay on the back stack. The intent action passes user, pharmacy or product to the target
        // screen.
        if (id == R.id.nav_Home) {
            Intent intent = new Intent(UserNotificationsActivity.this, SwichSearch.class);
            startActivity(intent);
            finish();
        }
        else if (id == R.id.nav_sign_in) {
            Intent intent = new Intent(UserNotificationsActivity.this, SignInActivity.class);
            intent.setAction("user");
            startActivity(intent);
            finish();
        }  else if (id == R.id.nav_pharmacy_search) {
            Intent intent = new Intent(UserNotificationsActivity.this, SearchActivity.class);
            intent.setAction("pharmacy");
            startActivity(intent);
            finish();
        } else if (id == R.id.nav_product_search) {
            Intent intent = new Intent(UserNotificationsActivity.this, SearchActivity.class);
            intent.setAction("product");
            startActivity(intent);
            finish();
        } else if (id == R.id.nav_settings) {
            Intent intent = new Intent(UserNotificationsActivity.this, EditProfileActivity.class);
            startActivity(intent);
            finish();
        }  else if (id == R.id.nav_contact_us) {
            Intent intent = new Intent(UserNotificationsActivity.this, ContactUsActivity.class);
            startActivity(intent);
            finish();
        }  else if (id == R.id.nav_chart) {
            Intent intent = new Intent(UserNotificationsActivity.this, ChartActivity.class);
            startActivity(intent);
            finish();
        } else if (id == R.id.nav_my_orders) {
            Intent intent = new Intent(UserNotificationsActivity.this, MyOrdersActivity.class);
            startActivity(intent);
            finish();
        }

        // Runs for every item, including unmatched ids, and returning true marks the item as
        // selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
