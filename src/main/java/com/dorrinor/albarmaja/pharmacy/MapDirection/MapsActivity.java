package com.dorrinor.albarmaja.pharmacy.MapDirection;

import android.support.v7.app.AppCompatActivity;

public class MapsActivity extends AppCompatActivity {
}
