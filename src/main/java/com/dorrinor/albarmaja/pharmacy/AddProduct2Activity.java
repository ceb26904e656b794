/*
 * Builds one product form for three intent actions and posts it to the server. onCreate reads the
 * action and either fills or locks the fields from intent extras. setCategory keeps the chosen
 * category in catId and colours the two category labels to match. save checks the four fields,
 * picks the endpoint from the action, and sends a POST whose body getParams builds from the
 * fields, catId and the "id" extra. A success status closes the form; any other status shows the
 * server's message.
 */
package com.dorrinor.albarmaja.pharmacy;

import android.graphics.Color;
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
 * The product form. "newAdd": a product new to the catalogue, all of it entered; "add": a catalogue
 * product put in the pharmacy's stock; "edit": the pharmacy's price and quantity changed.
 */
public class AddProduct2Activity extends AppCompatActivity {
    /**
     * The name fields are locked in the add and edit modes, where the product already exists, and
     * only price and quantity are sent then.
     */
    EditText etArName, etEnName, etPrice, etQuantity;
    TextView treatments, cosmetics, title;
    Button save;
    ImageView back;
    /**
     * action is set once in onCreate and read again by save and getParams; catId holds the
     * category last passed to setCategory and is sent only in newAdd.
     */
    String action, catId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_product2);
        title = findViewById(R.id.app_bar_title);
        back = findViewById(R.id.iv_back);
        etArName = findViewById(R.id.etArName);
        etEnName = findViewById(R.id.etEnName);
        etPrice = findViewById(R.id.etPrice);
        etQuantity = findViewById(R.id.etQuantity);
        treatments = findViewById(R.id.tvTreatments);
        cosmetics = findViewById(R.id.tvCosmetics);
        save = findViewById(R.id.btnSave);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/dinnextregular.ttf");
        // The save button can be in this array because Button extends TextView, so one loop sets
        // the font on every view that shows text.
        for (TextView view : new TextView[]{title, etArName, etEnName, etPrice, etQuantity, treatments, cosmetics, save}) {
            view.setTypeface(typeface);
        }

        action = getIntent().getAction();
        // newAdd receives a single "name" extra, while the other modes receive separate "ar_name"
        // and "en_name" extras.
        if (action.equals("newAdd")) {
            title.setText("صنف جديد");
            String name = getIntent().getStringExtra("name");
            // The first code point decides the field. U+0600 to U+06FF is the Unicode Arabic
            // block, so a name that starts with such a letter goes into the Arabic field. Any
            // other name, such as one starting with 'P' (0x50), goes into the English field.
            int first = name.codePointAt(0);
            (first >= 0x0600 && first <= 0x06FF ? etArName : etEnName).setText(name);
            // Treatments is the default, so catId is set even if the user never taps a category.
            setCategory("1");
            treatments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCategory("1");
                }
            });
            cosmetics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCategory("2");
                }
            });
        } else {
            // Any action other than newAdd and add gets the edit title, and the category comes
            // from the "cat_id" extra.
            title.setText(action.equals("add") ? "إضافة صنف" : "تعديل صنف");
            etArName.setText(getIntent().getStringExtra("ar_name"));
            etEnName.setText(getIntent().getStringExtra("en_name"));
            etArName.setEnabled(false);
            etEnName.setEnabled(false);
            setCategory(getIntent().getStringExtra("cat_id"));
            // Only edit pre-fills price and quantity; add leaves them empty for the pharmacy to
            // enter.
            if (action.equals("edit")) {
                etPrice.setText(getIntent().getStringExtra("price"));
                etQuantity.setText(getIntent().getStringExtra("quantity"));
            }
        }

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

    /** Shown as ProductPageActivity shows it: "1" treatments, "2" cosmetics. */
    private void setCategory(String id) {
        catId = id;
        // Any id other than "2", null included, shows treatments as chosen, while catId keeps the
        // id exactly as it was given.
        TextView chosen = "2".equals(id) ? cosmetics : treatments, other = chosen == cosmetics ? treatments : cosmetics;
        chosen.setBackgroundResource(R.drawable.blue_button);
        other.setBackgroundResource(R.drawable.transparent_button);
        chosen.setTextColor(Color.parseColor("#ffffff"));
        other.setTextColor(Color.parseColor("#454545"));
    }

    /**
     * Returns true and puts the error and focus on the field when its trimmed text is empty, so a
     * field holding only spaces counts as empty.
     */
    private boolean isEmpty(EditText field, String error) {
        if (field.getText().toString().trim().equals("")) {
            field.setError(error);
            field.requestFocus();
            return true;
        }
        return false;
    }

    private void save() {
        // The || chain stops at the first empty field, so only that field gets an error and focus.
        // Price and quantity are not checked here for being numbers.
        if (isEmpty(etArName, "أدخل الاسم العربي !") || isEmpty(etEnName, "أدخل الاسم الإنجليزي !")
                || isEmpty(etPrice, "أدخل السعر !") || isEmpty(etQuantity, "أدخل الكمية !")) {
            return;
        }
        // newAdd posts to /addNewProduct, add posts to /addProduct, and every other action posts
        // to /updateProduct.
        String path = action.equals("newAdd") ? "/addNewProduct" : action.equals("add") ? "/addProduct" : "/updateProduct";
        // The stored token is a segment of the URL path, between the base URL and the endpoint;
        // with no token stored it is the empty string.
        String token = getSharedPreferences("pharmacy", MODE_PRIVATE).getString("mobileToken", "");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Connection.BASE_URL + token + path,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // finish returns to the previous screen only after the server reports
                            // status "1"; on any other status the form stays open with its
                            // entries.
                            if (obj.getString("status").equals("1")) {
                                Toast.makeText(AddProduct2Activity.this, "تم الحفظ", Toast.LENGTH_LONG).show();
                                finish();
                            } else {
                                Toast.makeText(AddProduct2Activity.this, obj.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            // A reply that is not JSON, or that lacks "status" or "message", ends
                            // up here.
                            Toast.makeText(getApplicationContext(), "حدث خطأ ما ..!", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "حدث خطأ ما..!", Toast.LENGTH_SHORT).show();
            }
        }) {
            // Volley calls this when it builds the request body, so the field values are read at
            // send time, after the checks above.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // A new product sends its names and category, while an existing one is identified
                // only by the "id" extra.
                if (action.equals("newAdd")) {
                    params.put("ar_name", etArName.getText().toString().trim());
                    params.put("en_name", etEnName.getText().toString().trim());
                    params.put("category_id", catId);
                } else {
                    params.put("product_id", getIntent().getStringExtra("id"));
                }
                params.put("price", etPrice.getText().toString().trim());
                params.put("quantity", etQuantity.getText().toString().trim());
                return params;
            }
        };
        // The "saveProduct" tag lets AppSingleton.cancelPendingRequests drop this request.
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "saveProduct");
    }
}
