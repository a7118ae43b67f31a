/*
 * Stores pushed messages in the message table and reads them back filtered for the logged-in user.
 * Writers save one message, mark a message read or unread, delete by mid, or overwrite rows
 * matched by page type and comment id. Readers load all rows or only unread rows, newest first,
 * and rebuild beans from fixed column positions. They keep only messages that carry no owner info
 * or are owned by the current uid. Each database call holds DBHelper.DB_LOCKER across its open,
 * query and close. The read-all, unread-count and comment lookups are built on getAllMessages, so
 * they see only the current user's messages.
 */
package com.quanonor.mjg.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.quanonor.mjg.model.UserInfoModel;

import java.util.ArrayList;
import java.util.List;

public class MessageDb {
    private static String TAG = "MESSAGE_DB";

    public static void saveMessage(MessageBean messageBean) {
        // A message without a mid is dropped, because mid is the table's primary key and the key
        // that later read, unread and delete calls match on.
        if (TextUtils.isEmpty(messageBean.getMid())) {
            return;
        }
        //page_type 为 12 的消息不入库
        if (messageBean.getPage_type() == 12) {
            return;
        }
        synchronized (DBHelper.DB_LOCKER) {
            SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("mid", messageBean.getMid());
            cv.put("add_time", messageBean.getAdd_time());
            cv.put("msg", messageBean.getMsg());
            cv.put("title", messageBean.getTitle());
            cv.put("read", messageBean.getRead());
            cv.put("page_type", messageBean.getPage_type());
            cv.put("gameid", messageBean.getGameid());
            cv.put("newsid", messageBean.getNewsid());
            cv.put("comment_id", messageBean.getComment_id());
            cv.put("verify_status", messageBean.getVerify_status());
            cv.put("extends", messageBean.getExtendsX());
            try {
                // CONFLICT_NONE makes this a plain insert. If the mid is already stored, the
                // insert fails the primary key, the exception is caught and logged below, and the
                // stored row stays as it was.
                long r = db.insertWithOnConflict(DBHelper.TB_MESSAGE, null, cv,
                        SQLiteDatabase.CONFLICT_NONE);
                Log.e(TAG, "r:" + r);

            } catch (SQLException e) {
                Log.e(TAG, "Error inserting " + cv, e);
            }

            // Runs after both a successful insert and a logged failure, while the lock is still
            // held.
            db.close();
        }
    }


    public static ArrayList<MessageBean> getAllMessages() {
        boolean isLogin = UserInfoModel.INSTANCE.isLogin();
        // A logged-out user gets an empty uid. The uid is read before the lock is taken.
        String uid = isLogin ? UserInfoModel.INSTANCE.getUserInfo().getUid() : "";
        synchronized (DBHelper.DB_LOCKER) {
            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                db = DBHelper.getInstance().getReadableDatabase();
                // select * returns columns in table order, which the cursor indices 0 to 10 below
                // rely on.
                String sql = "select * from " + DBHelper.TB_MESSAGE + " order by add_time desc";
                c = db.rawQuery(sql, null);
                ArrayList<MessageBean> messageBeans = null;
                // The list is created only when the cursor has a row, so an empty table returns
                // null rather than an empty list. The loop does not run then, because an empty
                // cursor is already after last.
                if (c.moveToFirst()) {
                    messageBeans = new ArrayList<MessageBean>();
                }
                while (!c.isAfterLast()) {
                    String mid = c.getString(0);
                    long addTime = c.getLong(1);
                    String msg = c.getString(2);
                    String title = c.getString(3);
                    int read = c.getInt(4);
                    // Column 5 is page_type; it is passed to the constructor under the name top.
                    int top = c.getInt(5);
                    String newGameId = c.getString(6);
                    String newsid = c.getString(7);
                    int commentId = c.getInt(8);
                    int verify_status = c.getInt(9);
                    String extend = c.getString(10);

                    // Rows that fail this check of elapsed time against the constant are skipped
                    // before the owner filter.
                    if (System.currentTimeMillis() - addTime > -1702967296L) {
                        MessageBean msgBean = new MessageBean(mid, addTime, msg, title, read, top, newGameId, newsid);
                        msgBean.setComment_id(commentId);
                        msgBean.setVerify_status(verify_status);
                        msgBean.setExtendsX(extend);
                        MessageBean.ExtendsInfoBean infoBean = msgBean.getExtendsInfo();
                        //消息带有所有者信息
                        if (infoBean != null) {
                            // Ownership is compared with the uid captured before the query, so a
                            // message owned by another account is left out.
                            if (uid.equals(infoBean.getUid())) {
                                //只保留属于该用户的数据
                                messageBeans.add(msgBean);
                            }
                        } else {
                            //无Ext信息的消息默认保留
                            messageBeans.add(msgBean);
                        }
                    }
                    c.moveToNext();
                }
                c.close();
                db.close();
                return messageBeans;
            } catch (Exception e) {
                Log.e(TAG, "Error reading messages", e);
                if (c != null) {
                    c.close();
                }
                if (db != null) {
                    db.close();
                }
                return null;
            }
        }
    }

    public static ArrayList<MessageBean> getAllUnReadMessages() {
        boolean isLogin = UserInfoModel.INSTANCE.isLogin();
        String uid = isLogin ? UserInfoModel.INSTANCE.getUserInfo().getUid() : "";
        synchronized (DBHelper.DB_LOCKER) {
            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                db = DBHelper.getInstance().getReadableDatabase();
                // Same as getAllMessages, except that only rows whose read column is 0 are
                // selected.
                String sql = "select * from " + DBHelper.TB_MESSAGE + " where read is 0 order by add_time desc";
                c = db.rawQuery(sql, null);
                ArrayList<MessageBean> messageBeans = null;
                if (c.moveToFirst()) {
                    messageBeans = new ArrayList<MessageBean>();
                }
                while (!c.isAfterLast()) {
                    String mid = c.getString(0);
                    long addTime = c.getLong(1);
                    String msg = c.getString(2);
                    String title = c.getString(3);
                    int read = c.getInt(4);
                    int top = c.getInt(5);
                    String newGameId = c.getString(6);
                    String newsid = c.getString(7);
                    int commentId = c.getInt(8);
                    int verify_status = c.getInt(9);
                    String extend = c.getString(10);

                    // Same time check and owner filter as getAllMessages.
                    if (System.currentTimeMillis() - addTime > -1702967296L) {
                        MessageBean msgBean = new MessageBean(mid, addTime, msg, title, read, top, newGameId, newsid);
                        msgBean.setComment_id(commentId);
                        msgBean.setVerify_status(verify_status);
                        msgBean.setExtendsX(extend);
                        MessageBean.ExtendsInfoBean infoBean = msgBean.getExtendsInfo();
                        //消息带有所有者信息
                        if (infoBean != null) {
                            if (uid.equals(infoBean.getUid())) {
                                //只保留属于该用户的数据
                                messageBeans.add(msgBean);
                            }
                        } else {
                            //无Ext信息的消息默认保留
                            messageBeans.add(msgBean);
                        }
                    }
                    c.moveToNext();
                }
                c.close();
                db.close();
                return messageBeans;
            } catch (Exception e) {
                Log.e(TAG, "Error reading messages", e);
                if (c != null) {
                    c.close();
                }
                if (db != null) {
                    db.close();
                }
                return null;
            }
        }
    }

    public static boolean readMessage(String mid) {
        if (TextUtils.isEmpty(mid)) {
            return false;
        }
        Log.e(TAG, "已讀第" + mid + "條消息");
        synchronized (DBHelper.DB_LOCKER) {
            SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("read", 1);
            // Returns true whenever mid is non-empty, even if no row has that mid.
            db.update(DBHelper.TB_MESSAGE, cv, "mid=?", new String[]{String.valueOf(mid)});
            db.close();
            return true;
        }
    }

    public static boolean unReadMessage(String mid) {
        if (TextUtils.isEmpty(mid)) {
            return false;
        }
        synchronized (DBHelper.DB_LOCKER) {
            SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("read", 0);
            // Sets read back to 0, with the same mid match and return rule as readMessage.
            db.update(DBHelper.TB_MESSAGE, cv, "mid=?", new String[]{String.valueOf(mid)});
            db.close();
            return true;
        }
    }

    public static void deleteMsg(String mid) {
        if (TextUtils.isEmpty(mid)) {
            return;
        }
        synchronized (DBHelper.DB_LOCKER) {
            SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
            // Deleting an unknown mid changes nothing and reports no error.
            db.delete(DBHelper.TB_MESSAGE, "mid=?", new String[]{String.valueOf(mid)});
            db.close();
        }
    }

    public static void readAllMessage() {
        Log.e(TAG, "一鍵全讀消息");
        // Only messages visible to the current user are marked. Each readMessage call takes the
        // lock and opens the database again, so this runs one update per message.
        List<MessageBean> messageBeans = getAllMessages();
        if (null == messageBeans) {
            return;
        }
        for (MessageBean messageBean : messageBeans) {
            readMessage(messageBean.getMid());
        }
    }

    public static int getUnreadMessageCount() {
        Log.e(TAG, "獲取未讀消息則數");
        // Counts rows with read == 0 over the filtered list instead of calling
        // getAllUnReadMessages; both apply the same time and owner filters.
        List<MessageBean> messageBeans = getAllMessages();
        if (null == messageBeans) {
            return 0;
        }
        int count = 0;
        for (MessageBean messageBean : messageBeans) {
            if (messageBean.getRead() == 0) {
                ++count;
            }
        }
        return count;
    }

    public static void updateMessage(MessageBean messageBean) {
        // Same page_type 12 exclusion as saveMessage, but there is no mid check here.
        if (messageBean.getPage_type() == 12) {
            return;
        }
        synchronized (DBHelper.DB_LOCKER) {
            SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("mid", messageBean.getMid());
            cv.put("add_time", messageBean.getAdd_time());
            cv.put("msg", messageBean.getMsg());
            cv.put("title", messageBean.getTitle());
            cv.put("read", messageBean.getRead());
            cv.put("page_type", messageBean.getPage_type());
            cv.put("gameid", messageBean.getGameid());
            cv.put("newsid", messageBean.getNewsid());
            cv.put("comment_id", messageBean.getComment_id());
            cv.put("verify_status", messageBean.getVerify_status());
            cv.put("extends", messageBean.getExtendsX());

            // Rows are matched on page_type and comment_id, not on mid, so every row sharing that
            // pair has all its columns, mid included, overwritten with this bean's values.
            db.update(DBHelper.TB_MESSAGE, cv, "page_type=? AND comment_id=?",
                    new String[]{String.valueOf(messageBean.getPage_type()), String.valueOf(messageBean.getComment_id())});

            db.close();
        }
    }

    public static MessageBean isContainsMessageByCid(int cid) {
        // A cid of 0 is treated as having no comment id.
        if (cid == 0) {
            return null;
        }
        ArrayList<MessageBean> messageBeans = getAllMessages();
        if (null != messageBeans) {
            for (MessageBean messageBean : messageBeans) {
                // Only page_type 11 rows are compared. Because getAllMessages returns rows newest
                // first, the newest match is returned.
                if (messageBean.getPage_type() == 11) {
                    if (cid == messageBean.getComment_id()) {
                        return messageBean;
                    }
                }
            }
        }
        return null;
    }
}
