package com.dorrinor.albarmaja.pharmacy;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorrinor.albarmaja.pharmacy.Database.DatabaseManager;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import pharmacyserver.PharmacyServer;

/**
 * Starts a fresh stand-in server from stubs/ for one test and points Connection at it.
 */
class StandIn {

    static PharmacyServer start() throws Exception {
        PharmacyServer server = new PharmacyServer(new File("stubs/pharmacyserver/data.tsv"));
        int port = server.start(0);
        Connection.BASE_URL = "http://127.0.0.1:" + port + "/api/v1/";
        Connection.BASE_IMAGE_URL = "http://127.0.0.1:" + port + "/uploads/users/";
        // The chart database of an earlier test's application is not this one's.
        Field manager = DatabaseManager.class.getDeclaredField("databaseManager");
        manager.setAccessible(true);
        manager.set(null, null);
        return server;
    }

    /**
     * Starts a screen against a port that holds its connections unanswered, then closes it, so
     * that each of the screen's requests fails, now and later.
     */
    static void failing(Runnable start) throws Exception {
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Connection.BASE_URL = "http://127.0.0.1:" + silent.getLocalPort() + "/api/v1/";
        start.run();
        silent.close();
    }

    /** Stores what sign-in stores for an account of the stand-in's data. */
    static void signIn(String token, String name) {
        RuntimeEnvironment.getApplication().getSharedPreferences("pharmacy", Context.MODE_PRIVATE).edit()
                .putBoolean("isLogin", true).putString("mobileToken", token).putString("name", name)
                .putString("address", "").commit();
    }

    /**
     * Runs the main looper until the condition holds, as the server's answers come in, for twenty
     * seconds at most, also when the screen keeps posting work.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            while (!shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("the screen did not get the server's answer");
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
