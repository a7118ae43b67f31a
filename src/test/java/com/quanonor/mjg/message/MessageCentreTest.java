/*
 * Drives the message centre and push intake through the whole app under Robolectric. Pushes go in
 * as JSON payloads through the base class's push helper; they are stored in MessageDb and counted
 * in MsgModel. The tests then reach the list through the Me tab, tap, swipe, copy, remove and
 * long-press rows, and check the database, the unread count, the notifications and the clipboard.
 * The @Before hook empties MessageDb, so each test starts with no stored messages. The last test
 * registers this object on RxBus to catch what the two receivers post.
 */
package com.quanonor.mjg.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.quanonor.mjg.MainActivity;
import com.quanonor.mjg.db.MessageBean;
import com.quanonor.mjg.db.MessageDb;
import com.quanonor.mjg.model.MsgModel;
import com.quanonor.mjg.push.GetuiPushReceiver;
import com.quanonor.mjg.receiver.ApkStateReceiver;
import com.quanonor.mjg.ui.fragment.kefu.NewsInfoFragment;
import com.quanonor.mjg.ui.fragment.message.MessageFragment;
import com.quanonor.mjg.ui.fragment.message.MessageInfoFragment;
import com.quavizo.app.core.view.MessageActivity;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** I1-I3 message centre and M1-M4 push and receivers. */
public class MessageCentreTest extends MessageTestBase {

    @Before
    public void noMessages() {
        // getAllMessages can return null when nothing is stored (the first test asserts exactly
        // that), hence the null check before each row is deleted by its mid.
        List<MessageBean> all = MessageDb.getAllMessages();
        if (all != null) for (MessageBean m : all) MessageDb.deleteMsg(m.getMid());
    }

    /**
     * Seconds added to the current time for each payload's add_time; it grows by one after every
     * use.
     */
    private static int later;

    /** A push payload; each one is a second newer than the one before. */
    private static String message(String mid, String title, String msg, int pageType, String more) {
        // The JSON is built by concatenation, so title and msg must hold no quotes or backslashes,
        // and `more` is spliced in before the closing brace, so it must start with a comma, as in
        // ",\"newsid\":\"2\"". add_time is in seconds: two payloads built in the same second get t
        // + n and t + n + 1.
        return "{\"mid\":\"" + mid + "\",\"title\":\"" + title + "\",\"msg\":\"" + msg + "\",\"page_type\":" + pageType
                + ",\"add_time\":" + (System.currentTimeMillis() / 1000 + later++) + more + "}";
    }

    /**
     * Reaches the message centre the way a user does, through the Me tab and then its message
     * entry, and returns the same activity.
     */
    private MainActivity openMessages(MainActivity activity) {
        tap(activity, "tvMe");
        tap(activity, "tvMeMessage");
        waitFor("the message centre", () -> shown(activity, MessageFragment.class));
        return activity;
    }

    /** Swipes the first row of the alert list to the left, which shows its Copy and Remove buttons. */
    private static void swipeFirstRow(MainActivity activity) {
        ListView list = (ListView) view(activity, "listView");
        View row = list.getChildAt(0);
        // The swipe runs along the row's vertical middle, from 10 px inside the right edge to x =
        // 10. On a 1080 px wide list that is 1070 to 10, lifted 100 ms later; idle(300) lets the
        // revealed buttons settle before they are tapped.
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, y, 0));
        idle(300);
    }

    @Test
    public void pushedAlertsAreListedReadAllCopiedAndRemoved() {
        MainActivity activity = start();
        // Read before pushing because MsgModel is an app-wide object whose count need not start at
        // zero.
        int unreadBefore = MsgModel.INSTANCE.getNoReadCount().getValue();
        push(message("9101", "Welcome gift", "Your gift is ready.", 1, ""));
        push(message("9102", "Double gold", "Double gold this weekend.", 3, ""));
        // Each push adds one unread, whether its page type is 1 or 3.
        assertEquals(unreadBefore + 2, (int) MsgModel.INSTANCE.getNoReadCount().getValue());
        openMessages(activity);
        waitFor("the pushed alerts", () -> text(activity, "Welcome gift"));
        assertNotNull(text(activity, "Double gold"));

        // Read-all must clear both the stored unread count and the model's live count.
        tap(activity, "tvOnkeyRead");
        assertEquals(0, MessageDb.getUnreadMessageCount());
        assertEquals(0, (int) MsgModel.INSTANCE.getNoReadCount().getValue());

        // The first row is 9102, Double gold, whose add_time is a second later; Copy puts its msg
        // body, not its title, on the clipboard.
        swipeFirstRow(activity);
        tapText(activity, "Copy");
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Double gold this weekend.", clip.getPrimaryClip().getItemAt(0).getText().toString());
        swipeFirstRow(activity);
        tapText(activity, "Remove");
        assertNull(text(activity, "Double gold"));
        // Only 9101, Welcome gift, is left stored.
        assertEquals(1, MessageDb.getAllMessages().size());

        ListView list = (ListView) view(activity, "listView");
        // The long-press listener is called directly for position 0, now Welcome gift. Confirming
        // the dialog deletes it, and with nothing stored getAllMessages returns null rather than
        // an empty list.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(300);
        assertNull(text(activity, "Welcome gift"));
        assertNull(MessageDb.getAllMessages());
    }

    @Test
    public void aTextMessageOpensItsTextAndANoticeItsArticle() {
        MainActivity activity = start();
        push(message("9201", "Welcome gift", "Your gift is ready.", 1, ""));
        push(message("9202", "Maintenance", "Read the notice.", 3, ",\"newsid\":\"2\""));
        openMessages(activity);
        tapText(activity, "Welcome gift");
        waitFor("the message text", () -> shown(activity, MessageInfoFragment.class));
        assertNotNull(text(activity, "Your gift is ready."));
        // Back returns to the list so the second row can be tapped.
        activity.onBackPressed();
        tapText(activity, "Maintenance");
        waitFor("the article", () -> shown(activity, NewsInfoFragment.class));
        // The title is the server's article 2, not the push's.
        waitFor("the article's title", () -> text(activity, "Maintenance notice"));
    }

    @Test
    public void commentTabListsTheServersInteractionsOfTheUser() {
        MainActivity activity = start();
        // Comment interactions belong to a user, so the server's player01 must be logged in before
        // the tab is opened.
        logIn("player01");
        openMessages(activity);
        tap(activity, "tvCommentInteraction");
        waitFor("a reply", () -> text(activity, "Best fleet game I have played."));
        // A like shows the text of the comment it likes.
        assertNotNull(text(activity, "Great space game, the fleet battles are really fun."));
        assertNotNull(text(activity, "liked me"));
        assertNotNull(text(activity, "replied to me"));
        assertNotNull(text(activity, "Harbor Cat"));
    }

    /** A logged-out user's push is stored but notified only for page types 1 and 2; client type 2 is dropped. */
    @Test
    public void pushRules() {
        MainActivity main = start();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Logged out, page type 3 is stored but posts no notification.
        push(message("9301", "Event", "An event.", 3, ""));
        assertEquals(1, MessageDb.getAllMessages().size());
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        // Page type 2 is notified even when logged out.
        push(message("9302", "Service", "From the service.", 2, ""));
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        push(message("9303", "Own", "Sent from Android.", 1, ",\"client_type\":\"2\""));
        // 9303 carries client_type 2 and is dropped, so only 9301 and 9302 are stored.
        assertEquals(2, MessageDb.getAllMessages().size());
        logIn("player01");
        push(message("9304", "Event", "Another event.", 3, ""));
        // Once logged in, a page type 3 push is notified too.
        assertEquals(2, shadowOf(nm).getAllNotifications().size());
        // A review result for the same comment replaces the stored one.
        push(message("9305", "Review pending", "Pending.", 11, ",\"comment_id\":77"));
        push(message("9306", "Review approved", "Approved.", 11, ",\"comment_id\":77,\"verify_status\":1"));
        // 9301, 9302, 9304 and 9306 make four rows; 9306 replaced 9305 because both name comment
        // 77.
        assertEquals(4, MessageDb.getAllMessages().size());

        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // The notification's content intent is read back as the saved Intent, and the test starts
        // its target itself.
        Intent target = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MessageActivity.class.getName(), target.getComponent().getClassName());
        // As on a device, the app's main page is stopped behind the one the notification opens.
        controllerOf(main).pause().stop();
        // Opened through the base helper so the activity is closed after the test.
        MessageActivity page = open(MessageActivity.class, target);
        waitFor("the message list", () -> text(page, "Review approved"));
        assertNull(text(page, "Review pending"));
        // A row there opens its page as in the main app.
        tapText(page, "Service");
        waitFor("the message text", () -> shown(page, MessageInfoFragment.class));
    }

    /**
     * Collects what the two subscribers receive; only the receivers test registers this object on
     * RxBus.
     */
    private final List<Object> bus = new ArrayList<>();

    @Subscribe(tags = {@Tag("rx_bus_message")})
    public void onPayload(String payload) {
        bus.add(payload);
    }

    /**
     * The untagged String subscriber gets the installed package name; the assert of exactly two
     * entries shows each post reaches only one of the two subscribers.
     */
    @Subscribe
    public void onPackage(String packageName) {
        bus.add(packageName);
    }

    @Test
    public void receiversHandOnPayloadsClientIdAndThePluginsInstall() {
        Context app = RuntimeEnvironment.getApplication();
        // Registered before the receivers run and unregistered in finally, so posts from later
        // tests never reach this object.
        RxBus.get().register(this);
        try {
            Bundle cid = new Bundle();
            // An intent with action 10002 and a clientid must end up as device_id in MMKV.
            cid.putInt("action", 10002);
            cid.putString("clientid", "cid-42");
            new GetuiPushReceiver().onReceive(app, new Intent().putExtras(cid));
            assertEquals("cid-42", MMKV.defaultMMKV().decodeString("device_id", ""));
            Bundle data = new Bundle();
            // An intent with action 10001 carries raw payload bytes, which must reach the bus as
            // the same JSON string.
            data.putInt("action", 10001);
            data.putByteArray("payload", "{\"title\":\"Hi\"}".getBytes());
            new GetuiPushReceiver().onReceive(app, new Intent().putExtras(data));
            new ApkStateReceiver().onReceive(app, new Intent("android.intent.action.PACKAGE_ADDED", android.net.Uri.parse("package:com.quavizo.asia.wxplugin")));
            // A package other than the plugin is ignored, which the count of two confirms.
            new ApkStateReceiver().onReceive(app, new Intent("android.intent.action.PACKAGE_ADDED", android.net.Uri.parse("package:other.app")));
            // Lets the bus deliver the posts before they are counted.
            idle(100);
            assertEquals(2, bus.size());
            assertTrue(bus.contains("{\"title\":\"Hi\"}"));
            assertTrue(bus.contains("com.quavizo.asia.wxplugin"));
        } finally {
            RxBus.get().unregister(this);
        }
    }
}
