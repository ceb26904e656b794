/*
 * A screen with no layout. It turns the lat and lng extras into a geo: URI, hands that URI to
 * whichever app handles ACTION_VIEW, and then finishes at once.
 */
package com.dorrinor.albarmaja.pharmacy.MapDirection;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * Action "location" with the string extras lat and lng: opens the place in the device's map app.
 */
public class MapsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ("location".equals(getIntent().getAction())) {
            // Both extras are used as given: lat "1.5" and lng "2.5" give geo:1.5,2.5?q=1.5,2.5,
            // where the q part asks the map app to mark that point.
            String place = getIntent().getStringExtra("lat") + "," + getIntent().getStringExtra("lng");
            // startActivity throws ActivityNotFoundException when no installed app handles geo:
            // URIs, which is caught below.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + place + "?q=" + place)));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "لا يوجد تطبيق خرائط", Toast.LENGTH_LONG).show();
            }
        }
        // finish runs for every action, so this activity never stays on the back stack.
        finish();
    }
}
