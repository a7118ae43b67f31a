/*
 * Handles push broadcasts by reading the integer "action" extra and branching on it. Action 10001
 * turns the payload bytes into a string and posts it on RxBus under the "rx_bus_message" tag.
 * Action 10002 saves the client id in the default MMKV store under "device_id". The class also has
 * a JSON-to-MessageBean parser and a notification builder that uses the static counter as the
 * notification id.
 */
package com.quanonor.mjg.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.util.Log;

import com.hwangjr.rxbus.RxBus;
import com.quanonor.mjg.R;
import com.quanonor.mjg.db.MessageBean;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;

/**
 * ================================================
 * 个推广播接收者
 * <p>
 * ================================================
 */

public class GetuiPushReceiver extends BroadcastReceiver {
    public static final String TAG = "GetuiPushReceiver";

    /**
     * Notification id for pushNotification; it starts at 1 and is raised after each notify, so
     * each new notification gets its own id instead of replacing the last one.
     */
    private static int count = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // If the intent has no "action" extra, getInt returns 0 and control goes to the default
        // branch, which does nothing.
        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传（payload）数据
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");
                Log.e(TAG, "透傳消息taskid：" + taskid);
                Log.e(TAG, "透傳消息messageid：" + messageid);

                byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    // The bytes are decoded with the platform default charset.
                    String data = new String(payload);
                    // Subscribers on the "rx_bus_message" tag get the raw payload string, not a
                    // parsed object.
                    RxBus.get().post("rx_bus_message", data);
                    Log.e(TAG, "透傳消息payload：" + "data=" + data);
                }
                break;

            case 10002:
                // 获取ClientID(CID)
                String cid = bundle.getString("clientid");
                Log.e(TAG, "cid:" + cid);
                // PushIntentService.onReceiveClientId writes the same "device_id" key, so
                // whichever runs last sets the stored value.
                MMKV.defaultMMKV().encode("device_id", cid);
                break;

            default:
                break;
        }
    }

    /**
     * A null message returns at once; otherwise one notification is built that opens an activity
     * named by an explicit package and class, passing page_type.
     */
    private void pushNotification(Context context, MessageBean message) {

        if (message == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setClassName("com.quavizo.asia.btgame", "com.quavizo.asia.btgame.NewMainActivity");
        intent.putExtra("page_type", message.getPage_type());

        // The request code is always 100 with FLAG_UPDATE_CURRENT, so later calls reuse the same
        // PendingIntent and replace its page_type extra.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 100,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle(Html.fromHtml(message.getTitle()))
                .setContentText(Html.fromHtml(message.getMsg()))
                .setSmallIcon(R.mipmap.icon99)
                .setLargeIcon(
                        BitmapFactory.decodeResource(
                                context.getResources(),
                                R.mipmap.icon99))
                .setVibrate(new long[]{0, 300, 200, 500})
                .setContentIntent(pendingIntent)
                .setAutoCancel(true).build();
        notificationManager.notify(count, notification);

        count ++;
    }

    /**
     * A null item gives an empty bean, not null; missing keys become "" for strings and 0 for
     * numbers through the opt getters.
     */
    public static MessageBean parseCache(JSONObject item) {
        MessageBean bean = new MessageBean();
        if (item == null) {
            return bean;
        }
        String client_type = item.optString("client_type", "0");
        bean.setMid(item.optString("mid"));
        bean.setGameid(item.optString("gameid"));
        bean.setNewsid(item.optString("newsid"));
        bean.setAdd_time(item.optLong("add_time"));
        bean.setMsg(item.optString("msg"));
        bean.setTitle(item.optString("title"));
        bean.setPage_type(item.optInt("page_type"));
        // Every parsed message starts as unread (0).
        bean.setRead(0);

        return bean;
    }
}
