// Backend stand-in: the audit mode's api names (market init, audit log-in, its home pages, game
// halls, game lists, server list and trade lists). Audit requests have their own table in StubServer.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Each handler builds its answer from lists in the store's data (games, genres, news, banners,
 * servers, trades) and reshapes the entries into the field names the audit screens read.
 */
public class AuditApi extends Api {
    /**
     * Index 0 is empty so that game_type 1 to 4 index the table directly.
     */
    private static final String[] TYPE_NAMES = {"", "BT games", "Discount games", "H5 games", "Single-player games"};

    public AuditApi(Store store) {
        super(store);
    }

    @Override
    public void register(Map<String, Handler> handlers) {
        handlers.put("market_init", this::marketInit);
        handlers.put("login", this::login);
        handlers.put("auto_login", this::autoLogin);
        handlers.put("get_userinfo", this::userInfo);
        handlers.put("market_recommend_page", this::recommendPage);
        handlers.put("market_game_news", this::news);
        handlers.put("market_group_page", r -> ok(circle()));
        // The four game halls differ only in the fixed game_type they pass on.
        handlers.put("bt_game_index", r -> gameIndex(1));
        handlers.put("cg_game_index", r -> gameIndex(2));
        handlers.put("h5_game_index", r -> gameIndex(3));
        handlers.put("dj_game_index", r -> gameIndex(4));
        // gamelist takes its type from the request, while the discount and H5 lists fix it at 2
        // and 3.
        handlers.put("gamelist", r -> gameList(r, r.get("game_type")));
        handlers.put("market_discount_list", r -> gameList(r, "2"));
        handlers.put("market_h5_list", r -> gameList(r, "3"));
        handlers.put("serverlist", this::serverList);
        handlers.put("market_index_page", this::indexPage);
        handlers.put("trade_goods_list", this::tradeList);
        // Only checks that the request belongs to a logged-in user; nothing is stored.
        handlers.put("trade_add_check", r -> store.user(r) == null ? noLogin() : ok("ok"));
    }

    /** The answer that makes the app log out and open its log-in page. */
    private static JsonObject noLogin() {
        // The data field is the plain string no_login, not an object.
        return reply("fail", "Please log in again", new JsonPrimitive("no_login"));
    }

    /** A list page: null data once the page is past the end, as the audit lists expect. */
    private static JsonObject page(List<JsonObject> list, Req r, int pageCount) {
        // Page and size come from the request, with 1 and pageCount as the fallbacks given to
        // getInt; an empty page from Store.page becomes JsonNull rather than an empty array.
        List<JsonObject> page = Store.page(list, r.getInt("page", 1), r.getInt("pagecount", pageCount));
        return ok(page.isEmpty() ? JsonNull.INSTANCE : Store.array(page));
    }

    /** status and type from data.json, overridden by -Dmarket.status / -Dmarket.type; no data without settings. */
    private JsonObject marketInit(Req r) {
        if (!store.data.has("market")) return ok(JsonNull.INSTANCE);
        // The copy keeps the overrides below out of the store, so each call starts again from the
        // file's values.
        JsonObject o = store.data.getAsJsonObject("market").deepCopy();
        for (String key : new String[]{"status", "type"}) {
            String value = System.getProperty("market." + key);
            // A value that is not an integer makes parseInt throw NumberFormatException instead of
            // answering.
            if (value != null) o.addProperty(key, Integer.parseInt(value));
        }
        // -Dmarket.modules=3,9 serves other audit tabs (module codes, in order)
        String modules = System.getProperty("market.modules");
        // The pieces are not trimmed: "3,9" gives ["3","9"], but "3, 9" gives ["3"," 9"].
        if (modules != null) o.add("index_module", new com.google.gson.Gson().toJsonTree(modules.split(",")));
        return ok(o);
    }

    /** The user as LhhUserInfoVo.DataBean reads it. */
    static JsonObject user(Store.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", u.uid);
        o.addProperty("username", u.username);
        o.addProperty("token", u.token);
        o.addProperty("auth", u.auth);
        // is_special is fixed at 0.
        o.addProperty("is_special", 0);
        o.addProperty("mobile", u.mobile);
        o.addProperty("real_name", u.realName);
        o.addProperty("idcard", u.idcard);
        o.addProperty("user_icon", u.icon);
        o.addProperty("user_nickname", u.nickname);
        return o;
    }

    private JsonObject login(Req r) {
        Store.User u = store.users.get(r.get("username"));
        if (u == null) return fail("This account does not exist");
        if (!u.password.equals(r.get("password"))) return fail("Wrong password");
        return ok(user(u));
    }

    /** Silent log-in with the username, uid and auth saved at the last log-in. */
    private JsonObject autoLogin(Req r) {
        Store.User u = store.users.get(r.get("username"));
        // All three must match; a missing or unreadable uid is taken as 0 and so only matches a
        // user whose uid is 0.
        if (u == null || !u.auth.equals(r.get("auth")) || u.uid != r.getInt("uid", 0)) return fail("Please log in again");
        return ok(user(u));
    }

    /** Sent without username, so the user is found by uid and token. */
    private JsonObject userInfo(Req r) {
        // The whole user map is scanned, since it is keyed by username; the first user matching
        // both uid and token wins.
        for (Store.User u : store.users.values()) {
            if (u.uid == r.getInt("uid", 0) && u.token.equals(r.get("token"))) return ok(user(u));
        }
        return noLogin();
    }

    /** Games of one type ("" or "0" = all), hottest first. */
    private List<JsonObject> games(String type) {
        // The sort is descending by hot and, being stable, keeps the data's order among games with
        // equal values; every game needs a hot number.
        return store.list("games").stream()
                .filter(g -> type.isEmpty() || type.equals("0") || Store.str(g, "game_type").equals(type))
                .sorted(Comparator.comparingInt((JsonObject g) -> g.get("hot").getAsInt()).reversed())
                .collect(Collectors.toList());
    }

    private static JsonObject label(String name, String color) {
        JsonObject o = new JsonObject();
        o.addProperty("label_name", name);
        o.addProperty("bgcolor", color);
        return o;
    }

    /** A game as the audit game beans read it (AuditGameInfoVo, game list rows, boutique rows). */
    static JsonObject game(JsonObject g) {
        JsonObject o = new JsonObject();
        o.addProperty("gameid", g.get("gameid").getAsInt());
        o.addProperty("game_type", g.get("game_type").getAsInt());
        for (String k : new String[]{"gamename", "gameicon", "genre_name", "game_intro"}) o.addProperty(k, Store.str(g, k));
        o.addProperty("genre_str", Store.str(g, "genre_name"));
        o.addProperty("genre_name_str", Store.str(g, "genre_name"));
        o.addProperty("game_summary", Store.str(g, "game_intro"));
        // apksize is kept as text in the data and parsed here; a non-numeric size makes parseFloat
        // throw.
        o.addProperty("client_size", Float.parseFloat(Store.str(g, "apksize")));
        o.addProperty("discount", g.get("discount").getAsFloat());
        o.addProperty("flash_discount", 0);
        o.addProperty("label_name", Store.str(g, "label"));
        o.addProperty("game_label", Store.str(g, "shoufabiaoqian"));
        // first_label is added only for a non-empty label, with a fixed colour, while game_labels
        // is always present and empty when there is no biaoqianarr.
        if (!Store.str(g, "label").isEmpty()) o.add("first_label", label(Store.str(g, "label"), "#FF7043"));
        JsonArray labels = new JsonArray();
        if (g.has("biaoqianarr")) {
            for (JsonElement b : g.getAsJsonArray("biaoqianarr")) {
                labels.add(label(Store.str(b.getAsJsonObject(), "biaoqian"), Store.str(b.getAsJsonObject(), "bgcolor")));
            }
        }
        o.add("game_labels", labels);
        o.addProperty("tp_type", 0);
        return o;
    }

    private static JsonArray gameArray(List<JsonObject> games) {
        return Store.array(games.stream().map(AuditApi::game).collect(Collectors.toList()));
    }

    /** Game types and genres; a genre shows the icon of its first game. */
    private JsonObject circle() {
        JsonArray types = new JsonArray();
        // The four types are fixed and always listed, whatever games exist.
        for (int t = 1; t <= 4; t++) {
            JsonObject o = new JsonObject();
            o.addProperty("game_type", t);
            o.addProperty("game_type_name", TYPE_NAMES[t]);
            o.addProperty("icon", "game_type_icon_" + t);
            types.add(o);
        }
        JsonArray genres = new JsonArray();
        for (JsonObject g : store.list("genres")) {
            JsonObject o = new JsonObject();
            o.addProperty("ganere_id", Store.str(g, "id"));
            o.addProperty("genre_name", Store.str(g, "name"));
            // The icon is that of the genre's first game in data order, not by hotness; a genre
            // with no games gets an empty icon.
            o.addProperty("icon", store.list("games").stream().filter(x -> Store.str(x, "genre").equals(Store.str(g, "id")))
                    .map(x -> Store.str(x, "gameicon")).findFirst().orElse(""));
            genres.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("game_type_data", types);
        o.add("genre_data", genres);
        return o;
    }

    private static JsonObject section(int type, JsonElement subData) {
        JsonObject o = new JsonObject();
        o.addProperty("type", String.valueOf(type));
        o.add("sub_data", subData);
        return o;
    }

    private static JsonObject menu(String name, int icon, String api, int flag) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("icon", "navigation_icon_" + icon);
        o.addProperty("api", api);
        o.addProperty("api_flag", flag);
        return o;
    }

    /** A jump to a game's detail page (page_type and param). */
    private static void jumpToGame(JsonObject o, String gameid, String gameType) {
        JsonObject param = new JsonObject();
        // Both ids are parsed as integers, so a non-numeric gameid or type throws
        // NumberFormatException.
        param.addProperty("gameid", Integer.parseInt(gameid));
        param.addProperty("game_type", Integer.parseInt(gameType));
        o.addProperty("page_type", "gameinfo");
        o.add("param", param);
    }

    /** Sections: 1 menu, 2 "everybody plays", 3 game types and genres, 4 recommended games, 5 news. */
    private JsonObject recommendPage(Req r) {
        JsonArray menus = new JsonArray();
        menus.add(menu("News", 1, "market_game_news", 1));
        menus.add(menu(TYPE_NAMES[2], 2, "market_discount_list", 2));
        menus.add(menu(TYPE_NAMES[3], 3, "market_h5_list", 2));
        JsonArray playing = new JsonArray();
        // "Everybody plays" is the index_count hottest games, each linking to its detail page.
        for (JsonObject g : Store.page(games(""), 1, store.data.get("index_count").getAsInt())) {
            JsonObject o = new JsonObject();
            o.addProperty("gamename", Store.str(g, "gamename"));
            o.addProperty("pic", Store.str(g, "pic"));
            JsonArray genres = new JsonArray();
            genres.add(Store.str(g, "genre_name"));
            o.add("genre_list", genres);
            jumpToGame(o, Store.str(g, "gameid"), Store.str(g, "game_type"));
            playing.add(o);
        }
        JsonArray amway = new JsonArray();
        // Recommended games keep the hot order of games(""), and their content repeats the intro.
        for (JsonObject g : games("")) {
            if (Store.str(g, "recommend").equals("1")) {
                JsonObject o = game(g);
                o.addProperty("content", Store.str(g, "game_intro"));
                amway.add(o);
            }
        }
        JsonArray news = new JsonArray();
        // Section 5 carries only the single value 1, no news items.
        news.add(1);
        JsonArray data = new JsonArray();
        data.add(section(1, menus));
        data.add(section(2, playing));
        data.add(section(3, circle()));
        data.add(section(4, amway));
        data.add(section(5, news));
        return ok(data);
    }

    /** News (InformationVo: title, pic, url), newest first. */
    private JsonObject news(Req r) {
        List<JsonObject> list = store.list("news").stream()
                .sorted(Comparator.comparingLong((JsonObject n) -> Long.parseLong(Store.str(n, "fabutime"))).reversed())
                .map(n -> {
                    JsonObject o = new JsonObject();
                    for (String k : new String[]{"title", "pic", "url"}) o.addProperty(k, Store.str(n, k));
                    return o;
                }).collect(Collectors.toList());
        return page(list, r, 12);
    }

    /** A game hall of one type: its game banners, featured, hot, newest and recommended games. */
    private JsonObject gameIndex(int type) {
        String t = String.valueOf(type);
        // all holds this type's games, hottest first, and feeds every list of the hall.
        List<JsonObject> all = games(t);
        JsonArray sliders = new JsonArray();
        for (JsonObject b : store.list("banners")) {
            // Only banners of this hall's type that jump to a game are used; their url holds the
            // gameid, which jumpToGame parses as an integer.
            if (!Store.str(b, "game_type").equals(t) || !Store.str(b, "jump_type").equals("gameinfo")) continue;
            JsonObject o = new JsonObject();
            o.addProperty("type", 1);
            o.addProperty("game_type", type);
            o.addProperty("pic", Store.str(b, "pic"));
            o.addProperty("jump_target", Store.str(b, "url"));
            jumpToGame(o, Store.str(b, "url"), t);
            sliders.add(o);
        }
        List<JsonObject> newest = new ArrayList<>(all);
        // newest is a copy, so sorting it by online_time, largest first, leaves all in hot order
        // for the other lists.
        newest.sort(Comparator.comparingLong((JsonObject g) -> Long.parseLong(Store.str(g, "online_time"))).reversed());
        JsonObject o = new JsonObject();
        // With no games of this type max_gameid is 0.
        o.addProperty("max_gameid", all.stream().mapToInt(g -> g.get("gameid").getAsInt()).max().orElse(0));
        o.add("slider_list", sliders);
        o.add("recommend_list", gameArray(all.stream().filter(g -> Store.str(g, "recommend").equals("1")).collect(Collectors.toList())));
        // hot_list is simply every game of the type, already hottest first.
        o.add("hot_list", gameArray(all));
        o.add("newest_list", gameArray(newest));
        // the hall's list: its pushed games (index_tutui) first, then the others, hottest first
        List<JsonObject> selected = new ArrayList<>(all);
        // The key is false for pushed games and false sorts before true; List.sort is stable, so
        // each group keeps its hot order.
        selected.sort(Comparator.comparing((JsonObject g) -> !Store.str(g, "index_tutui").equals("1")));
        o.add("selected_list", gameArray(selected));
        return ok(o);
    }

    /** Games of one type (or all), by genre_id and by a word in the name (kw), hottest first. */
    private JsonObject gameList(Req r, String type) {
        // An empty kw matches every name, since every string contains the empty string; the match
        // ignores case.
        String word = r.get("kw").toLowerCase();
        List<JsonObject> list = games(type).stream()
                .filter(g -> r.get("genre_id").isEmpty() || Store.str(g, "genre").equals(r.get("genre_id")))
                .filter(g -> Store.str(g, "gamename").toLowerCase().contains(word))
                .map(AuditApi::game).collect(Collectors.toList());
        return page(list, r, 12);
    }

    /** Server openings of one game type (0 = all), of one day when dt (yyyy-MM-dd) is given, by time. */
    private JsonObject serverList(Req r) {
        String type = r.get("game_type");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : store.list("servers")) {
            JsonObject g = store.game(Store.str(s, "gameid"));
            // begin_hours counts from the server start in seconds, so 5 hours gives startTime +
            // 18000.
            long begin = store.startTime + s.get("begin_hours").getAsLong() * 3600;
            if (!type.isEmpty() && !type.equals("0") && !Store.str(g, "game_type").equals(type)) continue;
            // With dt given, only openings whose begin falls on that day, as Store.day formats it,
            // remain.
            if (!r.get("dt").isEmpty() && !Store.day(begin).equals(r.get("dt"))) continue;
            JsonObject o = game(g);
            o.addProperty("servername", Store.str(s, "servername"));
            o.addProperty("begintime", begin);
            list.add(o);
        }
        // Earliest opening first; the type and day filters above have already run.
        list.sort(Comparator.comparingLong(o -> o.get("begintime").getAsLong()));
        return page(list, r, 12);
    }

    /** A listing as AuditTradeGoodInfoVo reads it; times are relative to the server start. */
    private JsonObject trade(JsonObject t) {
        JsonObject g = store.game(Store.str(t, "gameid"));
        JsonObject o = new JsonObject();
        for (String k : new String[]{"gid", "gameid", "goods_title", "goods_price", "server_info"}) o.addProperty(k, Store.str(t, k));
        o.addProperty("gamename", Store.str(g, "gamename"));
        o.addProperty("gameicon", Store.str(g, "gameicon"));
        o.addProperty("goods_pic", Store.str(g, "pic"));
        o.addProperty("goods_status", t.get("goods_status").getAsInt());
        // Listing days count back from the server start: listed_days_ago 3 gives startTime −
        // 259200.
        o.addProperty("verify_time", store.startTime - t.get("listed_days_ago").getAsLong() * 86400);
        // Only sold listings (status 10) get a trade time; the others get 0.
        o.addProperty("trade_time", t.get("goods_status").getAsInt() == 10 ? store.startTime - t.get("sold_days_ago").getAsLong() * 86400 : 0);
        return o;
    }

    /** Listings on sale (goods_status 2) or sold (10), newest first. */
    private List<JsonObject> trades(int status) {
        // The status is compared on the stored listing before reshaping; the sort puts the largest
        // verify_time, that is the fewest days ago, first.
        return store.list("trades").stream().filter(t -> t.get("goods_status").getAsInt() == status).map(this::trade)
                .sorted(Comparator.comparingLong((JsonObject t) -> t.get("verify_time").getAsLong()).reversed())
                .collect(Collectors.toList());
    }

    /**
     * Keeps only the five fields the trade home rows show.
     */
    private static JsonArray buyData(List<JsonObject> trades) {
        JsonArray a = new JsonArray();
        for (JsonObject t : trades) {
            JsonObject o = new JsonObject();
            for (String k : new String[]{"gid", "gameid", "gamename", "gameicon", "goods_price"}) o.addProperty(k, Store.str(t, k));
            a.add(o);
        }
        return a;
    }

    /** Trade home (MainData): hot listings are those of the hottest games, then sold and on sale. */
    private JsonObject indexPage(Req r) {
        List<String> hotGames = games("").stream().map(g -> Store.str(g, "gameid")).collect(Collectors.toList());
        List<JsonObject> hot = new ArrayList<>(trades(AuditJobsApi.ON_SALE));
        // Sorting by each listing's game position in the hot list puts listings of hotter games
        // first; a gameid missing from the games gets -1 and comes before all; the stable sort
        // keeps newest first within one game.
        hot.sort(Comparator.comparingInt(t -> hotGames.indexOf(Store.str(t, "gameid"))));
        // index_count from the data caps each of the three lists.
        int count = store.data.get("index_count").getAsInt();
        JsonObject o = new JsonObject();
        o.add("list_rm", buyData(Store.page(hot, 1, count)));
        o.add("list_ys", buyData(Store.page(trades(AuditJobsApi.SOLD), 1, count)));
        o.add("list_zs", buyData(Store.page(trades(AuditJobsApi.ON_SALE), 1, count)));
        return ok(o);
    }

    /**
     * Listings by scene: normal (on sale), trends (sold) or record (the user's own), of one game,
     * by price (orderby price_up / price_down). msg carries the list's time tag (r_time).
     */
    private JsonObject tradeList(Req r) {
        List<JsonObject> list;
        // Any scene other than trends and record, an empty one included, gives the on-sale
        // listings.
        switch (r.get("scene")) {
            case "trends":
                list = trades(AuditJobsApi.SOLD);
                break;
            case "record":
                // the user's own listings and purchases, but not those the user deleted (trade_goods_del)
                Store.User u = store.user(r);
                if (u == null) return noLogin();
                list = store.list("trades").stream()
                        .filter(t -> Store.str(t, "seller").equals(u.username) || Store.str(t, "buyer").equals(u.username))
                        .filter(t -> !t.has("deleted_by") || !t.get("deleted_by").toString().contains("\"" + u.username + "\""))
                        .map(this::trade).collect(Collectors.toList());
                break;
            default:
                list = trades(AuditJobsApi.ON_SALE);
        }
        // The gameid filter and the price sort apply to whichever scene list was chosen.
        if (!r.get("gameid").isEmpty()) list.removeIf(t -> !Store.str(t, "gameid").equals(r.get("gameid")));
        Comparator<JsonObject> byPrice = Comparator.comparingDouble(t -> Double.parseDouble(Store.str(t, "goods_price")));
        // Prices are parsed as doubles; with no known orderby the list keeps its scene order.
        if (r.get("orderby").equals("price_up")) list.sort(byPrice);
        if (r.get("orderby").equals("price_down")) list.sort(byPrice.reversed());
        JsonObject answer = page(list, r, 12);
        // The msg field is overwritten with the server start, replacing "ok".
        answer.addProperty("msg", String.valueOf(store.startTime));
        return answer;
    }
}
