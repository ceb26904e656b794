/*
 * Holds one order line's English product name and its quantity, both as strings.
 */
package com.dorrinor.albarmaja.pharmacy;

/**
 * One line of an order.
 */
public class OrdersModel {
    private String en_name, quantity;

    public OrdersModel(String en_name, String quantity) {
        this.en_name = en_name;
        this.quantity = quantity;
    }

    public String getEn_name() {
        return en_name;
    }

    public String getQuantity() {
        return quantity;
    }
}
