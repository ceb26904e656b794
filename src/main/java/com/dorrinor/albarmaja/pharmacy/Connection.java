package com.dorrinor.albarmaja.pharmacy;

public class Connection {
    // -Dpharmacy.server=http://127.0.0.1:8080/ points the app at the stand-in server in stubs/.
    private static final String SERVER = System.getProperty("pharmacy.server", "http://203.0.113.10/pharmacy/public/");
    public static String BASE_URL = SERVER + "api/v1/";
    public static String BASE_IMAGE_URL = SERVER + "uploads/users/";
}
