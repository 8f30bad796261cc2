/*
 * Owns the local SQLite schema for the card, catalog, barcode, message and scan-log tables.
 * onCreate and onUpgrade both build the schema through createTables inside a transaction. An
 * upgrade first drops every table, so raising the version discards all stored rows and leaves an
 * empty schema.
 */
package com.zalleria.helper.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context) {

        // Version 33 is compared with the version stored in the file; a higher number here makes
        // onUpgrade run and wipe the data.
        super(context, "Zalleria.db", null, 33);

    }

    /**
     * Each statement uses "if not exists", so tables already present are left untouched.
     */
    private static void createTables(SQLiteDatabase db) {

        // "on conflict replace" makes inserting an existing carid overwrite the old row instead of
        // failing, so inserts act as upserts.
        String sql = "create table if not exists [Tab_FeaturedCard] ([carid] integer primary key on conflict replace,[addtime] text, [edittime] text);";

        db.execSQL(sql);
        sql = "create table if not exists [Tab_UseCard] ([carid] integer primary key on conflict replace,[addtime] text, [edittime] text);";
        db.execSQL(sql);
        sql = "create table if not exists [Tab_Card] ([usercardid] integer primary key on conflict replace,[merno] integer, [mername] text,  [cardname] text, [cardno] text,  [cardlevel] text, [cardpoint] double,[cardbenefit] text,  [cardurl] text,  [cardurl2] text,  [isincardbag] boolean default false,  [bartype] int , [ismodify] boolean default false,[ishandpick] boolean default false,  [expireddate] text,[cardtypenew] int ,[addtime] text,[edittime] text,[isactive] boolean default true,[merpointinfo] text,[catid] int default 0);";
        db.execSQL(sql);

        sql = "create table if not exists [Tab_barcode] ([usercardid] integer primary key on conflict replace,[barurl] text);";
        db.execSQL(sql);

        //create messageTable
        sql = "CREATE TABLE if not exists [tab_message]([noticeid] int ,[title] text ,[info] text,[startdate] text ,[merno] int default 0 ,[eid] int default 0,[etype] int default 0,[rec] int,[addtime] text)";
        db.execSQL(sql);
        
        sql = "create table if not exists [T_Card] ([id] integer primary key on conflict replace,[merno] integer,[name] text, [mername] text, [cardno] text, [level] text,[points] double,[benefit] text, [bgurl] text, [catid] int default 0, [ismokard] boolean default true,[issbcode] boolean default false, [bartype] int);";
        db.execSQL(sql);

        // T_Catalog is keyed by name without a replace clause, so inserting a name that already
        // exists fails instead of overwriting.
        sql = "create table if not exists [T_Catalog] ([name] text primary key,[catindex] integer,[catid] integer default -1,[flag] integer default 0);";
        db.execSQL(sql);
        
        // 添加扫描表
        sql = "create table if not exists [T_MerScanLog] ([usecouponid] text primary key on conflict replace,[ename] text,[eid] integer,[shopid] integer,[codeno] text);";
        db.execSQL(sql);
        
        sql = "create table if not exists [T_MerScanLog] ([usecouponid] text primary key on conflict replace,[ename] text,[eid] integer,[shopid] integer,[codeno] text);";
        db.execSQL(sql);
        
    }


    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Runs all the creates as one unit, so the tables appear together when the transaction
        // commits.
        db.beginTransaction();

        createTables(db);

        // Must come before endTransaction, or ending the transaction rolls back every table it
        // created.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.beginTransaction();
        db.execSQL("DROP TABLE IF EXISTS Tab_FeaturedCard");

        // SQLite table names are case-insensitive, so this drops the Tab_UseCard table.
        db.execSQL("DROP TABLE IF EXISTS Tab_USECard");

        db.execSQL("DROP TABLE IF EXISTS Tab_Card");

        db.execSQL("DROP TABLE IF EXISTS T_Card");

        db.execSQL("DROP TABLE IF EXISTS T_Catalog");
        
        db.execSQL("DROP TABLE IF EXISTS T_MerScanLog");
        
        db.execSQL("DROP TABLE IF EXISTS tab_message");
        
        db.execSQL("DROP TABLE IF EXISTS Tab_barcode");

        // Rebuilt in the same transaction as the drops, so after the commit the schema matches
        // createTables with every table empty.
        createTables(db);

        db.setTransactionSuccessful();
        db.endTransaction();

        db.setVersion(newVersion);
    }
}
