/*
 * Requests the signed-in pharmacy's notifications once, in onCreate, with a GET to
 * /pharmacyNotifications under the stored token. The reply's "data" array is turned into
 * MyOrderModel rows. Those rows are shown through a MyOrderAdapter that is given the mode string
 * "notification".
 */
package com.dorrinor.albarmaja.pharmacy;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The signed-in pharmacy's notifications, each about an order that a row opens.
 */
public class PharmacyNotificationsActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    TextView title;
    ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pharmacy_notifications);
        title = findViewById(R.id.app_bar_title);
        back = findViewById(R.id.iv_back);
        recyclerView = findViewById(R.id.notificationList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/dinnextregular.ttf"));
        title.setText("الإشعارات");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // With no stored token, the path runs straight from BASE_URL to the endpoint.
        String token = getSharedPreferences("pharmacy", MODE_PRIVATE).getString("mobileToken", "");
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Connection.BASE_URL + token + "/pharmacyNotifications",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
                            ArrayList<MyOrderModel> notifications = new ArrayList<>();
                            // Each item must carry id, name, image, time and body. getString
                            // throws on any missing key, so one incomplete item leaves the whole
                            // list unshown and shows the error toast instead.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject item = jsonArray.getJSONObject(i);
                                notifications.add(new MyOrderModel(item.getString("id"), item.getString("name"),
                                        item.getString("image"), item.getString("time"), item.getString("body")));
                            }
                            // The adapter is set only after every item has parsed, so the list
                            // never shows a partial result.
                            recyclerView.setAdapter(new MyOrderAdapter(notifications, "notification"));
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "حدث خطأ ما ..!", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "حدث خطأ ما..!", Toast.LENGTH_SHORT).show();
            }
        });
        // The "getNotifications" tag lets AppSingleton.cancelPendingRequests drop this request.
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "getNotifications");
    }
}
