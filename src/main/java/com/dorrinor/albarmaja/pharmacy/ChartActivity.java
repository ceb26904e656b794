/*
 * Loads the chart rows from the local database into one list that both the adapter and the send
 * handler use. sendOrder copies that list and posts its product ids and quantities as comma-joined
 * strings. On a success status it deletes the copied rows from the database and from the shown
 * list.
 */
package com.dorrinor.albarmaja.pharmacy;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorrinor.albarmaja.pharmacy.Database.ChartModel;
import com.dorrinor.albarmaja.pharmacy.Database.DatabaseManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Shows the chart kept on the device and sends it as one order to the chart's pharmacy: the
 * "pharmacy_id" extra, else the one kept in the preferences.
 */
public class ChartActivity extends AppCompatActivity {
    /**
     * The adapter is given this same list object, so removing items from it and calling
     * notifyDataSetChanged updates the screen.
     */
    private List<ChartModel> chartModels;
    private ChartAdapter mAdapter;
    RecyclerView recyclerView;
    Button send;
    TextView title;
    ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart);
        title = findViewById(R.id.app_bar_title);
        back = findViewById(R.id.iv_back);
        send = findViewById(R.id.btnSendOrder);
        recyclerView = findViewById(R.id.chartList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/dinnextregular.ttf");
        title.setTypeface(typeface);
        send.setTypeface(typeface);
        title.setText("السلة");

        chartModels = DatabaseManager.from(this).getAllOrders();
        mAdapter = new ChartAdapter(chartModels);
        recyclerView.setAdapter(mAdapter);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendOrder();
            }
        });
    }

    private void sendOrder() {
        // An empty chart sends nothing and only shows a toast.
        if (chartModels.isEmpty()) {
            Toast.makeText(this, "السلة فارغة !", Toast.LENGTH_LONG).show();
            return;
        }
        SharedPreferences preferences = getSharedPreferences("pharmacy", MODE_PRIVATE);
        String pharmacyId = getIntent().getStringExtra("pharmacy_id");
        // The "pharmacy_id" extra takes priority; without it the stored id is used, or the empty
        // string if none is stored.
        final String pharmacy = pharmacyId != null ? pharmacyId : preferences.getString("pharmacy_id", "");
        // The copy fixes which rows this order covers, so the success handler removes exactly
        // those rows even if the shown list changes before the reply arrives.
        final List<ChartModel> sent = new ArrayList<>(chartModels);
        // Both lists are filled in one loop, so position i in each belongs to the same product.
        // For example, rows with ids a and b and quantities 2 and 5 send "a,b" and "2,5".
        final List<String> ids = new ArrayList<>(), quantities = new ArrayList<>();
        for (ChartModel chartModel : sent) {
            ids.add(chartModel.getId());
            quantities.add(chartModel.getQuantity());
        }
        String url = Connection.BASE_URL + preferences.getString("mobileToken", "") + "/makeOrder";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("status").equals("1")) {
                        // Local rows are removed only after the server confirms the order; on any
                        // failure they stay for another attempt.
                        DatabaseManager.from(ChartActivity.this).deleteAllOrders(sent);
                        chartModels.removeAll(sent);
                        mAdapter.notifyDataSetChanged();
                        Toast.makeText(ChartActivity.this, "تم إرسال الطلب", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(ChartActivity.this, obj.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // A reply that is not JSON, or that lacks "status" or "message", ends up here
                    // and leaves the chart unchanged.
                    Toast.makeText(getApplicationContext(), "حدث خطأ ما ..!", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "حدث خطأ ما..!", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("pharmacy_id", pharmacy);
                params.put("product_ids", TextUtils.join(",", ids));
                params.put("quantities", TextUtils.join(",", quantities));
                return params;
            }
        };
        // The "makeOrder" tag lets AppSingleton.cancelPendingRequests drop this request.
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "makeOrder");
    }
}
