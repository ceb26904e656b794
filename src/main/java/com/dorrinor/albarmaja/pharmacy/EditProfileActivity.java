/*
 * Shows the stored name and address, requires a name, and posts both values to /updateProfile
 * under the stored token. The new values are written to the "pharmacy" preferences only after a
 * success status. Those preferences are where the drawer headers read the name and address from.
 */
package com.dorrinor.albarmaja.pharmacy;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Changes the signed-in account's name and address, on the server and in the preferences that
 * the drawer headers read.
 */
public class EditProfileActivity extends AppCompatActivity {
    EditText etName, etAddress;
    Button save;
    TextView title;
    ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        title = findViewById(R.id.app_bar_title);
        back = findViewById(R.id.iv_back);
        etName = findViewById(R.id.etName);
        etAddress = findViewById(R.id.etAddress);
        save = findViewById(R.id.btnSave);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/dinnextregular.ttf");
        title.setTypeface(typeface);
        etName.setTypeface(typeface);
        etAddress.setTypeface(typeface);
        save.setTypeface(typeface);
        title.setText("الإعدادات");
        // Pre-filled from the same preference keys that the success handler writes, so the form
        // shows the last saved values.
        etName.setText(getSharedPreferences("pharmacy", MODE_PRIVATE).getString("name", ""));
        etAddress.setText(getSharedPreferences("pharmacy", MODE_PRIVATE).getString("address", ""));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // Both values are trimmed and made final here, so getParams and the success handler use
        // the same strings.
        final String name = etName.getText().toString().trim();
        final String address = etAddress.getText().toString().trim();
        // Only the name is required; an empty address is sent and stored as the empty string.
        if (name.equals("")) {
            etName.setError("أدخل الاسم !");
            etName.requestFocus();
            return;
        }
        String token = getSharedPreferences("pharmacy", MODE_PRIVATE).getString("mobileToken", "");
        // The token is a segment of the URL path, and the body carries only name and address.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Connection.BASE_URL + token + "/updateProfile",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getString("status").equals("1")) {
                                // Writing after the server accepts the change keeps the
                                // preferences from holding values the server rejected.
                                SharedPreferences.Editor editor = getSharedPreferences("pharmacy", MODE_PRIVATE).edit();
                                editor.putString("name", name);
                                editor.putString("address", address);
                                // apply writes to disk in the background, but the in-memory
                                // preferences change at once, so screens opened next read the new
                                // values.
                                editor.apply();
                                Toast.makeText(EditProfileActivity.this, "تم حفظ التعديلات", Toast.LENGTH_LONG).show();
                            } else {
                                // A rejection shows the server's "message" and leaves the form as
                                // the user entered it.
                                Toast.makeText(EditProfileActivity.this, obj.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            // A reply that is not JSON, or that lacks "status" or "message", ends
                            // up here, and the preferences stay untouched.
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
                params.put("name", name);
                params.put("address", address);
                return params;
            }
        };
        // The "updateProfile" tag lets AppSingleton.cancelPendingRequests drop this request.
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "updateProfile");
    }
}
