package com.dorrinor.albarmaja.pharmacy;

public class Connection {
    public static String BASE_URL = "http://203.0.113.10/pharmacy/public/api/v1/";
    public static String BASE_IMAGE_URL = "http://203.0.113.10/pharmacy/public/uploads/users/";
}
