/*
 * Opens the SQLite file that holds ChartModel rows through OrmLite. It creates the table the first
 * time the database is opened and rebuilds it when the version changes. The constructor forces
 * that open, so onCreate runs during construction on a fresh install. Callers then take the DAO
 * from getOrderDao and can empty the table with clearDatabase.
 */
package com.dorrinor.albarmaja.pharmacy.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String TAG = "database";
    private static final String DATABASE_NAME = "orderdb";
    /**
     * Raising this makes onUpgrade drop and recreate the table, which discards every stored row.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Assigned only inside onCreate, so it stays null on an instance whose database file already
     * existed; clearDatabase uses getConnectionSource instead.
     */
    ConnectionSource connectionSource;

    public DatabaseHelper(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Opening here makes onCreate or onUpgrade run now rather than on first DAO use.
        getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        Log.d(TAG, "Creating Database...");
        this.connectionSource = connectionSource;

        try {
            TableUtils.createTable(connectionSource, ChartModel.class);
            Log.e(TAG, "ChartModel Table Created");

            Log.e(TAG, "Database Created");

        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, "Error in Creating ChartModel Table");

            Log.e(TAG, "Database Created With Errors");

        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVer, int newVer) {
        try {
            // The true flag ignores errors when the table is absent, so the recreate that follows
            // still runs.
            TableUtils.dropTable(connectionSource, ChartModel.class, true);
            onCreate(sqLiteDatabase, connectionSource);
        } catch (SQLException e) {
            Log.e(TAG, "Unable to upgrade database from version " + oldVer + " to new " + newVer, e);
        }
    }

    public void clearDatabase() {
        try {
            TableUtils.clearTable(getConnectionSource(),ChartModel.class);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public Dao<ChartModel, String> getOrderDao() {
        Dao<ChartModel, String> orderDao = null;

        try {
            Log.e(TAG, "Getting ChartModel DAO...");
            orderDao = getDao(ChartModel.class);

        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, "Error in Getting ChartModel DAO...");

        }

        // Null if getDao threw, so a service built from this result would hold a null DAO.
        return orderDao;
    }
}
