/*
 * Receives Getui SDK callbacks; most only log, but the pass-through data callback does the real
 * work. It parses the JSON payload into a MessageBean and shows a notification when isNeedNotice
 * allows it. It then stores the bean in MessageDb, updating by comment id or saving as new, and
 * posts it to MessageModel with code 3 for an update or 1 for a new entry. After that it raises
 * the message count and the badge. The client id callback stores the id in MMKV under "device_id".
 * A static counter supplies notification ids, and another counter kept in MMKV numbers the
 * generated mids.
 */
package com.quanonor.mjg.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.quanonor.mjg.db.MessageBean;
import com.quanonor.mjg.db.MessageDb;
import com.quanonor.mjg.model.MessageModel;
import com.quanonor.mjg.model.MsgModel;
import com.quanonor.mjg.model.UserInfoModel;
import com.quanonor.mjg.utils.BadgerUtils;
import com.tencent.mmkv.MMKV;
import com.quavizo.app.notify.NotificationUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ================================================
 * 个推部分
 * <p>
 * ================================================
 */

public class PushIntentService extends GTIntentService {

    /**
     * Uses the same tag string as GetuiPushReceiver, so both classes log under one tag.
     */
    public static final String TAG = "GetuiPushReceiver";

    /**
     * MMKV key of the counter used to build mids for messages that arrive without one.
     */
    private final String cacheMid = "mid";

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.e(TAG, "onReceiveServicePid -> pid = " + pid);
    }

    /**
     * 接收透传消息
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        byte[] payload = gtTransmitMessage.getPayload();
        // A null payload is ignored; invalid JSON throws JSONException, which the outer catch
        // logs, so nothing is shown, stored or counted.
        if (payload != null) {
            String msg = new String(payload);
            Log.e(TAG, "PushIntentService : 透傳消息payload：" + "data=" + msg);
            try {
                final JSONObject json = new JSONObject(msg);
                MessageBean item = parseCache(json);
                // parseCache returns null for client_type "2", so those messages skip the
                // notification, the storage and the counters.
                if (item == null) {
                    return;
                }
                //是否需要Notification推送
                if (isNeedNotice(item)) {
                    pushNotification(context, item);
                }

                // The lookup uses comment_id; if the payload has no comment_id, optInt has set it
                // to 0, so the lookup runs with 0.
                MessageBean containsMessage = MessageDb.isContainsMessageByCid(item.getComment_id());
                if (null != containsMessage) {
                    // The stored mid is copied so that updateMessage targets the existing row
                    // rather than the mid from the payload.
                    item.setMid(containsMessage.getMid());
                    MessageDb.updateMessage(item);
                    MessageModel.getInstance().post(3, item);
                } else {
                    try {
                        if (TextUtils.isEmpty(item.getMid())) {

                            // Example: if the counter holds 4, the message gets mid "mid_4" and
                            // the counter is then stored as 5. If saveMessage throws, the counter
                            // is not advanced and the next message reuses the same number.
                            int num = MMKV.defaultMMKV().decodeInt(cacheMid, 0);
                            item.setMid("mid_" + String.valueOf(num));
                            item.setNewsid("0");
                            item.setGameid("0");
                            MessageDb.saveMessage(item);
                            num++;
                            MMKV.defaultMMKV().encode(cacheMid, num);
                        } else {
                            MessageDb.saveMessage(item);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "Exception:" + e.toString());
                    }
                    // The message is posted as new (code 1) even if saving it threw, because the
                    // catch above only logs.
                    MessageModel.getInstance().post(1, item);
                }
                //消息数量+1
                MsgModel.INSTANCE.add();
                //设置角标数
                BadgerUtils.INSTANCE.setNum();


            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "JSONException:" + e.toString());
            }
        }
    }

    /**
     * Stores the id under the same key that GetuiPushReceiver uses for action 10002.
     */
    @Override
    public void onReceiveClientId(Context context, String clientId) {
        Log.e(TAG, "onReceiveClientId -> clientid = " + clientId);
        MMKV.defaultMMKV().encode("device_id", clientId);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.e(TAG, "onReceiveOnlineState -> online = " + online);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.e(TAG, "onReceiveCommandResult -> cmdMessage = " + cmdMessage.toString());
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
        Log.e(TAG, "onNotificationMessageArrived -> gtNotificationMessage = " + gtNotificationMessage.toString());
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
        Log.e(TAG, "onNotificationMessageArrived -> onNotificationMessageClicked = " + gtNotificationMessage.toString());
    }

    /**
     * Shared by all instances in the process, this counter gives ids 1, 2, 3 and so on, so
     * notifications stack rather than replace one another.
     */
    private static int count = 1;

    /**
     * Opens MessageActivity in this app's package with page_type. The fixed request code 100 and
     * FLAG_UPDATE_CURRENT make later notifications replace the extra in the shared PendingIntent.
     */
    private void pushNotification(Context context, MessageBean message) {

        if (message == null) {
            return;
        }
        NotificationUtils notificationUtils = new NotificationUtils(context);
        Intent intent = new Intent();
        intent.setClassName(getPackageName(), "com.quavizo.app.core.view.MessageActivity");
        intent.putExtra("page_type", message.getPage_type());

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 100,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = null;
        // On API 26 (O) and above createPushNotification builds the notification; older versions
        // use createPushNotification_25.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = notificationUtils.createPushNotification(message.getTitle(), message.getMsg(), pendingIntent);
        } else {
            notification = notificationUtils.createPushNotification_25(message.getTitle(), message.getMsg(), pendingIntent);
        }

        notificationUtils.sendNotification(count, notification);

        count++;

    }

    /**
     * Unlike the receiver's parser, this one can return null and also reads comment_id,
     * verify_status and extends; a null item still gives an empty bean.
     */
    public static MessageBean parseCache(JSONObject item) {
        MessageBean bean = new MessageBean();
        if (item == null) {
            return bean;
        }
        String client_type = item.optString("client_type", "0");
        //Android 端忽略掉 消息来源为 “Android”的消息
        if (client_type.equals("2")) {
            return null;
        }
        bean.setMid(item.optString("mid"));
        bean.setGameid(item.optString("gameid"));
        bean.setNewsid(item.optString("newsid"));
        bean.setAdd_time(item.optLong("add_time"));
        bean.setMsg(item.optString("msg"));
        bean.setTitle(item.optString("title"));
        bean.setPage_type(item.optInt("page_type"));
        bean.setComment_id(item.optInt("comment_id"));
        bean.setVerify_status(item.optInt("verify_status"));
        bean.setExtendsX(item.optString("extends"));
        bean.setRead(0);

        return bean;
    }

    /**
     * 是否需要Notification推送
     */
    public boolean isNeedNotice(MessageBean message) {
        // A signed-in user is notified of every message; a signed-out user only of page_type 1 or
        // 2. For example, a signed-out user with page_type 3 gets no notification, but the message
        // is still stored and counted.
        if (message == null) {
            return false;
        }
        if (UserInfoModel.INSTANCE.isLogin()) {
            return true;
        }
        if (message.getPage_type() == 1 || message.getPage_type() == 2) {
            return true;
        }
        return false;
    }

}
