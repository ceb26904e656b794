package com.dorrinor.albarmaja.pharmacy;

import android.support.v7.app.AppCompatActivity;

public class PharmacyNotificationsActivity extends AppCompatActivity {
}
