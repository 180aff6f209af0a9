/*
 * Stores, prunes and reads cart rows in the table defined by DBHelper. Each method calls open()
 * itself on the shared writable database, so callers never need to open it first. Insertion does
 * most of the work: in one transaction it replaces the row for the same plan id, then removes rows
 * of plans '1' and '2' according to which subject flags the plan '2' and '3' rows now cover. Reads
 * and counts see only rows whose checked_out is '0', and checking out sets that marker to '1'
 * instead of deleting the row.
 */
package com.belvotra.konceptedu.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.belvotra.konceptedu.model.CartItem;
import com.belvotra.konceptedu.utils.AppUtils;

import java.util.ArrayList;

public class DataBaseAdapter {
    // Variable to hold the database instance
    private SQLiteDatabase database;
    // Database open/upgrade helper
    private DBHelper dbHelper;
    private static final String TAG = DataBaseAdapter.class.getCanonicalName();

    /**
     * The helper is the process-wide singleton, so every adapter shares one database.
     */
    public DataBaseAdapter(Context context) {
        if (dbHelper == null)
            dbHelper = DBHelper.getInstance(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Closing the helper closes the shared database, and a later open() reopens it; if the
     * database was never opened or is already closed, nothing happens.
     */
    public void close() {
        if (dbHelper != null && database != null && database.isOpen()) {
            dbHelper.close();
            AppUtils.error("Local DB Closed");
        }
    }

    /**
     * Any exception is caught and printed here, including one from binding a null string. Because
     * setTransactionSuccessful is then never reached, the delete, the insert and the pruning roll
     * back together.
     */
    public void insertCartItemToDB(CartItem data) {
        try {
            if (data != null) {
                open();
                if (database.isOpen()) {

                    database.beginTransaction();
                    try {
                    // Removing any earlier row with this plan id leaves at most one row per plan,
                    // which the sums below rely on.
                    database.delete(DBHelper.TABLE_NAME, DBHelper.PLAN_ID + " = ?",
                            new String[]{String.valueOf(data.getPlan_id())});

                    //insert cart item in db
                    String sql = " INSERT INTO " + DBHelper.TABLE_NAME + " ("
                            + DBHelper.PLAN_ID + "," + DBHelper.SUB_PLAN_ID + "," + DBHelper.SUBJECT_FA + ","
                            + DBHelper.SUBJECT_ML + "," + DBHelper.SUBJECT_GE + "," + DBHelper.SUBJECT_QA + ","
                            + DBHelper.PACK_NAME + "," + DBHelper.SUBJECT_NAME + "," + DBHelper.TOTAL_PRICE + ","+ DBHelper.CHECKED_OUT
                            + ") VALUES(?,?,?,?,?,?,?,?,?,?); ";

                    AppUtils.debug(sql);
                    SQLiteStatement insert = database.compileStatement(sql);
                    try {
                    // The row is inserted only when AppUtils.emptyCheck accepts the plan id;
                    // otherwise the old row is still removed and the pruning runs on what remains.
                    if (AppUtils.emptyCheck(data.getPlan_id())) {
                        insert.bindString(1, data.getPlan_id());
                        insert.bindString(2, data.getSub_plan_id());
                        insert.bindLong(3, data.getSubject_fa());
                        insert.bindLong(4, data.getSubject_ml());
                        insert.bindLong(5, data.getSubject_ge());
                        insert.bindLong(6, data.getSubject_qa());
                        insert.bindString(7, data.getPack_name());
                        insert.bindString(8, data.getSubject_name());
                        insert.bindDouble(9, data.getTotal_price());
                        // New rows always start as not checked out.
                        insert.bindString(10, "0");
                        insert.executeInsert();
                    }
                    } finally {
                        insert.close();
                    }

                    //Removing all lower level subscriptions if VPT has all subjects

                    String vpt_subject_check_query = "SELECT * FROM "+DBHelper.TABLE_NAME+" WHERE "+DBHelper.PLAN_ID + " = '3'"+
                            " AND "+DBHelper.SUBJECT_FA+" = 1"+" AND "+DBHelper.SUBJECT_ML+" = 1"+
                            " AND "+DBHelper.SUBJECT_GE+" = 1"+" AND "+DBHelper.SUBJECT_QA+" = 1";

                    AppUtils.debug(vpt_subject_check_query);

                    // Only the number of matching rows is used, so the selected columns are never
                    // read.
                    Cursor cursorVPT = database.rawQuery(vpt_subject_check_query, null);
                    int countVPT = cursorVPT.getCount();

                    cursorVPT.close();

                    // If the plan '3' row has all four flags set, every plan '1' and '2' row is
                    // dropped and the sum check is skipped.
                    if (countVPT > 0) {
                        AppUtils.error("VPT All subjects found");
                        database.delete(DBHelper.TABLE_NAME, DBHelper.PLAN_ID +" IN ('1', '2')", null);
                    } else {//continue to check for matching subject in PT
                        // An aggregate with no matching rows still returns one row, so moveToFirst
                        // below always has a row to read.
                        String pt_subject_check_query = "SELECT SUM("+DBHelper.SUBJECT_FA+") AS FACOUNT, "
                                                        + "SUM("+DBHelper.SUBJECT_ML+") AS MLCOUNT, "
                                                        + "SUM("+DBHelper.SUBJECT_GE+") AS GECOUNT, "
                                                        + "SUM("+DBHelper.SUBJECT_QA+") AS QACOUNT FROM "+DBHelper.TABLE_NAME
                                                        +" WHERE "+DBHelper.PLAN_ID+" IN ('2', '3')";

                        AppUtils.debug(pt_subject_check_query);

                        Cursor cursorVPT_OR_PT = database.rawQuery(pt_subject_check_query, null);

                        cursorVPT_OR_PT.moveToFirst();
                        int FACOUNT = cursorVPT_OR_PT.getInt(0);
                        int MLCOUNT = cursorVPT_OR_PT.getInt(1);
                        int GECOUNT = cursorVPT_OR_PT.getInt(2);
                        int QACOUNT = cursorVPT_OR_PT.getInt(3);

                        AppUtils.error("FA:"+FACOUNT+" ML:"+MLCOUNT+" GE:"+GECOUNT+" QA:"+QACOUNT);

                        cursorVPT_OR_PT.close();

                        // With at most one row each for plans '2' and '3' and 0/1 flags, a sum of
                        // 2 means both rows share that subject. Example: plan '2' with fa=1 and
                        // ml=1, and plan '3' with fa=1 and ge=1, give FA 2, so the plan '2' row is
                        // removed.
                        if (FACOUNT == 2 || MLCOUNT == 2 || GECOUNT == 2 || QACOUNT == 2) { //if matching subject found
                            AppUtils.error("PT matching subject found with VPT");
                            database.delete(DBHelper.TABLE_NAME, DBHelper.PLAN_ID +" = '2'", null);
                        } else if(FACOUNT >0 && MLCOUNT >0 && GECOUNT >0 && QACOUNT >0){
                            //All subjects found required to complete PT so delete from CART
                            AppUtils.error("Combined All Subjects found in PT & VPT");
                            // Example: plan '2' with fa and ml, and plan '3' with ge and qa, give
                            // sums of 1,1,1,1. No subject overlaps, but together the two rows
                            // cover all four, so the plan '1' rows are removed.
                            database.delete(DBHelper.TABLE_NAME, DBHelper.PLAN_ID +" = '1'", null);
                        }
                    }

                    database.setTransactionSuccessful();
                    AppUtils.error("Cart Insertion Successful");
                    } finally {
                    database.endTransaction();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<CartItem> fetchCartListForCheckOut() {
        ArrayList<CartItem> list = new ArrayList<>();
        try {
            open();
            String SQL = "SELECT * FROM" + " " + DBHelper.TABLE_NAME + " WHERE " + DBHelper.CHECKED_OUT + " = '0'";
            AppUtils.debug(SQL);
            Cursor cursor = database.rawQuery(SQL, null);
            // On an empty result the cursor is already after the last row, so the loop is skipped
            // and an empty list is returned; null is returned only after an exception.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Rows for which populateFromDb returns null are left out of the list.
                CartItem cartItem = CartItem.populateFromDb(cursor);
                if (cartItem != null)
                    list.add(cartItem);
                cursor.moveToNext();
            }
            cursor.close();
            close();
        } catch (Exception e) {
            close();
            e.printStackTrace();
            list = null;
        }

        return list;
    }

    /**
     * Counts the same not-checked-out rows that fetchCartListForCheckOut returns; any failure is
     * reported as 0.
     */
    public int cartCount() {
        int count;
        try {
            open();
            String SQL = "SELECT * FROM" + " " + DBHelper.TABLE_NAME + " WHERE " + DBHelper.CHECKED_OUT + " = '0'";
            AppUtils.debug(SQL);
            Cursor cursor = database.rawQuery(SQL, null);
            count = cursor.getCount();
            cursor.close();
            close();
        } catch (Exception e) {
            close();
            e.printStackTrace();
            count = 0;
        }
        return count;
    }

    public void deleteCartItem(String cart_id) {
        try {
            open();
            // The row is deleted whether or not it is checked out; an unknown id deletes nothing.
            int deleteResponse = database.delete(DBHelper.TABLE_NAME, DBHelper.ID + " = ?",
                    new String[]{String.valueOf(cart_id)});
            AppUtils.debug(deleteResponse + "");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }

    public void deleteAllCartItem() {
        try {
            open();
            // A null where clause removes every row, checked out or not.
            int deleteResponse = database.delete(DBHelper.TABLE_NAME, null, null);
            AppUtils.debug(deleteResponse + "");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }
    /**
     * The row stays in the table but drops out of fetchCartListForCheckOut and cartCount, until it
     * is deleted by id or the table is cleared.
     */
    public void updateCartItemAsCheckedOut(String cart_id) {
        int updateStatus = 0;
        try {
            open();
            database.beginTransaction();
            ContentValues args = new ContentValues();
            args.put(DBHelper.CHECKED_OUT, "1");
            String condition = DBHelper.ID + " = ?";
            updateStatus = database.update(DBHelper.TABLE_NAME, args, condition,
                    new String[]{String.valueOf(cart_id)});
            database.setTransactionSuccessful();
            AppUtils.debug("Update Status:- " + updateStatus);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    public void clearCartTable() {
        try {
            open();
            if (database.isOpen()) {
                //deleting all cart records
                String SQL = " DELETE FROM" + " " + DBHelper.TABLE_NAME;
                AppUtils.debug(SQL);
                Cursor cursor = database.rawQuery(SQL, null);
                // Stepping the cursor is what runs the DELETE; the statement returns no rows, so
                // the logged count is 0.
                cursor.moveToFirst();
                AppUtils.error("LIVE Cart COUNT AFTER DELETION " + cursor.getCount());
                cursor.close();
                close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
