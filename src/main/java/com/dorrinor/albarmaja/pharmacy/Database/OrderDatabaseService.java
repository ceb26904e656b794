/*
 * Creates, updates, deletes and looks up ChartModel rows keyed by a String id, through the DAO
 * handed in at construction. Every method catches SQLException, logs it and falls back to a
 * default: nothing changed, false, or null. Because of this, a SQLException never reaches the
 * caller.
 */
package com.dorrinor.albarmaja.pharmacy.Database;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

public class OrderDatabaseService {

    private static final String TAG = "database";

    Dao<ChartModel, String> orderDao;
    public OrderDatabaseService(Dao<ChartModel, String> orderDao) {
        this.orderDao = orderDao;
    }


    public void insertOrder(ChartModel chartModel){

        try {
            // Inserts when no row has this id and otherwise overwrites the stored row, so saving
            // the same order twice leaves one row.
            orderDao.createOrUpdate(chartModel);
            Log.e(TAG, "ChartModel Inserted");
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, "Error in inserting ChartModel");

        }
    }

    public void deleteOrder(ChartModel chartModel){
        try {
            orderDao.delete(chartModel);
            Log.e(TAG, "ChartModel Deleted");
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, "Error in Deleting ChartModel");

        }
    }
    public void deleteAllOrders(List<ChartModel> chartModel){
        try {
            // Deletes every listed row in one call, matching them by id.
            orderDao.delete(chartModel);
            Log.e(TAG, "Orders Deleted");
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, "Error in Deleting All Orders");

        }
    }
    public void updateOrder(ChartModel chartModel){
        try {
            Log.e(TAG, "updateOrder");

            // Only a row already stored under this id changes; the count of updated rows is
            // ignored.
            orderDao.update(chartModel);
            Log.e(TAG, "ChartModel Update");
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, "Error in Updating ChartModel");

        }
    }

    public boolean isExists(ChartModel chartModel){
        boolean isExists = false;
        try {
           // Checks by id alone, so any ChartModel with the same id counts as present; reports
           // false if the query fails.
           isExists =  orderDao.idExists(chartModel.getId());

        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, "Error in check exists");

        }
        return isExists;
    }

    public List<ChartModel> getAllOrders(){
       // Stays null when the query throws, while an empty table gives an empty list.
       List<ChartModel> allOrders = null;
        try {
           allOrders =  orderDao.queryForAll();

        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, "Error in getting orders");

        }
        return allOrders;
    }

    public static void clearDatabase(ConnectionSource connectionSource) {
        try {
            TableUtils.clearTable(connectionSource,ChartModel.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


}
