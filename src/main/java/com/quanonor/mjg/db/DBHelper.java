/*
 * Opens the app's SQLite database as a process-wide singleton on the application context. It
 * creates the message and search-history tables on a fresh install and migrates older databases in
 * version steps. DB_LOCKER is the shared monitor that the message and search-history accessors
 * synchronize on around each database operation.
 */
package com.quanonor.mjg.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.blankj.utilcode.util.Utils;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * Raising this number triggers onUpgrade. Any schema change needs both the create statements
     * and a new oldVersion branch.
     */
    public static final int DB_VERSION = 14;
    public static final String DB_NAME = "btgame.db";
    public static final String TB_MESSAGE = "btgame_message";
    public static final String TB_SEARCH_HISTORY = "btgame_search_history";
    private static DBHelper mDBbHelper;
    private static String TAG = "SQLiteOpenHelper";


    //创建MSG表
    private static final String SQL_CREATE_TB_CACHE = "create table " + TB_MESSAGE +
            "(mid varchar(20) primary key,add_time long,msg varchar(200),title varchar(50),read Integer,page_type Integer,gameid varchar(20),newsid varchar(20),comment_id Integer,verify_status Integer,extends varchar(2000))";

    //创建游戏搜索历史记录表
    private static final String SQL_CREATE_TB_CACHE_SEARCH_HISTORY = "create table " + TB_SEARCH_HISTORY +
            "(ROWID  INTEGER PRIMARY KEY ," +
            "gamename  varchar(20) NOT NULL ," +
            "add_time  bigint(16) NOT NULL )";


    private DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static DBHelper getInstance() {
        if (mDBbHelper == null) {
            synchronized (DBHelper.class) {
                if (mDBbHelper == null) {
                    mDBbHelper = new DBHelper(Utils.getApp());
                }
            }
        }
        return mDBbHelper;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Fresh installs get the full current schema here, and onUpgrade does not run for them.
        db.execSQL(SQL_CREATE_TB_CACHE);
        db.execSQL(SQL_CREATE_TB_CACHE_SEARCH_HISTORY);
        Log.e(TAG, "當前數據庫版本：dbVersion = " + db.getVersion());
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e(TAG, "數據庫版本信息：" + "\noldVersion=" + oldVersion + "\nnewVersion=" + newVersion);
        // The branches add up rather than exclude each other. A database at version 10 gets the
        // two columns, then the search table, then the extends column; one at version 13 only gets
        // extends.
        if (oldVersion < 11) {
            // ALTER TABLE appends columns at the end, so upgraded tables end up in the same column
            // order as the create statement. MessageDb's cursor reads by column index depend on
            // that order.
            String sql = "ALTER TABLE " + TB_MESSAGE + " add 'comment_id' integer";
            db.execSQL(sql);
            db.execSQL("ALTER TABLE " + TB_MESSAGE + " add 'verify_status' integer");
        }
        if (oldVersion < 13) {
            db.execSQL(SQL_CREATE_TB_CACHE_SEARCH_HISTORY);
        }
        if (oldVersion < 14) {
            db.execSQL("ALTER TABLE " + TB_MESSAGE + " add 'extends' varchar(2000)");
        }

    }


    /**
     * Every method in MessageDb and SearchHistoryDb that opens the database holds this lock for
     * the whole operation, including the close.
     */
    public static final Object DB_LOCKER = new Object();


}
