// Backend stand-in: gifts offered at start (new-player and returning-player welfare) and the
// start-up check for recharges that can still be rebated.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class WelfareApi extends Api {

    public WelfareApi(Store store) {
        super(store);
    }

    @Override
    public void register(Map<String, Handler> handlers) {
        handlers.put("vip_mt", this::returningGift);
        handlers.put("vip_mt_novice", this::noviceGift);
        handlers.put("vip_mt_receive", this::claim);
        handlers.put("jianglishenqing_gamelist_v2", this::rebateGames);
    }

    private JsonObject gift(String kind) {
        return store.data.getAsJsonObject("welfare").getAsJsonObject(kind);
    }

    /** Offered to returning players until they claim it. */
    private JsonObject returningGift(Req r) {
        Store.User u = store.user(r);
        if (u == null) return tokenFail();
        if (!u.returning || u.claimed.contains("returning")) return fail("No welfare for you at the moment");
        return ok(gift("returning"));
    }

    /** Offered to anyone not logged in, and to logged-in users who have not claimed it. */
    private JsonObject noviceGift(Req r) {
        Store.User u = store.user(r);
        if (u != null && u.claimed.contains("novice")) return fail("The new player gift was already claimed");
        return ok(gift("novice"));
    }

    /** Claims a gift by mt_record_id: its gold, points and coupons go to the user. */
    private JsonObject claim(Req r) {
        Store.User u = store.user(r);
        if (u == null) return tokenFail();
        String id = r.get("mt_record_id");
        if (!id.equals("novice") && !id.equals("returning")) return fail("No such gift");
        if (id.equals("returning") && !u.returning) return fail("No welfare for you at the moment");
        if (u.claimed.contains(id)) return fail("Already claimed");
        JsonObject g = gift(id);
        u.claimed.add(id);
        u.gold += Integer.parseInt(Store.str(g, "gold"));
        store.addScore(u, Integer.parseInt(Store.str(g, "intergral")), Store.str(g, "title"));
        for (JsonElement c : g.getAsJsonArray("coupon_arr")) u.coupons.add(c.getAsJsonObject().deepCopy());
        return ok("Claimed");
    }

    /**
     * The user's recharged games (optionally of one game_type) with the recharge days not yet applied
     * for, and the server/role of the user's earlier applications for the game (jiangli_jilu).
     */
    private JsonObject rebateGames(Req r) {
        Store.User u = store.user(r);
        if (u == null) return tokenFail();
        Map<String, JsonObject> byGame = new LinkedHashMap<>();
        for (JsonObject rec : u.recharges) {
            if (applied(u, Store.str(rec, "gameid"), Store.str(rec, "day"))) continue;
            JsonObject game = store.game(Store.str(rec, "gameid"));
            if (!r.get("game_type").isEmpty() && !Store.str(game, "game_type").equals(r.get("game_type"))) continue;
            JsonObject o = byGame.computeIfAbsent(Store.str(rec, "gameid"), id -> {
                JsonObject b = new JsonObject();
                for (String k : new String[]{"gameid", "gamename", "gameicon", "game_type"}) b.addProperty(k, Store.str(game, k));
                b.addProperty("type", 3);
                b.addProperty("username", u.username);
                b.addProperty("usershowname", u.nickname.isEmpty() ? u.username : u.nickname);
                b.addProperty("fl_zuidijine", "10");
                b.addProperty("fl_zuigaobili", "10%");
                b.addProperty("fl_jiaoseid", "1");
                b.addProperty("fl_jiaoseidnote", "Role id is shown in the game settings");
                b.addProperty("canApply", true);
                b.add("days", new JsonArray());
                b.add("jiangli_jilu", roles(u, id));
                return b;
            });
            JsonObject day = new JsonObject();
            day.addProperty("day", Store.str(rec, "day"));
            day.addProperty("total", Store.str(rec, "total"));
            o.getAsJsonArray("days").add(day);
        }
        return ok(Store.array(new java.util.ArrayList<>(byGame.values())));
    }

    /** True when the user has applied for a rebate of this game's recharge on this day. */
    static boolean applied(Store.User u, String gameid, String day) {
        return u.applications.stream().anyMatch(a -> Store.str(a, "gameid").equals(gameid) && Store.str(a, "chongzhiriqi").equals(day));
    }

    /** The distinct server / role name / role id of the user's applications for the game. */
    private static JsonArray roles(Store.User u, String gameid) {
        Map<String, JsonObject> out = new LinkedHashMap<>();
        for (JsonObject a : u.applications) {
            if (!Store.str(a, "gameid").equals(gameid)) continue;
            JsonObject o = new JsonObject();
            for (String k : new String[]{"youxiqufu", "jueseming", "jueseid"}) o.addProperty(k, Store.str(a, k));
            out.putIfAbsent(o.toString(), o);
        }
        return Store.array(new java.util.ArrayList<>(out.values()));
    }
}
