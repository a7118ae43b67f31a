// Backend stand-in: the store. Recharge panel, orders, coin records, PayPal verification, and the
// payment pages under /pay/ that stand in for the payment gateways. An order stays unpaid unless a test calls
// Store.payOrder: no payment service is rebuilt.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreApi extends Api {

    private final JsonObject conf;
    /** The gateway pages' address, http://127.0.0.1:port/pay. */
    private final String payUrl;
    private int nextOrder = 1;

    public StoreApi(Store store, HttpServer http) {
        super(store);
        conf = store.data.getAsJsonObject("store_pay");
        payUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/pay";
        http.createContext("/pay/", this::page);
    }

    @Override
    public void register(Map<String, Handler> handlers) {
        handlers.put("payorder", this::payOrder);
        handlers.put("check_fail_pay", this::checkFailPay);
        handlers.put("paydo", this::payDo);
        handlers.put("order_record", this::orderRecord);
        handlers.put("paypal_verify", this::paypalVerify);
    }

    /** The recharge panel: channels, tiers per currency, rates, and the user's last paid channel as fast pay. */
    private JsonObject payOrder(Req r) {
        Store.User u = store.user(r);
        if (u == null) return tokenFail();
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : conf.getAsJsonObject("tiers").entrySet()) o.add(e.getKey(), e.getValue());
        for (String key : new String[]{"pay_sort", "p99pay_show", "mol_show", "default_amount_index", "coupon_intro", "rate_arr"}) {
            o.add(key, conf.get(key));
        }
        o.addProperty("paypal_show", u.paypal);
        JsonArray recommend = new JsonArray();
        List<JsonObject> paid = orders(u, true);
        if (!paid.isEmpty()) {
            JsonObject last = paid.get(0);
            JsonObject rec = new JsonObject();
            rec.addProperty("paytype", last.get("paytype").getAsInt());
            rec.addProperty("paytype_code_id", last.get("code").getAsInt());
            rec.addProperty("currency_code", Store.str(last, "currency"));
            rec.addProperty("is_success_pay", 1);
            recommend.add(rec);
        }
        o.add("pay_recommend_arr", recommend);
        return ok(o);
    }

    /** fail_pay_max "1" once the user's unpaid store orders of today reach the limit. */
    private JsonObject checkFailPay(Req r) {
        Store.User u = store.user(r);
        if (u == null) return tokenFail();
        String today = Store.day(System.currentTimeMillis() / 1000);
        int unpaid = 0;
        for (JsonObject o : orders(u, false)) {
            if (!o.has("shop") && Store.day(o.get("time").getAsLong()).equals(today)) unpaid++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("fail_pay_max", unpaid >= conf.get("fail_pay_max").getAsInt() ? "1" : "0");
        return ok(o);
    }

    /** Creates an unpaid order and answers how to pay it: a GASH form (3, 7), WeChat data (6) or a page. */
    private JsonObject payDo(Req r) {
        Store.User u = store.user(r);
        if (u == null) return tokenFail();
        String paytype = r.get("paytype");
        if (!conf.getAsJsonObject("channels").has(paytype)) return fail("Unknown payment channel");
        if (paytype.equals("2") && u.paypal != 2) return fail("Please verify your PayPal account first");
        int code = r.getInt("paytype_code_id", 0);
        // MOL direct top-up (-2) sends no amount: it is chosen on the gateway's page.
        boolean direct = !r.params.containsKey("amount");
        int amount = r.getInt("amount", 0);
        String currency = r.get("currency_code").isEmpty() ? "TWD" : r.get("currency_code").toUpperCase();
        if (!direct && amount <= 0) return fail("Please choose an amount");
        if (!conf.getAsJsonObject("tiers").has(currency.toLowerCase())) return fail("Unknown currency " + currency);
        JsonObject order = newOrder(u, Integer.parseInt(paytype), code, direct ? 0 : amount, currency);
        String no = Store.str(order, "out_trade_no");
        JsonObject data = new JsonObject();
        data.addProperty("out_trade_no", no);
        if (paytype.equals("3") || paytype.equals("7")) {
            data.addProperty("pay_url", "<form id=\"submit_form\" action=\"" + payUrl + "/gash\" method=\"post\">"
                    + "<input type=\"hidden\" name=\"data\" value=\"" + no + "\"/></form>");
        } else if (paytype.equals("6")) {
            data.addProperty("wx_url", payUrl + "/" + no + "/status");
            data.addProperty("pay_str", "");
        } else {
            data.addProperty("pay_url", payUrl + "/" + no);
            data.addProperty("jump", "");
        }
        return ok(data);
    }

    /** Coin records: type 2 the paid recharges, type 3 the coins the user spent in games (seeded: games aren't played here). */
    private JsonObject orderRecord(Req r) {
        Store.User u = store.user(r);
        if (u == null) return tokenFail();
        List<JsonObject> out = new ArrayList<>();
        if (r.get("type").equals("2")) {
            for (JsonObject o : orders(u, true)) {
                JsonObject rec = new JsonObject();
                rec.addProperty("content", "");
                rec.addProperty("logtime", o.get("time").getAsLong());
                rec.addProperty("remark", Store.str(o, "channel") + " " + amountText(o));
                rec.addProperty("total", "+" + o.get("coins").getAsInt());
                rec.addProperty("typename", "Recharge");
                rec.addProperty("mGameType", "2");
                rec.addProperty("client_type", "android");
                rec.addProperty("jiapingtaibi", String.valueOf(o.get("coins").getAsInt()));
                rec.addProperty("plat_id", Store.str(o, "out_trade_no"));
                rec.addProperty("togamestatus", "");
                out.add(rec);
            }
        } else if (r.get("type").equals("3")) {
            for (JsonObject spend : u.spends) {
                JsonObject rec = spend.deepCopy();
                rec.addProperty("mGameType", "3");
                out.add(rec);
            }
        }
        return ok(Store.array(Store.page(out, r.getInt("page", 1), r.getInt("pagecount", 10))));
    }

    /** PayPal verification request: real name, e-mail and 1 to 6 pictures (upload_pic1..). */
    private JsonObject paypalVerify(Req r) {
        // The app URL-encodes each value before signing it (an e-mail user name arrives as x%40y).
        Map<String, String> params = new HashMap<>();
        r.params.forEach((k, v) -> params.put(k, URLDecoder.decode(v, StandardCharsets.UTF_8)));
        Store.User u = store.user(new Req(params, r.files));
        if (u == null) return tokenFail();
        String name = params.getOrDefault("realname", "").trim();
        String email = params.getOrDefault("email", "").trim();
        int pics = 0;
        for (String key : r.files.keySet()) if (key.startsWith("upload_pic")) pics++;
        if (name.isEmpty()) return fail("Please enter your real name");
        if (!email.contains("@")) return fail("Please enter your PayPal e-mail");
        if (pics < 1 || pics > 6) return fail("Please upload 1 to 6 pictures");
        u.paypal = 1;
        return ok("Your request was sent");
    }

    private JsonObject newOrder(Store.User u, int paytype, int code, int amount, String currency) {
        JsonObject order = new JsonObject();
        String no = "P" + Store.day(System.currentTimeMillis() / 1000).replace("-", "") + String.format("%04d", nextOrder++);
        double rate = currency.equals("CNY") ? 1 : conf.getAsJsonObject("rate_arr").get(currency + "_CNY").getAsDouble();
        order.addProperty("out_trade_no", no);
        order.addProperty("username", u.username);
        order.addProperty("paytype", paytype);
        order.addProperty("code", code);
        order.addProperty("channel", Store.str(conf.getAsJsonObject("channels"), String.valueOf(paytype)));
        order.addProperty("amount", amount);
        order.addProperty("currency", currency);
        order.addProperty("coins", (int) Math.round(amount * rate * conf.get("coins_per_cny").getAsInt()));
        order.addProperty("time", System.currentTimeMillis() / 1000);
        order.addProperty("paid", false);
        store.orders.put(no, order);
        return order;
    }

    /** The user's paid (or unpaid) orders, newest first. */
    private List<JsonObject> orders(Store.User u, boolean paid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : store.orders.values()) {
            if (Store.str(o, "username").equals(u.username) && o.get("paid").getAsBoolean() == paid) out.add(0, o);
        }
        return out;
    }

    private static String amountText(JsonObject o) {
        int amount = o.get("amount").getAsInt();
        return amount > 0 ? amount + " " + Store.str(o, "currency") : "amount chosen at the gateway";
    }

    /**
     * The gateways: GET /pay/NO the order's page, POST /pay/gash (data=NO) the GASH page, GET /pay/NO/status
     * SUCCESS or NOTPAY (asked by the WeChat plugin and Alipay stand-ins), GET /pay/h5 a web shop page whose
     * buttons hand an order to the app's wxPay / aliPay.
     */
    private void page(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/pay/".length());
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        if (path.equals("gash")) {
            query = query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            path = query.getOrDefault("data", "");
        }
        String type = "text/html; charset=utf-8";
        String body;
        synchronized (store) {
            if (path.equals("h5")) {
                body = shopPage(query);
            } else if (path.endsWith("/status")) {
                JsonObject o = store.orders.get(path.substring(0, path.length() - "/status".length()));
                body = o != null && o.get("paid").getAsBoolean() ? "SUCCESS" : "NOTPAY";
                type = "text/plain";
            } else {
                body = orderPage(store.orders.get(path));
            }
        }
        byte[] bytes = (body == null ? "No such order" : body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", body == null ? "text/plain" : type);
        ex.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The order's page (null for no such order); its button reports to the app's payCallBack: state 1 paid, 2 not paid. */
    private static String orderPage(JsonObject o) {
        if (o == null) return null;
        String no = Store.str(o, "out_trade_no");
        boolean paid = o.get("paid").getAsBoolean();
        String result = "{&quot;state&quot;:&quot;" + (paid ? "1" : "2") + "&quot;,&quot;msg&quot;:&quot;Order " + no
                + (paid ? " is paid" : " is not paid") + "&quot;}";
        // Unlike a real payment gateway's page, this one asks for no card or account details and
        // takes no money. It only shows the order, and its button reports the paid flag as it
        // stood when the page was built.
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + Store.str(o, "channel") + "</title></head><body>"
                + "<h3>" + Store.str(o, "channel") + "</h3>"
                + "<p id=\"order\">Order " + no + ": " + amountText(o) + ", " + o.get("coins").getAsInt() + " coins</p>"
                + "<p id=\"status\">" + (paid ? "Paid" : "Not paid") + "</p>"
                + "<button id=\"back\" onclick=\"sdkcall.payCallBack('" + result + "')\">Back to the app</button></body></html>";
    }

    /** A web shop page (for the user in the query) offering one item by WeChat Pay or Alipay. */
    private String shopPage(Map<String, String> query) {
        Map<String, String> params = new HashMap<>();
        params.put("username", query.getOrDefault("username", ""));
        params.put("token", query.getOrDefault("token", ""));
        Store.User u = store.user(new Req(params, new HashMap<>()));
        if (u == null) return "<!DOCTYPE html><html><body><p>Please log in</p></body></html>";
        JsonObject item = conf.getAsJsonObject("h5_item");
        int amount = item.get("amount").getAsInt();
        String wx = shopOrder(u, 6, amount);
        String ali = shopOrder(u, 5, amount);
        String wxOrder = "{&quot;state&quot;:1,&quot;msg&quot;:&quot;ok&quot;,&quot;data&quot;:{&quot;out_trade_no&quot;:&quot;" + wx
                + "&quot;,&quot;wx_url&quot;:&quot;" + payUrl + "/" + wx + "/status&quot;}}";
        String aliOrder = "{&quot;state&quot;:1,&quot;msg&quot;:&quot;ok&quot;,&quot;data&quot;:{&quot;pay_str&quot;:&quot;"
                + payUrl + "/" + ali + "/status&quot;}}";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Shop</title>"
                + "<script>function backtogame(r){document.getElementById('result').textContent=r}</script></head><body>"
                + "<h3>" + Store.str(item, "name") + ": " + amount + " CNY</h3>"
                + "<button id=\"wx\" onclick=\"sdkcall.wxPay('" + wxOrder + "')\">WeChat Pay</button>"
                + "<button id=\"ali\" onclick=\"sdkcall.aliPay('" + aliOrder + "')\">Alipay</button>"
                + "<p id=\"result\"></p></body></html>";
    }

    /** The user's unpaid shop order for this channel, made on the first visit. */
    private String shopOrder(Store.User u, int paytype, int amount) {
        for (JsonObject o : orders(u, false)) {
            if (o.has("shop") && o.get("paytype").getAsInt() == paytype) return Store.str(o, "out_trade_no");
        }
        JsonObject o = newOrder(u, paytype, 0, amount, "CNY");
        o.addProperty("shop", true);
        return Store.str(o, "out_trade_no");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }
}
