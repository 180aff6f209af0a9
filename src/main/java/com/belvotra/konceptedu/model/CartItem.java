/*
 * Holds one cart row: its cart, plan and sub-plan ids, four per-subject int values, a total price,
 * pack and subject names and a checked_out string. populateFromDb builds an instance from the
 * current row of a database Cursor, looking up each column by name. The other methods are plain
 * accessors, and the fields are also public, so callers can read or set them directly.
 */
package com.belvotra.konceptedu.model;

import android.database.Cursor;

public class CartItem {
    public int cart_id;
    public String plan_id;
    public String sub_plan_id;
    public int subject_fa;
    public int subject_ml;
    public int subject_ge;
    public int subject_qa;
    public double total_price;
    public String pack_name;
    public String subject_name;
    public String checked_out;

    public int getCart_id() {
        return cart_id;
    }

    public void setCart_id(int cart_id) {
        this.cart_id = cart_id;
    }

    public String getPlan_id() {
        return plan_id;
    }

    public void setPlan_id(String plan_id) {
        this.plan_id = plan_id;
    }

    public String getSub_plan_id() {
        return sub_plan_id;
    }

    public void setSub_plan_id(String sub_plan_id) {
        this.sub_plan_id = sub_plan_id;
    }

    public int getSubject_fa() {
        return subject_fa;
    }

    public void setSubject_fa(int subject_fa) {
        this.subject_fa = subject_fa;
    }

    public int getSubject_ml() {
        return subject_ml;
    }

    public void setSubject_ml(int subject_ml) {
        this.subject_ml = subject_ml;
    }

    public int getSubject_ge() {
        return subject_ge;
    }

    public void setSubject_ge(int subject_ge) {
        this.subject_ge = subject_ge;
    }

    public int getSubject_qa() {
        return subject_qa;
    }

    public void setSubject_qa(int subject_qa) {
        this.subject_qa = subject_qa;
    }

    public double getTotal_price() {
        return total_price;
    }

    public String getPack_name() {
        return pack_name;
    }

    public void setPack_name(String pack_name) {
        this.pack_name = pack_name;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public void setTotal_price(double total_price) {
        this.total_price = total_price;
    }

    public String getChecked_out() {
        return checked_out;
    }

    public void setChecked_out(String checked_out) {
        this.checked_out = checked_out;
    }

    /**
     * Reads only the row the cursor currently points at and does not move it. The caller must
     * position the cursor on a row first, call this once per moveToNext when looping, and close
     * the cursor afterwards. Each column is found with getColumnIndex, which returns -1 for a name
     * missing from the query. All eleven names read here must therefore be in the result set.
     */
    public static CartItem populateFromDb(Cursor cursor) {
        CartItem item = new CartItem();
        item.setCart_id(cursor.getInt(cursor.getColumnIndex("cart_id")));
        item.setPlan_id(cursor.getString(cursor.getColumnIndex("plan_id")));
        item.setSub_plan_id(cursor.getString(cursor.getColumnIndex("sub_plan_id")));
        item.setSubject_fa(cursor.getInt(cursor.getColumnIndex("subject_fa")));
        item.setSubject_ml(cursor.getInt(cursor.getColumnIndex("subject_ml")));
        item.setSubject_ge(cursor.getInt(cursor.getColumnIndex("subject_ge")));
        item.setSubject_qa(cursor.getInt(cursor.getColumnIndex("subject_qa")));

        item.setPack_name(cursor.getString(cursor.getColumnIndex("pack_name")));
        item.setSubject_name(cursor.getString(cursor.getColumnIndex("subject_name")));

        // total_price is read as a double, while checked_out is kept as the stored string and not
        // turned into a boolean.
        item.setTotal_price(cursor.getDouble(cursor.getColumnIndex("total_price")));
        item.setChecked_out(cursor.getString(cursor.getColumnIndex("checked_out")));
        return item;
    }

}
