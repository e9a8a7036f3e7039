package com.zalbezo.gp.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Queries of the pay table. Mode "1" rows are Google Play orders, other modes other payments.
 */
public class DBDao {

    private static final String TABLE = EyouDBHelper.TABLE;

    /**
     * The Google Play rows of the role for an owned purchase: the row holding its order id, or a
     * row of the same product whose purchase result never came back (requestStatus "1").
     */
    public static Cursor queryGooglePay(SQLiteDatabase db, String sku, String encodeTransactionId, String uid, String lnid) {
        return db.rawQuery("SELECT * FROM " + TABLE + " WHERE mode = '1' AND sku = ? AND uid = ? AND lnid = ?"
                + " AND (encode_transaction_id = ? OR requestStatus = '1')", new String[]{sku, uid, lnid, encodeTransactionId});
    }

    public static Cursor queryNoUnconsumeGoodsButQueryGooglePay(SQLiteDatabase db, String uid, String lnid) {
        return db.rawQuery("SELECT * FROM " + TABLE + " WHERE mode = '1' AND uid = ? AND lnid = ?", new String[]{uid, lnid});
    }

    public static Cursor queryOtherPay(SQLiteDatabase db, String uid, String lnid) {
        return db.rawQuery("SELECT * FROM " + TABLE + " WHERE mode <> '1' AND uid = ? AND lnid = ?", new String[]{uid, lnid});
    }

    public static Cursor queryDB(SQLiteDatabase db) {
        return db.rawQuery("SELECT * FROM " + TABLE, null);
    }

    public static int delPay(SQLiteDatabase db, String encodeCoOrderId) {
        return db.delete(TABLE, "encode_coorderid = ?", new String[]{encodeCoOrderId});
    }

    public static long insertPay(SQLiteDatabase db, ContentValues values) {
        return db.insert(TABLE, null, values);
    }

    public static int updatePay(SQLiteDatabase db, ContentValues values, String encodeCoOrderId) {
        return db.update(TABLE, values, "encode_coorderid = ?", new String[]{encodeCoOrderId});
    }
}
