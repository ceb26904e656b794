/*
 * Starting screen that asks whether the person is a user or a pharmacist, records the choice in
 * the static userType and routes on. A user always goes to SwichSearch, and this screen stays on
 * the back stack. A pharmacist goes to PharmacistHomeActivity when the "isLogin" preference is
 * true, otherwise to SignInActivity with the action "ph"; in both pharmacist cases this screen is
 * finished.
 */
package com.dorrinor.albarmaja.pharmacy;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class HomeActivity extends AppCompatActivity {
    Button user, pharmacist;
    /**
     * Public and static, so other screens can read the last choice; it is null until a button is
     * pressed and is lost if the process restarts.
     */
    public static String userType;
    Typeface typeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // initialization
        initView();
        initUI();
        initEventDriven();
    }

    private void initView() {
        user = findViewById(R.id.btn_user);
        pharmacist = findViewById(R.id.btn_pharmacist);

    }

    private void initUI() {
        typeface = Typeface.createFromAsset(getAssets(), "fonts/dinnextregular.ttf");

        user.setTypeface(typeface);
        pharmacist.setTypeface(typeface);
    }

    private void initEventDriven() {
        user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userType = "user";

                Intent intent = new Intent(HomeActivity.this, SwichSearch.class);
                startActivity(intent);


            }
        });
        pharmacist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userType = "pharmacist";

                if (getSharedPreferences("pharmacy", MODE_PRIVATE).getBoolean("isLogin", false)) {
                    Intent intent = new Intent(HomeActivity.this, PharmacistHomeActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(HomeActivity.this, SignInActivity.class);
                    intent.setAction("ph");
                    startActivity(intent);
                    finish();
                }
            }
        });
    }
}
