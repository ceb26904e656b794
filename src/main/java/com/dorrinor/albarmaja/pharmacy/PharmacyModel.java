/*
 * Holds fifteen strings that the constructor sets once and the getters return unchanged; nothing
 * is parsed or checked.
 */
package com.dorrinor.albarmaja.pharmacy;

/**
 * A pharmacy, or one product in a pharmacy's stock together with that pharmacy's details.
 */
public class PharmacyModel {
    private String id, lng, lat, user_id, name, address, email, phone, distance, ar_name, en_name, cat_id, img, price, quantity;

    /**
     * All fifteen parameters are strings taken by position, so swapping two of them still
     * compiles. The order is id, lng, lat, user_id, name, address, email, phone, distance,
     * ar_name, en_name, cat_id, img, price, quantity; note that lng comes before lat.
     */
    public PharmacyModel(String id, String lng, String lat, String user_id, String name, String address, String email, String phone, String distance, String ar_name, String en_name, String cat_id, String img, String price, String quantity) {
        this.id = id;
        this.lng = lng;
        this.lat = lat;
        this.user_id = user_id;
        this.name = name;
        this.address = address;
        this.email = email;
        this.phone = phone;
        this.distance = distance;
        this.ar_name = ar_name;
        this.en_name = en_name;
        this.cat_id = cat_id;
        this.img = img;
        this.price = price;
        this.quantity = quantity;
    }

    public String getId() {
        return id;
    }

    public String getLng() {
        return lng;
    }

    public String getLat() {
        return lat;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getDistance() {
        return distance;
    }

    public String getAr_name() {
        return ar_name;
    }

    public String getEn_name() {
        return en_name;
    }

    public String getCat_id() {
        return cat_id;
    }

    public String getImg() {
        return img;
    }

    public String getPrice() {
        return price;
    }

    public String getQuantity() {
        return quantity;
    }
}
