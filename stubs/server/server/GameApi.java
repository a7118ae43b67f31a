// Backend stand-in: game detail, gift codes, game coupons and favourites (content from data-game.json);
// the comment api names come from CommentApi, which this class registers too.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GameApi extends Api {
    private final CommentApi comments;
    /** Coupons taken so far, by id_v (starts at data-game.json's "taken"). */
    private final Map<String, Integer> taken = new HashMap<>();

    public GameApi(Store store) {
        super(store);
        comments = new CommentApi(store);
        for (JsonObject c : store.list("game_coupons")) taken.put(Store.str(c, "id_v"), c.get("taken").getAsInt());
        for (JsonObject c : store.list("user_coupons")) {
            JsonObject o = c.deepCopy();
            o.remove("username");
            o.addProperty("end", store.startTime + o.remove("end_days").getAsLong() * 86400);
            store.users.get(Store.str(c, "username")).coupons.add(o);
        }
    }

    @Override
    public void register(Map<String, Handler> handlers) {
        handlers.put("gameinfo_v3", this::gameInfo);
        handlers.put("game_favorite", this::favorite);
        handlers.put("favorite_list", this::favoriteList);
        handlers.put("getcard", this::getCard);
        handlers.put("tao_card", this::taoCard);
        handlers.put("user_card_list", this::userCards);
        handlers.put("couponlist", this::couponList);
        handlers.put("getcoupon", this::getCoupon);
        handlers.put("user_couponlist", this::userCoupons);
        comments.register(handlers);
    }

    /** The game with its detail page: pictures, welfare texts, servers, activities, gifts, similar games, coupons. */
    private JsonObject gameInfo(Req r) {
        String id = r.get("gameid");
        JsonObject g = store.game(id);
        if (g == null) return fail("No such game");
        Store.User u = store.user(r);
        JsonObject o = g.deepCopy();
        JsonObject details = store.data.getAsJsonObject("game_details");
        JsonObject d = details.has(id) ? details.getAsJsonObject(id) : new JsonObject();
        for (Map.Entry<String, JsonElement> e : d.entrySet()) if (!e.getKey().equals("shots")) o.add(e.getKey(), e.getValue());
        if (!o.has("gamedes")) o.addProperty("gamedes", Store.str(g, "game_intro"));
        JsonArray shots = new JsonArray();
        for (int i = 1; d.has("shots") && i <= d.get("shots").getAsInt(); i++) shots.add(store.filesUrl + "/shot_" + id + "_" + i + ".png");
        o.add("game_shoot_list", shots);
        JsonArray servers = new JsonArray();
        for (JsonObject s : store.list("servers")) {
            if (!Store.str(s, "gameid").equals(id)) continue;
            JsonObject x = new JsonObject();
            x.addProperty("serverid", Store.str(s, "serverid"));
            x.addProperty("servername", Store.str(s, "servername"));
            x.addProperty("begintime", String.valueOf(store.startTime + s.get("begin_hours").getAsLong() * 3600));
            servers.add(x);
        }
        o.add("serverlist", servers);
        JsonArray activities = new JsonArray();
        for (JsonObject n : store.list("news")) {
            if (!Store.str(n, "kind").equals("huodong") || !Store.str(n, "gameid").equals(id)) continue;
            JsonObject x = new JsonObject();
            for (String k : new String[]{"id", "title", "title2", "url"}) x.addProperty(k, Store.str(n, k));
            x.addProperty("is_newest", "1");
            activities.add(x);
        }
        o.add("dujiahuodong", activities);
        o.add("cardlist", Store.array(cards(id)));
        JsonArray like = new JsonArray();
        for (JsonObject x : store.list("games")) {
            if (Store.str(x, "gameid").equals(id) || !Store.str(x, "genre").equals(Store.str(g, "genre"))) continue;
            JsonObject l = new JsonObject();
            for (String k : new String[]{"gameid", "gamename", "gameicon", "game_type"}) l.addProperty(k, Store.str(x, k));
            l.addProperty("label", Store.str(x, "genre_name"));
            like.add(l);
        }
        o.add("like_game_list", like);
        // The popup offers the coupons a logged-in user can still take.
        JsonArray offer = new JsonArray();
        for (JsonObject c : store.list("game_coupons")) {
            if (u != null && Store.str(c, "gameid").equals(id) && isGet(c, u).equals("0")) offer.add(Store.str(c, "coupon_des2"));
        }
        o.add("coupon_arr", offer);
        o.addProperty("is_favorite", u != null && u.favorites.contains(id) ? "1" : "0");
        o.addProperty("comment_count", String.valueOf(comments.count(id)));
        o.addProperty("is_reservation", "0");
        return ok(o);
    }

    /** status_v 2 removes the game from the user's favourites; anything else adds it. */
    private JsonObject favorite(Req r) {
        Store.User u = store.user(r);
        if (u == null) return tokenFail();
        String id = r.get("gameid");
        if (store.game(id) == null) return fail("No such game");
        if (r.get("status_v").equals("2")) {
            u.favorites.remove(id);
            return ok("Removed from favourites");
        }
        if (!u.favorites.contains(id)) u.favorites.add(id);
        return ok("Added to favourites");
    }

    /** The user's favourite games, newest first. */
    private JsonObject favoriteList(Req r) {
        Store.User u = store.user(r);
        if (u == null) return tokenFail();
        List<JsonObject> list = new ArrayList<>();
        for (String id : u.favorites) list.add(0, store.game(id));
        return ok(store.games(Store.page(list, r.getInt("page", 1), r.getInt("pagecount", 12))));
    }

    /** A game's gifts: the plain codes of data.json's "cards" and data-game.json's "game_cards". */
    private List<JsonObject> cards(String gameid) {
        List<JsonObject> out = new ArrayList<>();
        for (String list : new String[]{"cards", "game_cards"}) {
            for (JsonObject c : store.list(list)) {
                if (!Store.str(c, "gameid").equals(gameid)) continue;
                JsonObject o = c.deepCopy();
                o.remove("codes");
                if (!o.has("card_type")) o.addProperty("card_type", "1");
                o.addProperty("cardcountget", String.valueOf(Integer.parseInt(Store.str(c, "cardcountget")) + claims(Store.str(c, "cardid")).size()));
                out.add(o);
            }
        }
        return out;
    }

    private JsonObject card(String cardid) {
        for (String list : new String[]{"cards", "game_cards"}) {
            for (JsonObject c : store.list(list)) if (Store.str(c, "cardid").equals(cardid)) return c;
        }
        return null;
    }

    /** Codes of this gift that users claimed here. */
    private List<String> claims(String cardid) {
        List<String> out = new ArrayList<>();
        for (Store.User u : store.users.values()) {
            for (JsonObject c : u.cards) if (Store.str(c, "cardid").equals(cardid)) out.add(Store.str(c, "card"));
        }
        return out;
    }

    private static JsonObject code(String card) {
        JsonObject o = new JsonObject();
        o.addProperty("card", card);
        return o;
    }

    /**
     * Claims a gift code, the same one on every later claim. A gift with none left is refused; card_type 2 needs
     * the user's recharges in the game to reach need_pay_total, card_type 3 costs need_pay_total points.
     */
    private JsonObject getCard(Req r) {
        Store.User u = store.user(r);
        if (u == null) return tokenFail();
        JsonObject c = card(r.get("cardid"));
        if (c == null) return fail("No such gift");
        for (JsonObject mine : u.cards) if (Store.str(mine, "cardid").equals(Store.str(c, "cardid"))) return ok(code(Store.str(mine, "card")));
        int left = Integer.parseInt(Store.str(c, "cardcountall")) - Integer.parseInt(Store.str(c, "cardcountget")) - claims(Store.str(c, "cardid")).size();
        if (left <= 0) return fail("All codes of this gift are taken");
        int need = Store.str(c, "need_pay_total").isEmpty() ? 0 : Integer.parseInt(Store.str(c, "need_pay_total"));
        if (Store.str(c, "card_type").equals("2")) {
            int paid = u.recharges.stream().filter(x -> Store.str(x, "gameid").equals(Store.str(c, "gameid")))
                    .mapToInt(x -> Integer.parseInt(Store.str(x, "total"))).sum();
            if (paid < need) return fail("Recharge " + (need - paid) + " more in this game to claim this gift");
        }
        if (Store.str(c, "card_type").equals("3")) {
            if (u.intergral < need) return fail("Not enough points");
            store.addScore(u, -need, "Gift: " + Store.str(c, "cardname"));
        }
        String card = "GB" + Store.str(c, "cardid") + "-" + UUID.randomUUID().toString().substring(0, 8).toUpperCase();
        JsonObject mine = new JsonObject();
        mine.addProperty("cardid", Store.str(c, "cardid"));
        mine.addProperty("card", card);
        mine.addProperty("gettime", String.valueOf(System.currentTimeMillis() / 1000));
        u.cards.add(mine);
        return ok(code(card));
    }

    /** Searching a gift with no codes left gives one of the codes already handed out. */
    private JsonObject taoCard(Req r) {
        Store.User u = store.user(r);
        if (u == null) return tokenFail();
        JsonObject c = card(r.get("cardid"));
        if (c == null) return fail("No such gift");
        List<String> pool = claims(Store.str(c, "cardid"));
        if (c.has("codes")) for (JsonElement e : c.getAsJsonArray("codes")) pool.add(e.getAsString());
        if (pool.isEmpty()) return fail("No code found, please try again later");
        Collections.shuffle(pool);
        return ok(code(pool.get(0)));
    }

    /** The user's claimed codes, newest first, with their games. */
    private JsonObject userCards(Req r) {
        Store.User u = store.user(r);
        if (u == null) return tokenFail();
        List<JsonObject> list = new ArrayList<>();
        for (int i = 0; i < u.cards.size(); i++) {
            JsonObject mine = u.cards.get(i);
            JsonObject c = card(Store.str(mine, "cardid"));
            JsonObject g = store.game(Store.str(c, "gameid"));
            JsonObject o = mine.deepCopy();
            o.addProperty("id", String.valueOf(i + 1));
            o.addProperty("cardname", Store.str(c, "cardname"));
            for (String k : new String[]{"gameid", "gamename", "gameicon", "game_type"}) o.addProperty(k, Store.str(g, k));
            list.add(0, o);
        }
        return ok(Store.array(Store.page(list, r.getInt("page", 1), r.getInt("pagecount", 12))));
    }

    /** is_get: 1 the user has it, 2 none left, 0 can be taken. */
    private String isGet(JsonObject c, Store.User u) {
        String id = Store.str(c, "id_v");
        if (u != null && u.coupons.stream().anyMatch(x -> Store.str(x, "id_v").equals(id))) return "1";
        return taken.get(id) >= c.get("count").getAsInt() ? "2" : "0";
    }

    private JsonObject coupon(String id) {
        for (JsonObject c : store.list("game_coupons")) if (Store.str(c, "id_v").equals(id)) return c;
        return null;
    }

    /** A game's coupons, with whether the requesting user can take each. */
    private JsonObject couponList(Req r) {
        Store.User u = store.user(r);
        JsonArray out = new JsonArray();
        for (JsonObject c : store.list("game_coupons")) {
            if (!Store.str(c, "gameid").equals(r.get("gameid"))) continue;
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id_v", "pft", "cdt", "cdt_desc", "coupon_des", "coupon_des2"}) o.addProperty(k, Store.str(c, k));
            o.addProperty("expiry", "Valid for " + c.get("days").getAsInt() + " days after you take it");
            o.addProperty("is_get", isGet(c, u));
            out.add(o);
        }
        return ok(out);
    }

    /** Takes a coupon once per user while any are left. */
    private JsonObject getCoupon(Req r) {
        Store.User u = store.user(r);
        if (u == null) return tokenFail();
        JsonObject c = coupon(r.get("id_v"));
        if (c == null) return fail("No such coupon");
        String state = isGet(c, u);
        if (state.equals("1")) return fail("You already have this coupon");
        if (state.equals("2")) return fail("All of these coupons are taken");
        JsonObject g = store.game(Store.str(c, "gameid"));
        JsonObject mine = new JsonObject();
        mine.addProperty("coupon_desc", Store.str(c, "coupon_des2"));
        for (String k : new String[]{"id_v", "gameid", "pft", "cdt", "cdt_desc"}) mine.addProperty(k, Store.str(c, k));
        mine.addProperty("gamename", Store.str(g, "gamename"));
        mine.addProperty("used", false);
        mine.addProperty("end", System.currentTimeMillis() / 1000 + c.get("days").getAsLong() * 86400);
        u.coupons.add(mine);
        taken.merge(Store.str(c, "id_v"), 1, Integer::sum);
        return ok("Coupon taken");
    }

    /** The user's coupons, newest first: status_v 1 usable, 2 used, 3 expired. */
    private JsonObject userCoupons(Req r) {
        Store.User u = store.user(r);
        if (u == null) return tokenFail();
        long now = System.currentTimeMillis() / 1000;
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : u.coupons) {
            boolean used = c.has("used") && c.get("used").getAsBoolean();
            boolean expired = c.has("end") && c.get("end").getAsLong() < now;
            String status = used ? "2" : expired ? "3" : "1";
            if (!status.equals(r.get("status_v"))) continue;
            String gameid = Store.str(c, "gameid");
            JsonObject g = gameid.isEmpty() ? null : store.game(gameid);
            JsonObject o = new JsonObject();
            o.addProperty("id_v", Store.str(c, "id_v"));
            o.addProperty("coupon_name", Store.str(c, "coupon_desc"));
            o.addProperty("coupon_type", "1");
            o.addProperty("pft", Store.str(c, "pft"));
            o.addProperty("cdt", Store.str(c, "cdt").isEmpty() ? "0" : Store.str(c, "cdt"));
            o.addProperty("cdt_desc", Store.str(c, "cdt_desc").isEmpty() ? "No minimum" : Store.str(c, "cdt_desc"));
            o.addProperty("gameid", g == null ? "0" : gameid);
            o.addProperty("gamename", g == null ? Store.str(c, "gamename") : Store.str(g, "gamename"));
            o.addProperty("game_type", g == null ? "" : Store.str(g, "game_type"));
            o.addProperty("coupon_des", g == null ? "For any game" : "For " + Store.str(g, "gamename") + " only");
            o.addProperty("expiry", c.has("end") ? "Until " + Store.day(c.get("end").getAsLong()) : "No time limit");
            list.add(0, o);
        }
        return ok(Store.array(Store.page(list, r.getInt("page", 1), r.getInt("pagecount", 10))));
    }
}
