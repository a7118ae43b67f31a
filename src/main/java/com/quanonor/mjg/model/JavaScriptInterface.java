/*
 * Exposes native actions to the JavaScript in a browser screen's WebView and reports results back
 * into the page. Navigation calls first store their arguments under MMKV keys and then post a page
 * enum on the rx_bus_page_turn RxBus event. Payment calls parse the page's JSON on the UI thread
 * and hand the order to the Alipay or WeChat helper. payBackToH5 later calls the page's backtogame
 * function with a JSON status. getUserToken answers only while pageUrl, kept current by
 * setPageUrl, has the same host as the configured HTTP_URL.
 */
package com.quanonor.mjg.model;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.quanonor.mjg.R;
import com.quanonor.mjg.base.BaseFragment;
import com.quanonor.mjg.bean.AppJumpInfoBean;
import com.quanonor.mjg.bean.BaseBean;
import com.quanonor.mjg.bean.user.UserInfo;
import com.quanonor.mjg.enums.UIPages;
import com.quanonor.mjg.http.HttpApiHelper;
import com.quanonor.mjg.http.HttpConfig;
import com.quanonor.mjg.pay.alipay.AliPayBean;
import com.quanonor.mjg.pay.alipay.AliPayInstance;
import com.quanonor.mjg.pay.alipay.Result;
import com.quanonor.mjg.pay.wechat.WeChatMethod;
import com.quanonor.mjg.pay.wechat.WechatPayBean;
import com.quanonor.mjg.ui.fragment.browser.BrowserFragment;
import com.quanonor.mjg.utils.BTUtils;
import com.quanonor.mjg.utils.ToastUtils;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaScriptInterface {

    private String TAG = "JS_INTERFACE";

    private BrowserFragment mFragment;
    private Activity mActivity;
    private WebView mWebView;
    private String gameid;
    /**
     * Written by setPageUrl and read by getUserToken, which the WebView calls on its JavaScript
     * bridge thread rather than the UI thread; volatile makes each read see the latest write.
     */
    private volatile String pageUrl;

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    /** The page the WebView shows, set by its screen as each page starts to load. */
    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    /**
     * mFragment and mWebView are null-checked before every use, but the payment methods use
     * mActivity directly, so it must be non-null for them.
     */
    public JavaScriptInterface(BrowserFragment fragment, Activity activity, WebView webView) {
        this.mFragment = fragment;
        this.mActivity = activity;
        this.mWebView = webView;
    }

    @JavascriptInterface
    public void goToGiftPage(String id) {
        // The keys are written before the post, so a handler of the page-turn event finds the new
        // id and the type fixed to "1".
        MMKV.defaultMMKV().encode("game_detail_id", id);
        MMKV.defaultMMKV().encode("game_detail_type", "1");
        RxBus.get().post("rx_bus_page_turn", UIPages.GAME_DETAIL_F);
    }

    @JavascriptInterface
    public void getClientType() {

    }

    @JavascriptInterface
    public void goToH5Reward() {
        RxBus.get().post("rx_bus_page_turn", UIPages.APPLY_FOR_FEEDBACK_CENTER_F);
    }

    @JavascriptInterface
    public void h5Goback() {
        // Lets the page close the browser screen; without a fragment this does nothing.
        if (mFragment != null) mFragment.pop();
    }

    @JavascriptInterface
    public void goToAppKefuCenterPage() {
        RxBus.get().post("rx_bus_page_turn", UIPages.KEFU_F);
    }

    /**
     * Same as goToGiftPage but with the caller's game type; it has no JavascriptInterface
     * annotation, so the page cannot call it, and jump uses it for gameinfo.
     */
    public void goGameDetail(String id, String gameType) {
        MMKV.defaultMMKV().encode("game_detail_id", id);
        MMKV.defaultMMKV().encode("game_detail_type", gameType);
        RxBus.get().post("rx_bus_page_turn", UIPages.GAME_DETAIL_F);
    }

    /**
     * Maps page_type to a screen; param is a game id, URL or collection id depending on the case,
     * and only gameinfo and heji use gameType. For example, jump("heji", "12", "2") stores
     * collection id "12" and type "2", then posts GAME_COLLECTION_F. Unknown types and no_jump do
     * nothing, and a null page_type throws NullPointerException from the string switch.
     */
    @JavascriptInterface
    public void jump(String page_type, String param, String gameType) {
        switch (page_type) {
            case "no_jump":
                break;
            case "gameinfo":
                goGameDetail(param, gameType);
                break;
            case "page":
                // 网页链接
                MMKV.defaultMMKV().encode("browser_url", param);
                RxBus.get().post("rx_bus_page_turn", UIPages.BROWSER_F);
                break;
            case "heji":
                // A null param becomes the text "null" here; the collection key is spelled
                // game_collection_tyep, the same spelling AppJumpAction writes.
                MMKV.defaultMMKV().encode("game_collection_id", String.valueOf(param));
                MMKV.defaultMMKV().encode("game_collection_tyep", gameType);
                RxBus.get().post("rx_bus_page_turn", UIPages.GAME_COLLECTION_F);
                break;
            case "couponlist":
                RxBus.get().post("rx_bus_page_turn", UIPages.MY_GAME_COUPON_F);
                break;
            case "inivite":
                RxBus.get().post("rx_bus_page_turn", UIPages.APP_SHARE_F);
                break;
            case "gonglv":
                RxBus.get().post("rx_bus_page_turn", UIPages.SAVE_MONEY_F);
                break;
            case "payorder":
                RxBus.get().post("rx_bus_page_turn", UIPages.STORERMB_F);
                break;
            default:
                break;
        }
    }

    /**
     * @param state 1成功 2失败 3取消
     * @param msg
     */
    public void payBackToH5(int state, String msg) {
        // Passes type 0, which is neither the Alipay value 1 nor the WeChat value 2.
        payBackToH5(state, msg, 0);
    }


    /**
     * Gson serializes these fields by name. The two-argument constructor leaves type at 0.
     */
    class PayResultInfo {

        int status;
        String msg;
        int type;

        public PayResultInfo(int status, String msg) {
            this.status = status;
            this.msg = msg;
        }

        public PayResultInfo(int status, String msg, int type) {
            this.status = status;
            this.msg = msg;
            this.type = type;
        }
    }

    /**
     * @param status 1成功 2失败 3取消
     * @param msg
     * @param type   1支付宝  2微信支付
     */
    public void payBackToH5(int status, String msg, int type) {
        PayResultInfo payResultInfo = new PayResultInfo(status, msg, type);
        Gson gson = new Gson();
        String json = gson.toJson(payResultInfo);
        Log.e(TAG, "payBackToH5:json = " + json);
        if (mWebView != null) {
            // The JSON sits inside single quotes, so backtogame receives a string and must parse
            // it itself; e.g. status 3, type 1 gives
            // backtogame('{"status":3,"msg":"支付宝支付取消","type":1}'). The runOnUiThread callers here
            // meet loadUrl's need for the UI thread.
            mWebView.loadUrl("javascript:backtogame('" + json + "')");
        }
    }

    /**
     * 支付宝
     */
    @JavascriptInterface
    public void aliPay(String json) {

        // Expects {"state":1,"msg":...,"data":{...}}. Any other state, or a missing data object,
        // reports status 2 with type 1 and the page's msg. Unparseable JSON reports a generic
        // exception message.
        Log.e(TAG, "aliPay");
        Log.e(TAG, "json：" + json);
        // Bridge calls arrive off the UI thread, so parsing and the payment launch move onto it,
        // and this method returns before payment starts.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject data = jsonObject.optJSONObject("data");
                    String msg = jsonObject.optString("msg");
                    int state = jsonObject.optInt("state");
                    if (state == 1 && data != null) {
                        //支付宝
                        doAliPay(data);
                    } else {
                        payBackToH5(2, "支付宝支付失败，错误信息--" + msg, 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    payBackToH5(2, "支付宝支付异常", 1);
                }
            }
        });
    }

    /**
     * 微信
     */
    @JavascriptInterface
    public void wxPay(String json) {

        // Same flow as aliPay, but success goes to wechatZqhyPay and every failure report uses
        // type 2.
        Log.e(TAG, "wxPay");
        Log.e(TAG, "json:" + json);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject data = jsonObject.optJSONObject("data");
                    int state = jsonObject.optInt("state");
                    String msg = jsonObject.optString("msg");
                    if (state == 1 && data != null) {
                        wechatZqhyPay(data);
                    } else {
                        payBackToH5(2, "微信支付失败，错误信息--" + msg, 2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    payBackToH5(2, "微信支付异常", 2);
                }
            }
        });
    }

    public void wechatZqhyPay(JSONObject object) {
        WechatPayBean wechatPayBean = WechatPayBean.prase(object);
        // If WeChat is not installed, only a toast is shown and the page gets no callback; a null
        // bean after parsing is likewise silent.
        if (!BTUtils.INSTANCE.isWeixinAvilible(mActivity)) {
            Toast.makeText(mActivity, mActivity.getString(R.string.toast_wechat_not_install), Toast.LENGTH_SHORT).show();
        } else {
            if (wechatPayBean != null) {
                // Registered before the payment starts, so code handling the later WeChat result
                // can fetch this instance via getJavaScriptInterface.
                WechatPayCallbackHelper.getInstance().setJavascriptInterface(this);
                WeChatMethod.getMethod().startPay(mActivity, wechatPayBean.getOut_trade_no(), wechatPayBean.getWx_url());
            }
        }
    }

    public void doAliPay(JSONObject object) {
        AliPayBean aliPayBean = AliPayBean.prase(object);
        // handlerAlipay turns the messages the Alipay helper sends to mHandler into page
        // callbacks.
        AliPayInstance.getInstance().pay(mActivity, aliPayBean.getPay_str(), mHandler);
    }

    /**
     * Builds a flat JSON object by concatenation: each entry becomes "key":"value", and the
     * trailing comma is cut before the closing brace. Keys and values go in as-is, and every value
     * is quoted as a string; e.g. a TreeMap {state=1, msg=x} gives {"msg":"x","state":"1"} in key
     * order.
     */
    public static String map2Json(Map<String, String> map) {
        String result = "";
        result += "{";
        for (String key : map.keySet()) {
            result += "\"" + key + "\":\"" + map.get(key) + "\",";
        }
        result = result.substring(0, result.length() - 1);
        result += "}";
        return result;
    }

    //实例化Handler
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // An exception while reading the result, such as a non-string obj in the cast, is
                // printed and dropped, so the page gets no callback for it.
                handlerAlipay(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * what 1 carries the Alipay result string, which Result parses. 9000 reports status 1, 6001
     * reports status 3 (cancel), and any other code reports 2, all with type 1. 8000 only shows a
     * toast and sends nothing to the page, and what 2 only toasts its obj.
     */
    private void handlerAlipay(Message msg) {
        switch (msg.what) {
            case 1:
                Result resultObj = new Result((String) msg.obj);
                String resultStatus = resultObj.resultStatus;
                // 判断resultStatus 为“9000”则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    Map<String, String> map = new TreeMap<>();
                    map.put("state", "1");
                    map.put("msg", "支付成功");
                    map.put("data", "");
                    map2Json(map);
                    payBackToH5(1, "支付宝支付成功", 1);
                } else {
                    // “8000”代表支付结果还在等待确认
                    if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(mActivity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        Map<String, String> map = new TreeMap<>();
                        map.put("state", "1099");
                        map.put("msg", "取消支付");
                        map.put("data", "");
                        map2Json(map);
                        payBackToH5(3, "支付宝支付取消", 1);
                    } else {
                        // 其他值判断为支付失败
                        Map<String, String> map = new TreeMap<>();
                        map.put("state", "-1");
                        map.put("msg", "支付失败");
                        map.put("data", "");
                        map2Json(map);
                        payBackToH5(2, "支付宝支付失败", 1);
                    }
                }

                break;
            case 2:
                Toast.makeText(mActivity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @JavascriptInterface
    public String getUserToken() {
        // Only a page of the app's own server gets the user's name and token.
        if (pageUrl == null || !TextUtils.equals(Uri.parse(pageUrl).getHost(), Uri.parse(HttpConfig.INSTANCE.getHTTP_URL()).getHost())) {
            // An empty string, not null, keeps the page receiving a string. Only hosts are
            // compared, so scheme and port are ignored and a subdomain of the API host is refused.
            return "";
        }
        return UserInfoModel.INSTANCE.getUserInfoJson();
    }

    /**
     * Handles the store page's final result, and state is read with optString, so both "1" and a
     * numeric 1 match. "2" and any other state toast failure and pop the screen; only "2" also
     * posts STORE_FAILED.
     */
    @JavascriptInterface
    public void payCallBack(String json) {
        Log.e(TAG, "payCallback");
        Log.e(TAG, "json：" + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            String state = jsonObject.optString("state");
            String msg = jsonObject.optString("msg");
            if ("1".equals(state)) {
                // A success while logged out does nothing: no refresh, no toast and no pop.
                if (UserInfoModel.INSTANCE.isLogin()) {
                    final UserInfo userInfo = UserInfoModel.INSTANCE.getUserInfo();
                    HttpApiHelper.INSTANCE.getUserInfo(userInfo.getUsername(), userInfo.getToken(), new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String json = response.body();
                            Type type = new TypeToken<BaseBean<UserInfo>>() {
                            }.getType();
                            BaseBean<UserInfo> bean = new Gson().fromJson(json, type);
                            // The success event, analytics, stored user and pop happen only once
                            // the refreshed profile comes back OK; a failed or non-OK response
                            // leaves the screen open.
                            if (bean.isOk() && bean.getData() != null) {
                                RxBus.get().post("rx_bus_store_success", true);
                                MobclickAgent.onEvent(mActivity, "pay_in_app_success", "App 內充值代幣成功！");
                                UserInfoModel.INSTANCE.updateUser(bean.getData());
                                ToastUtils.showShort("儲值成功");
                                if (mFragment!=null){
                                    mFragment.pop();
                                }
                            }
                        }
                    });
                }
            } else if ("2".equals(state)) {
                MobclickAgent.onEvent(mActivity, "pay_in_app_failure", "App 內充值代幣失敗！");
                ToastUtils.showShort("儲值失敗");
                RxBus.get().post("rx_bus_page_turn", UIPages.STORE_FAILED);
                if (mFragment!=null){
                    mFragment.pop();
                }
            } else {
                MobclickAgent.onEvent(mActivity, "pay_in_app_failure", "App 內充值代幣失敗！");
                ToastUtils.showShort("儲值失敗");
                if (mFragment!=null){
                    mFragment.pop();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void JumpAppAction(String json) {
        // The page-facing name for AppJumpAction.
        AppJumpAction(json);
    }

    @JavascriptInterface
    public String getInterface() {
        // A fixed marker string the page can read through the bridge.
        return "sdkcall";
    }


    /**
     * Parses {"page_type":...,"param":{...}} with Gson and dispatches like jump, but reads ids
     * from the param object. Cases needing param skip when it is absent, and inivite, reward and
     * appopinion also need checkLogin. reward requires param even though it opens its page without
     * using it. A parse error or a null page_type in the switch is caught and only printed.
     */
    private void AppJumpAction(String json) {
        Log.e(TAG, "AppJumpAction Json = " + json);
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<AppJumpInfoBean>() {
            }.getType();
            AppJumpInfoBean appJumpInfoBean = gson.fromJson(json, type);
            if (appJumpInfoBean != null) {
                AppJumpInfoBean.ParamBean param = appJumpInfoBean.getParam();
                switch (appJumpInfoBean.getPage_type()) {
                    case "no_jump":
                        break;
                    //    遊戲詳情頁面
                    case "gameinfo":
                        if (param != null) {
                            MMKV.defaultMMKV().encode("game_detail_id", param.getGameid());
                            // As in goToGiftPage, the type is always "1" here regardless of the
                            // param's game type.
                            MMKV.defaultMMKV().encode("game_detail_type", "1");
                            RxBus.get().post("rx_bus_page_turn", UIPages.GAME_DETAIL_F);
                        }
                        break;
                    //    活動詳情頁面
                    case "activityinfo":
                        if (param != null) {
                            MMKV.defaultMMKV().encode("game_active_info_id", param.getNewsid());
                            RxBus.get().post("rx_bus_page_turn", UIPages.ACTIVE_INFO_F);
                        }
                        break;
                    //    應用內部web介面
                    case "url":
                        if (param != null) {
                            MMKV.defaultMMKV().encode("browser_url", param.getTarget_url());
                            RxBus.get().post("rx_bus_page_turn", UIPages.BROWSER_F);
                        }
                        break;
                    //    客服中心
                    case "kefu":
                        RxBus.get().post("rx_bus_page_turn", UIPages.KEFU_F);
                        break;
                    //    遊戲合集詳情頁面
                    case "gamelist":
                        if (param != null) {
                            MMKV.defaultMMKV().encode("game_collection_id", param.getGame_list_id());
                            MMKV.defaultMMKV().encode("game_collection_tyep", param.getGame_type());
                            RxBus.get().post("rx_bus_page_turn", UIPages.GAME_COLLECTION_F);
                        }
                        break;
                    //    邀請好友
                    case "inivite":
                        if (checkLogin()) {
                            RxBus.get().post("rx_bus_page_turn", UIPages.APP_SHARE_F);
                        }
                        break;
                    //    福利中心
                    case "reward":
                        if (param != null && checkLogin()) {
                            RxBus.get().post("rx_bus_page_turn", UIPages.APPLY_FOR_FEEDBACK_CENTER_F);
                        }
                        break;
                    //    省錢攻略
                    case "gonglv":
                        RxBus.get().post("rx_bus_page_turn", UIPages.SAVE_MONEY_F);
                        break;
                    //    意見反饋
                    case "appopinion":
                        if (checkLogin()) {
                            RxBus.get().post("rx_bus_page_turn", UIPages.FEEDBACK_F);
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startFragment(BaseFragment toFragment) {
        if (mFragment != null && toFragment != null) {
            mFragment.start(toFragment);
        }
    }

    /**
     * Without a fragment the user counts as logged out, so login-gated jumps are skipped.
     */
    private boolean checkLogin() {
        if (mFragment != null) {
            return mFragment.checkLogin();
        }
        return false;
    }

}
