/*
 * Searches the server as the user types. Each edit of the box builds a GET URL from the intent's
 * action and the encoded text, and search sends it through the shared Volley queue. The reply's
 * "data" array becomes PharmacyModel rows, shown by a new PharmacyAdapter of the type chosen in
 * onCreate. Failures show a styled Snackbar through showMessage. type must be set in onCreate
 * before any reply arrives, because the parser reads it to pick each row's id.
 */
package com.dorrinor.albarmaja.pharmacy;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Action "pharmacy" searches pharmacies by name; action "product" searches products and lists each
 * pharmacy that stocks one.
 */
public class SearchActivity extends AppCompatActivity {
    /**
     * Root view that showMessage anchors its Snackbar to.
     */
    private LinearLayout linearLayout;
    private Typeface typeface;
    /**
     * Kept so that an empty reply can clear the previous results. It stays null until the first
     * non-empty reply.
     */
    private PharmacyAdapter mAdapter;
    EditText etSearch;
    RecyclerView recyclerView;
    TextView title;
    ImageView back;
    /** PharmacyAdapter's type: "ph" for pharmacies, "pr" for products. */
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        linearLayout = findViewById(R.id.parent);
        title = findViewById(R.id.app_bar_title);
        back = findViewById(R.id.iv_back);
        etSearch = findViewById(R.id.etSearch);
        recyclerView = findViewById(R.id.resultsList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Any action other than "pharmacy", including no action at all, selects products. For
        // example, "product" gives "pr".
        type = "pharmacy".equals(getIntent().getAction()) ? "ph" : "pr";
        typeface = Typeface.createFromAsset(getAssets(), "fonts/dinnextregular.ttf");
        title.setText(type.equals("ph") ? "البحث عن صيدلية" : "البحث عن منتج");
        title.setTypeface(typeface);
        etSearch.setTypeface(typeface);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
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
                String strSearch = etSearch.getText().toString();
                // An emptied box sends nothing, so the last results stay listed.
                if (strSearch.equals("")) return;
                try {
                    // The action itself forms a path segment. For example, action "product" and
                    // text "pan" give BASE_URL + "search/product/pan". URL encoding turns spaces
                    // into "+" and Arabic letters into %XX bytes.
                    String url = Connection.BASE_URL + "search/" + getIntent().getAction() + "/" + URLEncoder.encode(strSearch, "utf-8");
                    if (checkInternetConnectivity()) {
                        search(url);
                    } else {
                        showMessage("تحقق من إتصالك بالإنترنت");
                    }
                } catch (UnsupportedEncodingException e) {
                    // Java platforms always support UTF-8, so this catch is not reached in
                    // practice.
                    e.printStackTrace();
                }
            }
        });
    }

    private void search(String url) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray items = new JSONObject(response).getJSONArray("data");
                    // An empty array clears any earlier rows but keeps the adapter attached to the
                    // list.
                    if (items.length() < 1) {
                        showMessage("لا توجد نتائج بحث !");
                        if (mAdapter != null)
                            mAdapter.clear();
                        return;
                    }
                    ArrayList<PharmacyModel> pharmacyModels = new ArrayList<>();
                    // For products the row id is the item's "id". For pharmacies it is "user_id",
                    // which is also passed as the fourth argument in both cases.
                    boolean product = type.equals("pr");
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        // A field read with getString must be present, or the whole reply falls
                        // into the catch and nothing changes. Fields read with optString (names,
                        // category, price, quantity) fall back to empty, which is how pharmacy
                        // rows carry no product data. The ninth argument is always empty.
                        pharmacyModels.add(new PharmacyModel(product ? item.getString("id") : item.getString("user_id"),
                                item.getString("longitude"), item.getString("latitude"), item.getString("user_id"),
                                item.getString("name"), item.getString("address"), item.getString("email"),
                                item.getString("phone"), "", item.optString("ar_name"), item.optString("en_name"),
                                item.optString("category_id"), item.getString("image"), item.optString("price"),
                                item.optString("quantity")));
                    }
                    // Each non-empty reply gets a fresh adapter rather than an update to the old
                    // one.
                    mAdapter = new PharmacyAdapter(pharmacyModels, type);
                    recyclerView.setAdapter(mAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showMessage("حدث خطأ ما..!");
            }
        });
        // Requests are tagged "searchAll" in the shared queue.
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "searchAll");
    }

    private void showMessage(String message) {
        // LENGTH_LONG, with the text recoloured and set in the activity's typeface; typeface is
        // assigned in onCreate before any message can show.
        Snackbar snackbar = Snackbar.make(linearLayout, message, Snackbar.LENGTH_LONG);
        View view = snackbar.getView();
        view.setBackgroundColor(Color.parseColor("#17708b"));
        TextView tv = view.findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.parseColor("#000000"));
        tv.setTypeface(typeface);
        tv.setBackgroundColor(Color.parseColor("#17708b"));
        snackbar.show();
    }

    /**
     * A network that is still connecting counts as available, so a request may still fail and
     * reach the error listener.
     */
    public boolean checkInternetConnectivity() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
}
