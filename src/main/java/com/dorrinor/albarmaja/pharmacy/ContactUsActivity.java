/*
 * Checks a single message field and posts it to the contactUs endpoint, with the stored token sent
 * as a body parameter. A success status clears the field. Any other status, a reply that cannot be
 * parsed, or a network error shows a generic error toast.
 */
package com.dorrinor.albarmaja.pharmacy;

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
 * Sends a message to the app's team, with the sender's token when signed in.
 */
public class ContactUsActivity extends AppCompatActivity {
    EditText etMessage;
    Button send;
    TextView title;
    ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        title = findViewById(R.id.app_bar_title);
        back = findViewById(R.id.iv_back);
        etMessage = findViewById(R.id.etMessage);
        send = findViewById(R.id.btnSend);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/dinnextregular.ttf");
        title.setTypeface(typeface);
        etMessage.setTypeface(typeface);
        send.setTypeface(typeface);
        title.setText("اتصل بنا");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        // The message is trimmed once and captured as final, so getParams sends exactly the text
        // that passed the check.
        final String message = etMessage.getText().toString().trim();
        // A message of only spaces counts as empty and is not sent.
        if (message.equals("")) {
            etMessage.setError("اكتب رسالتك أولا !");
            etMessage.requestFocus();
            return;
        }
        // Here the token is not part of the URL path; this endpoint sits directly under BASE_URL,
        // and the token travels in the body.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Connection.BASE_URL + "contactUs",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if (new JSONObject(response).getString("status").equals("1")) {
                                // The field is cleared only on success, so the text stays
                                // available for a retry after a failure.
                                etMessage.setText("");
                                Toast.makeText(ContactUsActivity.this, "تم إرسال رسالتك", Toast.LENGTH_LONG).show();
                            } else {
                                // This screen shows a generic error instead of the server's
                                // "message" field, which the other forms display.
                                Toast.makeText(ContactUsActivity.this, "حدث خطأ ما ..!", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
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
                // With no stored token the empty string is sent, so the message is still posted.
                params.put("token", getSharedPreferences("pharmacy", MODE_PRIVATE).getString("mobileToken", ""));
                params.put("message", message);
                return params;
            }
        };
        // The "contactUs" tag lets AppSingleton.cancelPendingRequests drop this request.
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "contactUs");
    }
}
