package com.dorrinor.albarmaja.pharmacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pharmacyserver.PharmacyServer;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {
    private PharmacyServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static SignInActivity signIn(String action, String email, String password) {
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class, new Intent().setAction(action)).setup().get();
        ((EditText) screen.findViewById(R.id.etEmail)).setText(email);
        ((EditText) screen.findViewById(R.id.etPassword)).setText(password);
        screen.findViewById(R.id.btnSignIn).performClick();
        return screen;
    }

    private SharedPreferences prefs(SignInActivity screen) {
        return screen.getSharedPreferences("pharmacy", 0);
    }

    @Test
    public void aPharmacistSignsInToTheirHome() throws Exception {
        final SignInActivity screen = signIn("ph", "shifa@example.com", "shifa123");
        StandIn.await(screen::isFinishing);
        assertTrue(prefs(screen).getBoolean("isLogin", false));
        assertEquals("token-ph-10", prefs(screen).getString("mobileToken", ""));
        assertEquals("صيدلية الشفاء", prefs(screen).getString("name", ""));
        assertEquals("pharmacy10.png", prefs(screen).getString("image", ""));
        assertEquals(PharmacistHomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aUserSignsInToTheirHomeOrBackToTheChart() throws Exception {
        final SignInActivity user = signIn("user", "sara@example.com", "sara123");
        StandIn.await(user::isFinishing);
        assertEquals("token-user-1", prefs(user).getString("mobileToken", ""));
        assertEquals(SwichSearch.class.getName(), shadowOf(user).getNextStartedActivity().getComponent().getClassName());

        final SignInActivity chart = signIn("chart", "omar@example.com", "omar123");
        StandIn.await(chart::isFinishing);
        assertEquals("token-user-2", prefs(chart).getString("mobileToken", ""));
        assertNull(shadowOf(chart).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordOrRoleStoresNothing() throws Exception {
        signIn("ph", "shifa@example.com", "wrong");
        StandIn.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("البريد الإلكتروني أو كلمة المرور غير صحيحة", ShadowToast.getTextOfLatestToast());

        SignInActivity screen = signIn("ph", "sara@example.com", "sara123");
        StandIn.await(() -> ShadowToast.shownToastCount() == 2);
        assertFalse(prefs(screen).getBoolean("isLogin", false));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void anEmptyFieldIsMarked() {
        SignInActivity screen = signIn("user", "", "sara123");
        assertEquals("أدخل البريد الإلكتروني !", ((EditText) screen.findViewById(R.id.etEmail)).getError().toString());
        screen = signIn("user", "sara@example.com", "");
        assertEquals("أدخل كلمة المرور !", ((EditText) screen.findViewById(R.id.etPassword)).getError().toString());
        assertFalse(prefs(screen).getBoolean("isLogin", false));
    }
}
