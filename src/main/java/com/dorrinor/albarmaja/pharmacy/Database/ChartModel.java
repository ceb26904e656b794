/*
 * ORMLite maps each instance to a row of the "chart" table, and every column is stored as text.
 */
package com.dorrinor.albarmaja.pharmacy.Database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One product in the chart: its id, the required quantity, its name and price, and its pharmacy.
 */
@DatabaseTable(tableName = "chart")
public class ChartModel {
    /**
     * id is the primary key, so a given product id can appear in only one row.
     */
    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private String quantity;
    @DatabaseField
    private String name;
    @DatabaseField
    private String price;
    @DatabaseField
    private String pharmacyId;

    /**
     * ORMLite creates rows through this no-argument constructor and then fills in the fields.
     */
    public ChartModel() {
        // for ORMLite
    }

    public ChartModel(String id, String quantity, String name, String price, String pharmacyId) {
        this.id = id;
        this.quantity = quantity;
        this.name = name;
        this.price = price;
        this.pharmacyId = pharmacyId;
    }

    public String getId() {
        return id;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
