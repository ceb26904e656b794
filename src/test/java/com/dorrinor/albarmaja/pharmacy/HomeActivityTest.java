/*
 * Checks where the entry screen sits and where its two buttons lead, using Robolectric. The
 * launcher test asks the package manager which activities match. The button tests read the intent
 * each click records on the activity's shadow, without starting the next screen. The pharmacist
 * button depends on the isLogin flag in the shared preferences named pharmacy: while the flag is
 * unset it leads to sign-in, and once it is set it leads to the pharmacist's home.
 */
package com.dorrinor.albarmaja.pharmacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void launcherIsHome() {
        // Limiting the query to the app's own package means a count of one proves that exactly one
        // of its activities is a launcher entry.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(1, found.size());
        assertEquals(HomeActivity.class.getName(), found.get(0).activityInfo.name);
    }

    @Test
    public void userButtonOpensTheUsersHome() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.btn_user).performClick();
        assertEquals(SwichSearch.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pharmacistButtonSignsInFirst() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.btn_pharmacist).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        // The sign-in intent must carry the action ph as well as the right target class.
        assertEquals("ph", next.getAction());

        // commit writes synchronously, so the flag is stored before the next activity is set up.
        // The click is then repeated on that fresh activity.
        home.getSharedPreferences("pharmacy", 0).edit().putBoolean("isLogin", true).commit();
        home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.btn_pharmacist).performClick();
        assertEquals(PharmacistHomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
