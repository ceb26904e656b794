/*
 * Fetches one order and lists its lines once, when the screen is created. The "id" extra goes into
 * both the title and the request path, placed after the stored mobile token. Each element of the
 * reply's "data" array becomes an OrdersModel holding the English name and quantity, shown through
 * an OrdersAdapter. A parse failure or a request error shows a toast and leaves the list empty.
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
 * The lines of the order whose "id" extra it is given.
 */
public class SingleOrderActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    TextView title;
    ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_order);
        title = findViewById(R.id.app_bar_title);
        back = findViewById(R.id.iv_back);
        recyclerView = findViewById(R.id.ordersList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/dinnextregular.ttf"));
        title.setText("الطلب رقم " + getIntent().getStringExtra("id"));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Builds the URL from the token and the id. For example, token "abc" and id "7" give
        // BASE_URL + "abc/order/7". With no stored token, the empty default yields BASE_URL +
        // "/order/7".
        String token = getSharedPreferences("pharmacy", MODE_PRIVATE).getString("mobileToken", "");
        String url = Connection.BASE_URL + token + "/order/" + getIntent().getStringExtra("id");
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray lines = new JSONObject(response).getJSONArray("data");
                    ArrayList<OrdersModel> orders = new ArrayList<>();
                    // A line missing its name or quantity aborts the whole list, so partial
                    // results are never shown.
                    for (int i = 0; i < lines.length(); i++) {
                        orders.add(new OrdersModel(lines.getJSONObject(i).getString("en_name"),
                                lines.getJSONObject(i).getString("quantity")));
                    }
                    // An empty array gives an empty list with no message.
                    recyclerView.setAdapter(new OrdersAdapter(orders));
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
        // The request is tagged "getOrder" in the shared queue.
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "getOrder");
    }
}
