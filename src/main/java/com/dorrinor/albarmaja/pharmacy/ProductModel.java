/*
 * Holds one catalogue product as six strings that the constructor sets once and only the getters
 * read back. Nothing is parsed, so a price or quantity stays exactly the text it was given.
 */
package com.dorrinor.albarmaja.pharmacy;

/**
 * A catalogue product; price and quantity are a pharmacy's, empty where none applies.
 */
public class ProductModel {
    private String id, ar_name, en_name, price, quantity, cat_id;

    /**
     * Arguments are stored as given, in the same order, with no check for null or empty values.
     */
    public ProductModel(String id, String ar_name, String en_name, String price, String quantity, String cat_id) {
        this.id = id;
        this.ar_name = ar_name;
        this.en_name = en_name;
        this.price = price;
        this.quantity = quantity;
        this.cat_id = cat_id;
    }

    public String getId() {
        return id;
    }

    public String getAr_name() {
        return ar_name;
    }

    public String getEn_name() {
        return en_name;
    }

    public String getPrice() {
        return price;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getCat_id() {
        return cat_id;
    }
}
