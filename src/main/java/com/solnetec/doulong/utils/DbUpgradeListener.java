/*
 * Callback that receives a SQLite database with its old and new version numbers.
 */
package com.solnetec.doulong.utils;

import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库修改监听
 */
public interface DbUpgradeListener {

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

}
