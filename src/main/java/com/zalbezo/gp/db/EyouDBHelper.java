package com.zalbezo.gp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The table of Eyou pay orders that are not finished yet (written by EyouGmPay, repaired by
 * PayListener). Amounts, order ids, purchase data and signatures are stored AES-encrypted.
 */
public class EyouDBHelper extends SQLiteOpenHelper {

    static final String TABLE = "eyou_pay";

    public EyouDBHelper(Context context) {
        super(context, "eyou_pay.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, lnid TEXT, serverid TEXT,"
                + " sku TEXT, product TEXT, mode TEXT, coorderid TEXT, encode_coorderid TEXT, coin TEXT, clientid TEXT,"
                + " amount TEXT, requestStatus TEXT, transaction_id TEXT, encode_transaction_id TEXT, isPayment TEXT,"
                + " reason TEXT, originaljson TEXT, signture TEXT, \"current_time\" TEXT, Ctext TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
