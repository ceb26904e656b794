/*
 * Checks that both fields are filled, then posts email, password and an account type to the
 * "login" endpoint through the shared Volley queue. A reply with status "1" stores the token,
 * name, address and image in the "pharmacy" preferences with isLogin true. goOn then opens the
 * next screen and closes this one. Any other status shows the server's message. The intent's
 * action is read both when the parameters are built and in goOn, so whoever starts this activity
 * must set it.
 */
package com.dorrinor.albarmaja.pharmacy;

import android.content.Intent;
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
 * Signs in a pharmacist (action "ph") or a user (action "user", or "chart" from the product page),
 * stores the account in the "pharmacy" preferences, then goes on to where the action leads.
 */
public class SignInActivity extends AppCompatActivity {
    EditText etEmail, etPassword;
    Button signIn;
    TextView title;
    ImageView back;
    Typeface typeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        title = findViewById(R.id.app_bar_title);
        back = findViewById(R.id.iv_back);
        etEmail = findViewById(R.id.etEmail);
        etPassword = findViewById(R.id.etPassword);
        signIn = findViewById(R.id.btnSignIn);

        typeface = Typeface.createFromAsset(getAssets(), "fonts/dinnextregular.ttf");
        title.setTypeface(typeface);
        etEmail.setTypeface(typeface);
        etPassword.setTypeface(typeface);
        signIn.setTypeface(typeface);
        title.setText("تسجيل الدخول");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }

    private void signIn() {
        // Only the email is trimmed, so a password made of spaces counts as filled.
        final String email = etEmail.getText().toString().trim();
        final String password = etPassword.getText().toString();
        // The email is checked first, so when both fields are empty only its error shows.
        if (email.equals("")) {
            etEmail.setError("أدخل البريد الإلكتروني !");
            etEmail.requestFocus();
            return;
        }
        if (password.equals("")) {
            etPassword.setError("أدخل كلمة المرور !");
            etPassword.requestFocus();
            return;
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Connection.BASE_URL + "login",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getString("status").equals("1")) {
                                // All account fields are put before goOn runs. apply updates the
                                // in-memory preferences at once, so the next screen already reads
                                // the new account.
                                SharedPreferences.Editor editor = getSharedPreferences("pharmacy", MODE_PRIVATE).edit();
                                editor.putBoolean("isLogin", true);
                                editor.putString("mobileToken", obj.getString("token"));
                                editor.putString("name", obj.getString("name"));
                                editor.putString("address", obj.getString("address"));
                                editor.putString("image", obj.getString("image"));
                                editor.apply();
                                goOn();
                            } else {
                                Toast.makeText(SignInActivity.this, obj.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "حدث خطأ ما ..!", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "حدث خطأ ما..!", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                params.put("password", password);
                params.put("type", "ph".equals(getIntent().getAction()) ? "pharmacist" : "user");
                return params;
            }
        };
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "signIn");
    }

    /** "ph" opens the pharmacist's home, "user" the user's; "chart" goes back to the product page. */
    private void goOn() {
        // A "chart" action, or any other unmatched one, starts nothing. finish then returns to the
        // screen underneath, which is the product page.
        if ("ph".equals(getIntent().getAction())) {
            startActivity(new Intent(this, PharmacistHomeActivity.class));
        } else if ("user".equals(getIntent().getAction())) {
            startActivity(new Intent(this, SwichSearch.class));
        }
        // This activity is closed in every case, so back from the next screen does not return to
        // the sign-in form.
        finish();
    }
}
