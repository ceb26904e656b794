package com.dorrinor.albarmaja.pharmacy;

import android.support.v7.app.AppCompatActivity;

public class AddProduct2Activity extends AppCompatActivity {
}
