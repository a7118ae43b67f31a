package com.quanonor.mjg.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hwangjr.rxbus.RxBus;
import com.quanonor.mjg.enums.UIPages;
import com.quanonor.mjg.ui.fragment.kefu.KefuCenterFragment;
import com.quanonor.mjg.ui.fragment.main.StoreFragment;
import com.quanonor.mjg.ui.fragment.paypal.PaypalRequestResultFragment;
import com.quanonor.mjg.ui.fragment.paypal.PaypalRiskRequestFragment;
import com.quanonor.mjg.ui.fragment.score.RecordFragment;
import com.quanonor.mjg.ui.fragment.store.StoreFailedFragment;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import host.PageScript;

/** E1 to E8 and G3's coin tab: the Store's channels against the backend stand-in, whose orders stay unpaid unless a test pays them. */
public class StoreTest extends StoreTestBase {

    private static final String PLUGIN = "com.quavizo.asia.wxplugin.wechatpay.PayActivity";

    /** E1, E4, E7: a tier by MyCard opens the order's gateway page; its report of an unpaid order opens the failed page. */
    @Test
    public void myCardOrderOpensTheGatewayPageWhichReportsItUnpaid() throws Exception {
        openStore("buyer1");
        assertEquals("0", ((TextView) waitFor("the balance", () -> view(app, "tvBalance"))).getText().toString());
        choose("MyCard", "MyCard credit card");
        // The served default tier (the 2nd, 300 TWD) at the served rate, with the new player's offer and countdown.
        assertEquals("300", dialogText("tvRight1"));
        assertEquals("69.00", dialogText("tvDaibi"));
        assertNotNull(inDialog("tvCouponTips"));
        assertTrue(dialogText("qmuiBtnRecharge").startsWith("Limited-time coupon ("));
        press("500");
        press("qmuiBtnRecharge");
        WebView web = browser();
        JsonObject order = orders("buyer1").get(0);
        assertEquals("500 TWD 1 28", order.get("amount") + " " + order.get("currency").getAsString() + " " + order.get("paytype") + " " + order.get("code"));
        assertEquals(server.url().replace("/api", "/pay/") + order.get("out_trade_no").getAsString(), shadowOf(web).getLastLoadedUrl());
        PageScript.click(web, "back");
        waitFor("the failed page", () -> shown(app, StoreFailedFragment.class));
        press("qmuiKefu");
        waitFor("customer service", () -> shown(app, KefuCenterFragment.class));
    }

    /** E4 paid, G3: an order the test pays raises the balance, comes back as fast pay and is listed in the coin records. */
    @Test
    public void paidOrderRaisesTheBalanceAndIsListedInCoinRecords() throws Exception {
        openStore("buyer2");
        choose("MyCard", "MyCard credit card");
        press("qmuiBtnRecharge");
        WebView web = browser();
        server.store().payOrder(orders("buyer2").get(0).get("out_trade_no").getAsString());
        PageScript.click(web, "back");
        waitFor("the store again", () -> shown(app, StoreFragment.class));
        waitUntil("the new balance", () -> "690".contentEquals(((TextView) view(app, "tvBalance")).getText()));
        waitFor("the paid channel as fast pay", () -> view(app, "qmuiRllFast"));
        assertEquals("MyCard credit card", ((TextView) view(app, "tvFastText")).getText().toString());
        press("qmuillBtn");
        waitFor("the coin records", () -> shown(app, RecordFragment.class));
        waitFor("the recharge", () -> text(app, "+690"));
        assertNotNull(text(app, "MyCard 300 TWD"));
    }

    /** E1's rules: an empty or zero custom amount is refused before any order; a second confirm within 3 s is dropped. */
    @Test
    public void emptyOrZeroAmountIsRefusedAndAQuickSecondConfirmIsDropped() {
        openStore("buyer3");
        choose("MyCard", "MyCard credit card");
        EditText custom = (EditText) inDialog("etCustomNum");
        custom.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        press("qmuiBtnRecharge");
        assertEquals("Please choose an amount", ShadowToast.getTextOfLatestToast());
        custom.setText("0");
        assertEquals("", custom.getText().toString());
        press("qmuiBtnRecharge");
        assertEquals("Please choose an amount", ShadowToast.getTextOfLatestToast());
        custom.setText("40");
        // 9.20 CNY is below the new player's 60: no offer.
        assertEquals("9.20", dialogText("tvDaibi"));
        assertNull(inDialog("tvCouponTips"));
        View confirm = inDialog("qmuiBtnRecharge");
        confirm.performClick();
        confirm.performClick();
        assertEquals("Clicking too often, try again later", ShadowToast.getTextOfLatestToast());
        browser();
        assertEquals(1, orders("buyer3").size());
        assertEquals(40, orders("buyer3").get(0).get("amount").getAsInt());
    }

    /** E7: the day's third unpaid order makes check_fail_pay open the failed page, once a day. */
    @Test
    public void unpaidOrdersOfTheDayOpenTheFailedPageOnce() {
        for (int i = 0; i < 3; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("username", "buyer4");
            o.addProperty("paid", false);
            o.addProperty("time", System.currentTimeMillis() / 1000);
            server.store().orders.put("old" + i, o);
        }
        openStore("buyer4");
        waitFor("the failed page", () -> shown(app, StoreFailedFragment.class));
        press("ivBack");
        waitFor("the store", () -> shown(app, StoreFragment.class));
        idle(2000);
        assertNull(shown(app, StoreFailedFragment.class));
    }

    /** E3: GASH posts the served form to its action and shows the page that answers, which says the order is unpaid. */
    @Test
    public void gashOrderPostsTheServedFormAndShowsTheGashPage() {
        openStore("buyer5");
        choose("GASH", "GASH credit card");
        press("qmuiBtnRecharge");
        WebView web = browser();
        JsonObject order = orders("buyer5").get(0);
        assertEquals("3 44", order.get("paytype") + " " + order.get("code"));
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("Order " + order.get("out_trade_no").getAsString() + ": 300 TWD"));
        assertTrue(page, page.contains("Not paid"));
    }

    /** E2: WeChat pay needs WeChat on the device; the plugin stand-in answers the order unpaid through the app's receiver. */
    @Test
    public void weChatPayGoesThroughThePluginWhichAnswersUnpaid() throws Exception {
        openStore("buyer6");
        choose("WeChat Pay", null);
        assertEquals("68", dialogText("tvRight1"));
        press("qmuiBtnRecharge");
        assertEquals("WeChat is not installed", ShadowToast.getTextOfLatestToast());
        assertTrue(orders("buyer6").isEmpty());
        install("com.tencent.mm");
        install("com.quavizo.asia.wxplugin");
        press("qmuiBtnRecharge");
        runStartedActivity(PLUGIN);
        assertEquals("68 CNY 6", orders("buyer6").get(0).get("amount") + " " + orders("buyer6").get(0).get("currency").getAsString()
                + " " + orders("buyer6").get(0).get("paytype"));
        waitUntil("the plugin's answer", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("was not paid"));
        assertEquals("0", ((TextView) view(app, "tvBalance")).getText().toString());
    }

    /** E2 without the plugin: the installer gets the bundled plugin from the app's own storage, where no other app can swap it. */
    @Test
    public void weChatPayWithoutThePluginInstallsTheAppsOwnCopy() {
        openStore("buyer9");
        choose("WeChat Pay", null);
        install("com.tencent.mm");
        press("qmuiBtnRecharge");
        Intent installer = waitFor("the installer", () -> {
            for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
                if ("application/vnd.android.package-archive".equals(i.getType())) return i;
            }
            return null;
        });
        assertEquals("content://com.quanonor.mjg.fileProvider/cache/plugin/btgame_wechat_pay.apk", installer.getData().toString());
        assertTrue(orders("buyer9").isEmpty());
    }

    /**
     * E5, E6: PayPal first asks for a verification (name, e-mail, 1 to 6 photos); once sent, PayPal shows the request's result.
     * The account is an e-mail one: the form URL-encodes its name like every value.
     */
    @Test
    public void payPalAsksForAVerificationWithNameEmailAndPhoto() throws Exception {
        StoreFragment store = openStore("buyer7@example.com");
        press("PayPal");
        press("tvSure");
        waitFor("the verification form", () -> shown(app, PaypalRiskRequestFragment.class));
        press("sbRequestPayPalRisk");
        assertEquals("Please enter correct information", ShadowToast.getTextOfLatestToast());
        ((EditText) view(app, "etName")).setText("Lee Ming");
        ((EditText) view(app, "etEmail")).setText("lee@example.com");
        press("sbRequestPayPalRisk");
        assertEquals("Please upload all pictures", ShadowToast.getTextOfLatestToast());
        press("ivPic");
        Intent picker = shadowOf(app).getNextStartedActivityForResult().intent;
        File photo = new File(app.getCacheDir(), "id.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(app).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        ((CheckBox) view(app, "rbProtocol")).setChecked(true);
        press("sbRequestPayPalRisk");
        waitFor("the request's result", () -> shown(app, PaypalRequestResultFragment.class));
        assertEquals(1, server.store().users.get("buyer7@example.com").paypal);
        press("sbIKnow");
        waitUntil("the store's new PayPal state", () -> store.getPaypalState() == 1);
        press("PayPal");
        waitFor("the request's result", () -> shown(app, PaypalRequestResultFragment.class));
    }

    /** E8: a web shop page hands orders to wxPay and aliPay; both payment stand-ins answer the page unpaid (cancelled). */
    @Test
    public void webShopPaymentsAnswerThePageUnpaid() throws Exception {
        openStore("buyer8");
        install("com.tencent.mm");
        install("com.quavizo.asia.wxplugin");
        MMKV.defaultMMKV().encode("browser_url", server.url().replace("/api", "/pay/h5"));
        RxBus.get().post("rx_bus_page_turn", UIPages.BROWSER_F);
        WebView web = browser();
        PageScript.click(web, "ali");
        waitUntil("the Alipay answer", () -> answered(web, "\"status\":3", "\"type\":1"));
        PageScript.click(web, "wx");
        runStartedActivity(PLUGIN);
        waitUntil("the WeChat answer", () -> answered(web, "\"status\":3", "\"type\":2"));
    }

    private static boolean answered(WebView web, String... parts) {
        String url = String.valueOf(shadowOf(web).getLastLoadedUrl());
        for (String p : parts) if (!url.contains(p)) return false;
        return url.startsWith("javascript:backtogame(");
    }
}
