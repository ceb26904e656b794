/*
 * Checks editing a profile and sending a contact message. The profile test saves a new name and
 * address through EditProfileActivity and then reads them back twice. Once from the drawer header
 * of a new PharmacistHomeActivity, and once from the pharmacy page loaded from the server, so both
 * the local copy and the server's copy must change. The contact test reads server.messages, where
 * each sent message is stored as a sender id paired with its text.
 */
package com.dorrinor.albarmaja.pharmacy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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
public class ProfileAndContactTest {
    private PharmacyServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aChangedNameShowsInTheHeaderAndOnThePharmacyPage() throws Exception {
        StandIn.signIn("token-ph-10", "صيدلية الشفاء");
        PharmacistHomeActivity home = Robolectric.setupActivity(PharmacistHomeActivity.class);
        // onNavigationItemSelected is called directly with the settings item, so the drawer never
        // has to be opened in the test.
        home.onNavigationItemSelected(((android.support.design.widget.NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_settings));
        EditProfileActivity profile = SearchJourneyTest.next(home, EditProfileActivity.class);
        assertEquals("صيدلية الشفاء", ((EditText) profile.findViewById(R.id.etName)).getText().toString());
        ((EditText) profile.findViewById(R.id.etName)).setText("صيدلية الشفاء الجديدة");
        ((EditText) profile.findViewById(R.id.etAddress)).setText("عمان - الصويفية");
        profile.findViewById(R.id.btnSave).performClick();
        // The toast appears only after the save finishes, so the test waits for any toast before
        // checking its text.
        StandIn.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("تم حفظ التعديلات", ShadowToast.getTextOfLatestToast());

        // A new activity is set up so its header is filled from the profile that was just saved.
        home = Robolectric.setupActivity(PharmacistHomeActivity.class);
        assertEquals("صيدلية الشفاء الجديدة", StandIn.text(home.findViewById(R.id.nav_view), R.id.header_text1));
        assertEquals("عمان - الصويفية", StandIn.text(home.findViewById(R.id.nav_view), R.id.header_text2));
        final PharmacyPageActivity page = Robolectric.buildActivity(PharmacyPageActivity.class,
                new Intent().putExtra("user_id", "10")).setup().get();
        // The wait is on the new name, not on any text, so an earlier record cannot satisfy it.
        // The location is then read from the same reply.
        StandIn.await(() -> StandIn.text(page.findViewById(R.id.parent), R.id.tvPharmacyName).equals("صيدلية الشفاء الجديدة"));
        assertEquals("عمان - الصويفية", StandIn.text(page.findViewById(R.id.parent), R.id.tvPharmacyLocation));
    }

    @Test
    public void anEmptyNameIsMarked() {
        StandIn.signIn("token-user-1", "سارة أحمد");
        EditProfileActivity profile = Robolectric.setupActivity(EditProfileActivity.class);
        ((EditText) profile.findViewById(R.id.etName)).setText(" ");
        profile.findViewById(R.id.btnSave).performClick();
        assertEquals("أدخل الاسم !", ((EditText) profile.findViewById(R.id.etName)).getError().toString());
        // The name stored in the pharmacy preferences is unchanged, which shows nothing was saved
        // after the refusal.
        assertEquals("سارة أحمد", profile.getSharedPreferences("pharmacy", 0).getString("name", ""));
    }

    @Test
    public void aMessageIsKeptWithItsSender() throws Exception {
        ContactUsActivity contact = Robolectric.setupActivity(ContactUsActivity.class);
        // A send with an empty message sets the field error and adds nothing to server.messages.
        contact.findViewById(R.id.btnSend).performClick();
        assertEquals("اكتب رسالتك أولا !", ((EditText) contact.findViewById(R.id.etMessage)).getError().toString());
        assertTrue(server.messages.isEmpty());

        ((EditText) contact.findViewById(R.id.etMessage)).setText("متى تفتح الصيدلية؟");
        contact.findViewById(R.id.btnSend).performClick();
        StandIn.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("تم إرسال رسالتك", ShadowToast.getTextOfLatestToast());

        // The first message was sent while signed out and is stored with a null sender. After
        // sign-in, the second message carries sender id 1.
        StandIn.signIn("token-user-1", "سارة أحمد");
        contact = Robolectric.setupActivity(ContactUsActivity.class);
        ((EditText) contact.findViewById(R.id.etMessage)).setText("شكرا");
        contact.findViewById(R.id.btnSend).performClick();
        // Waiting for a count of two makes sure both sends reached the server before their order
        // and contents are compared.
        StandIn.await(() -> server.messages.size() == 2);
        assertArrayEquals(new String[]{null, "متى تفتح الصيدلية؟"}, server.messages.get(0));
        assertArrayEquals(new String[]{"1", "شكرا"}, server.messages.get(1));
    }
}
