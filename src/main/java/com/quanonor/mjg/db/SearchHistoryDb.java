/*
 * Keeps a history of searched game names with timestamps in the search-history table.
 * addSearchHistory is the public write path: it checks whether the name is already stored, then
 * either inserts a new row or sets the existing row's add_time to now. A repeated search therefore
 * refreshes one row and moves it to the top instead of adding another. Readers get rows newest
 * first, capped at ten; deletes remove one name or the whole table. Each database step holds
 * DBHelper.DB_LOCKER.
 */
package com.quanonor.mjg.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDb {

    private static final String tag = "SearchHistoryDb";

    /**
     * Rows reach the table through addSearchHistory, which checks for the name first. ROWID is
     * left unset, so SQLite assigns it.
     */
    private static void saveSearchHistory(SearchHistoryInfoBean userBean) {
        synchronized (DBHelper.DB_LOCKER) {
            SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("gamename", userBean.getGamename());
            cv.put("add_time", userBean.getAdd_time());

            try {
                // A null gamename violates NOT NULL; the exception is caught and logged, and
                // nothing is stored.
                long r = db.insertWithOnConflict(DBHelper.TB_SEARCH_HISTORY, null, cv,
                        SQLiteDatabase.CONFLICT_NONE);
                Log.e(tag, "r:" + r);

            } catch (SQLException e) {
                Log.e(tag, "Error inserting " + cv, e);
            }

            db.close();
        }
    }

    private static List<SearchHistoryInfoBean> getSearchHistoryList() {
        synchronized (DBHelper.DB_LOCKER) {
            try {
                SQLiteDatabase db = DBHelper.getInstance().getReadableDatabase();
                StringBuilder sb = new StringBuilder();
                sb.append("select * from ");
                sb.append(DBHelper.TB_SEARCH_HISTORY);
                sb.append(" order by add_time desc");

                Cursor c = db.rawQuery(sb.toString(), null);
                List<SearchHistoryInfoBean> list = null;
                // The list exists only when there is a row, so an empty table returns null, just
                // as any exception does.
                if (c.moveToFirst()) {
                    list = new ArrayList<SearchHistoryInfoBean>();
                }
                while (!c.isAfterLast()) {
                    int rowid = c.getInt(0);
                    String gamename = c.getString(1);
                    long add_time = c.getLong(2);

                    // Column indices follow the create order: ROWID, then gamename, then add_time.
                    SearchHistoryInfoBean al = new SearchHistoryInfoBean(rowid, gamename, add_time);
                    list.add(al);
                    c.moveToNext();
                }
                c.close();
                db.close();
                return list;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    public static List<SearchHistoryInfoBean> getTopTenSearchHistoryList() {
        List<SearchHistoryInfoBean> tmp = getSearchHistoryList();
        if (tmp == null) {
            return null;
        }
        // Fewer than ten rows are returned as they are. Otherwise the result is a subList view of
        // the ten newest, backed by the full list.
        if (tmp.size() < 10) {
            return tmp;
        }

        return tmp.subList(0, 10);
    }

    private static boolean hasContains(String gamename) {
        // An empty name reports as absent, so addSearchHistory inserts it rather than updating.
        if (TextUtils.isEmpty(gamename)) return false;
        synchronized (DBHelper.DB_LOCKER) {
            try {
                SQLiteDatabase db = DBHelper.getInstance().getReadableDatabase();
                StringBuilder sb = new StringBuilder();
                sb.append("select * from ");
                sb.append(DBHelper.TB_SEARCH_HISTORY);
                sb.append(" order by add_time desc");

                String sql = sb.toString();
                // Scans every row in Java and compares with equals, so the match is exact and
                // case-sensitive. The first hit closes the cursor and database and returns true.
                Cursor c = db.rawQuery(sql, null);
                if (c.moveToFirst()) {
                    while (!c.isAfterLast()) {
                        String tmp = c.getString(1);
                        if (gamename.equals(tmp)) {
                            c.close();
                            db.close();
                            return true;
                        }
                        c.moveToNext();
                    }
                }

                c.close();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached when no row matches or when the query throws.
            return false;
        }
    }

    public static void addSearchHistory(SearchHistoryInfoBean userBean) {
        // The check and the write take the lock separately, so two concurrent calls for a new name
        // can both insert it.
        boolean result = hasContains(userBean.getGamename());
        if (!result) {
            saveSearchHistory(userBean);
        } else {
            // The caller's bean is changed in place: its add_time becomes now before the update.
            userBean.setAdd_time(System.currentTimeMillis());
            updateSearchHistory(userBean);
        }
    }

    private static void updateSearchHistory(SearchHistoryInfoBean userBean) {
        synchronized (DBHelper.DB_LOCKER) {
            try {
                SQLiteDatabase db = DBHelper.getInstance().getReadableDatabase();
                ContentValues cv = new ContentValues();
                cv.put("gamename", userBean.getGamename());
                cv.put("add_time", userBean.getAdd_time());
                // Updates every row with this name, setting add_time to the bean's value.
                db.update(DBHelper.TB_SEARCH_HISTORY, cv, "gamename=?",
                        new String[]{userBean.getGamename()});
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void deleteAllSearchHistory() {
        synchronized (DBHelper.DB_LOCKER) {
            try {
                SQLiteDatabase db = DBHelper.getInstance().getReadableDatabase();

                // A null where clause deletes all rows.
                db.delete(DBHelper.TB_SEARCH_HISTORY,
                        null,
                        null);

                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void deleteSearchHistoryBygamename(String gamename) {
        synchronized (DBHelper.DB_LOCKER) {
            try {
                SQLiteDatabase db = DBHelper.getInstance().getReadableDatabase();

                // Removes every row whose name matches exactly; an unknown name deletes nothing.
                db.delete(DBHelper.TB_SEARCH_HISTORY,
                        "gamename=?",
                        new String[]{gamename});

                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
