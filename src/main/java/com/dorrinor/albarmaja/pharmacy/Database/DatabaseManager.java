/*
 * Gives the app one shared entry point to stored orders. The first call to from builds a
 * DatabaseHelper and an OrderDatabaseService around its DAO, and later calls return that same
 * instance. Each order method forwards straight to the service, and clearDatabase forwards to the
 * helper.
 */
package com.dorrinor.albarmaja.pharmacy.Database;

import android.content.Context;

import java.util.List;

public class DatabaseManager {

    private static DatabaseManager databaseManager;

    private DatabaseHelper databaseHelper;
    private OrderDatabaseService orderDatabaseService;

    private DatabaseManager(Context context) {
        // The application context is kept so the lasting static instance does not hold on to an
        // activity.
        databaseHelper = new DatabaseHelper(context.getApplicationContext());
        orderDatabaseService = new OrderDatabaseService(databaseHelper.getOrderDao());
    }

    /**
     * Only the first caller's application context is used. Later contexts are ignored once the
     * instance exists.
     */
    public static DatabaseManager from(Context context) {
        if (databaseManager == null) {
            databaseManager = new DatabaseManager(context);
        }
        return databaseManager;
    }

    public void insertOrder(ChartModel order) {
        orderDatabaseService.insertOrder(order);
    }

    public void updateOrder(ChartModel chartModel) {
        orderDatabaseService.updateOrder(chartModel);
    }

    public void deleteOrder(ChartModel order) {
        orderDatabaseService.deleteOrder(order);
    }

    public boolean isExists(ChartModel order) {
        return orderDatabaseService.isExists(order);
    }

    /**
     * Same result as getAllOrders; both return null when the query fails.
     */
    public List<ChartModel> getAllOrder() {
        return orderDatabaseService.getAllOrders();
    }
    public void deleteAllOrders(List<ChartModel> orders) {
       orderDatabaseService.deleteAllOrders(orders);
    }
    public List<ChartModel> getAllOrders() {
        return orderDatabaseService.getAllOrders();
    }

    public void clearDatabase() {
        databaseHelper.clearDatabase();
    }
}
