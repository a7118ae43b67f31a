// Backend stand-in: the content from data.json and the in-memory state (users, tokens, ...).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {

    /** One account; the fields are what the answers report about a user. */
    public static class User {
        public int uid;
        public String username;
        public String password;
        public String token;
        public String auth;
        public String tgid;
        public String email = "";
        public String nickname = "";
        public String icon = "";
        public long regtime;
        public int gold;
        public int pingtaibi;
        public int intergral;
        public boolean returning;
        /** mt_record_id of each welfare gift already claimed. */
        public List<String> claimed = new ArrayList<>();
        /** Coupons the user holds (coupon_arr entries). */
        public List<JsonObject> coupons = new ArrayList<>();
        /** Recharges: gameid, day (yyyy-MM-dd), total. */
        public List<JsonObject> recharges = new ArrayList<>();
        /** Coins spent in games (order_record type 3): typename, remark, total, content, logtime. */
        public List<JsonObject> spends = new ArrayList<>();
        /** Audit mode's profile: bound phone, real name and id card number ("" when not given). */
        public String mobile = "";
        public String realName = "";
        public String idcard = "";
        /** PayPal verification (StoreApi): 0 none, 1 sent (paypal_verify), 2 verified. */
        public int paypal;
        /** Rebate applications (the fields of the app's GameRewardDetailInfoBean). */
        public List<JsonObject> applications = new ArrayList<>();
        /** Score changes, newest last: add_time (seconds), amount ("+10" / "-20"), remark. */
        public List<JsonObject> scoreLog = new ArrayList<>();
        /** Favourite games (gameid), oldest first (GameApi). */
        public List<String> favorites = new ArrayList<>();
        /** Gift codes claimed: cardid, card, gettime (GameApi). */
        public List<JsonObject> cards = new ArrayList<>();
    }

    public final JsonObject data;
    /** Server start, in seconds; relative times in data.json count from here. */
    public final long startTime = System.currentTimeMillis() / 1000;
    public final Map<String, User> users = new LinkedHashMap<>();
    /** Feedback sent with kefu_fankui: username, cate_id, content, contact. */
    public final List<JsonObject> feedbacks = new ArrayList<>();
    private int nextUid = 10001;
    /** Store orders by out_trade_no (StoreApi): username, paytype, amount, currency, coins, time, paid. */
    public final Map<String, JsonObject> orders = new LinkedHashMap<>();

    /** Marks an order paid and credits its coins. No payment service is rebuilt: only a test's own call does this. */
    public synchronized void payOrder(String outTradeNo) {
        JsonObject o = orders.get(outTradeNo);
        if (o == null || o.get("paid").getAsBoolean()) return;
        o.addProperty("paid", true);
        users.get(str(o, "username")).pingtaibi += o.get("coins").getAsInt();
    }
    /** The number of comments a game shows (CommentApi sets it), sent as comment_count in game rows. */
    public java.util.function.ToIntFunction<String> commentCount = gameid -> 0;
    /** Uploaded pictures by the name GET /files/ serves them under (CommentApi). */
    public final Map<String, byte[]> uploads = new java.util.concurrent.ConcurrentHashMap<>();
    /** Base URL of GET /files/ (pictures the server names itself, such as uploaded avatars). */
    public final String filesUrl;

    public Store(String json, String filesUrl) {
        this.filesUrl = filesUrl;
        // {files} stands for GET /files/'s address, {pay} for the payment pages' (StoreApi).
        String payUrl = filesUrl.substring(0, filesUrl.lastIndexOf('/')) + "/pay";
        data = new JsonParser().parse(json.replace("{files}", filesUrl).replace("{pay}", payUrl)).getAsJsonObject();
        // Pictures and downloads a game does not name itself get a file of their own.
        for (JsonObject g : list("games")) {
            String id = str(g, "gameid");
            if (!g.has("gameicon")) g.addProperty("gameicon", filesUrl + "/icon_" + id + ".png");
            if (!g.has("pic")) g.addProperty("pic", filesUrl + "/pic_" + id + ".png");
            if (!g.has("game_download")) g.addProperty("game_download", filesUrl + "/game_" + id + ".apk");
        }
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = addUser(o.get("username").getAsString(), o.get("password").getAsString(), str(data, "default_tgid"));
            u.nickname = str(o, "nickname");
            u.email = str(o, "email");
            u.returning = o.get("returning").getAsBoolean();
            u.gold = o.get("gold").getAsInt();
            u.intergral = o.get("intergral").getAsInt();
            for (JsonElement r : o.getAsJsonArray("recharges")) {
                JsonObject rec = new JsonObject();
                rec.addProperty("gameid", str(r.getAsJsonObject(), "gameid"));
                rec.addProperty("day", day(startTime - r.getAsJsonObject().get("days_ago").getAsLong() * 86400));
                rec.addProperty("total", str(r.getAsJsonObject(), "total"));
                u.recharges.add(rec);
            }
            for (JsonElement r : o.getAsJsonArray("spends")) {
                JsonObject rec = r.getAsJsonObject().deepCopy();
                rec.addProperty("logtime", startTime - rec.remove("days_ago").getAsLong() * 86400);
                u.spends.add(rec);
            }
        }
    }

    public User addUser(String username, String password, String tgid) {
        User u = new User();
        u.uid = nextUid++;
        u.username = username;
        u.password = password;
        u.tgid = tgid;
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.auth = UUID.randomUUID().toString().replace("-", "");
        u.regtime = System.currentTimeMillis() / 1000;
        users.put(username, u);
        return u;
    }

    /** The user whose username and token the request carries, or null. */
    public User user(Req r) {
        User u = users.get(r.get("username"));
        return u != null && !r.get("token").isEmpty() && u.token.equals(r.get("token")) ? u : null;
    }

    /** The user as the app's UserInfo / LoginBean read it. */
    public JsonObject userInfo(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", String.valueOf(u.uid));
        o.addProperty("username", u.username);
        o.addProperty("token", u.token);
        o.addProperty("auth", u.auth);
        o.addProperty("tgid", u.tgid);
        o.addProperty("email", u.email);
        o.addProperty("nickname", u.nickname);
        o.addProperty("user_icon", u.icon);
        o.addProperty("regtime", String.valueOf(u.regtime));
        o.addProperty("gold", String.valueOf(u.gold));
        o.addProperty("pingtaibi", String.valueOf(u.pingtaibi));
        o.addProperty("intergral_total", u.intergral);
        o.addProperty("chongzhi", String.valueOf(u.recharges.stream().mapToInt(x -> Integer.parseInt(str(x, "total"))).sum()));
        o.addProperty("is_chongzhi", u.recharges.isEmpty() ? 0 : 1);
        o.addProperty("mob", "");
        o.addProperty("is_special", 0);
        o.addProperty("has_pay_pwd", 0);
        return o;
    }

    /** Changes the user's score and logs the change. */
    public void addScore(User u, int amount, String remark) {
        u.intergral += amount;
        JsonObject o = new JsonObject();
        o.addProperty("add_time", System.currentTimeMillis() / 1000);
        o.addProperty("amount", (amount > 0 ? "+" : "") + amount);
        o.addProperty("remark", remark);
        u.scoreLog.add(o);
    }

    /** The size of a generated download: its own in data's "download_sizes", else "download_bytes". */
    public int downloadBytes(String name) {
        JsonObject sizes = data.getAsJsonObject("download_sizes");
        return sizes != null && sizes.has(name) ? sizes.get(name).getAsInt() : data.get("download_bytes").getAsInt();
    }

    public List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(name)) out.add(e.getAsJsonObject());
        return out;
    }

    /** The user with this uid, or null. */
    public User userByUid(String uid) {
        for (User u : users.values()) if (String.valueOf(u.uid).equals(uid)) return u;
        return null;
    }

    public JsonObject game(String gameid) {
        for (JsonObject g : list("games")) if (str(g, "gameid").equals(gameid)) return g;
        return null;
    }

    /** The game's own fields copied onto a new object (for lists that add fields of their own). */
    public JsonObject withGame(JsonObject item) {
        JsonObject o = game(str(item, "gameid")).deepCopy();
        for (Map.Entry<String, JsonElement> e : item.entrySet()) o.add(e.getKey(), e.getValue());
        return o;
    }

    public static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    public static String day(long seconds) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(seconds * 1000));
    }

    /** Rows of a game list answer: each game with its comment_count (other rows as they are). */
    public JsonArray games(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject g : list) {
            JsonObject o = g.deepCopy();
            if (o.has("gameid")) o.addProperty("comment_count", String.valueOf(commentCount.applyAsInt(str(o, "gameid"))));
            a.add(o);
        }
        return a;
    }

    public static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    /** Items of one page (page counts from 1). */
    public static <T> List<T> page(List<T> list, int page, int count) {
        int from = Math.max(0, (page - 1) * count);
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + count)));
    }
}
